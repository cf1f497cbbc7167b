/*
 * Records one appearance of a library beacon. It holds the BeaconLibraryItem, start and end times
 * with a separately stored duration, status, label, rank, priority, first and last seen times,
 * expiry, and the cloud ids, mesh ids, action, sync and time fields used when the record is
 * stored. The full constructor fills the item, times, status and duration; every other field keeps
 * its default until its setter runs. Nothing here derives duration from start and end.
 */
package com.samsung.lighting.model;

public class LibraryBeaconRecord {
    BeaconLibraryItem item;
    long startTime;
    public static final int MODE_C = 0;
    public static final int MODE_A = 0;
    public static final int MODE_B = 1;
    /**
     * rank, like priority below, starts at -1. Neither constructor changes it, so a record keeps
     * -1 until setRank runs.
     */
    private int rank = -1;
    public void setItem(BeaconLibraryItem item) {
        this.item = item;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    long endTime;
    long duration;
    public void setLabel(String label) {
        this.label = label;
    }
    public BeaconLibraryItem getItem() {
        return item;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }

    private int priority = -1;

    public void setDuration(long duration) {
        this.duration = duration;
    }
    public long getEndTime() {
        return endTime;
    }

    public void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }
    public long getDuration() {
        return duration;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
    public int getRank() {
        return rank;
    }
    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Both start at 0. Nothing here keeps firstSeen at or before lastSeen.
     */
    private long firstSeen = 0, lastSeen = 0;

    public long getFirstSeen() {
        return firstSeen;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    String label;

    public String getLabel() {
        return label;
    }

    public long getExpiry() {
        return expiry;
    }

    long expiry;
    int status;

    public int getStatus() {
        return status;
    }

    /**
     * Leaves item null and every number at its default. Callers fill the record through the
     * setters.
     */
    public LibraryBeaconRecord() {

    }

    /**
     * status comes before duration in the arguments. label, expiry, rank, priority, the seen times
     * and the storage fields are not parameters, so they keep their defaults.
     */
    public LibraryBeaconRecord(BeaconLibraryItem item, long startTime, long endTime, int status, long duration) {
        this.item = item;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.status = status;
    }

    // Members WiSeBeaconRepository reads and writes (added with the storage part).
    private long beaconCloudId;

    public long getBeaconCloudId() {
        return beaconCloudId;
    }

    public void setBeaconCloudId(long beaconCloudId) {
        this.beaconCloudId = beaconCloudId;
    }
    /**
     * Held apart from beaconCloudId. Each id is set through its own setter.
     */
    private long deviceCloudId;

    public long getDeviceCloudId() {
        return deviceCloudId;
    }

    public void setDeviceCloudId(long deviceCloudId) {
        this.deviceCloudId = deviceCloudId;
    }
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
    private int beaconMeshId;

    public int getBeaconMeshId() {
        return beaconMeshId;
    }
    /**
     * offlinePriority, syncStatus, createdTime, updatedTime and deviceUuid start at 0 or null
     * until ConfigureBeaconInteractor's setters fill them.
     */
    private int offlinePriority;

    public int getOfflinePriority() {
        return offlinePriority;
    }
    private int syncStatus;

    public int getSyncStatus() {
        return syncStatus;
    }
    private long createdTime;

    public long getCreatedTime() {
        return createdTime;
    }
    private long updatedTime;

    public long getUpdatedTime() {
        return updatedTime;
    }
    private String deviceUuid;

    public String getDeviceUuid() {
        return deviceUuid;
    }
    private int deviceMeshId;

    public int getDeviceMeshId() {
        return deviceMeshId;
    }

    // Setters ConfigureBeaconInteractor fills a listened-beacon row with (added with the beacon part).
    public void setBeaconMeshId(int beaconMeshId) {
        this.beaconMeshId = beaconMeshId;
    }

    public void setOfflinePriority(int offlinePriority) {
        this.offlinePriority = offlinePriority;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
}
