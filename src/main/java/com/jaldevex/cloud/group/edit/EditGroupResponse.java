/*
 * Carries the groups of a group-edit reply: the constructor hands the JSON to ApiResponse, and the
 * group list, empty by default, is replaced through setGroups.
 */
package com.jaldevex.cloud.group.edit;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group.GroupInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditGroupResponse extends ApiResponse {
    ArrayList<GroupInfo> groups = new ArrayList<>();

    public EditGroupResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setGroups(ArrayList<GroupInfo> groups) {
        this.groups = groups;
    }

    public ArrayList<GroupInfo> getGroups() {
        return groups;
    }
}
