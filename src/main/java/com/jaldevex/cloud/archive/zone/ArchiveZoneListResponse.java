/*
 * Holds archived zones as WiSeCloudZone objects with a total; the JSON goes to the base class, and
 * the zone list, which starts empty, and the total are set through setters.
 */
package com.jaldevex.cloud.archive.zone;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArchiveZoneListResponse extends ApiResponse {
    ArrayList<WiSeCloudZone> zones = new ArrayList<>();

    int total;


    public ArchiveZoneListResponse(JSONObject response) {
        super(response);
    }

    public ArrayList<WiSeCloudZone> getZones() {
        return zones;
    }

    public int getTotal() {
        return total;
    }

    public void setZones(ArrayList<WiSeCloudZone> zones) {
        this.zones = zones;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
