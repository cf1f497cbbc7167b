/*
 * Builds a response from a JSON object, but this constructor does not fill the item list, so
 * getItems returns null until setItems supplies one.
 */
package com.jaldevex.cloud.files.list;

import com.jaldevex.cloud.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public class ListResponse extends ApiResponse {
    private List<UsageCounts> items;

    public ListResponse(JSONObject response) {
        super(response);
    }

    public void setItems(List<UsageCounts> items) {
        this.items = items;
    }

    public List<UsageCounts> getItems() {
        return items;
    }

}
