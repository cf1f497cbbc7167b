/*
 * Holds the users of a sync reply in a list that starts empty, so getUsers returns a list even if
 * nothing was set. setUsers swaps in the given list itself, not a copy.
 */
package com.jaldevex.cloud.api.sync;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class SyncResponse extends ApiResponse {

    ArrayList<WiSeCloudUser> users = new ArrayList<WiSeCloudUser>();
    public SyncResponse(JSONObject response) {
        super(response);
    }

    public void setUsers(ArrayList<WiSeCloudUser> users) {
        this.users = users;
    }

    public ArrayList<WiSeCloudUser> getUsers() {
        return users;
    }
}
