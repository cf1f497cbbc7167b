/*
 * Holds one user and a user list side by side. The two are set independently: the list starts
 * empty and the single user stays null until setUser.
 */
package com.jaldevex.cloud.api.users;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserListResponse extends ApiResponse {

    WiSeCloudUser user;
    ArrayList<WiSeCloudUser> users = new ArrayList<WiSeCloudUser>();

    public UserListResponse(JSONObject response) {
        super(response);
    }

    public void setUser(WiSeCloudUser user) {
        this.user = user;
    }

    public void setUsers(ArrayList<WiSeCloudUser> users) {
        this.users = users;
    }

    public WiSeCloudUser getUser() {
        return user;
    }

    public ArrayList<WiSeCloudUser> getUsers() {
        return users;
    }
}
