package com.jaldevex.cloud.icon.get;

import com.jaldevex.cloud.icon.CloudIcon;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of icons.
 */
public class GetIconsResponse extends ApiResponse {

    public GetIconsResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudIcon> icons = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudIcon> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<CloudIcon> icons) {
        this.icons = icons;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
