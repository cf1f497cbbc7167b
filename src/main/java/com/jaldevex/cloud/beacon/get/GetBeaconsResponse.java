package com.jaldevex.cloud.beacon.get;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of beacons.
 */
public class GetBeaconsResponse extends ApiResponse {

    public GetBeaconsResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<WiseCloudBeacon> beacons = new ArrayList<>();

    private int totalCount;

    public ArrayList<WiseCloudBeacon> getBeacons() {
        return beacons;
    }

    public void setBeacons(ArrayList<WiseCloudBeacon> beacons) {
        this.beacons = beacons;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
