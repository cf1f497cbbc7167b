/*
 * Holds the Invoice items from an item list reply. The superclass takes the JSON, and the list
 * stays empty until setItems replaces it.
 */
package com.jaldevex.cloud.tag.itemlist;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Invoice;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemListResponse extends ApiResponse {
    ArrayList<Invoice> items = new ArrayList<Invoice>();

    public ItemListResponse(JSONObject jsonObj) {
        super(jsonObj);
    }

    public void setItems(ArrayList<Invoice> items) {
        this.items = items;
    }

    public ArrayList<Invoice> getItems() {
        return items;
    }
}
