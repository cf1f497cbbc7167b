/*
 * Passes the JSON answer to ApiResponse. The constructor reads neither the count nor the maps from
 * it; setters fill both.
 */
package com.jaldevex.cloud.map.list;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudMap;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of maps ("mapListDetails") and the total count ("mapListCount").
 */
public class MapListResponse extends ApiResponse {

    /**
     * Kept apart from maps, so count and maps.size() can differ.
     */
    private int count;

    /**
     * Starts as an empty list, so it is not null unless setMaps is given null. getMaps hands out
     * this same list, so the caller's changes show here.
     */
    private ArrayList<WiSeCloudMap> maps = new ArrayList<>();

    public MapListResponse(JSONObject response) {
        super(response);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<WiSeCloudMap> getMaps() {
        return maps;
    }

    public void setMaps(ArrayList<WiSeCloudMap> maps) {
        this.maps = maps;
    }
}
