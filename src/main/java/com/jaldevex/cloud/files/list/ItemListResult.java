/*
 * Holds a list of UsageCounts as a request; the list is null until setItems, which stores the
 * reference rather than a copy.
 */
package com.jaldevex.cloud.files.list;

import com.jaldevex.cloud.CloudRequest;

import java.util.List;

public class ItemListResult extends CloudRequest {
    private List<UsageCounts> items;

    public void setItems(List<UsageCounts> items) {
        this.items = items;
    }
    public List<UsageCounts> getItems() {
        return items;
    }
}
