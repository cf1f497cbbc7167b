/*
 * Names one link, by text and by numeric id, whose details are requested. When no positive
 * operation id was set, it defaults the operation to LINK_DETAIL_OPERATION and the group to 195.
 */
package com.jaldevex.cloud.tag.detail;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class LinkDetailRequest extends CloudRequest {

    String link;
    /**
     * Defaults to 0, and link defaults to null, until their setters run.
     */
    int linkId;

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0)
            return ErrorCodes.LINK_DETAIL_OPERATION;

        return super.getOperationId();
    }

    // Falls back to this request's default group when no operation id is set.
    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 195;
        }
        return super.getGroupId();
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public String getLink() {
        return link;
    }

    public int getLinkId() {
        return linkId;
    }
}
