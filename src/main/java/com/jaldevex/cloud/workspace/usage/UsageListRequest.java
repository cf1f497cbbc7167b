/*
 * Request carrying WorkspaceReservation items. The list is null until setItems runs, and getItems
 * returns the very list the caller passed in.
 */
package com.jaldevex.cloud.workspace.usage;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.workspace.WorkspaceReservation;

import java.util.List;

public class UsageListRequest extends CloudRequest
{
    public void setItems(List<WorkspaceReservation> items) {
        this.items = items;
    }

    List<WorkspaceReservation> items;

    public List<WorkspaceReservation> getItems() {
        return items;
    }

}
