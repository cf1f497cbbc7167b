package com.jaldevex.cloud.organization.add;

import com.jaldevex.cloud.CloudRequest;

/**
 * Organizations to add.
 */
public class AddOrganizationRequest extends CloudRequest {
}
