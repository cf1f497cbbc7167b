/*
 * Carries one page of GroupInfo items from a fetch-all-groups reply plus a total; the constructor
 * passes the JSON to ApiResponse and both are set afterwards, the total independently of the list
 * size.
 */
package com.jaldevex.cloud.group.fetch;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group.GroupInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetAllGroupsResponse extends ApiResponse {
    ArrayList<GroupInfo> groups = new ArrayList<>();
    int total;

    public GetAllGroupsResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setGroups(ArrayList<GroupInfo> groups) {
        this.groups = groups;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<GroupInfo> getGroups() {
        return groups;
    }

    public int getTotal() {
        return total;
    }
}
