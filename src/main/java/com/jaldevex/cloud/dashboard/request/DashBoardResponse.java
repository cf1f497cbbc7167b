/*
 * Response model for the dashboard fetch: it keeps the raw JSON through ApiResponse and adds the
 * infant count and the parsed infant records.
 */
package com.jaldevex.cloud.dashboard.request;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.TrackRecord;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <h1>DashBoardResponse</h1> This class contains the response model
 * of the get dashboard details request
 */
public class DashBoardResponse extends ApiResponse {

    int infantCount;
    /**
     * Starts as an empty list, so getInfants is non-null until setInfants(null); the getter
     * returns this same list, not a copy.
     */
    ArrayList<TrackRecord> infants = new ArrayList<>();

    public DashBoardResponse(JSONObject resp) {
        super(resp);
    }

    public void setInfants(ArrayList<TrackRecord> infants) {
        this.infants = infants;
    }

    public void setInfantCount(int infantCount) {
        this.infantCount = infantCount;
    }

    public ArrayList<TrackRecord> getInfants() {
        return infants;
    }

    public int getInfantCount() {
        return infantCount;
    }
}
