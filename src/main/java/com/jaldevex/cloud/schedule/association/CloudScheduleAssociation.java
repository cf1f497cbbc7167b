/*
 * A plain Gson data holder linking one schedule to a scene and a device within an organization.
 * Its getters and setters only copy values. Numeric fields are 0 and updatedTime is null when the
 * JSON lacks the key. In this document, instances are filled from paged reply records.
 */
package com.jaldevex.cloud.schedule.association;

/**
 * A schedule association as the cloud keeps it.
 */
public class CloudScheduleAssociation {

    // the key BaseScheduleManager posts a link's schedule under
    @com.google.gson.annotations.SerializedName("schedulerId")
    private long scheduleId;

    private long sceneId;

    private long deviceId;

    private int groupType;

    /**
     * Unlike CloudSchedule, organizationId and ownerId are two separate keys here, and both map by
     * their own field names.
     */
    private long organizationId;

    private long ownerId;

    /**
     * Kept as text under the "timestamp" key, with no parsing into a time value.
     */
    @com.google.gson.annotations.SerializedName("timestamp")
    private String updatedTime;

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
