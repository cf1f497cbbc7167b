/*
 * Holds a lighting group or scene and converts it three ways. It is built from a cloud GroupInfo,
 * merged with any stored copy that has a higher priority; it is turned back into a GroupInfo or
 * SceneResponse for upload; and it is turned into a mesh group or scene object for the lighting
 * network. groupType picks the subclass in both outgoing conversions, with TYPE_SCENE (3) giving
 * the scene variant. writeToParcel and the Parcel constructor must keep the same field order. The
 * later block exposes the same fields under column names; for example, setState, setSelectAllState
 * and the cloud read state all land in transitionType, which toMeshGroup sends as the mesh state.
 */
package com.samsung.lighting.domain.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.scene2.SceneResponse;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.util.HexUtils;

@SuppressWarnings("unused")
public class WiSeGroup extends WiSeBaseModel implements Parcelable {
    public static final int DEFAULT_FLAGS = 0;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_SCENE = 3;
    public static final int TYPE_MESH_GROUP = 2;

    private long cloudId;
    private long meshId;
    private int iconId;
    private int sortOrder = -1;
    private int memberCount = 0;
    private int groupType;
    private int networkIndex;
    private int priority;
    private int meshGroupId;
    private long createdOn;
    private int deviceCount = 0;
    private int transitionType;
    private boolean enabled = false;
    private long lastModified = 0;
    private String groupName;
    /**
     * -1 means no colour has been chosen; toMeshGroup then sends white, Color.rgb(255, 255, 255).
     */
    private int color = -1;
    private int hue;
    private int intensity;
    private int delay;
    private int dimLevel = 0;
    private long lastSeen;
    private int iconType;
    private String key;
    private long sceneId;
    private int fadeTime = 0;
    /**
     * The cloud constructor replaces this with the cloud member count, or with 512 or 504 when
     * that count is 0 or less. toCloudModel sends it as the member count, and toMeshGroup sends it
     * as the scene type for scenes.
     */
    private int capacity = 512;
    private int flags2 = DEFAULT_FLAGS;
    private int revision;

    public WiSeGroup() {
    }

    /**
     * Sets only networkIndex; every other field keeps its declared default.
     */
    public WiSeGroup(int networkIndex) {
        this.networkIndex = networkIndex;
    }

    /**
     * Maps the cloud record field by field and replaces negative values with defaults: a read
     * state below 0 becomes 1, muted and hidden states below 0 become 50, and lock and archive
     * states below 0 become 0. status starts at 1 and changes only if a stored copy wins the
     * priority check at the end. A GroupStorage built from the given context does that lookup.
     */
    @SuppressWarnings("ConstantConditions")
    public WiSeGroup(Context context, GroupInfo group) {
        groupType = group.getOrder();
        // The cast keeps only the low 32 bits of the long sequence, and the cast on the unread
        // count below does the same.
        priority = (int) group.getSequence();
        meshId = group.getLastSeen();
        createdTime = group.getUpdatedAt();
        updatedTime = group.getSyncedAt();
        status = 1;
        groupName = group.getDisplayName();
        iconId = group.getVisibility();
        meshGroupId = group.getRole();
        lastSeen = group.getLeftAt();
        sceneId = group.getJoinedAt();
        setDescription(group.getLabel());
        fadeTime = group.getRetries();
        transitionType = group.getReadState() < 0 ? 1 : group.getReadState();
        color = group.getPinState();
        deviceCount = (int) group.getUnread();
        createdOn = group.getPinnedAt();
        hue = group.getMutedState() < 0 ? 50 : group.getMutedState();
        intensity = group.getHiddenState() < 0 ? 50 : group.getHiddenState();
        delay = group.getLockState() < 0 ? 0 : group.getLockState();
        dimLevel = group.getArchiveState() < 0 ? 0 : group.getArchiveState();
        // Scenes and other typed groups default capacity to 512, while unknown (0) and mesh groups
        // (2) default to 504. For example, order 3 with member count 0 gives 512, order 2 with
        // count 0 gives 504, and a positive count such as 20 is kept as it is.
        if (group.getOrder() != WiSeGroup.TYPE_UNKNOWN && group.getOrder() != WiSeGroup.TYPE_MESH_GROUP) {
            capacity = group.getMemberCount() > 0 ? group.getMemberCount() : 512;
        } else {
            capacity = group.getMemberCount() > 0 ? group.getMemberCount() : 504;
        }
        // The lookup key is (meshGroupId, sceneId, groupType), so those three fields must be set
        // before this line.
        WiSeGroup entry = new GroupStorage(context).getGroupByKey(meshGroupId, sceneId, groupType);
        // When the stored copy wins, its priority, status and type are all taken together. With
        // equal priorities, for example both 5, the values from the cloud stay.
        if (entry != null) {
            final int priority = entry.getPriority();
            // the stored copy wins when its priority is higher
            if (priority > this.priority) {
                this.priority = priority;
                status = entry.getStatus();
                type = entry.getType();
            }
        }
    }

    /**
     * Reads the base fields through super first, then this class's fields in writeToParcel's
     * order. enabled travels as one byte, where any nonzero value means true.
     */
    protected WiSeGroup(Parcel in) {
        super(in);
        cloudId = in.readLong();
        meshId = in.readLong();
        iconId = in.readInt();
        sortOrder = in.readInt();
        memberCount = in.readInt();
        groupType = in.readInt();
        networkIndex = in.readInt();
        priority = in.readInt();
        meshGroupId = in.readInt();
        createdOn = in.readLong();
        deviceCount = in.readInt();
        transitionType = in.readInt();
        enabled = in.readByte() != 0;
        lastModified = in.readLong();
        groupName = in.readString();
        color = in.readInt();
        hue = in.readInt();
        intensity = in.readInt();
        delay = in.readInt();
        dimLevel = in.readInt();
        lastSeen = in.readLong();
        iconType = in.readInt();
        key = in.readString();
        sceneId = in.readLong();
        fadeTime = in.readInt();
        capacity = in.readInt();
        flags2 = in.readInt();
        revision = in.readInt();
    }

    /**
     * Rebuilds groups from a Parcel through the protected constructor; newArray returns an array
     * of nulls.
     */
    public static final Creator<WiSeGroup> CREATOR = new Creator<WiSeGroup>() {
        @Override
        public WiSeGroup createFromParcel(Parcel in) {
            return new WiSeGroup(in);
        }

        @Override
        public WiSeGroup[] newArray(int size) {
            return new WiSeGroup[size];
        }
    };

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDimLevel() {
        return dimLevel;
    }

    public void setDimLevel(int dimLevel) {
        this.dimLevel = dimLevel;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getNetworkIndex() {
        return networkIndex;
    }

    public void setNetworkIndex(int networkIndex) {
        this.networkIndex = networkIndex;
    }

    public long getMeshId() {
        return meshId;
    }

    public void setMeshId(long meshId) {
        this.meshId = meshId;
    }

    public int getMeshGroupId() {
        return meshGroupId;
    }

    public void setMeshGroupId(int meshGroupId) {
        this.meshGroupId = meshGroupId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public int getFadeTime() {
        return fadeTime;
    }

    public void setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getFlags() {
        return flags2;
    }

    public void setFlags(int flags) {
        this.flags2 = flags;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Decodes key, which is stored as a hex string, into raw bytes on each call.
     */
    public byte[] getKeyBytes() {
        return HexUtils.hexToBytes(key);
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    /**
     * Fills a SceneResponse when groupType is 3 and a plain GroupInfo otherwise, mostly reversing
     * the cloud constructor, with the sent and read times forced to 0. Some fields the constructor
     * reads are not sent back: lastSeen from the left-at time, the description from the label, and
     * the created and updated times.
     */
    public GroupInfo toCloudModel(Context context) {
        GroupInfo response;
        if (groupType == TYPE_SCENE) {
            response = new SceneResponse();
        } else {
            response = new GroupInfo();
        }
        response.setMemberCount(capacity);
        response.setVisibility(iconId);
        response.setDisplayName(groupName);
        response.setRole(meshGroupId);
        response.setLastSeen(meshId);
        response.setSequence(priority);
        response.setJoinedAt(sceneId);
        response.setReadState(transitionType);
        response.setOrder(groupType);
        response.setMutedState(hue);
        response.setHiddenState(intensity);
        response.setPinState(color);
        response.setArchiveState(dimLevel);
        response.setLockState(delay);
        response.setRetries(fadeTime);
        response.setSentAt(0);
        response.setReadAt(0);
        response.setUnread(deviceCount);
        response.setPinnedAt(createdOn);
        // meshId goes out as the last-seen value and as the group id, the tempId an add answer
        // echoes back; the icon goes out from the visibility field.
        response.setGroupId(meshId);
        return response;
    }

    /**
     * Routes through copy, so clone and copy always give the same result.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Object.clone makes a shallow field-by-field copy. If cloning is refused with
     * CloneNotSupportedException, the same instance is returned, so edits to the supposed copy
     * would then reach the original.
     */
    public WiSeGroup copy() {
        try {
            return (WiSeGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    /**
     * Returns null when context is null and a filled object otherwise. If building the network
     * info throws, the exception is printed and initialize is skipped, but all the values below
     * are still set.
     */
    public WiSeMeshGroup toMeshGroup(Context context) {
        WiSeMeshGroup meshGroup = null;
        if (context != null) {
            if (groupType == TYPE_SCENE) {
                // The scene variant also gets capacity as its scene type.
                meshGroup = new WiSeScene();
                ((WiSeScene) meshGroup).setSceneType(capacity);
            } else {
                meshGroup = new WiSeMeshGroup();
            }
            WiseNetworkInfo networkInfo;
            try {
                networkInfo = Utility.buildNetworkInfo(context);
            } catch (final Exception e) {
                ThrowableExtension.printStackTrace(e);
                networkInfo = null;
            }
            if (networkInfo != null) {
                meshGroup.initialize(networkInfo);
            }
            meshGroup.setValidGroupId(meshGroupId);
            // priority goes out as the mesh sequence number and transitionType as the mesh state.
            meshGroup.setSequenceNumber(priority);
            meshGroup.setState(transitionType);
            meshGroup.setName(groupName);
            meshGroup.setName(groupName);
            // intensity feeds both setPriority and setDimLevel, and hue feeds both
            // setOperationIndex and setBrightness.
            meshGroup.setPriority(intensity);
            meshGroup.setOperationIndex(hue);
            // the tone (warm/cool), which the level packets send as the dim level
            meshGroup.setDimLevel(intensity);
            meshGroup.setPowerState(delay);
            // lastModified is passed as the delay in milliseconds.
            meshGroup.setDelayMillis(lastModified);
            // A hue of -1 is sent as brightness 0, and a colour of -1 as white.
            meshGroup.setBrightness(hue == -1 ? 0 : hue);
            meshGroup.setColor(color == -1 ? Color.rgb(255, 255, 255) : color);
        }
        return meshGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first. colorMode, saturation, updateType and networkName are not written,
        // so a parcelled copy has 0 or null for them.
        super.writeToParcel(dest, flags);
        dest.writeLong(cloudId);
        dest.writeLong(meshId);
        dest.writeInt(iconId);
        dest.writeInt(sortOrder);
        dest.writeInt(memberCount);
        dest.writeInt(groupType);
        dest.writeInt(networkIndex);
        dest.writeInt(priority);
        dest.writeInt(meshGroupId);
        dest.writeLong(createdOn);
        dest.writeInt(deviceCount);
        dest.writeInt(transitionType);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(lastModified);
        dest.writeString(groupName);
        dest.writeInt(color);
        dest.writeInt(hue);
        dest.writeInt(intensity);
        dest.writeInt(delay);
        dest.writeInt(dimLevel);
        dest.writeLong(lastSeen);
        dest.writeInt(iconType);
        dest.writeString(key);
        dest.writeLong(sceneId);
        dest.writeInt(fadeTime);
        dest.writeInt(capacity);
        dest.writeInt(flags2);
        dest.writeInt(revision);
    }

    // Members the callers use (added with the app-data part). Most are other names of the
    // fields above (see GroupStorage.readGroup/toContentValues for the columns they hold).

    /** The level, stored in column "intensity". */
    public int getBrightness() { return hue; }
    public void setBrightness(int brightness) { hue = brightness; }

    /** Column "rg_color". */
    public int getRgbColor() { return color; }
    public void setRgbColor(int rgbColor) { color = rgbColor; }

    /** Column "warm_cool". */
    public int getColorTemperature() { return intensity; }
    public void setColorTemperature(int colorTemperature) { intensity = colorTemperature; }
    public int getWarmth() { return intensity; }
    public void setWarmth(int warmth) { intensity = warmth; }

    /** Column "fan_speed". */
    public int getFanSpeed() { return dimLevel; }
    public void setFanSpeed(int fanSpeed) { dimLevel = fanSpeed; }

    /** Column "direction". */
    public int getFanSwing() { return delay; }
    public void setFanSwing(int fanSwing) { delay = fanSwing; }
    public int getSwingState() { return delay; }
    public void setSwingState(int swingState) { delay = swingState; }
    /** toMeshGroup sends it as the power state. */
    public int getPowerState() { return delay; }

    /** The on/off state, column "status". */
    public int getImageType() { return transitionType; }
    public int getSelectAllState() { return transitionType; }
    public void setSelectAllState(int selectAllState) { transitionType = selectAllState; }
    /**
     * Writes transitionType, which toMeshGroup sends as the mesh state and toCloudModel as the
     * read state. The cloud constructor turns a negative read state into 1.
     */
    public void setState(int state) { transitionType = state; }

    /** The last/default operation id, column "do_operation_id". */
    public int getLastOperation() { return capacity; }
    /**
     * capacity also goes to the cloud as the member count and, for scenes, to the mesh as the
     * scene type.
     */
    public void setLastOperation(int lastOperation) { capacity = lastOperation; }
    public int getOperationMode() { return capacity; }
    public void setOperationMode(int operationMode) { capacity = operationMode; }

    /** Column "group_favourite_id". */
    public int getFavouriteIndex() { return fadeTime; }
    /**
     * fadeTime is also the cloud retries value, sent both ways.
     */
    public void setFavouriteIndex(int favouriteIndex) { fadeTime = favouriteIndex; }

    /** Column "name". */
    public String getDisplayName() { return groupName; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }

    /** A custom icon's local file uri (name) and cloud file uri (description), see readGroup. */
    public String getLocalUri() { return getName(); }
    public void setLocalUri(String localUri) { setName(localUri); }
    public String getImagePath() { return getName(); }
    public String getIconPath() { return getName(); }
    public String getCloudUri() { return getDescription(); }
    public void setCloudUri(String cloudUri) { setDescription(cloudUri); }
    public String getImageUrl() { return getDescription(); }

    /** Column "group_icon_id". */
    public int getIconIndex() { return iconId; }

    /** The row id "_id". */
    public long getId() { return cloudId; }

    /** Column "mesh_id". */
    public long getGroupId() { return meshGroupId; }
    /**
     * Both return meshGroupId widened to long, not meshId, which toCloudModel sends as the cloud
     * group id.
     */
    public long getGroupMeshId() { return meshGroupId; }

    /** Column "group_type". */
    public int getGroupType() { return groupType; }
    public void setGroupType(int groupType) { this.groupType = groupType; }
    public int getGroupKind() { return groupType; }

    /** The location (sub-organization), column "organization_id". */
    public long getNetworkId() { return sceneId; }
    /**
     * sceneId comes from the cloud joined-at value, is sent back as joined-at, and is part of the
     * storage lookup key in the cloud constructor.
     */
    public void setNetworkId(long networkId) { sceneId = networkId; }
    public long getOrganizationId() { return sceneId; }
    public long getSubOrgId() { return sceneId; }

    /** Column "network_Key". */
    public void setNetworkKey(String networkKey) { key = networkKey; }

    /** Column "sequence_number". */
    public int getSequenceNumber() { return priority; }
    /**
     * priority is the value the cloud constructor compares with the stored copy's.
     */
    public void setSequenceNumber(int sequenceNumber) { priority = sequenceNumber; }

    /** Column "group_sensor_status". */
    public void setSensorState(int sensorState) { deviceCount = sensorState; }

    /** Selected in a list. */
    public void setSelected(boolean selected) { enabled = selected; }

    /** The sync operation (16 add, 17 update, 18 delete), column "offline_priority". */
    public void setSyncMode(int syncMode) { type = syncMode; }
    /**
     * Writes the base model's type, which the cloud constructor may replace with a stored copy's
     * type.
     */
    public void setSyncOperation(int syncOperation) { type = syncOperation; }

    // Held only here: no field above keeps these, and no column stores them.
    private int colorMode;
    private int saturation;
    private int updateType;
    private String networkName;

    public int getColorMode() { return colorMode; }
    public void setColorMode(int colorMode) { this.colorMode = colorMode; }
    public int getSaturation() { return saturation; }
    public void setSaturation(int saturation) { this.saturation = saturation; }
    public void setUpdateType(int updateType) { this.updateType = updateType; }
    /** The mesh network's name, copied on by SceneDetailsActivity. */
    public void setNetworkName(String networkName) { this.networkName = networkName; }
}
