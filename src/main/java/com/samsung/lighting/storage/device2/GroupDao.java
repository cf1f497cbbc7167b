package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage access for WiSeGroup records, with synchronous lookups and paged async queries.
 */
public interface GroupDao {
    void queryGroupsAsync(int kind, Callback<ArrayList<WiSeGroup>> callback);

    WiSeGroup getGroupByIndex(int index, long id, int status);

    boolean isGroupEnabled(long id, int status);

    /**
     * Callback comes first here and in queryGroupsPaged, but last in queryGroups and
     * queryGroupsRange; limit and offset keep the same order in all four.
     */
    void queryGroupList(Callback<List<WiSeGroup>> callback, int type, int limit, int offset);

    void queryGroupsPaged(Callback<ArrayList<WiSeGroup>> callback, int type, int limit, int offset);

    /** Callers also call it delete5: stores the group's operation state. */
    int updateGroupState(WiSeGroup group);

    /** Callers also call it saveGroup: inserts, or updates the group with the same cloud id and type. */
    long insert(@NonNull WiSeGroup group);

    long updateGroup(@NonNull WiSeGroup group);

    int countGroups(int type, int status);

    /** Callers also call it getFavouriteCount: counts the favourite groups of the group's type. */
    int save(WiSeGroup group);

    boolean hasGroupNamed(String name, int type);

    /** Callers also call it updateGroupIds: replaces a group cloud id. */
    long getGroupIdTriple(long id, long otherId, int type);

    /**
     * Looks up a group id by its key and type.
     */
    long getGroupStatus(long groupKey, int groupType);

    void setGroupFlag(int type, int flag);

    void queryGroups(int type, int limit, int offset, Callback<ArrayList<WiSeGroup>> callback);

    void queryGroupsRange(int type, int limit, int offset, Callback<ArrayList<WiSeGroup>> callback);

    void queryGroupsByKind(int kind, Callback<ArrayList<WiSeGroup>> callback);

    void queryGroupsSorted(int kind, Callback<ArrayList<WiSeGroup>> callback);

    long updateOrganizationId(long id, long otherId);

    int merge(WiSeGroup group);

    void setGroupMode(long groupId, int mode);

    boolean isGroupFlagged(int type);

    void resetSyncStatus();

    void setGroupStatus(long groupId,int status);

    WiSeGroup getGroupByKey(int index, long id, int status);

    WiSeGroup getGroupByIndex(long id, int type);

    WiSeGroup getGroupByCloudId(long cloudId, long organizationId);

    boolean hasGroupPair(int type, int status);

    /** Callers also call it deleteGroupsById: deletes the group with this cloud id and its links. */
    long deleteGroupByCloudId(long id);

    void setGroupEnabled(long groupId,int enabledStatus);

    long deleteGroupsByOrganization(long organizationId);

    long deleteGroup(int index, long id, int status);
}
