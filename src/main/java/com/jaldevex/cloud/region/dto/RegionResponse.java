/*
 * Carries a parsed region list reply: the base ApiResponse built from the raw JSON, plus a region
 * count and a list of RegionItem. setRegions replaces the whole list, while addRegion appends to
 * it.
 */
package com.jaldevex.cloud.region.dto;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.region.RegionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pojo class for region list details response.
 *
 */
public class RegionResponse extends ApiResponse {

    /**
     * Set from the reply, not kept in step with the list's size.
     */
    int regionCount = 0;
    /**
     * Stays null until setRegions or addRegion runs, so getRegions can return null.
     */
    List<RegionItem> regions;

    public RegionResponse(JSONObject json) {
        super(json);
    }

    /**
     * Adds the given region to the region list
     *
     */

    public void addRegion(RegionItem item) {
        // Null items are dropped without error.
        if (item == null) {
            return;
        }
        // The list is created on first add.
        if (regions == null) {
            regions = new ArrayList<>();
        }
        regions.add(item);

    }

    public void setRegions(List<RegionItem> regions) {
        this.regions = regions;
    }

    public void setRegionCount(int regionCount) {
        this.regionCount = regionCount;
    }

    public int getRegionCount() {
        return regionCount;
    }

    public List<RegionItem> getRegions() {
        return regions;
    }
}
