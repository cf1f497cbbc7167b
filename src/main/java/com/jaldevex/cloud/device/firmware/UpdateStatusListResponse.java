/*
 * Pairs the raw server JSON kept by ApiResponse with a list of UpdateStatus entries supplied
 * through setStatuses; the list is null until that call and is returned as the same object.
 */
package com.jaldevex.cloud.device.firmware;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateStatusListResponse extends ApiResponse {

    ArrayList<UpdateStatus> statuses;

    public UpdateStatusListResponse(JSONObject response) {
        super(response);
    }

    public void setStatuses(ArrayList<UpdateStatus> statuses) {
        this.statuses = statuses;
    }

    public ArrayList<UpdateStatus> getStatuses() {
        return statuses;
    }
}
