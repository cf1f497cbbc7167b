/*
 * Paged response of Workspace items with page, pageSize, totalPages and totalCount. Items arrive
 * either as a whole list through setItems or one at a time through addItem. The counters are plain
 * setters, checked neither against the item list nor against each other.
 */
package com.jaldevex.cloud.workspace.status;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PagedStatusResponse extends ApiResponse
{
    private int page, pageSize, totalPages, totalCount;
    /**
     * Stays null until setItems or addItem runs, so getItems can return null for an empty page.
     */
    private List<Workspace> items;

    public PagedStatusResponse(JSONObject response) {
        super(response);
    }

    public void addItem(Workspace item)
    {
        // Null items are dropped silently, so this path never puts null into the list.
        if(item == null)
            return;

        // The list is created lazily on the first add; after setItems, addItem appends to the
        // caller's list itself.
        if(items == null)
            items = new ArrayList<>();

        items.add(item);
    }

    public void setItems(List<Workspace> items) {
        this.items = items;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<Workspace> getItems() {
        return items;
    }

    /**
     * Returns the same field as getPage.
     */
    public int getPageNumber()
    {
        return page;
    }
}
