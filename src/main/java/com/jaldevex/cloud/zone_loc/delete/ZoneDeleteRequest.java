/*
 * Carries the zone locations chosen for deletion.
 */
package com.jaldevex.cloud.zone_loc.delete;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.zone_loc.WiSeCloudZoneLocation;

import java.util.ArrayList;

/**
 * Zone locations to delete.
 */
public class ZoneDeleteRequest extends CloudRequest {

    /**
     * Starts as an empty list, so the getter returns null only after setZoneLocations(null); the
     * setter keeps the caller's list object rather than a copy.
     */
    private ArrayList<WiSeCloudZoneLocation> zoneLocations = new ArrayList<>();

    public ArrayList<WiSeCloudZoneLocation> getZoneLocations() {
        return zoneLocations;
    }

    public void setZoneLocations(ArrayList<WiSeCloudZoneLocation> zoneLocations) {
        this.zoneLocations = zoneLocations;
    }
}
