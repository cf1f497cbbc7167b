package com.jaldevex.cloud.dashboard.response;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * <h1>DashBoardCountResponse</h1> This class contains the response model of
 * the get dashboard count  request
 */
public class DashBoardCountResponse extends ApiResponse {

    /**
     * Dashboard count as set by the caller. It defaults to 0 until setCount is called.
     */
    int count;

    /**
     * The raw JSON body is passed to ApiResponse. The count is set separately.
     */
    public DashBoardCountResponse(JSONObject resp) {
        super(resp);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
