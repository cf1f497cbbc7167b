package com.samsung.lighting.util;

import android.content.Context;
import android.graphics.Color;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.evrabex.wiseconnect.util.MeshValidator;

public class DefaultGroupCreator {


    private static final String TAG = "com.samsung.lighting.util.t";

    private Context context;
    private PreferenceStore settings;

    public DefaultGroupCreator(Context context) {
        this.context = context;
        settings = new PreferenceStore(context);
    }

    /**
     * Method to find the free Group Id
     * If Group id is not free then find with new Random number
     *
     * @param groupType group or scene
     * @return Group Id
     */
    private long findFreeGroupId(int groupType) {

        GroupDao groupDao = new GroupStorage(context);
        // Group mesh ids are kept negative by negating the random id.
        final long id = (-1) * Utility.randomSmallId();
        if (groupDao.isGroupEnabled(id, groupType))
            return findFreeGroupId(groupType);
        return id;
    }

    /**
     * Create Default group object
     *
     * @param objectId group or scene
     * @param position position of the item
     * @return Group object with default value
     */
    private WiSeGroup createGroup(int objectId, int position) {
        WiSeGroup mGroup = new WiSeGroup();
        // Object id 3 marks a scene; anything else is named as a group.
        String groupName = objectId == 3 ? "Scene" : "Group";
        mGroup.setGroupType(objectId);
        mGroup.setGroupName(buildGroupName(groupName, position));
        // Both ids are resolved randomly per group, so the eight defaults get distinct ids only
        // through the storage checks.
        mGroup.setMeshId(findFreeGroupId(objectId));
        mGroup.setMeshGroupId(resolveGroupId(objectId));
        mGroup.setCreatedTime(System.currentTimeMillis());
        mGroup.setUpdatedTime(System.currentTimeMillis());
        mGroup.setType(16);
        mGroup.setStatus(0);

        mGroup.setIconId(10);
        mGroup.setHue(40);
        mGroup.setIntensity(40);
        mGroup.setDimLevel(0);
        mGroup.setDelay(0);
        // This color is overwritten below by Color.RED.
        mGroup.setColor(40);
        mGroup.setEnabled(false);
        mGroup.setPriority(1);
        mGroup.setMemberCount(0);
        mGroup.setColor(Color.RED);
        // Scenes get capacity 512 and groups 504.
        mGroup.setCapacity(mGroup.getGroupType() == 3 ? 512 : 504);
        // Overrides the intensity of 40 set above, so the group starts at 50.
        mGroup.setIntensity(50);
        mGroup.setSceneId(settings.getLong("sub_org"));
        mGroup.setLastSeen(settings.getLong("network_id1"));
        mGroup.setKey(settings.getString("network_key"));
        return mGroup;
    }


    /**
     * Method to build the group name
     *
     * @param name     name String
     * @param position position of the object
     * @return Group Name
     */
    private String buildGroupName(String name, int position) {

        switch (position) {
            case 0:
                return name + " One";
            case 1:
                return name + " Two";
            case 2:
                return name + " Three";
            case 3:
                return name + " Four";
            case 4:
                return name + " Five";
            case 5:
                return name + " Six";
            case 6:
                return name + " Seven";
            case 7:
                return name + " Eight";
            // Positions beyond 7 fall back to the bare name, which can produce duplicate names.
            default:
                return name;
        }

    }

    /**
     * Method to find random group Id
     *
     * @param type group or scene
     * @return Group ID
     */
    private int resolveGroupId(int type) {
        GroupDao groupDao = new GroupStorage(context);
        int groupId = Utility.randomSmallId();

        boolean isGroupAlreadyPresent = groupDao.hasGroupPair(groupId, type);

        // Draws again while the id is invalid for the mesh or already paired with this type.
        if (!MeshValidator.isValidGroupId(groupId) || isGroupAlreadyPresent) {
            groupId = resolveGroupId(type);
            AppLogger.logDebug(TAG, "CALled : " + groupId);
        }
        return groupId;
    }

    /**
     * Method to create the default group
     */
    public void createDefaultGroups() {
        GroupDao groupDao = new GroupStorage(context);
        // Eight groups matching the eight names buildGroupName provides.
        for (int i = 0; i < 8; i++) {
            groupDao.insert(createGroup(0, i));
        }
    }

    /**
     * Method to create the default scenes
     */
    public void createDefaultScenes() {
        GroupDao groupDao = new GroupStorage(context);
        for (int i = 0; i < 8; i++) {
            groupDao.insert(createGroup(3, i));
        }
    }

    /**
     * Opens the schedule storage; no default entries are inserted
     */
    public void initStorage() {
        new ScheduleRepository(context);
        for (int i = 0; i < 8; i++) {
        }
    }
}
