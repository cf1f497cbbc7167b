package com.jaldevex.cloud.archive.organization;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived organizations.
 */
public class OrganizationArchiveRequest extends CloudRequest {
}
