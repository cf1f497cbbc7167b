/*
 * One page of items from a JSON response. Its total is a separate count supplied by setTotal, not
 * derived from the list.
 */
package com.jaldevex.cloud.itemlist;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.export.ExportOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ItemPageResponse extends ApiResponse {

    int total = 0;
    /**
     * Null until addItem or setItems runs, so getItems can return null for a page with no items.
     */
    List<ExportOptions> items;

    public ItemPageResponse(JSONObject jsonObject){
        super(jsonObject);
    }

    public void addItem(ExportOptions item){
        // Null items are dropped before the list is created, so the list holds only real entries.
        if(item == null){
            return;
        }
        if(items == null){
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public void setItems(List<ExportOptions> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public List<ExportOptions> getItems() {
        return items;
    }
}
