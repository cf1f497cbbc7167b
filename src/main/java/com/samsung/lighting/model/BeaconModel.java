/*
 * Carries one beacon's configuration and runtime values as a Parcelable, and several generic
 * fields hold beacon-specific data. pulse and gain hold the major and minor ids, distance holds
 * the cloud id, timeout the device's long id, and weight and delay both hold the device config
 * type. validate checks the fields a stored beacon needs and returns 0 or 613. writeToParcel and
 * the Parcel constructor move the fields declared before CREATOR in one fixed order. The mesh,
 * slot, UUID, AltBeacon and state fields set further down live only in memory.
 */
package com.samsung.lighting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

/**
 * Model class for Beacons.
 */

public class BeaconModel implements Parcelable {
    /**
     * Log tag for the warning and the error that validate writes.
     */
    private static final String TAG = "WiseCloudBeacon";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final int MODE_NONE = 0;

    public int getTxPower() {
        return txPower;
    }

    /**
     * -1 here and on later fields marks a value that has not been set. The no-argument constructor
     * also sets state and status to -1.
     */
    int txPower = -1;
    String beaconName;
    String uuid;
    String prefix;
    /**
     * extra0 is an int, unlike the string extras 1 to 12. It is parceled directly after region.
     */
    int extra0 = -1;

    public int getStatus() {
        return status;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getState() {
        return state;
    }

    public long getStartTime() {
        return startTime;
    }
    private int state;
    private int status;
    private long startTime;
    private long endTime;
    int interval = -1;
    int timeout = -1;
    /**
     * pulse and gain start at 0 rather than -1. validate flags them only when they equal
     * ApiConstants.failureCode.
     */
    int pulse;
    int gain;
    int delay = -1;
    long lastSeen = -1;
    int count = -1;
    int maxCount = -1;
    int retry = -1;
    int signal = -1;
    int region = -1;
    String namespaceId;
    /**
     * version starts as the string "0", not null, so getVersion returns "0" until setVersion runs.
     */
    String version = "0";
    String  url;
    /**
     * distance defaults to 0 and also holds the cloud id that setCloudId stores.
     */
    long distance = 0;
    /**
     * regionId starts at the failure code, so an unassigned region reads as that code rather than
     * as 0.
     */
    int regionId = ApiConstants.failureCode;
    /**
     * priority, weight and level start at 0. weight is also written by setDeviceConfigType.
     */
    int priority;
    int weight;
    int level;
    String tagName;

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public String getExtra10() {
        return extra10;
    }

    public String getExtra11() {
        return extra11;
    }

    public String getExtra12() {
        return extra12;
    }

    String extra1;
    String extra2;
    String extra3;
    String extra4;
    String extra5;
    String extra6;
    String extra7;
    String extra8;
    String extra9;
    String extra10;
    String extra11;
    String extra12;

    /**
     * state and status start at -1, so getState, getStatus and getRetry all report -1 until a
     * value is set.
     */
    public BeaconModel() {
        state = -1;
        status = -1;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPrefix() {
        return prefix;
    }




    public int getInterval() {
        return interval;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPulse() {
        return pulse;
    }

    public int getGain() {
        return gain;
    }

    public int getDelay() {
        return delay;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public int getCount() {
        return count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** The stored enable state (status column): 1 enabled, 0 disabled. */
    public int getRetry() {
        return status;
    }

    public int getSignal() {
        return signal;
    }

    public long getDistance() {
        return distance;
    }

    /**
     * Builds two messages. An empty beacon name only adds to failMsg, which is logged as a warning
     * and does not change the result. An empty UUID or prefix, or a major or minor equal to
     * ApiConstants.failureCode, adds to foundMsg, which is logged as an error and yields 613.
     * TextUtils.isEmpty treats null and "" alike. Example: a beacon with no name but with a UUID,
     * a prefix and valid ids logs "||INVALID BEACON NAME" and returns 0. If both UUID and prefix
     * are missing, it logs "||INVALID UUID||INVALID PREFIX" and returns 613.
     */
    public int validate() {
        String foundMsg = "",failMsg = "";
        if (TextUtils.isEmpty(getBeaconName()))
            failMsg += "||INVALID BEACON NAME";
        if (TextUtils.isEmpty(getUuid()))
            foundMsg += "||INVALID UUID";
        if (getPulse() == ApiConstants.failureCode)
            foundMsg += "||INVALID MAJOR ID";
        if (getGain() == ApiConstants.failureCode)
            foundMsg += "||INVALID MINOR ID";
        if (TextUtils.isEmpty(getPrefix()))
            foundMsg += "||INVALID PREFIX";
        if (!TextUtils.isEmpty(failMsg))
            LogBridge.warn(TAG, "" + failMsg);
        if (TextUtils.isEmpty(foundMsg))
            return 0;
        LogBridge.error(TAG, "" + foundMsg);
        return 613;

    }
    /**
     * Mirrors writeToParcel value by value. Fields declared after writeToParcel are not read, so
     * on the rebuilt object they hold 0 or null.
     */
    protected BeaconModel(Parcel in) {
        this.beaconName = in.readString();
        this.uuid = in.readString();
        this.prefix = in.readString();
        this.txPower = in.readInt();
        this.interval = in.readInt();
        this.timeout = in.readInt();
        this.pulse = in.readInt();
        this.gain = in.readInt();
        this.delay = in.readInt();
        this.lastSeen = in.readLong();
        this.count = in.readInt();
        this.maxCount = in.readInt();
        this.retry = in.readInt();
        this.signal = in.readInt();
        this.region = in.readInt();
        this.extra0 = in.readInt();
        this.namespaceId = in.readString();
        this.version = in.readString();
        this.url = in.readString();
        this.distance = in.readLong();
        this.regionId = in.readInt();
        this.state = in.readInt();
        this.status = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.priority = in.readInt();
        this.weight = in.readInt();
        this.level = in.readInt();
        this.tagName = in.readString();
        this.extra1 = in.readString();
        this.extra2 = in.readString();
        this.extra3 = in.readString();
        this.extra4 = in.readString();
        this.extra5 = in.readString();
        this.extra6 = in.readString();
        this.extra7 = in.readString();
        this.extra8 = in.readString();
        this.extra9 = in.readString();
        this.extra10 = in.readString();
        this.extra11 = in.readString();
        this.extra12 = in.readString();



    }
    /**
     * The platform's entry point for unparceling. fromParcel and newItemArray only forward to the
     * Parcel constructor and to a plain array allocation.
     */
    public static final Parcelable.Creator<BeaconModel> CREATOR = new Parcelable.Creator<BeaconModel>() {
        public BeaconModel fromParcel(Parcel parcel) {
            return new BeaconModel(parcel);
        }
        public BeaconModel[] newItemArray(int count) {
            return new BeaconModel[count];
        }
        @Override
        public BeaconModel createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }
        @Override
        public BeaconModel[] newArray(int count) {
            return newItemArray(count);
        }
    };

    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
    public int getWeight() {
        return weight;
    }
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public int getLevel() {
        return level;
    }
    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
    public String getTagName() {
        return tagName;
    }
    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }
    /**
     * status, not state, is the value getRetry returns. Changing state leaves getRetry unchanged.
     */
    public void setState(int state) { this.state = state; }
    public void setDistance(long distance) {
        this.distance = distance;
    }
    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }
    /**
     * Also changes what getRetry returns, since getRetry reads this field.
     */
    public void setStatus(int status) { this.status = status; }
    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }
    public void setRegion(int region) {
        this.region = region;
    }
    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }
    public void setExtra0(int extra0) {this.extra0 = extra0; }
    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }
    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }
    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }
    public void setInterval(int interval) {
        this.interval = interval;
    }
    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }
    /** The beacon's major id; callers also call it setMajor. */
    public void setPulse(int pulse) {
        this.pulse = pulse;
    }
    public void setExtra11(String extra11) {
        this.extra11 = extra11;
    }
    /** The beacon's minor id; callers also call it setMinor. */
    public void setGain(int gain) {
        this.gain = gain;
    }
    public void setExtra12(String extra12) {
        this.extra12 = extra12;
    }
    public void setDelay(int delay) {
        this.delay = delay;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setNamespaceId(String namespaceId) {
        this.namespaceId = namespaceId;
    }
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Sets the retry field that writeToParcel carries. getRetry reads status, not this field.
     */
    public void setRetry(int retry) {
        this.retry = retry;
    }
    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }
    public void setSignal(int signal) {
        this.signal = signal;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }
    /**
     * Returns "0" until setVersion runs. It returns null if null was set.
     */
    public String getVersion() {
        return version;
    }
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public int getRegion() {
        return  region;
    }
    public int getExtra0() {
        return extra0;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public String getNamespaceId() { return namespaceId; }
    public long getEndTime() {
        return endTime;
    }
    public String getUrl() {
        return url;
    }

    public String getBeaconName() {
        return beaconName;
    }


    /**
     * The flags argument i is not used. Each value goes out in the order the Parcel constructor
     * reads it, and null strings pass through writeString and come back as null.
     */
    @Override

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.beaconName);
        parcel.writeString(this.uuid);
        parcel.writeString(this.prefix);
        parcel.writeInt(this.txPower);
        parcel.writeInt(this.interval);
        parcel.writeInt(this.timeout);
        parcel.writeInt(this.pulse);
        parcel.writeInt(this.gain);
        parcel.writeInt(this.delay);
        parcel.writeLong(this.lastSeen);
        parcel.writeInt(this.count);
        parcel.writeInt(this.maxCount);
        parcel.writeInt(this.retry);
        parcel.writeInt(this.signal);
        parcel.writeInt(this.region);
        parcel.writeInt(this.extra0);
        parcel.writeString(this.namespaceId);
        parcel.writeString(this.version);
        parcel.writeString(this.url);
        parcel.writeLong(this.distance);
        parcel.writeInt(this.regionId);
        parcel.writeInt(this.state);
        parcel.writeInt(this.status);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.weight);
        parcel.writeInt(this.level);
        parcel.writeString(this.tagName);
        parcel.writeString(this.extra1);
        parcel.writeString(this.extra2);
        parcel.writeString(this.extra3);
        parcel.writeString(this.extra4);
        parcel.writeString(this.extra5);
        parcel.writeString(this.extra6);
        parcel.writeString(this.extra7);
        parcel.writeString(this.extra8);
        parcel.writeString(this.extra9);
        parcel.writeString(this.extra10);
        parcel.writeString(this.extra11);
        parcel.writeString(this.extra12);
    }

    // Members WiSeBeaconRepository reads and writes (added with the storage part).
    /** The stored beacon (cloud) id, as getDistance gives it. */
    public void setCloudId(long cloudId) {
        // distance and the cloud id share one field, so a later setDistance overwrites the cloud
        // id and the reverse.
        this.distance = cloudId;
    }
    /** The device's long (cloud) id, as getTimeout gives it to the beacon sync. */
    public void setLongId(long longId) {
        // The cast keeps only the low 32 bits. For example, 4294967297L (2^32 + 1) is stored as 1,
        // and values past Integer.MAX_VALUE can come out negative. setTimeout writes the same
        // field.
        this.timeout = (int) longId;
    }
    /**
     * meshId starts at 0 and is not parceled, so a copy rebuilt through CREATOR reports 0 from
     * getMeshId.
     */
    private int meshId;

    public void setMeshId(int meshId) {
        this.meshId = meshId;
    }

    public int getMeshId() {
        return meshId;
    }
    private int meshDeviceId;

    public void setMeshDeviceId(int meshDeviceId) {
        this.meshDeviceId = meshDeviceId;
    }
    private int slot;

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
    private String deviceUuid;

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
    private String eddystoneUuid;

    public void setEddystoneUuid(String eddystoneUuid) {
        this.eddystoneUuid = eddystoneUuid;
    }
    private String instanceId;

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
    private String reservedFutureUse;

    public void setReservedFutureUse(String reservedFutureUse) {
        this.reservedFutureUse = reservedFutureUse;
    }
    private int deviceCapability;

    public void setDeviceCapability(int deviceCapability) {
        this.deviceCapability = deviceCapability;
    }
    /**
     * The stored beacon type (1 iBeacon, 2 AltBeacon, 3/4 Eddystone), as getWeight gives it to
     * the beacon screens and getDelay to the beacon sync.
     */
    public void setDeviceConfigType(int deviceConfigType) {
        // Writing both fields keeps weight and delay equal. A later setWeight or setDelay changes
        // only one of them.
        this.weight = deviceConfigType;
        this.delay = deviceConfigType;
    }
    private int minRssi;

    public void setMinRssi(int minRssi) {
        this.minRssi = minRssi;
    }
    private String altBeaconAdType;

    public void setAltBeaconAdType(String altBeaconAdType) {
        this.altBeaconAdType = altBeaconAdType;
    }
    private String manufactureId;

    public void setManufactureId(String manufactureId) {
        this.manufactureId = manufactureId;
    }
    private String beaconCode;

    public void setBeaconCode(String beaconCode) {
        this.beaconCode = beaconCode;
    }
    private String altBeaconId;

    public void setAltBeaconId(String altBeaconId) {
        this.altBeaconId = altBeaconId;
    }
    private String mfgReserved;

    public void setMfgReserved(String mfgReserved) {
        this.mfgReserved = mfgReserved;
    }
    private int selectionState;

    public void setSelectionState(int selectionState) {
        this.selectionState = selectionState;
    }
    private int configuredState;

    public void setConfiguredState(int configuredState) {
        this.configuredState = configuredState;
    }

    // Getters ConfigureBeaconActivity reads the stored AltBeacon and Eddystone values back by
    // (added with the beacon part).
    public String getAltBeaconId() {
        return altBeaconId;
    }

    /**
     * Returns the value stored by setBeaconCode. The AltBeacon getters use different names from
     * their setters.
     */
    public String getAltBeaconCode() {
        return beaconCode;
    }

    public String getAltMfgReserved() {
        return mfgReserved;
    }

    /**
     * Returns the value stored by setManufactureId.
     */
    public String getAltManufacturerId() {
        return manufactureId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Returns the value stored by setReservedFutureUse.
     */
    public String getFutureUse() {
        return reservedFutureUse;
    }
}
