/*
 * Holds one page of file items. pageNumber and pageTotal default to 0, and items starts as an
 * empty list, so getItems returns non-null unless setItems(null) is called.
 */
package com.jaldevex.cloud.files.info;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ObjectListResponse extends ApiResponse {
    int pageNumber;
    int pageTotal;
    List<FileItem> items = new ArrayList<FileItem>();
    public ObjectListResponse(JSONObject response) {
        super(response);
    }
    /**
     * Stores the given list itself, so later changes to that list show through getItems.
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public List<FileItem> getItems() {
        return items;
    }
    public int getPageNumber() {
        return pageNumber;
    }
}
