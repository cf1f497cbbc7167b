/*
 * Holds one device's identity, configuration, counters, location and cloud-side details as a
 * mutable bean, plus validate(), which reports whether the fields it treats as required are
 * filled. Many int fields start at ApiConstants.failureCode to mark them unset. validate compares
 * short id, device type, status, group id and sequence number against that marker, so setters must
 * run before validate. Apart from setSequenceNumber, which clamps its input, setters store values
 * as given. Getters hand back the stored objects themselves, lists and JSON objects included.
 */
package com.jaldevex.cloud.device;

import android.text.TextUtils;

import com.jaldevex.cloud.device.state.DeviceSession;
import com.jaldevex.cloud.model.WiSeCloudZone;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <h1>CloudDevice</h1>This class contains the details realted to device, like basic info
 * such as id,name,Type record, etc & optional data Such Location,timestamp,etc to represent the Device
 */
public class CloudDevice {

    /**
     * Log tag for the messages validate writes.
     */
    private static final String TAG = "WiSeCloudDevice";

    //Common Items
    public String friendlyName = ApiConstants.token;
    /**
     * Public, like friendlyName and attributes, so code can write it directly without going
     * through setDeviceId; it starts at the failureCode marker.
     */
    public long deviceId = ApiConstants.failureCode;
    /**
     * Starts as an empty list, so getAttributes returns a list even before setAttributes is
     * called; setAttributes(null) would make it return null.
     */
    public ArrayList<DeviceSession> attributes = new ArrayList<>();

    long registeredAt;
    /**
     * These ints start at failureCode to mean not set; of this block, validate checks only status
     * and groupId.
     */
    int heartbeatInterval = ApiConstants.failureCode;
    int reportInterval = ApiConstants.failureCode;
    int retryInterval = ApiConstants.failureCode;
    int timeoutMs = ApiConstants.failureCode;
    int status = ApiConstants.failureCode;
    int groupId = ApiConstants.failureCode;
    int pairedCount = ApiConstants.failureCode;
    int unpairedCount = ApiConstants.failureCode;
    int activeCount = ApiConstants.failureCode;
    int inactiveCount = ApiConstants.failureCode;
    int offlineCount = ApiConstants.failureCode;
    int onlineCount = ApiConstants.failureCode;
    /**
     * Defaults to 503 rather than failureCode, and validate never looks at it.
     */
    int httpStatus = 503;
    /**
     * Holds failureCode until setSequenceNumber stores a clamped value; validate fails while it
     * still equals failureCode.
     */
    int sequenceNumber = ApiConstants.failureCode;
    int maxPayload = ApiConstants.failureCode;
    int shortId = ApiConstants.failureCode;
    /**
     * Checked by validate only when isMasterRequired is true, and then any value at or below 0
     * fails.
     */
    long longId = ApiConstants.failureCode;
    /**
     * lastDataTime and the counters below start at 0, not failureCode, so a zero read back cannot
     * tell an unset counter from a real count of zero.
     */
    long lastDataTime = 0;
    int deviceType = ApiConstants.failureCode;
    int maxConnections = 2;
    int pendingOps = 0;
    int retryAttempts = 0;
    int eventCount = 0;
    int alertCount = 0;
    int motionCount = 0;
    int doorCount = 0;
    int windowCount = 0;
    int sensorCount = 0;
    int buttonCount = 0;
    int ledCount = 0;
    int relayCount = 0;
    int slotIndex = 0;
    int slotCount = 0;
    int zoneCount = 0;
    int groupCount = 0;
    int temperature = 0;
    /**
     * Stored as a boxed Double so the Double setters can store null; getLatitude and getLongitude
     * unbox it to double.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    int protocolType = 2;
    int connectionState = 0;
    int routeIndex = -1;
    /**
     * Starts as an empty list, unlike sensors, which stays null until setSensors runs.
     */
    ArrayList<WiSeCloudZone> zones = new ArrayList<>();
    /**
     * The alarm and fault counters start at failureCode while the counters above start at 0, so
     * the two groups use different unset markers.
     */
    int alarmState = ApiConstants.failureCode;
    int faultCount = ApiConstants.failureCode;
    int warningCount = ApiConstants.failureCode;
    int tamperCount = ApiConstants.failureCode;
    int lowBatteryCount = ApiConstants.failureCode;
    /**
     * Fields without an initializer take Java defaults: 0 for numbers and null for strings, JSON
     * objects and lists. validate treats a null uuid, name, version or pairing info as empty.
     */
    long lastHeartbeat;
    long lastPing;
    int hopCount;
    String serialNumber;
    String macAddress;
    String manufacturer;
    String hardwareVersion;
    String firmwareVersion;
    String location;
    long reportedAt;
    long lastSeen;
    /**
     * title and subtitle are private while most fields have package access, so other classes in
     * this package can read most fields directly but these only through getters.
     */
    private String title;
    private String subtitle;
    int vendorId;
    int productId;
    String model;
    String category;
    int hardwareType;
    String owner;
    int networkId;
    long connectedAt;
    long updatedAt;
    long createdAt;
    long expiresAt;
    int protocolVersion;
    int capacity;
    int priority;
    /**
     * deviceState and lastResponse hold other model objects by reference and are null until set.
     */
    DeviceStatus deviceState;
    int pendingCount;
    int retryCount;
    DeviceRegisters lastResponse;
    /**
     * Gson fills this field from the JSON key message, not errorMessage, when the device is
     * deserialized with Gson.
     */
    @com.google.gson.annotations.SerializedName("message")
    String errorMessage;
    String uuid;
    String pairingInfo;
    String name;
    /**
     * metadata and properties are org.json objects stored and returned by reference, so edits made
     * through getMetadata or getProperties change this device.
     */
    JSONObject metadata;
    JSONObject properties;
    String groupName;
    ArrayList<DeviceCounters> sensors;
    String nickname;
    String description;
    private int linkQuality;
    private int channel;
    String address;


    public long getLastDataTime() {
        return lastDataTime;
    }

    /**
     * httpStatus is stored as given; no range check is applied.
     */
    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public int getRetryAttempts() {
        return retryAttempts;
    }

    public void setZoneCount(int zoneCount) {
        this.zoneCount = zoneCount;
    }

    public String getAddress() {
        return address;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getEventCount() {
        return eventCount;
    }

    /**
     * The interval and timeout setters store any int, including negatives and the failureCode
     * marker itself.
     */
    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public void setLowBatteryCount(int lowBatteryCount) {
        this.lowBatteryCount = lowBatteryCount;
    }

    public int getMotionCount() {
        return motionCount;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public void setFaultCount(int faultCount) {
        this.faultCount = faultCount;
    }

    public int getDoorCount() {
        return doorCount;
    }

    public void setWarningCount(int warningCount) {
        this.warningCount = warningCount;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public void setTamperCount(int tamperCount) {
        this.tamperCount = tamperCount;
    }

    public int getButtonCount() {
        return buttonCount;
    }

    /**
     * Writes signalStrength, which is declared further down among the methods and starts at 0.
     */
    public void setSignalStrength(int rssi) {
        this.signalStrength = rssi;
    }

    public int getLedCount() {
        return ledCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRelayCount() {
        return relayCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    /**
     * Replaces the default of 2 with any value, including 0 or negatives.
     */
    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public void setHopCount(int hopCount) {
        this.hopCount = hopCount;
    }

    public int getZoneCount() {
        return zoneCount;
    }

    public void setPairedCount(int pairedCount) {
        this.pairedCount = pairedCount;
    }

    public int getInactiveCount() {
        return inactiveCount;
    }

    public void setUnpairedCount(int unpairedCount) {
        this.unpairedCount = unpairedCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    /**
     * Values at or below 0 and at or above 65024 become 1, so a stored number stays in 1 to 65023;
     * for example 0 and 65024 give 1, while 65023 is kept.
     */
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = (sequenceNumber <= 0 || sequenceNumber >= 65024) ? 1 : sequenceNumber;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setMaxPayload(int maxPayload) {
        this.maxPayload = maxPayload;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setShortId(int shortId) {
        this.shortId = shortId;
    }

    public String getModel() {
        return model;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * Returns the live list, so adding to it changes this device's attributes.
     */
    public ArrayList<DeviceSession> getAttributes() {
        return attributes;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null until setSensors has been called.
     */
    public ArrayList<DeviceCounters> getSensors() {
        return sensors;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    int signalStrength;


    /**
     * Returns 0 when every required check passes and 102 otherwise, and logs the collected
     * messages either way. The required fields are uuid, name, firmware and hardware versions,
     * short id, device type, status, group id and sequence number. A positive longId is also
     * required when isMasterRequired is true. Pairing info is checked but never changes the
     * result.
     */
    public int validate(boolean isMasterRequired) {
        // Each failed required check appends a message here, so any non-empty text means at least
        // one check failed.
        String error = "";
        // Kept apart from error so that missing pairing info is only logged and never decides the
        // return value.
        String pairingError = "";

        // longId is skipped entirely when isMasterRequired is false, so its default never fails
        // then.
        if (isMasterRequired) {
            if (getLongId() <= 0) {
                error += " || INVALID DEVICE LongId";
            }
        }

        // TextUtils.isEmpty is true for both null and zero-length text, so a never-set field fails
        // the same way as a cleared one.
        if (TextUtils.isEmpty(getUuid())) {
            error += " || INVALID DEVICE_UUID";
        }
        if (TextUtils.isEmpty(getName())) {
            error += " || INVALID DEVICE_NAME";
        }

        // Firmware and hardware versions are required text; an unset version fails like an empty
        // one.
        if (TextUtils.isEmpty(getFirmwareVersion())) {
            error += " || INVALID FIRMWARE VERSION";
        }

        if (TextUtils.isEmpty(getHardwareVersion())) {
            error += " || INVALID HARDWARE VERSION";
        }

        if (TextUtils.isEmpty(getFirmwareVersion())) {
            error += " || INVALID SOFTWARE VERSION";
        }

        // Only the failureCode marker fails; any other value, 0 included, passes.
        if (getShortId() == ApiConstants.failureCode) {
            error += " || INVALID SHORT  ID";
        }

        if (TextUtils.isEmpty(getPairingInfo())) {
            pairingError += " || INVALID PAIRING INFO";
        }

        if (getDeviceType() == ApiConstants.failureCode) {
            error += " || INVALID DEVICE TYPE";
        }

        if (getStatus() == ApiConstants.failureCode) {
            error += " || INVALID STATUS";
        }

        // getGroupId returns groupId unchanged, so only the failureCode default fails; for example
        // setGroupId(0) passes.
        if (getGroupId() == ApiConstants.failureCode) {
            error += " || INVALID GROUP ID";
        }

        // Fails only while sequenceNumber still equals failureCode, its value from construction
        // unless setSequenceNumber replaced it.
        if (getSequenceNumber() == ApiConstants.failureCode) {
            error += " || INVALID SEQUENCE NUMBER";
        }

        // On success the pairing message is still logged at error level, possibly as an empty
        // line, after the empty error text.
        if (TextUtils.isEmpty(error)) {
            LogBridge.error(TAG, error + pairingError);
            return 0;
        } else {
            // On failure only the required-field messages are logged and the pairing message is
            // dropped. For example, with every field set except name, the log shows " || INVALID
            // DEVICE_NAME" and 102 is returned.
            LogBridge.error(TAG, error);
            return 102;
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * Boxes the double into the shared Double field; setLatitude(Double) writes the same field and
     * also accepts null.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeviceState(DeviceStatus deviceState) {
        this.deviceState = deviceState;
    }

    public void setLastResponse(DeviceRegisters lastResponse) {
        this.lastResponse = lastResponse;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAttributes(ArrayList<DeviceSession> attributes) {
        this.attributes = attributes;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }


    public int getReportInterval() {
        return reportInterval;
    }


    public int getRetryInterval() {
        return retryInterval;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }


    public int getStatus() {
        return status;
    }

    public int getGroupId() {
        return groupId;
    }


    public String getLocation() {
        return location;
    }

    /**
     * Unboxes the stored Double, so it throws NullPointerException if null was set through
     * setLatitude(Double).
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPendingOps() {
        return pendingOps;
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * Returns the live zone list; after setZones(null) it returns null.
     */
    public ArrayList<WiSeCloudZone> getZones() {
        return zones;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getHardwareType() {
        return hardwareType;
    }

    public int getLowBatteryCount() {
        return lowBatteryCount;
    }

    public void setPendingOps(int pendingOps) {
        this.pendingOps = pendingOps;
    }

    public int getAlarmState() {
        return alarmState;
    }


    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getFaultCount() {
        return faultCount;
    }

    public void setHardwareType(int hardwareType) {
        this.hardwareType = hardwareType;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public int getTamperCount() {
        return tamperCount;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public long getLastPing() {
        return lastPing;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public int getHopCount() {
        return hopCount;
    }

    /**
     * Returns the text Gson read from the message key, or whatever setErrorMessage stored.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getPairedCount() {
        return pairedCount;
    }

    public int getUnpairedCount() {
        return unpairedCount;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getMaxPayload() {
        return maxPayload;
    }

    public int getShortId() {
        return shortId;
    }

    public String getUuid() {
        return uuid;
    }

    public long getLongId() {
        return longId;
    }

    public String getPairingInfo() {
        return pairingInfo;
    }

    public String getName() {
        return name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getNetworkId() {
        return networkId;
    }

    /**
     * Accepts null like setLatitude(Double); getLongitude then throws NullPointerException when it
     * unboxes the field.
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRegisteredAt(long registeredAt) {
        this.registeredAt = registeredAt;
    }

    public void setSensors(ArrayList<DeviceCounters> sensors) {
        this.sensors = sensors;
    }

    public String getNickname() {
        return nickname;
    }

    public void setZones(ArrayList<WiSeCloudZone> zones) {
        this.zones = zones;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public void setConnectedAt(long connectedAt) {
        this.connectedAt = connectedAt;
    }

    public DeviceRegisters getLastResponse() {
        return lastResponse;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setReportedAt(long reportedAt) {
        this.reportedAt = reportedAt;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getPriority() {
        return priority;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getProductId() {
        return productId;
    }

    public void setLinkQuality(int linkQuality) {
        this.linkQuality = linkQuality;
    }

    public void setLastDataTime(long lastDataTime) {
        this.lastDataTime = lastDataTime;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setLastHeartbeat(long lastHeartbeat) {
        this.lastHeartbeat = lastHeartbeat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public void setLastPing(long lastPing) {
        this.lastPing = lastPing;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Replaces the default protocolType of 2 as given.
     */
    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * friendlyName starts from ApiConstants.token and is replaced as given, null included.
     */
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setSensorCount(int sensorCount) {
        this.sensorCount = sensorCount;
    }

    /**
     * Must be above 0 for validate(true) to pass.
     */
    public void setLongId(long longId) {
        this.longId = longId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSerialNumber() {
        return serialNumber;
    }


    public void setRetryAttempts(int retryAttempts) {
        this.retryAttempts = retryAttempts;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * uuid is one of validate's required text fields, and getDeviceUuid returns the same value.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }


    /**
     * Pairing info only feeds the pairing message in validate.
     */
    public void setPairingInfo(String pairingInfo) {
        this.pairingInfo = pairingInfo;
    }

    public long getRegisteredAt() {
        return registeredAt;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setMotionCount(int motionCount) {
        this.motionCount = motionCount;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getConnectedAt() {
        return connectedAt;
    }

    /**
     * routeIndex starts at -1, unlike the other index fields, which start at 0.
     */
    public void setRouteIndex(int routeIndex) {
        this.routeIndex = routeIndex;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public long getReportedAt() {
        return reportedAt;
    }

    public void setDoorCount(int doorCount) {
        this.doorCount = doorCount;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getOwner() {
        return owner;
    }

    public void setWindowCount(int windowCount) {
        this.windowCount = windowCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setLedCount(int ledCount) {
        this.ledCount = ledCount;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getLinkQuality() {
        return linkQuality;
    }

    public void setRelayCount(int relayCount) {
        this.relayCount = relayCount;
    }

    public int getChannel() {
        return channel;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setInactiveCount(int inactiveCount) {
        this.inactiveCount = inactiveCount;
    }

    public DeviceStatus getDeviceState() {
        return deviceState;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public int getSensorCount() {
        return sensorCount;
    }

    /**
     * The online, offline, active, inactive, paired and unpaired counts are set independently;
     * nothing in this class keeps them consistent with each other.
     */
    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    // Names the app reads these by.
    public int getDeviceShortId() { return getShortId(); }
    /**
     * These aliases read the same fields as getShortId, getUuid and getUpdatedAt, so the two names
     * always agree.
     */
    public String getDeviceUuid() { return getUuid(); }
    public long getUpdatedTime() { return getUpdatedAt(); }

    // Device fields the app keeps with the cloud device.
    private int lastKnownState;
    private String encryptionKey;
    /**
     * statusCode is separate from status and httpStatus: setting one leaves the others unchanged,
     * and validate checks only status.
     */
    private int statusCode;
    private int ctSetting;

    /**
     * lastKnownState is independent of connectionState and deviceState and, like the rest of this
     * block, starts at the Java default.
     */
    public int getLastKnownState() { return lastKnownState; }
    public void setLastKnownState(int lastKnownState) { this.lastKnownState = lastKnownState; }
    public String getEncryptionKey() { return encryptionKey; }
    public void setEncryptionKey(String encryptionKey) { this.encryptionKey = encryptionKey; }
    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    public int getCtSetting() { return ctSetting; }
    public void setCtSetting(int ctSetting) { this.ctSetting = ctSetting; }
}
