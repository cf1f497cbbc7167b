/*
 * Asks for archived user-organization associations, adding to the base request a since time and a
 * page size that are only stored here.
 */
package com.jaldevex.cloud.archive.userorg;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived user-organization associations.
 */
public class UserOrgArchiveRequest extends CloudRequest {

    private long sinceTime;
    private int pageSize;

    public long getSinceTime() {
        return sinceTime;
    }

    public void setSinceTime(long sinceTime) {
        this.sinceTime = sinceTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
