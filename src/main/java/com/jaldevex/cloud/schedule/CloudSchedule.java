/*
 * A plain data holder for one schedule, read and written by Gson through its field names plus
 * three @SerializedName overrides. The getters and setters only copy values and apply no checks.
 * Every numeric field is 0 and updatedTime is null when the JSON lacks the key, since no field has
 * an initializer.
 */
package com.jaldevex.cloud.schedule;

/**
 * A schedule as the cloud keeps it.
 */
public class CloudSchedule {

    /**
     * Gson maps this field to the "schedulerId" key. Renaming the Java field does not change the
     * wire key, but removing the annotation would switch the key to "scheduleId".
     */
    @com.google.gson.annotations.SerializedName("schedulerId")
    private long scheduleId;

    private int scheduleNumber;

    private long sceneId;

    /**
     * Read from and written to "organizationId", so the owner id here is whatever the JSON carries
     * under that key.
     */
    @com.google.gson.annotations.SerializedName("organizationId")
    private long ownerId;

    private int ownerType;

    private int triggerType;

    /**
     * The date and time fields are plain longs taken as sent. No unit conversion or range check
     * happens in this class.
     */
    private long startDate;

    private long endDate;

    private long stopDate;

    private long startTime;

    private long stopTime;

    /**
     * The "timestamp" value is kept as a String, so Gson stores it as text and does not parse it
     * into a number or date.
     */
    @com.google.gson.annotations.SerializedName("timestamp")
    private String updatedTime;

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getScheduleNumber() {
        return scheduleNumber;
    }

    public void setScheduleNumber(int scheduleNumber) {
        this.scheduleNumber = scheduleNumber;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getStopDate() {
        return stopDate;
    }

    public void setStopDate(long stopDate) {
        this.stopDate = stopDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
