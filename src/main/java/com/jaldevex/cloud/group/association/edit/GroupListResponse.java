/*
 * Carries the GroupSettings list of a group-list reply; the constructor passes the JSON to
 * ApiResponse and the list, empty by default, is set afterwards through setGroups.
 */
package com.jaldevex.cloud.group.association.edit;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group.GroupSettings;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupListResponse extends ApiResponse {
    private ArrayList<GroupSettings> groups = new ArrayList<>();

    public GroupListResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setGroups(ArrayList<GroupSettings> groups) {
        this.groups = groups;
    }

    public ArrayList<GroupSettings> getGroups() {
        return groups;
    }
}
