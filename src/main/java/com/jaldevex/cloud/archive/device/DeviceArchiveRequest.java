package com.jaldevex.cloud.archive.device;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived devices.
 */
public class DeviceArchiveRequest extends CloudRequest {
}
