/*
 * Names a group and collects users for a request, with group id 121 while the base operation id is
 * zero or below.
 */
package com.jaldevex.cloud.api.users;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

public class UserListRequest extends CloudRequest {
    String groupName ;
    ArrayList<WiSeCloudUser> users = new ArrayList<WiSeCloudUser>();

    public UserListRequest() {}

    /**
     * Appends to whatever list the field holds now. After setUsers(list), the caller's own list
     * grows, and after setUsers(null) this throws NullPointerException.
     */
    public void addUser(WiSeCloudUser user) {
        this.users.add(user);
    }

    public void setUsers(ArrayList<WiSeCloudUser> users) {
        this.users = users;
    }

    @Override
    public int getGroupId() {
        if(super.getOperationId() <= 0){
            return 121 ;
        }
        return super.getGroupId();
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<WiSeCloudUser> getUsers() {
        return users;
    }

    public String getGroupName() {
        return groupName;
    }
}
