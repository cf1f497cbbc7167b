package com.jaldevex.cloud.sensor.model;

/**
 * A sensor association as the cloud keeps it.
 */
public class CloudSensorAssociation {

    private long associationId;

    private long sensorId;

    private int sensorType;

    private long sensorDeviceId;

    private long targetDeviceId;

    private long groupId;

    private long targetGroupId;

    private String updatedTime;

    private int sensorAddress;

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

    public int getSensorAddress() {
        return sensorAddress;
    }

    public void setSensorAddress(int sensorAddress) {
        this.sensorAddress = sensorAddress;
    }
}
