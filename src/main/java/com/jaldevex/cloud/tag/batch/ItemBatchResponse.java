/*
 * Holds the Invoice items returned by a batch call. The superclass takes the JSON, and the list
 * stays empty until setItems replaces it.
 */
package com.jaldevex.cloud.tag.batch;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Invoice;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemBatchResponse extends ApiResponse {
    ArrayList<Invoice> items = new ArrayList<Invoice>();

    public ItemBatchResponse(JSONObject jsonObj) {
        super(jsonObj);
    }

    public void setItems(ArrayList<Invoice> items) {
        this.items = items;
    }

    public ArrayList<Invoice> getItems() {
        return items;
    }
}
