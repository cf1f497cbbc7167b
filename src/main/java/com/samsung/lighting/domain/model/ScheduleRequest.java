/*
 * Carries one schedule request between layers as plain mutable state: start and end times as
 * longs, lighting values such as brightness, hue, saturation and colour temperature, the scene,
 * group and room names it targets, and the fields of a cloud device record. Each setter stores its
 * argument as given and each getter returns the field. No range, ordering or null check happens
 * here, so validation is the caller's job. Nothing is synchronised, so an instance should be fully
 * filled before another thread reads it.
 */
package com.samsung.lighting.domain.model;

public class ScheduleRequest {


	/**
	 * Defaults to false, so a request built without setEnabled(true) reads as disabled.
	 */
	private boolean enabled;
	/**
	 * Both times are plain longs with no unit enforced here, and nothing checks that startTime
	 * comes before endTime; an endTime left unset stays 0.
	 */
	private long startTime;
	private long endTime;
	private int type;
	/**
	 * The int settings from brightness down to delay are never clamped, so a value such as -5 or
	 * 1000 is stored and returned unchanged.
	 */
	private int brightness;
	private int level;
	private int hue;
	private int saturation;
	private int priority;
	private int colorTemp;
	private int fadeTime;
	private int delay;
	/**
	 * The three name strings start as null and stay null unless set, so readers must handle null.
	 */
	private String sceneName;
	private String groupName;
	private String roomName;
	/**
	 * Kept as one int as the caller encodes it; this class reads and writes it whole and never
	 * tests single bits.
	 */
	private int dayMask;
	private String uuid;
	private String deviceName;

	public void setType(int type) {
		this.type = type;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getUuid() {
		return uuid;
	}

	public void setDayMask(int dayMask) {
		this.dayMask = dayMask;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getType() {
		return type;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getDayMask() {
		return dayMask;
	}

	public void setColorTemp(int colorTemp) {
		this.colorTemp = colorTemp;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public int getPriority() {
		return priority;
	}

	public void setHue(int hue) {
		this.hue = hue;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setFadeTime(int fadeTime) {
		this.fadeTime = fadeTime;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getBrightness() {
		return brightness;
	}

	public int getColorTemp() {
		return colorTemp;
	}

	public int getHue() {
		return hue;
	}

	public int getSaturation() {
		return saturation;
	}

	public int getFadeTime() {
		return fadeTime;
	}

	public int getDelay() {
		return delay;
	}

	public int getLevel() {
		return level;
	}

    // Members the callers use (added with the app-data part).
    private int deviceType;

    /**
     * Returns what setDeviceType, further down, stored, or 0 if it was never called.
     */
    public int getDeviceType() {
        return deviceType;
    }
    private long productId;

    public long getProductId() {
        return productId;
    }

    // Members the callers use (added with the app-data part).
    private String modelName;

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    // The cloud device record fields DeviceListPresenter copies from each listed item.
    private long userId;
    private String macAddress;
    private String name;
    private long deviceId;
    private int status;
    private int meshId;
    private long cloudId;
    private long subOrgId;
    private String firmwareVersion;
    private String hardwareVersion;
    private long rootOrgId;
    private long updatedTime;
    private String description;
    private long createdTime;

    /**
     * These one-line setters only store their argument; among the record fields, deviceType alone
     * also has a getter in this class.
     */
    public void setUserId(long userId) { this.userId = userId; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public void setName(String name) { this.name = name; }
    public void setDeviceId(long deviceId) { this.deviceId = deviceId; }
    public void setStatus(int status) { this.status = status; }
    /**
     * meshId is an int while the other ids are longs, so a caller holding a long id must narrow it
     * before calling.
     */
    public void setMeshId(int meshId) { this.meshId = meshId; }
    public void setCloudId(long cloudId) { this.cloudId = cloudId; }
    public void setSubOrgId(long subOrgId) { this.subOrgId = subOrgId; }
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public void setHardwareVersion(String hardwareVersion) { this.hardwareVersion = hardwareVersion; }
    public void setRootOrgId(long rootOrgId) { this.rootOrgId = rootOrgId; }
    /**
     * updatedTime and createdTime are kept exactly as given; the class never stamps them with the
     * current time itself.
     */
    public void setUpdatedTime(long updatedTime) { this.updatedTime = updatedTime; }
    public void setDescription(String description) { this.description = description; }
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }
}
