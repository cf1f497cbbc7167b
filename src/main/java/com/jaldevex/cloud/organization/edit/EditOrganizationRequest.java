package com.jaldevex.cloud.organization.edit;

import com.jaldevex.cloud.CloudRequest;

/**
 * Organizations to edit.
 */
public class EditOrganizationRequest extends CloudRequest {
}
