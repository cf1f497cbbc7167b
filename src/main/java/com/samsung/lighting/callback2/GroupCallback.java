/*
 * Group requests come in two forms: by id, with list positions where order matters, for copy,
 * move, reorder, rename and adding members; and by whole WiSeGroup for create, update and delete.
 * GroupListCallback, which extends ErrorCallback, reports each outcome. Group ids are int in some
 * signatures and long in others, so callers pass the width each one declares.
 */
package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.WiSeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a contract for retrieving and updating group information
 */
public interface GroupCallback extends BaseCallback {

    void showGroups(List<WiSeGroup> groups);
    void copyGroup(int groupId, int fromPosition, int toPosition);
    void renameGroup(long groupId, int groupType);
    void moveGroup(int groupIdToMove, int movePosition, int toPosition);
    void reorderGroup(int groupId, int fromPosition, int toPosition);
    void addGroupMember(int groupId, long groupType, int groupPosition);

    void deleteGroup(WiSeGroup groupObj);
    void updateGroup(WiSeGroup groupObj);
    void createGroup(WiSeGroup groupObj);

    interface GroupListCallback extends ErrorCallback {
        void onGroupDeleted(WiSeGroup deletedGroup);
        void onGroupUpdated(WiSeGroup updatedGroup);
        void onGroupCreated(WiSeGroup createdGroup);
        /**
         * Receives the groups a query loaded.
         */
        void onGroupsLoaded(ArrayList<WiSeGroup> validResults);
    }
}
