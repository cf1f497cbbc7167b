/*
 * A plain mutable holder for one device-to-group link: each field is stored and read through its
 * own setter and getter, with no checks, so the object holds whatever the caller last set.
 */
package com.jaldevex.cloud.device.association;

/**
 * A device-group association as the cloud keeps it.
 */
public class CloudDeviceGroupAssociation {

    /**
     * The primitive fields start at 0 until set, so an association that was never filled reads
     * device 0 in group 0 rather than null.
     */
    private long deviceId;

    private int deviceType;

    private long groupId;

    private int groupType;

    private int offset;

    /**
     * Kept as unparsed text; unlike the numeric fields, it is null until set.
     */
    private String updatedTime;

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

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
