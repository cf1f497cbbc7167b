/*
 * Holds one archived sensor association as a plain bean whose fields Gson fills by the JSON key in
 * each SerializedName annotation, or by the field's own name where there is none; getters and
 * setters only read and write those fields.
 */
package com.jaldevex.cloud.archive.sensor;

/**
 * An archived sensor association: the link as the cloud keeps it ("sensor-grpdvc-link"), read by
 * the keys that give the sync's archive handler the stored link's keys in the order it looks them
 * up (sensor device, sensor, group, location, control element).
 */
public class ArchivedSensorAssociation {

    /**
     * No annotation, so it is read from the key "associationId" and stays 0 when that key is
     * missing.
     */
    private long associationId;

    /**
     * Filled from "controlElement", not from a key named after the field; for example
     * {"controlElement":12} gives getSensorId() 12.
     */
    @com.google.gson.annotations.SerializedName("controlElement")
    private long sensorId;

    @com.google.gson.annotations.SerializedName("organizationId")
    private int sensorType;

    @com.google.gson.annotations.SerializedName("deviceId")
    private long sensorDeviceId;

    /**
     * Filled from the "sensorId" key, while the sensorId field above reads "controlElement"; the
     * two must be kept apart when renaming either.
     */
    @com.google.gson.annotations.SerializedName("sensorId")
    private long targetDeviceId;

    private long groupId;

    @com.google.gson.annotations.SerializedName("grpDvcId")
    private long targetGroupId;

    /**
     * Kept as the raw "timestamp" string; null when the key is absent.
     */
    @com.google.gson.annotations.SerializedName("timestamp")
    private String updatedTime;

    public long getAssociationId() {
        return associationId;
    }

    public void setAssociationId(long associationId) {
        this.associationId = associationId;
    }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public long getSensorDeviceId() {
        return sensorDeviceId;
    }

    public void setSensorDeviceId(long sensorDeviceId) {
        this.sensorDeviceId = sensorDeviceId;
    }

    public long getTargetDeviceId() {
        return targetDeviceId;
    }

    public void setTargetDeviceId(long targetDeviceId) {
        this.targetDeviceId = targetDeviceId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTargetGroupId() {
        return targetGroupId;
    }

    public void setTargetGroupId(long targetGroupId) {
        this.targetGroupId = targetGroupId;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
