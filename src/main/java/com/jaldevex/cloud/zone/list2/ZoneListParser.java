/*
 * Holds a zone list next to the base JSON response, empty until setZones replaces the reference.
 */
package com.jaldevex.cloud.zone.list2;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZoneListParser extends ApiResponse
{
    ArrayList<WiSeCloudZone> zones = new ArrayList<>();
    public ZoneListParser(JSONObject json) { super(json); }

    public void setZones(ArrayList<WiSeCloudZone> zones) { this.zones = zones; }

    public ArrayList<WiSeCloudZone> getZones() { return zones; }
}
