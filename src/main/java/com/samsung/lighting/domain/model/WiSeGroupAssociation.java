/*
 * Links a parent group to a child group or device with a mode and a timestamp, and turns that link
 * into a cloud GroupSettings through toCloudModel. The later setters store ids in type fields:
 * setParentGroupId writes groupType and setChildGroupId writes deviceType, each through an int
 * cast. The offline priority and timestamps use the base model's type, createdTime and
 * updatedTime.
 */
package com.samsung.lighting.domain.model;

import com.jaldevex.cloud.group.GroupSettings;

@SuppressWarnings("unused")
public class WiSeGroupAssociation extends WiSeBaseModel {
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_ACTIVE = 1;

    private long groupId;
    private int groupType;
    private long deviceId;
    private int deviceType;
    /**
     * Not sent by toCloudModel; the linked group's type (its getGroupType), stored in column g_group_type.
     */
    private int linkedGroupType;
    private int mode;
    private long timestamp;

    public WiSeGroupAssociation() {
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getLinkedGroupType() {
        return linkedGroupType;
    }

    public void setLinkedGroupType(int linkedGroupType) {
        this.linkedGroupType = linkedGroupType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Only mode, groupId, deviceId and timestamp are sent (as the cloud's action, superGroupId,
     * subGroupId and tempId). The types and linkedGroupType are not.
     */
    public GroupSettings toCloudModel() {
        GroupSettings cloudModel = new GroupSettings();
        cloudModel.setAttempts(mode);
        cloudModel.setEnd(groupId);
        cloudModel.setLastUpdate(deviceId);
        cloudModel.setStart(timestamp);
        return cloudModel;
    }

    // Members the callers use (added with the app-data part).
    private long associationId;

    /**
     * associationId is held only here; toCloudModel does not send it.
     */
    public void setAssociationId(long associationId) {
        this.associationId = associationId;
    }

    /**
     * The association type is mode, the value toCloudModel sends as the cloud action.
     */
    public void setAssociationType(int associationType) {
        setMode(associationType);
    }

    /**
     * The cast keeps the low 32 bits, so an id of 4294967297 becomes 1. groupId and deviceId are
     * not touched.
     */
    public void setChildGroupId(long childGroupId) {
        setDeviceType((int) childGroupId);
    }

    public long getCreatedTimestamp() {
        return getCreatedTime();
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        setCreatedTime(createdTimestamp);
    }

    /**
     * The offline priority is the base model's type.
     */
    public int getOfflinePriority() {
        return getType();
    }

    public void setOfflinePriority(int offlinePriority) {
        setType(offlinePriority);
    }

    public void setParentGroupId(long parentGroupId) {
        setGroupType((int) parentGroupId);
    }

    public long getUpdatedTimestamp() {
        return getUpdatedTime();
    }

    public void setUpdatedTimestamp(long updatedTimestamp) {
        setUpdatedTime(updatedTimestamp);
    }
}
