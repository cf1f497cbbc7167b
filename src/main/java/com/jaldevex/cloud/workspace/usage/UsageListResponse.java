/*
 * Response with a WorkspaceReservation list and a total, shaped like UsageListPage. The
 * constructor only forwards the JSON to ApiResponse, and setItems and setTotal fill in the rest.
 */
package com.jaldevex.cloud.workspace.usage;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.workspace.WorkspaceReservation;

import java.util.List;

import org.json.JSONObject;

public class UsageListResponse extends ApiResponse
{
    private  List<WorkspaceReservation> items;

    /**
     * Defaults to 0 and is not derived from items.size(), which is null until setItems is called.
     */
    private int total;

    public UsageListResponse(JSONObject response)
    {
        super(response);
    }


    public void setItems(List<WorkspaceReservation> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public List<WorkspaceReservation> getItems() {
        return items;
    }
}
