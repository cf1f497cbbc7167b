/*
 * Mutable bean for one entry of an item list, such as the entries held by ItemListResponse. It
 * combines general entry fields (title, label, counts, paging and layout numbers, timestamps) with
 * a second block of device record fields. It has no parsing or logic of its own: callers fill it
 * through setters and read it through getters, with two alias getters for the timestamps.
 */
package com.jaldevex.cloud.device.firmware;

public class ListItem {

    /**
     * Every field starts at 0 or null, and no setter checks ranges or nulls, so any value passes
     * straight through.
     */
    private int type;
    /**
     * updatedAt and createdAt are longs, and each is also returned under the alias names further
     * down.
     */
    private long updatedAt;
    private String label;
    private int count;
    private long createdAt;
    private String title;
    private int size;

    private String subtitle;
    private int rank;
    private String url;
    private int rows;
    /**
     * rows and columns are separate ints; nothing here ties either one to size or count.
     */
    private int columns;
    private int depth;
    private int level;
    private int offset;
    private int pageIndex;


    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSize() {
        return size;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public String getTitle() {
        return title;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getUrl() {
        return url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getRank() {
        return rank;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getDepth() {
        return depth;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    // Names the app reads these by.
    public long getUpdatedTime() { return getUpdatedAt(); }
    /**
     * Like getUpdatedTime, this alias reads through the getter, so a subclass that overrides
     * getCreatedAt also changes this result.
     */
    public long getCreatedTime() { return getCreatedAt(); }

    // The device record fields a device list item carries.
    private int status;
    /**
     * The device block is stored apart from the list fields above: for example, deviceType and
     * type are separate fields, so setDeviceType does not change getType.
     */
    private int deviceType;
    /**
     * The ids that may be large are longs (userId, deviceId, cloudId, subOrgId, rootOrgId), while
     * meshId is an int.
     */
    private long userId;
    /**
     * macAddress, uuid and the version strings are stored exactly as given, with no format check.
     */
    private String macAddress;
    private String uuid;
    private String name;
    private long deviceId;
    private int meshId;
    private long cloudId;
    private long subOrgId;
    private String firmwareVersion;
    private String hardwareVersion;
    private long rootOrgId;
    private String description;

    /**
     * Each getter returns the value last set, or the field's default if it was never set.
     */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getDeviceId() { return deviceId; }
    public void setDeviceId(long deviceId) { this.deviceId = deviceId; }
    public int getMeshId() { return meshId; }
    public void setMeshId(int meshId) { this.meshId = meshId; }
    public long getCloudId() { return cloudId; }
    public void setCloudId(long cloudId) { this.cloudId = cloudId; }
    public long getSubOrgId() { return subOrgId; }
    public void setSubOrgId(long subOrgId) { this.subOrgId = subOrgId; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public String getHardwareVersion() { return hardwareVersion; }
    public void setHardwareVersion(String hardwareVersion) { this.hardwareVersion = hardwareVersion; }
    public long getRootOrgId() { return rootOrgId; }
    public void setRootOrgId(long rootOrgId) { this.rootOrgId = rootOrgId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
