/*
 * Holds one device-to-group link and the lighting settings stored with it, and moves it across
 * Android Parcels and into a cloud DeviceSession. writeToParcel and the Parcel constructor handle
 * the same fields in the same order, after the base model's own fields, so a field added to one
 * must be added at the same position in the other. The later accessor block mostly renames the
 * core accessors, so several names share one field. For example, setNodeMask, setLinkFlags and
 * setIndex all write index, and getColor and getRgb both return channel.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevex.cloud.device.state.DeviceSession;

@SuppressWarnings("unused")
public class WiSeDeviceGroupAssociation extends WiSeBaseModel implements Parcelable {
    public static final int MODE_DISABLED = 0;
    public static final int MODE_ENABLED = 1;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_MEMBER = 1;

    private long deviceId;
    private int deviceType;
    private long associationId;
    private long groupId;
    private int groupType;
    private int linkedGroupType;
    private int priority;
    private long lastUpdated;
    /**
     * Defaults written here (errorState, brightness, channel, saturation, temperature, limit) apply
     * only to the constructors below; the Parcel constructor overwrites every field.
     */
    private int errorState = 0;
    private int index;
    private int level;
    private int brightness = 0;
    private int channel = -1;
    private int mode;
    private int delay;
    private int fade;
    private int saturation = 0;
    private int temperature = 0;
    private int offset;
    private long startTime;
    private int duration;
    private int limit = 512;

    /**
     * Leaves every field at its declared default, for example channel -1 and limit 512, until
     * setters fill it in.
     */
    public WiSeDeviceGroupAssociation() {
    }

    /**
     * Builds a link that has no stored id yet: associationId stays 0, unlike the seven-argument
     * form below that also takes it.
     */
    public WiSeDeviceGroupAssociation(long groupId, int groupType, long deviceId, int deviceType, long lastUpdated, int linkedGroupType) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.lastUpdated = lastUpdated;
        this.linkedGroupType = linkedGroupType;
    }

    /**
     * Same as the six-argument form plus the association id, for a link that already has a stored
     * row.
     */
    public WiSeDeviceGroupAssociation(long associationId, long groupId, int groupType, long deviceId, int deviceType, long lastUpdated, int linkedGroupType) {
        this.associationId = associationId;
        this.groupId = groupId;
        this.groupType = groupType;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.lastUpdated = lastUpdated;
        this.linkedGroupType = linkedGroupType;
    }

    /**
     * Reads the base model's fields through super first, then this class's fields in exactly the
     * order writeToParcel writes them. A long read where an int was written, or a swapped pair,
     * shifts every value that follows.
     */
    protected WiSeDeviceGroupAssociation(Parcel in) {
        super(in);
        deviceId = in.readLong();
        deviceType = in.readInt();
        associationId = in.readLong();
        groupId = in.readLong();
        groupType = in.readInt();
        linkedGroupType = in.readInt();
        priority = in.readInt();
        lastUpdated = in.readLong();
        errorState = in.readInt();
        index = in.readInt();
        level = in.readInt();
        brightness = in.readInt();
        channel = in.readInt();
        mode = in.readInt();
        delay = in.readInt();
        fade = in.readInt();
        saturation = in.readInt();
        temperature = in.readInt();
        offset = in.readInt();
        startTime = in.readLong();
        duration = in.readInt();
        limit = in.readInt();
    }

    /**
     * Lets Android rebuild instances from a Parcel. createFromParcel hands off to the protected
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation> CREATOR = new Creator<com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation>() {
        @Override
        public com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation createFromParcel(Parcel in) {
            return new com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation(in);
        }

        @Override
        public com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation[] newArray(int size) {
            return new com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation[size];
        }
    };

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getAssociationId() {
        return associationId;
    }

    public void setAssociationId(long associationId) {
        this.associationId = associationId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getLinkedGroupType() {
        return linkedGroupType;
    }

    public void setLinkedGroupType(int linkedGroupType) {
        this.linkedGroupType = linkedGroupType;
    }

    /**
     * priority is also written by setDeletedState and setLinkState, so the last of these calls
     * wins, and toDeviceGroup copies it into the session's retry count.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * getOrder and setOrder read and write errorState, the same field setErrorState writes, so an
     * order and an error state cannot be held at the same time.
     */
    public int getOrder() {
        return errorState;
    }

    public void setOrder(int errorState) {
        this.errorState = errorState;
    }

    public int getPriority() {
        return priority;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getFade() {
        return fade;
    }

    public void setFade(int fade) {
        this.fade = fade;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Builds a DeviceSession keyed by deviceId, copying priority into the retry count, index into
     * the attempt count and linkedGroupType into the failure count. No other field is carried over.
     */
    public DeviceSession toDeviceGroup() {
        final DeviceSession deviceGroup = new DeviceSession(deviceId);
        deviceGroup.setRetryCount(priority);
        deviceGroup.setAttemptCount(index);
        deviceGroup.setFailureCount(linkedGroupType);
        return deviceGroup;
    }

    /**
     * 0 tells Android the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, to match super(in) at the start of the Parcel constructor.
        // attemptCount, deleteFlag, deviceCount, errorCode, failureCount, port, retryCount,
        // updateFlag and userId are not written, so after a round trip through a Parcel they read
        // 0.
        super.writeToParcel(dest, flags);
        dest.writeLong(deviceId);
        dest.writeInt(deviceType);
        dest.writeLong(associationId);
        dest.writeLong(groupId);
        dest.writeInt(groupType);
        dest.writeInt(linkedGroupType);
        dest.writeInt(priority);
        dest.writeLong(lastUpdated);
        dest.writeInt(errorState);
        dest.writeInt(index);
        dest.writeInt(level);
        dest.writeInt(brightness);
        dest.writeInt(channel);
        dest.writeInt(mode);
        dest.writeInt(delay);
        dest.writeInt(fade);
        dest.writeInt(saturation);
        dest.writeInt(temperature);
        dest.writeInt(offset);
        dest.writeLong(startTime);
        dest.writeInt(duration);
        dest.writeInt(limit);
    }

    // Members the callers use (added with the app-data part).
    // Most are other names of the accessors above (the columns of DeviceGroupAssociationDaoImpl
    // readAssociation/buildValues); the fields below hold values no field above keeps.

    public int getAssociationFlags() {
        // Returns index, the same value that getLinkFlags and getNodeMask return, so a write
        // through any of the three index setters changes all three readings.
        return getIndex();
    }

    /**
     * Writes the base model's type, which setOfflinePriority and setSyncOperation also write, so
     * whichever of these runs last decides the value.
     */
    public void setAssociationStatus(int associationStatus) {
        setType(associationStatus);
    }
    /**
     * Kept apart from index, which toDeviceGroup copies into the session's attempt count. This
     * field is never put into the session.
     */
    private int attemptCount;

    public int getAttemptCount() {
        return attemptCount;
    }

    /**
     * Colour and RGB share channel, which reads -1 until one of them is set.
     */
    public int getColor() {
        return getChannel();
    }

    public void setColor(int color) {
        setChannel(color);
    }

    /**
     * The cool value is stored in delay.
     */
    public int getCool() {
        return getDelay();
    }

    public void setCool(int cool) {
        setDelay(cool);
    }

    /**
     * Created and updated timestamps live in the base model's createdTime and updatedTime.
     */
    public long getCreatedTimestamp() {
        return getCreatedTime();
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        setCreatedTime(createdTimestamp);
    }
    private int deleteFlag;

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * The deleted state shares priority with setLinkState and setPriority.
     */
    public void setDeletedState(int deletedState) {
        setPriority(deletedState);
    }
    private int deviceCount;

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    /**
     * Returns groupType widened to long, not groupId. getGroupMeshId below likewise returns
     * deviceType.
     */
    public long getDeviceMeshId() {
        return getGroupType();
    }

    /**
     * Dim level and speed share saturation, which defaults to 0.
     */
    public int getDimLevel() {
        return getSaturation();
    }

    public void setDimLevel(int dimLevel) {
        setSaturation(dimLevel);
    }

    /**
     * Direction and power state share fade.
     */
    public int getDirection() {
        return getFade();
    }

    public void setDirection(int direction) {
        setFade(direction);
    }
    private int errorCode;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Goes through setOrder, so getOrder reads the error state back.
     */
    public void setErrorState(int errorState) {
        setOrder(errorState);
    }
    /**
     * Separate from linkedGroupType, which toDeviceGroup sends as the session's failure count.
     * This field is not consulted there.
     */
    private int failureCount;

    public int getFailureCount() {
        return failureCount;
    }

    public long getGroupMeshId() {
        return getDeviceType();
    }

    /**
     * Intensity and operation index share mode.
     */
    public int getIntensity() {
        return getMode();
    }

    public void setIntensity(int intensity) {
        setMode(intensity);
    }

    public int getLinkFlags() {
        return getIndex();
    }

    public void setLinkFlags(int linkFlags) {
        setIndex(linkFlags);
    }

    // The link state is the stored link type (d_g_link_type), i.e. priority.
    public void setLinkState(int linkState) {
        setPriority(linkState);
    }

    /**
     * Returns associationId. getSessionId below returns deviceId, the id that toDeviceGroup keys
     * the session by.
     */
    public long getNodeId() {
        return getAssociationId();
    }

    // The node mask is the stored control element (control_element), i.e. index.
    public int getNodeMask() {
        return getIndex();
    }

    public void setNodeMask(int nodeMask) {
        setIndex(nodeMask);
    }

    /**
     * The offline priority is the base model's type.
     */
    public int getOfflinePriority() {
        return getType();
    }

    public void setOfflinePriority(int offlinePriority) {
        setType(offlinePriority);
    }

    /**
     * Operation id and scene type share limit, which is 512 until one of them is set.
     */
    public int getOperationId() {
        return getLimit();
    }

    public void setOperationId(int operationId) {
        setLimit(operationId);
    }

    public int getOperationIndex() {
        return getMode();
    }
    private int port;

    public int getPort() {
        return port;
    }

    public int getPowerState() {
        return getFade();
    }
    /**
     * Separate from priority, which toDeviceGroup copies as the session's retry count.
     */
    private int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public int getRgb() {
        return getChannel();
    }

    public void setRgb(int rgb) {
        setChannel(rgb);
    }

    public int getSceneType() {
        return getLimit();
    }

    public void setSceneType(int sceneType) {
        setLimit(sceneType);
    }

    public long getSessionId() {
        return getDeviceId();
    }

    public int getSpeed() {
        return getSaturation();
    }

    public void setSpeed(int speed) {
        setSaturation(speed);
    }

    /**
     * Returns lastUpdated, and getState below returns level.
     */
    public long getStartedAt() {
        return getLastUpdated();
    }

    public int getState() {
        return getLevel();
    }

    // The pending sync operation is the stored offline priority, i.e. type (as setSyncAction).
    public void setSyncOperation(int syncOperation) {
        setType(syncOperation);
    }

    /**
     * The sync state is the base model's status.
     */
    public void setSyncState(int syncState) {
        setStatus(syncState);
    }
    private int updateFlag;

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public long getUpdatedTimestamp() {
        return getUpdatedTime();
    }

    public void setUpdatedTimestamp(long updatedTimestamp) {
        setUpdatedTime(updatedTimestamp);
    }

    // Members the callers use (added with the app-data part).
    private long userId;

    public void setUserId(long userId) {
        this.userId = userId;
    }


    /**
     * Writes fade, so getDirection and getPowerState both return the new value.
     */
    public void setPowerState(int powerState) {
        setFade(powerState);
    }
}
