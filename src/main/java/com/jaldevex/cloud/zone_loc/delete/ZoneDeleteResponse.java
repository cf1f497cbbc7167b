/*
 * Holds the per-location delete results, each in the zone location type, alongside the JSON handed
 * to the base class.
 */
package com.jaldevex.cloud.zone_loc.delete;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.zone_loc.WiSeCloudZoneLocation;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One result (office, floor, zone, status, message) per deleted zone location.
 */
public class ZoneDeleteResponse extends ApiResponse {

    /**
     * Starts empty rather than null, so an unfilled response reads as zero results;
     * setZoneLocations replaces the list object itself.
     */
    private ArrayList<WiSeCloudZoneLocation> zoneLocations = new ArrayList<>();

    public ZoneDeleteResponse(JSONObject response) {
        super(response);
    }

    public ArrayList<WiSeCloudZoneLocation> getZoneLocations() {
        return zoneLocations;
    }

    public void setZoneLocations(ArrayList<WiSeCloudZoneLocation> zoneLocations) {
        this.zoneLocations = zoneLocations;
    }
}
