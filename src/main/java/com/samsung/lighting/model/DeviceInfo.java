/*
 * Gathers what the app shows or tracks for one device: identity strings such as MAC address,
 * serial number and versions; display and location names; image URLs; connection, signal and
 * battery numbers; cloud id and auth token. It also holds optional references to the domain
 * device, the mesh device, beacon objects of several formats and two cloud beacon records. There
 * is no logic here; each value is set and read on its own, so callers decide which beacon
 * reference applies. Fields without an initializer start as null or 0.
 */
package com.samsung.lighting.model;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeAltBeacon;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneBeacon;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneUrlBeacon;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;

public class DeviceInfo {
    /**
     * These identity strings stay null until their setters run. Nothing here checks their format.
     */
    private String macAddress, serialNumber;
    private String firmwareVersion;
    private String hardwareVersion;

    public String getDisplayName() {
        return displayName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Reads the deviceName field and pairs with setDeviceNameValue. There is no getDeviceName
     * method.
     */
    public String getDeviceNameValue() {
        return deviceName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDescription() {
        return description;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * The mesh device and the domain device are held separately. Setting one leaves the other as
     * it was.
     */
    public WiSeMeshDevice getMeshDevice() {
        return meshDevice;
    }

    public WiSeDevice getDevice() {
        return device;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * Held apart from the ids inside the cloud beacon records. Changing those records does not
     * update this value.
     */
    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public void setDevice(WiSeDevice device) {
        this.device = device;
    }

    /**
     * The primary cloud beacon. setSecondaryCloudBeacon fills a separate slot, and neither setter
     * replaces the other.
     */
    public void setCloudBeacon(WiseCloudBeacon cloudBeacon) {
        this.cloudBeacon = cloudBeacon;
    }

    public void setMeshDevice(WiSeMeshDevice meshDevice) {
        this.meshDevice = meshDevice;
    }

    public void setAltBeacon(WiSeAltBeacon altBeacon) {
        this.altBeacon = altBeacon;
    }

    public void setBeaconData(WiSeBeaconData beaconData) {
        this.beaconData = beaconData;
    }

    public void setEddystoneBeacon(WiSeEddystoneBeacon eddystoneBeacon) {
        this.eddystoneBeacon = eddystoneBeacon;
    }

    public void setEddystoneUrlBeacon(WiSeEddystoneUrlBeacon eddystoneUrlBeacon) {
        this.eddystoneUrlBeacon = eddystoneUrlBeacon;
    }

    public void setMeshBeacon(WiSeMeshBeacon meshBeacon) {
        this.meshBeacon = meshBeacon;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setSecondaryCloudBeacon(WiseCloudBeacon secondaryCloudBeacon) {
        this.secondaryCloudBeacon = secondaryCloudBeacon;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public WiSeMeshBeacon getMeshBeacon() {
        return meshBeacon;
    }

    public void setSignalQuality(int signalQuality) {
        this.signalQuality = signalQuality;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public WiseCloudBeacon getCloudBeacon() {
        return cloudBeacon;
    }

    /**
     * connectionState, channel, signalQuality and batteryLevel have no range checks, so whatever a
     * setter receives is returned unchanged.
     */
    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public WiseCloudBeacon getSecondaryCloudBeacon() {
        return secondaryCloudBeacon;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public WiSeAltBeacon getAltBeacon() {
        return altBeacon;
    }

    /**
     * Stores into deviceType. The Value suffix matches getDeviceTypeValue.
     */
    public void setDeviceTypeValue(String deviceType) {
        this.deviceType = deviceType;
    }

    public WiSeEddystoneBeacon getEddystoneBeacon() {
        return eddystoneBeacon;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public WiSeEddystoneUrlBeacon getEddystoneUrlBeacon() {
        return eddystoneUrlBeacon;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getSignalQuality() {
        return signalQuality;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    private String manufacturer;
    private String modelNumber;
    private String deviceType;
    private String roomName;
    private String zoneName;
    private String sceneName;
    private String groupName;
    private String ownerName;
    private String nickname;
    /**
     * deviceId, deviceName, the five beacon references and connectionState are package-private.
     * Other classes in this package can read or change them without going through the setters.
     */
    String deviceId;
    String deviceName;
    private String imageUrl;
    private String iconUrl;
    private String thumbnailUrl;
    private String description;
    /**
     * authToken starts as an empty string, so getAuthToken returns "" rather than null until a
     * token is set.
     */
    private String authToken = "";
    private String displayName;
    private String subtitle;
    /**
     * Each beacon reference is independent. An instance may hold none, one or several of them, and
     * nothing here checks which one matches the device.
     */
    WiSeMeshBeacon meshBeacon;
    WiSeBeaconData beaconData;
    WiSeAltBeacon altBeacon;
    WiSeEddystoneBeacon eddystoneBeacon;
    WiSeEddystoneUrlBeacon eddystoneUrlBeacon;
    private WiSeMeshDevice meshDevice;
    private WiSeDevice device;

    private WiseCloudBeacon cloudBeacon;
    private WiseCloudBeacon secondaryCloudBeacon;

    int connectionState;
    private int channel;
    private int signalQuality;
    private int batteryLevel;
    /**
     * sortIndex and retryCount start at 0 and change only through their setters.
     */
    private int sortIndex;
    private int retryCount;

    /**
     * lastSeen and cloudId start at 0 until their setters run.
     */
    private long lastSeen = 0;
    private long cloudId = 0;

    public String getMacAddress() {
        return macAddress;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceNameValue(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getDeviceTypeValue() {
        return deviceType;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getNickname() {
        return nickname;
    }

    public int getConnectionState() {
        return connectionState;
    }


    public WiSeBeaconData getBeaconData() {
        return beaconData;
    }

}
