package com.jaldevex.cloud.group.association;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of group associations.
 */
public class GetGroupAssociationsRequest extends CloudRequest {
}
