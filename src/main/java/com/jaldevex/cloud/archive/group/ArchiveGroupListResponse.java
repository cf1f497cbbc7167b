/*
 * Carries a list of Invoice items and a total for an archived group listing; the JSON goes to the
 * base class and the list and total come in through setters.
 */
package com.jaldevex.cloud.archive.group;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Invoice;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArchiveGroupListResponse extends ApiResponse {

    /**
     * Starts empty, so getItems returns null only after setItems(null).
     */
    ArrayList<Invoice> items = new ArrayList<>();
    private  int total;


    public ArchiveGroupListResponse(JSONObject response) {
        super(response);
    }

    public ArrayList<Invoice> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(ArrayList<Invoice> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
