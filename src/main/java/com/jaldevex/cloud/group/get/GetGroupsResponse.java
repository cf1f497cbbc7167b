package com.jaldevex.cloud.group.get;

import com.jaldevex.cloud.group.CloudGroup;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of groups of one group type.
 */
public class GetGroupsResponse extends ApiResponse {

    public GetGroupsResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudGroup> groups = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<CloudGroup> groups) {
        this.groups = groups;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
