package com.jaldevex.cloud.archive.userorg;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived user-organization associations.
 */
public class UserOrgArchiveRequest extends CloudRequest {
}
