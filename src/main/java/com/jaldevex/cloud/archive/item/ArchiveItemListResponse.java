/*
 * Holds a page of archived items as Workspace objects with a total. The constructor only hands the
 * JSON to the base class, and the list, which starts empty, and the total are set afterwards.
 */
package com.jaldevex.cloud.archive.item;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.workspace.Workspace;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArchiveItemListResponse extends ApiResponse{

    ArrayList<Workspace> items = new ArrayList<>();

    int total;
    public ArchiveItemListResponse(JSONObject response) {
        super(response);
    }

    public ArrayList<Workspace> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(ArrayList<Workspace> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
