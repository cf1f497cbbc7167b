/*
 * Carries one page of GroupSettings from a since-time group query together with a total; the
 * constructor passes the JSON to ApiResponse and both fields are filled in afterwards.
 */
package com.jaldevex.cloud.group.association.get;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group.GroupSettings;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetGroupsSinceResponse extends ApiResponse {
    private ArrayList<GroupSettings> groups = new ArrayList<>();
    /**
     * Set independently of the list, so it need not equal groups.size(); stays 0 if never set.
     */
    private int total;

    public GetGroupsSinceResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setGroups(ArrayList<GroupSettings> groups) {
        this.groups = groups;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<GroupSettings> getGroups() {
        return groups;
    }
}
