/*
 * Holds the Invoice items from an upload reply. The superclass takes the JSON, and the list stays
 * empty until setItems replaces it.
 */
package com.jaldevex.cloud.tag.upload;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Invoice;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemUploadResponse extends ApiResponse {
    ArrayList<Invoice> items = new ArrayList<Invoice>();

    public ItemUploadResponse(JSONObject jsonObj) {
        super(jsonObj);
    }

    public void setItems(ArrayList<Invoice> items) {
        this.items = items;
    }

    public ArrayList<Invoice> getItems() {
        return items;
    }
}
