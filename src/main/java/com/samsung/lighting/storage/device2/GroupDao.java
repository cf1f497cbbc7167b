package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage access for WiSeGroup records, with synchronous lookups and paged async queries.
 */
public interface GroupDao {
    void queryGroups(int kind, Callback<ArrayList<WiSeGroup>> callback);

    WiSeGroup getGroupByIndex(int index, long id, int status);

    boolean isGroupEnabled(long id, int status);

    /**
     * Callback comes first here and in queryList, but last in queryGroupsPage and
     * queryGroupsRange; limit and offset keep the same order in all four.
     */
    void query(Callback<List<WiSeGroup>> callback, int type, int limit, int offset);

    void queryList(Callback<ArrayList<WiSeGroup>> callback, int type, int limit, int offset);

    int delete(WiSeGroup group);

    long insert(@NonNull WiSeGroup group);

    long update(@NonNull WiSeGroup group);

    int countGroups(int type, int status);

    int save(WiSeGroup group);

    boolean isGroupNamed(String name, int type);

    long getGroupIdTriple(long id, long otherId, int type);

    /**
     * Looks up a group id by its key and type.
     */
    long getGroupIdByKey(long groupKey, int groupType);

    void setFlag(int type, int flag);

    void queryGroupsPage(int type, int limit, int offset, Callback<ArrayList<WiSeGroup>> callback);

    void queryGroupsRange(int type, int limit, int offset, Callback<ArrayList<WiSeGroup>> callback);

    void queryGroupsByKind(int kind, Callback<ArrayList<WiSeGroup>> callback);

    void queryGroupsSorted(int kind, Callback<ArrayList<WiSeGroup>> callback);

    long getGroupIdPair(long id, long otherId);

    int merge(WiSeGroup group);

    void setGroupMode(long groupId, int mode);

    boolean isGroupFlagged(int type);

    void clear();

    void setGroupStatus(long groupId,int status);

    WiSeGroup getGroupByKey(int index, long id, int status);

    WiSeGroup getGroup(long id, int type);

    boolean hasGroupPair(int type, int status);

    long getGroupCount(long id);

    void setGroupEnabled(long groupId,int enabledStatus);

    long getGroupIdByRef(long ref);

    long getGroupId(int index, long id, int status);
}
