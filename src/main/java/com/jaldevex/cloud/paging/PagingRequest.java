/*
 * Paging request with a cursor, a since value, an offset and a limit, defaulting to cursor "0",
 * offset 0 and limit 100. It supplies default operation and group ids when none is set, and
 * accepts every request in validateSubOrganization.
 */
package com.jaldevex.cloud.paging;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class PagingRequest extends CloudRequest {

    String cursor = "0";
    long since;
    int offset = 0;
    int limit = 100;

    @Override
    public int getOperationId() {
        // An operation id of zero or below counts as unset; pagingOperation and group 402 are then
        // used together.
        if (super.getOperationId() <= 0) {
            return ErrorCodes.pagingOperation;
        }
        return super.getOperationId();
    }


    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 402;
        }
        return super.getGroupId();
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setSince(long since) {
        this.since = since;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int validateSubOrganization() {
        // Always returns 0; none of the paging fields is checked.
        return 0;
    }

    public long getSince() {
        return since;
    }

    public int getOffset() {
        return offset;
    }

    public String getCursor() {
        return cursor;
    }

    public int getLimit() {
        return limit;
    }
}
