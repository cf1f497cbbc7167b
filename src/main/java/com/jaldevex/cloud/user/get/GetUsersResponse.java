/*
 * Holds one page of users and their total count; the JSON goes to the base class, and the list and
 * count are kept in fields with setters.
 */
package com.jaldevex.cloud.user.get;

import com.jaldevex.cloud.model.WiSeCloudUser;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of users.
 */
public class GetUsersResponse extends ApiResponse {

    public GetUsersResponse(JSONObject response) {
        super(response);
    }

    /**
     * Starts as an empty list, and totalCount starts at 0, so a response that was never filled
     * reads as no users rather than null.
     */
    private ArrayList<WiSeCloudUser> users = new ArrayList<>();

    private int totalCount;

    public ArrayList<WiSeCloudUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<WiSeCloudUser> users) {
        this.users = users;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
