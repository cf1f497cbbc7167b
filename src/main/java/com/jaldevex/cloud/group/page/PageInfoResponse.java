/*
 * A CloudRequest that carries paging state: a string cursor starting at "0", a total count, a page
 * size starting at 100 and a page index starting at 0. When the inherited operation id is zero or
 * less, getOperationId returns ErrorCodes.pageError and getGroupId returns 412.
 * validateSubOrganization returns 0 for any field values.
 */
package com.jaldevex.cloud.group.page;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class PageInfoResponse extends CloudRequest {

    String cursor = "0";
    long totalCount;
    int pageSize = 100;
    int pageIndex = 0;

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0)
            return ErrorCodes.pageError;

        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0)
            return 412;

        return super.getGroupId();
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setTotalCount(long count) {
        this.totalCount = count;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    @Override
    public int validateSubOrganization() {
        return 0;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getCursor() {
        return cursor;
    }

    public int getPageSize() {
        return pageSize;
    }
}
