/*
 * Extends ApiResponse with an API count and a list of parsed sync items; both are filled in only
 * on a successful parse, so apiDetails stays null until setApiDetails is called.
 */
package com.jaldevex.cloud.apisync;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApiSyncResponse extends ApiResponse {

    int apiCount;
    ArrayList<ApiSyncItem> apiDetails;

    public ApiSyncResponse(JSONObject resp) {
        super(resp);
    }

    public void setApiDetails(ArrayList<ApiSyncItem> apiDetails) {
        this.apiDetails = apiDetails;
    }

    public void setApiCount(int apiCount) {
        this.apiCount = apiCount;
    }

    public int getApiCount() {
        return apiCount;
    }

    public ArrayList<ApiSyncItem> getApiDetails() {
        return apiDetails;
    }
}
