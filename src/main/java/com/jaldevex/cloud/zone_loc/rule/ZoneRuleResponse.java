/*
 * Holds one page of a floor's zone locations and the overall count, alongside the JSON handed to
 * the base class.
 */
package com.jaldevex.cloud.zone_loc.rule;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.zone_loc.WiSeCloudZoneLocation;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of zone locations ("zoneDetails") and their total count ("zoneCount").
 */
public class ZoneRuleResponse extends ApiResponse {

    /**
     * zoneCount covers every page, so it can be larger than zoneLocations.size() for a single
     * page.
     */
    private int zoneCount;

    /**
     * Null until setZoneLocations is called, unlike zoneCount, which defaults to 0.
     */
    private List<WiSeCloudZoneLocation> zoneLocations;

    public ZoneRuleResponse(JSONObject response) {
        super(response);
    }

    public int getZoneCount() {
        return zoneCount;
    }

    public void setZoneCount(int zoneCount) {
        this.zoneCount = zoneCount;
    }

    public List<WiSeCloudZoneLocation> getZoneLocations() {
        return zoneLocations;
    }

    public void setZoneLocations(List<WiSeCloudZoneLocation> zoneLocations) {
        this.zoneLocations = zoneLocations;
    }
}
