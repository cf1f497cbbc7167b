/*
 * Collects GroupSettings entries for a group-list call, either one at a time or as a whole list,
 * and reports OPERATION_GROUP_LIST unless the base class holds a positive operation id.
 */
package com.jaldevex.cloud.group.association.edit;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.group.GroupSettings;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class GroupListRequest extends CloudRequest {
    private ArrayList<GroupSettings> groups = new ArrayList<>();

    public void addGroup(GroupSettings group) {
        // Recreates the list if setGroups was given null, so adding still works after that.
        if (groups == null) {
            groups = new ArrayList<>();
        }
        groups.add(group);
    }

    public void setGroups(ArrayList<GroupSettings> groups) {
        this.groups = groups;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return ErrorCodes.OPERATION_GROUP_LIST;
        }
        return super.getOperationId();
    }

    public ArrayList<GroupSettings> getGroups() {
        return groups;
    }
}
