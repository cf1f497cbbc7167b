package com.jaldevex.cloud.archive.sensor;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived sensor associations.
 */
public class SensorAssociationArchiveRequest extends CloudRequest {
}
