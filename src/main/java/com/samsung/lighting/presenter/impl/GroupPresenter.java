/*
 * Manages lighting groups: paged queries through asynchronous GroupDao callbacks, lookups by
 * index, and creation, saving and deletion of WiSeGroup records, with reads ending in
 * GroupListCallback methods. Writes set status 0 and a type chosen by whether the group's mesh id
 * is positive: 17 for a save or 18 for a delete when it is, 16 for a save when it is not, while a
 * delete of such a group removes the row instead. New groups get random ids from two retry loops
 * that check storage for clashes, and a scene id from the "sub_org" preference.
 */
package com.samsung.lighting.presenter.impl;

import android.content.Context;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.callback2.BasePresenter;
import com.samsung.lighting.callback2.GroupCallback;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.evrabex.wiseconnect.util.MeshValidator;

import java.util.ArrayList;
import java.util.List;

public class GroupPresenter extends BasePresenter implements GroupCallback {

    private GroupListCallback view;
    private GroupDao storage;
    private PreferenceStore preferences;

    public GroupPresenter(Context context, GroupListCallback view) {
        super(context);
        this.view = view;
        this.storage = new GroupStorage(context);
        this.preferences = new PreferenceStore(context);
    }

    @Override
    public void moveGroup(int selectedSubOrg, int offset, int pageSize) {

        // Results arrive through the callback; errors are dropped, so the view receives nothing on
        // failure.
        storage.queryGroups(selectedSubOrg, offset, pageSize, new Callback<ArrayList<WiSeGroup>>() {
            @Override
            public void onSuccess(ArrayList<WiSeGroup> groups) {
                view.onGroupsLoaded(groups);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        });
    }

    @Override
    public void addGroupMember(int KEY_ORG, long GROUP_PAGE,
                               int GROUP_PAGE_SIZE_IN_GROUP) {
        WiSeGroup assGrp = storage.getGroupByIndex(KEY_ORG,
                GROUP_PAGE, GROUP_PAGE_SIZE_IN_GROUP);
        this.view.onGroupUpdated(assGrp);
    }

    @Override
    public void renameGroup(long mGroupId, int KEY_ORG) {
        WiSeGroup assGrp = storage.getGroupByIndex(
                mGroupId,
                KEY_ORG);
        view.onGroupUpdated(assGrp);
    }

    @Override
    public void createGroup(WiSeGroup context) {

        context.setStatus(0);
        // Both ids are drawn before the insert; each generator recurses until storage reports the
        // candidate unused.
        context.setMeshId(generateId());
        context.setMeshGroupId(generateGroupId());

        context.setCreatedTime(System.currentTimeMillis());
        context.setUpdatedTime(System.currentTimeMillis());

        context.setType(16);
        context.setHue(50);
        context.setIntensity(50);
        context.setDimLevel(0);
        context.setDelay(0);
        context.setEnabled(false);
        context.setPriority(1);
        // Capacity depends on group type: a group type of 3 gives 512, any other value gives 504.
        context.setCapacity(context.getGroupType() == 3 ? 512 : 504);
        context.setMemberCount(0);
        context.setColor(0xFFFFFFFF);
        // The saved "sub_org" preference value becomes the group's scene id.
        context.setSceneId(preferences.getLong("sub_org"));
        storage.insert(context);
        view.onGroupCreated(context);
    }

    @Override
    public void showGroups(List<WiSeGroup> sourceList) {
        if (sourceList != null) {
            // Revision numbers follow list order starting at 1, so a list of three groups gets 1,
            // 2 and 3; null entries are skipped without using a number.
            int KEY_ORG = 1;
            for (WiSeGroup tmp : sourceList) {
                if (tmp != null) {
                    tmp.setRevision(KEY_ORG++);
                    tmp.setStatus(0);
                    tmp.setUpdatedTime(System.currentTimeMillis());

                    int type;
                    // A positive mesh id marks a group that exists already and gets type 17;
                    // otherwise it gets type 16 and a fresh created time.
                    if (tmp.getMeshId() > 0) {
                        type = 17;
                    } else {
                        // new group: set created time
                        tmp.setCreatedTime(System.currentTimeMillis());
                        type = 16;
                    }
                    tmp.setType(type);
                    storage.updateGroup(tmp);
                }
            }
        }
    }

    @Override
    public void copyGroup(int mSubOrg, int offset, int limit) {
        Callback<ArrayList<WiSeGroup>> callback = new Callback<ArrayList<WiSeGroup>>() {

            @Override
            public void onSuccess(ArrayList<WiSeGroup> groups) {
                view.onGroupsLoaded(groups);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        // This DAO call takes the callback as its first argument, unlike queryGroups and
        // queryGroupsRange.
        storage.queryGroupsPaged(callback, mSubOrg, offset, limit);
    }

    @Override
    public void updateGroup(WiSeGroup group) {
        group.setStatus(0);
        group.setUpdatedTime(System.currentTimeMillis());
        // Groups with a positive mesh id are stored as updates; others are stored as still to be
        // created.
        if (group.getMeshId() > 0) {
            group.setType(17);
            storage.updateGroup(group);
            return;
        }
        group.setType(16);
        storage.updateGroup(group);
    }

    private long generateId() {
        // get a unique Group id
        long GroupId = Utility.randomSmallId() * -1;
        // The negated random value is redrawn by recursion whenever isGroupEnabled, called with a
        // second argument of 0, reports it taken.
        return storage.isGroupEnabled(GroupId, 0) ? generateId() : GroupId;
    }

    private int generateGroupId() {
        // get a unique Group id
        GroupDao mStorage = new GroupStorage(context);
        int lt = Utility.randomSmallId();
        // The candidate is redrawn if it fails the mesh validator, already pairs with 0 in storage
        // or equals 127; a draw of 127, for example, always leads to another draw.
        boolean grpPresent = mStorage.hasGroupPair(lt, 0);
        // group id must be valid, unused and not 127
        return !MeshValidator.isValidGroupId(lt) || grpPresent || lt == 127 ? generateGroupId() : lt;
    }

    @Override
    public void reorderGroup(int mSubOrgId, int GROUP_PAGE_SIZE_IN_GROUP, int GROUP_PAGE) {

        Callback<ArrayList<WiSeGroup>> callback = new Callback<ArrayList<WiSeGroup>>() {

            @Override
            public void onSuccess(ArrayList<WiSeGroup> groups) {
                view.onGroupsLoaded(groups);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };

        storage.queryGroupsRange(mSubOrgId, GROUP_PAGE_SIZE_IN_GROUP, GROUP_PAGE, callback);
    }

    @Override
    public void deleteGroup(WiSeGroup next) {
        next.setStatus(0);
        next.setUpdatedTime(System.currentTimeMillis());

        int type;
        // A group with a positive mesh id is kept and marked type 18 through updateGroup;
        // otherwise the row is removed by mesh group id, scene id and group type. Both paths end
        // in onGroupDeleted.
        if (next.getMeshId() > 0) {
            type = 18;
        } else {
            // never synced: nothing to delete on the cloud, so the stored row goes
            this.storage.deleteGroup(next.getMeshGroupId(), next.getSceneId(), next.getGroupType());
            view.onGroupDeleted(next);
            return;
        }
        next.setType(type);
        this.storage.updateGroup(next);
        view.onGroupDeleted(next);
    }
}
