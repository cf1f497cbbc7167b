/*
 * User list result: the JSON goes to ApiResponse, and a list of users plus a total count are held
 * alongside it.
 */
package com.jaldevex.cloud.users;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class UsersResponse extends ApiResponse {
    private int totalUsers;
    /**
     * Starts as an empty list, so getUsers returns non-null until setUsers(null) is called. The
     * setter stores the given list itself, and totalUsers is kept apart from its size.
     */
    ArrayList<WiSeCloudUser> users = new ArrayList<>();

    public UsersResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setUsers(ArrayList<WiSeCloudUser> users) {
        this.users = users;
    }

    public void setTotalUsers(int totalUsers) {
        this.totalUsers = totalUsers;
    }

    public int getTotalUsers() {
        return totalUsers;
    }


    public ArrayList<WiSeCloudUser> getUsers() {
        return users;
    }
}
