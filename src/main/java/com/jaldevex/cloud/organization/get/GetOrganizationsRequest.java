package com.jaldevex.cloud.organization.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of organizations.
 */
public class GetOrganizationsRequest extends CloudRequest {
}
