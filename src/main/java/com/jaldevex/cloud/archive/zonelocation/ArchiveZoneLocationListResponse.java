/*
 * Holds archived zone locations as WiSeCloudZoneLocation objects with a total. The constructor
 * only passes the JSON to the base class, and the list, which starts empty, and the total are
 * filled by setters.
 */
package com.jaldevex.cloud.archive.zonelocation;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.zone_loc.WiSeCloudZoneLocation;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArchiveZoneLocationListResponse extends ApiResponse {
    ArrayList<WiSeCloudZoneLocation> locations = new ArrayList<>();

    int total;


    public ArchiveZoneLocationListResponse(JSONObject response) {
        super(response);
    }

    public ArrayList<WiSeCloudZoneLocation> getLocations() {
        return locations;
    }

    public int getTotal() {
        return total;
    }

    public void setLocations(ArrayList<WiSeCloudZoneLocation> locations) {
        this.locations = locations;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
