/*
 * A response object holding a list of map models and a count, built on a JSON object passed to the
 * parent class; the list and count change only through the setters.
 */
package com.jaldevex.cloud.map2;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudMap;

import java.util.ArrayList;

import org.json.JSONObject;

public class MapListing extends ApiResponse {

    /**
     * Starts as an empty list, so getMaps returns a list rather than null until setMaps replaces
     * it.
     */
    ArrayList<WiSeCloudMap> maps = new ArrayList<>();
    int count;

    public MapListing(JSONObject json) {
        super(json);
    }

    public void setMaps(ArrayList<WiSeCloudMap> maps) {
        this.maps = maps;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<WiSeCloudMap> getMaps() {
        return maps;
    }

    public int getCount() {
        return count;
    }
}
