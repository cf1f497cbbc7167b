/*
 * Holds a list of Stamp entries named zones beside the base JSON response, starting empty.
 */
package com.jaldevex.cloud.zone.info;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Stamp;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZoneInfoParser extends ApiResponse
{
    ArrayList<Stamp> zones = new ArrayList<>();
    public ZoneInfoParser(JSONObject json) { super(json); }
    public void setZones(ArrayList<Stamp> zones) { this.zones = zones; }
    public ArrayList<Stamp> getZones() { return zones; }
}
