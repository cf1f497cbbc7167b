/*
 * Aggregates a device's radio and sensor configuration so the whole set can pass between Android
 * components in one Parcel. It combines scalar fields, five nested Parcelable settings objects,
 * and trailing scheduling and scene values. writeToParcel and the Parcel constructor share a
 * single field order, and both must be kept in step. The nested objects are written with
 * writeParcelable and read back with each class's own loader. Several accessors are aliases for
 * the same field, such as the timeout, heartbeat and PIR trigger pairs, and getSettings hands back
 * this same instance.
 */
package com.evrabex.wiseconnect.commissioning.config;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeDeviceConfigurationSettings implements Parcelable {
    /**
     * These initial values only last in an instance built with the no-argument constructor. The
     * Parcel constructor overwrites every field, including the -1 and 1 defaults below, with
     * whatever was written.
     */
    long timestamp = 0;
    int channel = 0;
    int powerLevel = 0;
    int sleepTime = 0;
    int addressMode = 1;
    int rxGain = 0;
    /**
     * heartbeat, timeout, threshold, delay and count start at -1, while addressMode and slots
     * start at 1. A caller reading -1 cannot tell a stored -1 from an untouched field.
     */
    int heartbeat = -1;
    int timeout = -1;
    int window = 0;
    private int profile = 0;
    int interval = 0;
    int threshold = -1;
    int delay = -1;
    int count = -1;
    int slots = 1;
    /**
     * The nested settings stay null until a setter assigns them. writeParcelable records a null as
     * a null entry and readParcelable returns null for it, so a round trip keeps the null and the
     * getters can return null.
     */
    BehaviourSettings behaviour;
    SensorDataDeltaSettings sensorDelta;
    DataRateSettings dataRate;
    KeepAliveSettings keepAlive;
    PMDSettings pmd;
    int retries = 0;
    /**
     * mask has no initializer, so it is 0 until setMask or the Parcel constructor assigns it.
     */
    private int mask;
    int flags = 0;
    boolean enabled;
    PIRTriggerSettings pirTrigger;

    public static final Parcelable.Creator<WiSeDeviceConfigurationSettings> CREATOR = new Parcelable.Creator<WiSeDeviceConfigurationSettings>() {
        @Override
        public WiSeDeviceConfigurationSettings createFromParcel(Parcel in) {
            return new WiSeDeviceConfigurationSettings(in);
        }

        @Override
        public WiSeDeviceConfigurationSettings[] newArray(int size) {
            return new WiSeDeviceConfigurationSettings[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: the long timestamp, fifteen ints, the
     * enabled byte, five nested parcelables, retries and mask, the PIR trigger, flags, then child
     * device type, trigger config, schedule time, scene, subtype and the default byte. Any
     * mismatch shifts every later read.
     */
    protected WiSeDeviceConfigurationSettings(Parcel in) {
        timestamp = in.readLong();
        channel = in.readInt();
        powerLevel = in.readInt();
        sleepTime = in.readInt();
        addressMode = in.readInt();
        rxGain = in.readInt();
        heartbeat = in.readInt();
        timeout = in.readInt();
        window = in.readInt();
        profile = in.readInt();
        interval = in.readInt();
        threshold = in.readInt();
        delay = in.readInt();
        count = in.readInt();
        slots = in.readInt();
        enabled = in.readByte() != 0;
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        // The five reads must stay in the order behaviour, sensorDelta, dataRate, keepAlive, pmd.
        behaviour = in.readParcelable(BehaviourSettings.class.getClassLoader());
        sensorDelta = in.readParcelable(SensorDataDeltaSettings.class.getClassLoader());
        dataRate = in.readParcelable(DataRateSettings.class.getClassLoader());
        keepAlive = in.readParcelable(KeepAliveSettings.class.getClassLoader());
        pmd = in.readParcelable(PMDSettings.class.getClassLoader());
        retries = in.readInt();
        mask = in.readInt();
        pirTrigger = in.readParcelable(PIRTriggerSettings.class.getClassLoader());
        flags = in.readInt();
        childDeviceType = in.readInt();
        triggerConfig = in.readInt();
        // scheduleTime was written as a long, so it must be read with readLong. An int read here
        // would misalign sceneId, subType and the final byte.
        scheduleTime = in.readLong();
        sceneId = in.readInt();
        subType = in.readInt();
        defaultConfiguration = in.readByte() != 0;
    }

    /**
     * Leaves every nested settings object null and every scalar at its declared default.
     */
    public WiSeDeviceConfigurationSettings() {

    }

    public int getInterval() {
        return interval;
    }

    public PIRTriggerSettings getPirTrigger() {
        return pirTrigger;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBehaviour(BehaviourSettings behaviour) {
        this.behaviour = behaviour;
    }

    public void setDataRate(DataRateSettings dataRate) {
        this.dataRate = dataRate;
    }

    public void setKeepAlive(KeepAliveSettings keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setPirTrigger(PIRTriggerSettings pirTrigger) {
        this.pirTrigger = pirTrigger;
    }

    public void setPmd(PMDSettings pmd) {
        this.pmd = pmd;
    }

    public void setSensorDelta(SensorDataDeltaSettings sensorDelta) {
        this.sensorDelta = sensorDelta;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public int getRetries() {
        return retries;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    /**
     * Writes the same field as setPirTrigger, so whichever of the two setters runs last wins.
     */
    public void setPirTriggerValue(PIRTriggerSettings pirTrigger) {
        this.pirTrigger = pirTrigger;
    }

    public int getSlots() {
        return slots;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public BehaviourSettings getBehaviour() {
        return behaviour;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getDelay() {
        return delay;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getCount() {
        return count;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public DataRateSettings getDataRate() {
        return dataRate;
    }

    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    public KeepAliveSettings getKeepAlive() {
        return keepAlive;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public PMDSettings getPmd() {
        return pmd;
    }

    public void setAddressMode(int addressMode) {
        this.addressMode = addressMode;
    }

    public SensorDataDeltaSettings getSensorDelta() {
        return sensorDelta;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getMask() {
        return mask;
    }

    public void setRxGain(int gain) {
        this.rxGain = gain;
    }

    public int getProfile() {
        return profile;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getHeartbeat() {
        return heartbeat;
    }

    public void setPowerLevel(int powerLevel) {
        this.powerLevel = powerLevel;
    }

    /**
     * Reads the same timeout field as getTimeout, and both setTimeout and setTimeoutValue write
     * it.
     */
    public int getTimeoutValue() {
        return timeout;
    }

    /**
     * Writes the same heartbeat field as setHeartbeat, which getHeartbeat and getHeartbeatValue
     * both read.
     */
    public void setHeartbeatValue(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    public int getAddressMode() {
        return addressMode;
    }

    public void setTimeoutValue(int timeout) {
        this.timeout = timeout;
    }

    public int getFlags() {
        return flags;
    }

    public void setWindow(int window) {
        this.window = window;
    }

    public PIRTriggerSettings getPirTriggerValue() {
        return pirTrigger;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getRxGain() {
        return rxGain;
    }

    public int getChannel() {
        return channel;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public int getHeartbeatValue() {
        return heartbeat;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getWindow() {
        return window;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(channel);
        dest.writeInt(powerLevel);
        dest.writeInt(sleepTime);
        dest.writeInt(addressMode);
        dest.writeInt(rxGain);
        dest.writeInt(heartbeat);
        dest.writeInt(timeout);
        dest.writeInt(window);
        dest.writeInt(profile);
        dest.writeInt(interval);
        dest.writeInt(threshold);
        dest.writeInt(delay);
        dest.writeInt(count);
        dest.writeInt(slots);
        // The boolean is written as a 1 or 0 byte, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeParcelable(behaviour, flags);
        dest.writeParcelable(sensorDelta, flags);
        dest.writeParcelable(dataRate, flags);
        dest.writeParcelable(keepAlive, flags);
        dest.writeParcelable(pmd, flags);
        dest.writeInt(retries);
        dest.writeInt(mask);
        dest.writeParcelable(pirTrigger, flags);
        dest.writeInt(this.flags);
        dest.writeInt(childDeviceType);
        dest.writeInt(triggerConfig);
        dest.writeLong(scheduleTime);
        dest.writeInt(sceneId);
        dest.writeInt(subType);
        dest.writeByte((byte) (defaultConfiguration ? 1 : 0));
    }

    /** Type of the child device a bridge or node reports. */
    int childDeviceType;

    public int getChildDeviceType() {
        return childDeviceType;
    }

    public void setChildDeviceType(int childDeviceType) {
        this.childDeviceType = childDeviceType;
    }

    /** These settings themselves, for the configuration packet. */
    public WiSeDeviceConfigurationSettings getSettings() {
        return this;
    }

    /** Lower limit of the sensor range (the threshold); -1 when not set. */
    public int getLowerLimit() {
        return threshold;
    }

    /** Upper limit of the sensor range (the delay field); -1 when not set. */
    public int getUpperLimit() {
        return delay;
    }

    /**
     * Returns the same object as getPirTrigger and getPirTriggerValue.
     */
    public PIRTriggerSettings getMotionSettings() {
        return pirTrigger;
    }

    /**
     * Returns the keepAlive object, the same one getKeepAlive returns.
     */
    public KeepAliveSettings getScheduleSettings() {
        return keepAlive;
    }

    /**
     * Returns the dataRate object, the same one getDataRate returns.
     */
    public DataRateSettings getSensorSettings() {
        return dataRate;
    }

    /**
     * Reads the same enabled flag as isEnabled.
     */
    public boolean isStationModeEnabled() {
        return enabled;
    }

    /** Trigger configuration byte of the configuration packet. */
    int triggerConfig;

    public int getTriggerConfig() {
        return triggerConfig;
    }

    public void setTriggerConfig(int triggerConfig) {
        this.triggerConfig = triggerConfig;
    }

    /**
     * These four fields are declared after the methods but are still parcelled last, after
     * triggerConfig, in the order scheduleTime, sceneId, subType, defaultConfiguration.
     */
    private long scheduleTime;
    private int sceneId;
    private int subType;
    private boolean defaultConfiguration;

    public long getScheduleTime() { return scheduleTime; }
    public void setScheduleTime(long scheduleTime) { this.scheduleTime = scheduleTime; }
    public int getSceneId() { return sceneId; }
    public void setSceneId(int sceneId) { this.sceneId = sceneId; }
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
    public boolean isDefaultConfiguration() { return defaultConfiguration; }
    public void setDefaultConfiguration(boolean defaultConfiguration) { this.defaultConfiguration = defaultConfiguration; }

    /**
     * These delegate to getBehaviour and setBehaviour, so both naming styles reach the one
     * behaviour field.
     */
    public BehaviourSettings getBehaviourSettings() { return getBehaviour(); }
    public void setBehaviourSettings(BehaviourSettings behaviourSettings) { setBehaviour(behaviourSettings); }
}
