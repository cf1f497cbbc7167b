package com.jaldevex.cloud.organization.delete;

import com.jaldevex.cloud.CloudRequest;

/**
 * Organizations to delete.
 */
public class DeleteOrganizationRequest extends CloudRequest {
}
