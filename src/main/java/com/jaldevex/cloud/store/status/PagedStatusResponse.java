/*
 * Wraps a status reply as an ApiResponse and adds offset and limit paging values, both 0 until
 * their setters run; nothing here checks their range.
 */
package com.jaldevex.cloud.store.status;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class PagedStatusResponse extends ApiResponse {

    int offset = 0, limit = 0;

    public PagedStatusResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }
}
