/*
 * Wraps a server response in ApiResponse and holds the ListItem list that a caller sets after
 * parsing; getItems returns null until setItems runs.
 */
package com.jaldevex.cloud.device.firmware;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemListResponse extends ApiResponse {

    ArrayList<ListItem> items;

    public ItemListResponse(JSONObject response) {
        super(response);
    }

    public void setItems(ArrayList<ListItem> items) {
        this.items = items;
    }

    public ArrayList<ListItem> getItems() {
        return items;
    }
}
