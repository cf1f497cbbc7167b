/*
 * Holds a link's detail reply: its Invoice items and a count, both set after the superclass takes
 * the JSON.
 */
package com.jaldevex.cloud.tag.detail;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Invoice;

import java.util.ArrayList;

import org.json.JSONObject;

public class LinkDetailResponse extends ApiResponse {
    ArrayList<Invoice> items = new ArrayList<Invoice>();
    /**
     * Starts at 0, so a count that was never set looks the same as an empty result.
     */
    int count;

    public LinkDetailResponse(JSONObject jsonObj) {
        super(jsonObj);
    }

    public void setItems(ArrayList<Invoice> items) {
        this.items = items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<Invoice> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

}
