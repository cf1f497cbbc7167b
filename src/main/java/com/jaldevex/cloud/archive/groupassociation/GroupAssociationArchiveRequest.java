package com.jaldevex.cloud.archive.groupassociation;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived group associations.
 */
public class GroupAssociationArchiveRequest extends CloudRequest {
}
