package com.jaldevex.cloud.device.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of devices.
 */
public class GetDevicesRequest extends CloudRequest {
}
