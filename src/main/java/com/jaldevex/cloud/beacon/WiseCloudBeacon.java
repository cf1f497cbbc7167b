package com.jaldevex.cloud.beacon;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

/**
 * Parcelable beacon record; only some fields travel through the parcel.
 */
public class WiseCloudBeacon implements Parcelable {

    public static final int 	FLAG_NONE                   =	0x00000000;
    /**
     * FLAG_NONE and DEFAULT_STATE are both 0.
     */
    public static final int 	FLAG_ACTIVE                 =	1;
    public static final int 	DEFAULT_STATE               =	0;

    private static final String TAG = "WiseCloudBeacon";
    /**
     * -1 marks many numeric fields as not set; rssi, signalLevel, batteryLevel, interval and gain
     * default to 0.
     */
    int major = -1;
    int minor = -1;
    int txPower = -1;
    @SuppressWarnings("unused")
    int interval;
    private int speed = -1;
    int rssi;
    int signalLevel;
    @SuppressWarnings("unused")
    int batteryLevel;
    @SuppressWarnings("unused")
    int delay = -1;
    @SuppressWarnings("unused")
     long timeout = -1;
    @SuppressWarnings("unused")
    int retries = -1;
    @SuppressWarnings("unused")
    int channel = -1;
    @SuppressWarnings("unused")
    int priority = -1;
    @SuppressWarnings("unused")
    int window = -1;
    @SuppressWarnings("unused")
    int weight = -1;
    @SuppressWarnings("unused")
    int flags = -1;
    /**
     * value starts as "0" instead of null.
     */
    String value = "0";
    private int accuracy = -1;
    @SuppressWarnings("unused")
    long timestamp = 0;
    @SuppressWarnings("unused")
    int offset = ApiConstants.failureCode;

    private long lastSeen = 0;
    private long firstSeen = 0;

    @SuppressWarnings("unused")
    String beaconName;
    @SuppressWarnings("unused")
    String version;
    @SuppressWarnings("unused")
    String tag;
    String uuid;

    @SuppressWarnings("unused")
    String namespaceId;
    @SuppressWarnings("unused")
    String instanceId;
    @SuppressWarnings("unused")
    String url;
    String title;
    String text;
    @SuppressWarnings("unused")
    String address;
    String model;
    String manufacturer;
    String firmware;
    String serial;
    String label;
    String type;
    String description;
    String extra;
    
    public WiseCloudBeacon(){}

    /**
     * gain is not written to the parcel, so it comes back as 0 after unparceling.
     */
    int gain;
    /**
     * The read order must match writeToParcel exactly; any change must be made in both. uuid,
     * major names, speed, accuracy, seen times, batteryLevel and most strings are not parceled.
     */
    protected WiseCloudBeacon(Parcel in) {
        beaconName = in.readString();
        version = in.readString();
        tag = in.readString();
        major = in.readInt();
        minor = in.readInt();
        txPower = in.readInt();
        interval = in.readInt();
        rssi = in.readInt();
        delay = in.readInt();
        timeout = in.readLong();
        retries = in.readInt();
        channel = in.readInt();
        priority = in.readInt();
        window = in.readInt();
        weight = in.readInt();
        flags = in.readInt();
        text = in.readString();
        extra = in.readString();
        timestamp = in.readLong();
        offset = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(beaconName);
        dest.writeString(version);
        dest.writeString(tag);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(txPower);
        dest.writeInt(interval);
        dest.writeInt(rssi);
        dest.writeInt(delay);
        dest.writeLong(timeout);
        dest.writeInt(retries);
        dest.writeInt(channel);
        dest.writeInt(priority);
        dest.writeInt(window);
        dest.writeInt(weight);
        // this.flags is the field; the plain flags parameter is the Parcelable write flag.
        dest.writeInt(this.flags);
        dest.writeString(text);
        dest.writeString(extra);
        dest.writeLong(timestamp);
        dest.writeInt(offset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WiseCloudBeacon> CREATOR = new Parcelable.Creator<WiseCloudBeacon>() {
        @Override
        public WiseCloudBeacon createFromParcel(Parcel in) {
            return new WiseCloudBeacon(in);
        }

        @Override
        public WiseCloudBeacon[] newArray(int size) {
            return new WiseCloudBeacon[size];
        }
    };

    /**
     * Get the UUID for the Beacon
     * @return uuid of the beacon
     */
    public String getUuid()
    {
        return uuid;
    }

    /**
     * Set the UUID for the Beacon.
     * @param uuid beacon uuid
     */
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Get the major for the Beacon
     * @return major of the beacon
     */
    public int getMajor()
    {
        return major;
    }

    /**
     * Set the major for the Beacon
     * @param major major of the beacon
     */
    public void setMajor(int major)
    {
        this.major = major;
    }

    /**
     * Get the minor for the Beacon
     * @return minor of the beacon
     */
    public int getMinor()
    {
        return minor;
    }

    /**
     * Set the minor for the Beacon
     * @param minor minor of the beacon
     */
    public void setMinor(int minor)
    {
        this.minor = minor;
    }

    /**
     * Get the txPower for the Beacon
     * @return txPower of the beacon
     */
    public int getTxPower()
    {
        return txPower;
    }

    /**
     * Set the txPower for the Beacon
     * @param txPower txPower of the beacon
     */
    public void setTxPower(int txPower)
    {
        this.txPower = txPower;
    }

    /**
     * Get the interval for the Beacon
     * @return interval of the beacon
     */
    public int getInterval()
    {
        return interval;
    }

    /**
     * Set the interval for the Beacon
     * @param interval interval of the beacon
     */
    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    /**
     * Get the rssi for the Beacon
     * @return rssi of the beacon
     */
    public int getRssi()
    {
        return rssi;
    }

    /**
     * Set the rssi for the Beacon
     * @param rssi rssi of the beacon
     */
    public void setRssi(int rssi)
    {
        this.rssi = rssi;
    }

    /**Get the accuracy for the beacon
     * @return accuracy
     */
    public int getAccuracy()
    {
        return this.accuracy;
    }

    /**Set the accuracy for the beacon
     * @param accuracy accuracy of the beacon
     */
    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    /**Get weight value for the beacon
     * @return weight value
     */
    public int getWeight()
    {
        return this.weight;
    }

    /**Set the weight value for the beacon
     * @param weight weight value
     */
    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    /**
     * Get the speed value for the beacon
     * @return speed value
     */
    public int getSpeed()
    {
        return this.speed;
    }

    /**
     * Set the speed value for the beacon
     * @param speed speed value
     */
    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    /**
     * @return timeout
     */
    public long getTimeout()
    {
        return this.timeout;
    }

    /**
     * @param timeout timeout value
     */
    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    /**
     * @return The number of retries
     */
    public int getRetries()
    {
        return this.retries;
    }

    /**
     * @param retries The number of retries
     */
    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    /**
     * @return The beacon delay value
     */
    public int getDelay()
    {
        return this.delay;
    }

    /**
     * @param delay The beacon delay value
     */
    public void setDelay(int delay)
    {
        this.delay=delay;
    }

    /**
     * @return The channel number for the beacon
     */
    public int getChannel()
    {
        return this.channel;
    }

    /**
     * @return The priority value for the beacon
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public int getPriority()
    {
        return this.priority;
    }

    /**
     * @param priority The priority value for the beacon
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * @param channel The channel number for the beacon
     */
    @SuppressWarnings({"unused", "UnusedDeclaration"})
    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    /**
     *@return flags value
     */
    public int getFlags()
    {
        return this.flags;
    }

    /**
     *@param flags flags value
     */
    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    /**
     * @return gain value
     */
    public int getGain()
    {
        return this.gain;
    }

    /**
     * @param gain gain value
     */
    public void setGain(int gain)
    {
        this.gain = gain;
    }

    /**
     * @return The window value for a beacon
     */
    public int getWindow()
    {
        return this.window;
    }

    /**
     * @param window The window value for a beacon
     */
    @SuppressWarnings("unused")
    public void setWindow(int window)
    {
        this.window = window;
    }

    /**
     * @return The timestamp for the beacon
     */
    public long getTimestamp()
    {
        return this.timestamp;
    }

    /**
     * @param timestamp The timestamp for the beacon
     */
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * @return The offset value for the beacon
     */
    public int getOffset()
    {
        return this.offset;
    }

    /**
     * @param offset The offset value for the beacon
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    /**
     * @return The battery level of the beacon
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * @param batteryLevel battery level of the beacon
     */
    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }


    /**
     * @return beacon signal level
     */
    public int getSignalLevel() {
        return signalLevel;
    }

    /**
     * @param signalLevel signal level of the beacon
     */
    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }


    /**
     * @return beacon first seen time
     */
    public long getFirstSeen() {
        return firstSeen;
    }

    /**
     * @param firstSeen time firstSeen
     */
    public void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }

    /**
     * @return beacon last seen time
     */
    public long getLastSeen() {
        return lastSeen;
    }

    /**
     * @param lastSeen Last seen time value
     */
    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * @return Text value for the beacon
     */
    public String getText() {
        return text;
    }

    /**
     * @param text Text value for the beacon
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return Beacon extra data
     */
    public String getExtra() {
        return extra;
    }

    /**
     * @param extra Beacon extra data
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * @return beacon value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value beacon value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the beaconName of the beacon
     */
    public String getBeaconName() {
        return beaconName;
    }

    /**
     * @param beaconName the beacon name
     */
    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(String namespaceId) {
        this.namespaceId = namespaceId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Logs a missing beacon name as a warning; the beacon is still reported valid.
     * @return 0
     */
    public int validate()
    {
        // message collects warnings only; error is never added to here.
        String message = "";
        String error = "";
        if(TextUtils.isEmpty(getBeaconName()))
            message += "||INVALID BEACON NAME";

        if(!TextUtils.isEmpty(message))
            LogBridge .warn(TAG, message);
        // error stays empty, so this method always returns 0, and the 613 path is never reached.
        if(TextUtils.isEmpty(error))
            return 0;

        LogBridge .error(TAG, error + "");


        return 613;

    }

    // Fields the beacon calls read and write under their JSON names ("rangeRssi", "listenStatus"
    // as the action, "beaconData"); not part of the parcel.
    private int rangeRssi;
    private int action = -1;
    private String data;

    public int getRangeRssi() {
        return rangeRssi;
    }

    public void setRangeRssi(int rangeRssi) {
        this.rangeRssi = rangeRssi;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    // Names the app sets these by.
    public void setAdvertisingInterval(int interval) { setInterval(interval); }
    public void setRetry(int retry) { setRetries(retry); }
    public void setTagName(String tagName) { setTag(tagName); }

    // Beacon record fields the app keeps with the cloud beacon. The record names read and write
    // the fields WiSeBeaconRepository stores (beacon id in timestamp, device id in timeout, beacon
    // mesh id in offset, device mesh id in weight, device uuid in text, prefix in tag, status and
    // state in priority, slot in speed, operation type in accuracy, sync status in window, times in
    // firstSeen/lastSeen).
    private int regionId;
    private int region;
    private int pulse;
    private int count;
    private int maxCount;
    private int configured;
    private int enableState;
    private String manufacturerId;
    private String altBeaconCode;
    private String measuredPower;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;
    private String extra10;
    private String extra11;
    private String extra12;

    public long getBeaconId() { return timestamp; }
    public void setBeaconId(long beaconId) { this.timestamp = beaconId; }
    public long getDeviceId() { return timeout; }
    public void setDeviceId(long deviceId) { this.timeout = deviceId; }
    public int getDeviceBeaconId() { return offset; }
    public void setDeviceBeaconId(int deviceBeaconId) { this.offset = deviceBeaconId; }
    public int getDeviceType() { return weight; }
    public void setDeviceType(int deviceType) { this.weight = deviceType; }
    public String getDeviceDescription() { return text; }
    public void setDeviceDescription(String deviceDescription) { this.text = deviceDescription; }
    public String getPrefix() { return tag; }
    public void setPrefix(String prefix) { this.tag = prefix; }
    public int getBeaconState() { return priority; }
    public void setBeaconState(int beaconState) { this.priority = beaconState; }
    public int getSyncStatus() { return window; }
    public void setSyncStatus(int syncStatus) { this.window = syncStatus; }
    public int getOperationType() { return accuracy; }
    public void setOperationType(int operationType) { this.accuracy = operationType; }
    public int getStatus() { return priority; }
    public void setStatus(int status) { this.priority = status; }
    public long getCreatedTime() { return firstSeen; }
    public void setCreatedTime(long createdTime) { this.firstSeen = createdTime; }
    public long getUpdatedTime() { return lastSeen; }
    public void setUpdatedTime(long updatedTime) { this.lastSeen = updatedTime; }
    public int getRegionId() { return regionId; }
    public void setRegionId(int regionId) { this.regionId = regionId; }
    public int getRegion() { return region; }
    public void setRegion(int region) { this.region = region; }
    public int getPulse() { return pulse; }
    public void setPulse(int pulse) { this.pulse = pulse; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getMaxCount() { return maxCount; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    public int getSlot() { return speed; }
    public void setSlot(int slot) { this.speed = slot; }
    public int getConfigured() { return configured; }
    public void setConfigured(int configured) { this.configured = configured; }
    public int getEnableState() { return enableState; }
    public void setEnableState(int enableState) { this.enableState = enableState; }
    public String getManufacturerId() { return manufacturerId; }
    public void setManufacturerId(String manufacturerId) { this.manufacturerId = manufacturerId; }
    public String getAltBeaconCode() { return altBeaconCode; }
    public void setAltBeaconCode(String altBeaconCode) { this.altBeaconCode = altBeaconCode; }
    public String getMeasuredPower() { return measuredPower; }
    public void setMeasuredPower(String measuredPower) { this.measuredPower = measuredPower; }
    public String getExtra1() { return extra1; }
    public void setExtra1(String extra1) { this.extra1 = extra1; }
    public String getExtra2() { return extra2; }
    public void setExtra2(String extra2) { this.extra2 = extra2; }
    public String getExtra3() { return extra3; }
    public void setExtra3(String extra3) { this.extra3 = extra3; }
    public String getExtra4() { return extra4; }
    public void setExtra4(String extra4) { this.extra4 = extra4; }
    public String getExtra5() { return extra5; }
    public void setExtra5(String extra5) { this.extra5 = extra5; }
    public String getExtra6() { return extra6; }
    public void setExtra6(String extra6) { this.extra6 = extra6; }
    public String getExtra7() { return extra7; }
    public void setExtra7(String extra7) { this.extra7 = extra7; }
    public String getExtra8() { return extra8; }
    public void setExtra8(String extra8) { this.extra8 = extra8; }
    public String getExtra9() { return extra9; }
    public void setExtra9(String extra9) { this.extra9 = extra9; }
    public String getExtra10() { return extra10; }
    public void setExtra10(String extra10) { this.extra10 = extra10; }
    public String getExtra11() { return extra11; }
    public void setExtra11(String extra11) { this.extra11 = extra11; }
    public String getExtra12() { return extra12; }
    public void setExtra12(String extra12) { this.extra12 = extra12; }
}
