/*
 * Carries an ApiResponse built from JSON together with an ExportRequest list and a position
 * starting at 0. addGroup ignores null and creates the list on first use, so getGroups returns
 * null until a group is added or setGroups runs. setGroups swaps in the caller's list reference.
 */
package com.jaldevex.cloud.group.page;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group2.ExportRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupPageResponse extends ApiResponse {

    List<ExportRequest> groups;
    int position = 0;

    public GroupPageResponse(JSONObject response) {
        super(response);
    }

    public void addGroup(ExportRequest group) {
        if (group == null)
            return;

        if (groups == null)
            groups = new ArrayList<>();

        groups.add(group);
    }

    public void setGroups(List<ExportRequest> groups) {
        this.groups = groups;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public List<ExportRequest> getGroups() {
        return groups;
    }
}
