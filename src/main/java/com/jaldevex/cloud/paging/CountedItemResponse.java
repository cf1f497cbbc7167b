/*
 * Counted page of ExportOptions items parsed from JSON. The total is set on its own and need not
 * match the list size.
 */
package com.jaldevex.cloud.paging;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.export.ExportOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CountedItemResponse extends ApiResponse {

    int total = 0;
    /**
     * Null until the first addItem or setItems call, so getItems may return null.
     */
    List<ExportOptions> items;

    public CountedItemResponse(JSONObject jsonObject){
        super(jsonObject);
    }

    public void addItem(ExportOptions item){
        // Null items are skipped before the list is created.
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


    public List<ExportOptions> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
