/*
 * Profile result: the JSON goes to ApiResponse, and a total count and next cursor are kept through
 * setters and getters, 0 and null until set.
 */
package com.jaldevex.cloud.profile;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class ProfileResponse extends ApiResponse {

    public ProfileResponse(JSONObject object){
        super(object);
    }

    int totalCount;
    String nextCursor;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
