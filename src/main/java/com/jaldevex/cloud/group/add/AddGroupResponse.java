/*
 * Carries the groups of a group-creation reply: the constructor hands the JSON to ApiResponse, and
 * the group list, empty until setGroups is called, is filled in separately.
 */
package com.jaldevex.cloud.group.add;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group.GroupInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddGroupResponse extends ApiResponse {
    ArrayList<GroupInfo> groups = new ArrayList<>();

    public AddGroupResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setGroups(ArrayList<GroupInfo> groups) {
        this.groups = groups;
    }

    public ArrayList<GroupInfo> getGroups() {
        return groups;
    }
}
