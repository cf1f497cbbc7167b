/*
 * ApiResponse built from a JSONObject that also holds a list of Invoice entries as zones; the list
 * stays null until setZones is called.
 */
package com.jaldevex.cloud.zone.list;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Invoice;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZoneListDataResponse extends ApiResponse {
    ArrayList<Invoice>zones;
    public ZoneListDataResponse(JSONObject jsonObject) {
        super(jsonObject);
    }
    public void setZones(ArrayList<Invoice>zones){
        this.zones = zones;
    }
    public ArrayList<Invoice>getZones(){
        return zones;
    }
}
