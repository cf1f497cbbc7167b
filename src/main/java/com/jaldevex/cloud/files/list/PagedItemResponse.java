/*
 * Pairs a list of UsageCounts with a page number. Only the superclass sees the JSON here, so items
 * stays null and page stays 0 until the setters run.
 */
package com.jaldevex.cloud.files.list;

import com.jaldevex.cloud.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public class PagedItemResponse extends ApiResponse {
    private List<UsageCounts> items;
    private int page =0;

    public PagedItemResponse(JSONObject response) {
        super(response);
    }
    public void setItems(List<UsageCounts> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public List<UsageCounts> getItems() {
        return items;
    }
}
