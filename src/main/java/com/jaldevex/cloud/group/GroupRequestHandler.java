/*
 * Declares the group operations a cloud backend provides: add, edit, delete, fetch all, fetch
 * changes since a point, and edit associations. Each takes its request object and a CloudCallback
 * and returns an ErrorInfo. addGroup, editGroup and getAllGroups are deprecated, and each has an
 * Async counterpart that takes the same request and callback types.
 */
package com.jaldevex.cloud.group;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.group.add.AddGroupRequest;
import com.jaldevex.cloud.group.delete.DeleteGroupRequest;
import com.jaldevex.cloud.group.edit.EditGroupRequest;
import com.jaldevex.cloud.group.association.edit.GroupListRequest;
import com.jaldevex.cloud.group.fetch.GetAllGroupsRequest;
import com.jaldevex.cloud.group.association.get.GetGroupsSinceRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface GroupRequestHandler {

    @Deprecated
    ErrorInfo addGroup(AddGroupRequest request, CloudCallback handler);

    ErrorInfo deleteGroup(DeleteGroupRequest request, CloudCallback handler);

    @Deprecated
    ErrorInfo editGroup(EditGroupRequest request, CloudCallback handler);

    @Deprecated
    ErrorInfo getAllGroups(GetAllGroupsRequest request, CloudCallback handler);

    ErrorInfo getGroupsSince(GetGroupsSinceRequest request, CloudCallback handler);

    ErrorInfo editGroupAssociations(GroupListRequest groupListRequest, CloudCallback handler);

    ErrorInfo addGroupAsync(AddGroupRequest request, CloudCallback handler);

    ErrorInfo editGroupAsync(EditGroupRequest request, CloudCallback handler);

    ErrorInfo getAllGroupsAsync(GetAllGroupsRequest request, CloudCallback handler);


}
