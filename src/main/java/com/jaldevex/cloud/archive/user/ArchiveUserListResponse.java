/*
 * Holds archived users in entries, each with an id, a count and a list of WiSeCloudUser.UserZone
 * members, plus an overall total. The outer list and each entry's member list start empty, and
 * their setters replace them whole.
 */
package com.jaldevex.cloud.archive.user;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArchiveUserListResponse extends ApiResponse {

    ArrayList<ArchiveUserEntry> users = new ArrayList<>();

    int total;


    public ArchiveUserListResponse(JSONObject response) {
        super(response);
    }

    /**
     * Returns the live list typed as List, so changes a caller makes to it show up in this
     * response.
     */
    public List<ArchiveUserEntry> getUsers() {
        return users;
    }

    public int getTotal() {
        return total;
    }

    public void setUsers(ArrayList<ArchiveUserEntry> users) {
        this.users = users;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static, so entries can be built and filled without an enclosing response instance.
     */
    public static class ArchiveUserEntry{

        ArrayList <WiSeCloudUser.UserZone> members = new ArrayList<>();

        long id;

        int count;

        public long getId() {
            return id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setMembers(ArrayList<WiSeCloudUser.UserZone> members) {
            this.members = members;
        }

        public ArrayList<WiSeCloudUser.UserZone> getMembers() {
            return members;
        }
    }


}
