package com.jaldevex.cloud.archive;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived device-group associations.
 */
public class DeviceGroupAssociationArchiveRequest extends CloudRequest {
}
