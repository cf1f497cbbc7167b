/*
 * Holds the server's list of added or edited zone locations alongside the JSON handed to the base
 * class.
 */
package com.jaldevex.cloud.zone_loc.addedit;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.zone_loc.WiSeCloudZoneLocation;

import org.json.JSONObject;

import java.util.List;

/**
 * The zone locations the server added or edited.
 */
public class ZoneAddOrEditResponse extends ApiResponse {

    /**
     * Unlike the delete response, this starts as null, so getZoneLocations returns null until
     * setZoneLocations is called.
     */
    private List<WiSeCloudZoneLocation> zoneLocations;

    public ZoneAddOrEditResponse(JSONObject response) {
        super(response);
    }

    public List<WiSeCloudZoneLocation> getZoneLocations() {
        return zoneLocations;
    }

    public void setZoneLocations(List<WiSeCloudZoneLocation> zoneLocations) {
        this.zoneLocations = zoneLocations;
    }
}
