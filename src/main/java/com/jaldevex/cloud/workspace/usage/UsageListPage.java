/*
 * Response page of WorkspaceReservation items plus a total, both filled by setters after the JSON
 * goes to ApiResponse. The items stay null until setItems is called.
 */
package com.jaldevex.cloud.workspace.usage;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.workspace.WorkspaceReservation;

import java.util.List;

import org.json.JSONObject;

public class UsageListPage extends ApiResponse
{
    private  List<WorkspaceReservation> items;

    /**
     * Defaults to 0 and is not tied to the size of items.
     */
    private int total;


    public UsageListPage(JSONObject response) {
        super(response);
    }


    public void setItems(List<WorkspaceReservation> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<WorkspaceReservation> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
