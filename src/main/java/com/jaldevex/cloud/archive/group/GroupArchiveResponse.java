/*
 * Carries one page of archived groups; the constructor only passes the raw JSON to ApiResponse,
 * and groups and totalCount stay an empty list and 0 until the setters run.
 */
package com.jaldevex.cloud.archive.group;

import com.jaldevex.cloud.group.CloudGroup;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived groups (groups, locations or scenes by group type).
 */
public class GroupArchiveResponse extends ApiResponse {

    public GroupArchiveResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudGroup> groups = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudGroup> getGroups() {
        return groups;
    }

    /**
     * Keeps the caller's list itself; no copy is made.
     */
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
