/*
 * Carries the list of zone location items for one add-or-edit call.
 */
package com.jaldevex.cloud.zone_loc.addedit;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.group2.ExportRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Zone locations to add or edit; the items go out as the JSON body array.
 */
public class ZoneAddOrEditRequest extends CloudRequest {

    /**
     * Starts empty; setItems keeps the caller's list object, so later changes to that list show up
     * in this request.
     */
    private List<ExportRequest> items = new ArrayList<>();

    public List<ExportRequest> getItems() {
        return items;
    }

    public void setItems(List<ExportRequest> items) {
        this.items = items;
    }
}
