package com.jaldevex.cloud.sensor.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of sensor associations.
 */
public class GetSensorAssociationsRequest extends CloudRequest {
}
