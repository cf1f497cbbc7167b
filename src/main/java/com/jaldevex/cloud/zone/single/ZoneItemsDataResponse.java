/*
 * ApiResponse built from a JSONObject with a list of Invoice entries as zoneItems. The list starts
 * empty, so getZoneItems returns a non-null list unless setZoneItems is given null.
 */
package com.jaldevex.cloud.zone.single;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Invoice;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZoneItemsDataResponse extends ApiResponse {
    ArrayList<Invoice>zoneItems = new ArrayList<>();
    public ZoneItemsDataResponse(JSONObject jsonObject) {
        super(jsonObject);
    }
    public void setZoneItems(ArrayList<Invoice>zoneItems){
        this.zoneItems = zoneItems;
    }
    public ArrayList<Invoice>getZoneItems(){
        return zoneItems;
    }
}
