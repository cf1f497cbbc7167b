/*
 * Request for one page of items for a CloudDevice, carrying a list of Segment entries and a total
 * count.
 */
package com.jaldevex.cloud.device.firmware;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.model.Segment;

import java.util.ArrayList;

public class ItemListPageRequest extends CloudRequest {

    CloudDevice itemList;
    ArrayList<Segment> entries;
    int total;

    public void setItemList(CloudDevice itemList) {
        this.itemList = itemList;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show
     * through getEntries.
     */
    public void setEntries(ArrayList<Segment> entries) {
        this.entries = entries;
    }

    /**
     * A non-positive inherited id is replaced by 999, so -1 gives 999 and 7 stays 7.
     */
    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return 999;
        }
        return super.getOperationId();
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public CloudDevice getItemList() {
        return itemList;
    }

    public ArrayList<Segment> getEntries() {
        return entries;
    }
}
