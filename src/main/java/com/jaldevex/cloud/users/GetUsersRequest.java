/*
 * User list request with paging, search and time filters and a fallback group id of 124.
 */
package com.jaldevex.cloud.users;

import com.jaldevex.cloud.CloudRequest;

public class GetUsersRequest extends CloudRequest {

    private int pageSize;
    private int pageNumber;
    private long lastSyncTime;
    private String searchQuery;
    private long sinceTime;

    /**
     * The base request id is mapped onto lastSyncTime, so setRequestId(5L) makes getRequestId()
     * return 5 and leaves the base value untouched. sinceTime is a separate value.
     */
    @Override
    public long getRequestId() {
        return lastSyncTime;
    }

    @Override
    public void setRequestId(long requestId) {
        this.lastSyncTime = requestId;
    }

    @Override
    public int getGroupId() {
        // A positive base operation id keeps the base group id; otherwise the group is 124.
        if (super.getOperationId() > 0) {
            return super.getGroupId();
        }
        return 124;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setSinceTime(long sinceTime) {
        this.sinceTime = sinceTime;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public long getSinceTime() {
        return sinceTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getSearchQuery() {
        return searchQuery;
    }
}
