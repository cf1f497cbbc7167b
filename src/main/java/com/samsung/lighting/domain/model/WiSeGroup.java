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
    /**
     * -1 until a sort order is assigned.
     */
    private int sortOrder = -1;
    private int memberCount = 0;
    private int type2;
    private int networkIndex;
    private int priority;
    private int meshGroupId;
    private long createdOn;
    private int deviceCount = 0;
    private int transitionType;
    private boolean enabled = false;
    private long lastModified = 0;
    private String name2;
    /**
     * -1 means no colour; toMeshGroup turns it into white.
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
     * 512 here; the GroupInfo constructor may pick 504 instead, by type.
     */
    private int capacity = 512;
    private int flags2 = DEFAULT_FLAGS;
    private int revision;

    public WiSeGroup() {
    }

    public WiSeGroup(int networkIndex) {
        this.networkIndex = networkIndex;
    }

    @SuppressWarnings("ConstantConditions")
    public WiSeGroup(Context context, GroupInfo group) {
        type2 = group.getOrder();
        priority = (int) group.getSequence();
        meshId = group.getLastSeen();
        createdTime = group.getUpdatedAt();
        updatedTime = group.getSyncedAt();
        // A group built from the cloud always starts with status 1.
        status = 1;
        name2 = group.getDisplayName();
        iconId = (int) group.getGroupId();
        meshGroupId = group.getRole();
        lastSeen = group.getLeftAt();
        sceneId = group.getJoinedAt();
        setDescription(group.getLabel());
        fadeTime = group.getRetries();
        // A negative read state is replaced by 1; the four states below replace negatives with 50,
        // 50, 0 and 0.
        transitionType = group.getReadState() < 0 ? 1 : group.getReadState();
        color = group.getPinState();
        deviceCount = (int) group.getUnread();
        createdOn = group.getPinnedAt();
        hue = group.getMutedState() < 0 ? 50 : group.getMutedState();
        intensity = group.getHiddenState() < 0 ? 50 : group.getHiddenState();
        delay = group.getLockState() < 0 ? 0 : group.getLockState();
        dimLevel = group.getArchiveState() < 0 ? 0 : group.getArchiveState();
        // Types other than TYPE_UNKNOWN and TYPE_MESH_GROUP fall back to 512 when the member count
        // is zero or negative; those two fall back to 504.
        if (group.getOrder() != WiSeGroup.TYPE_UNKNOWN && group.getOrder() != WiSeGroup.TYPE_MESH_GROUP) {
            capacity = group.getMemberCount() > 0 ? group.getMemberCount() : 512;
        } else {
            capacity = group.getMemberCount() > 0 ? group.getMemberCount() : 504;
        }
        // The lookup key is (meshGroupId, sceneId, type2), so those three fields must be set
        // before this line.
        WiSeGroup entry = new GroupStorage(context).getGroupByKey(meshGroupId, sceneId, type2);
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
     * Reads in the same order as writeToParcel, after the base class state. The boolean travels as
     * one byte and the two strings may be null.
     */
    protected WiSeGroup(Parcel in) {
        super(in);
        cloudId = in.readLong();
        meshId = in.readLong();
        iconId = in.readInt();
        sortOrder = in.readInt();
        memberCount = in.readInt();
        type2 = in.readInt();
        networkIndex = in.readInt();
        priority = in.readInt();
        meshGroupId = in.readInt();
        createdOn = in.readLong();
        deviceCount = in.readInt();
        transitionType = in.readInt();
        enabled = in.readByte() != 0;
        lastModified = in.readLong();
        name2 = in.readString();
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

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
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

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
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
     * Decodes key from hex.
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
     * Scene groups become a SceneResponse, all others a plain GroupInfo. The context argument is
     * not used.
     */
    public GroupInfo toCloudModel(Context context) {
        GroupInfo response;
        if (type2 == TYPE_SCENE) {
            response = new SceneResponse();
        } else {
            response = new GroupInfo();
        }
        // capacity goes back out as the member count, the reverse of the mapping in the GroupInfo
        // constructor.
        response.setMemberCount(capacity);
        response.setVisibility(iconId);
        response.setDisplayName(name2);
        response.setRole(meshGroupId);
        response.setLastSeen(meshId);
        response.setSequence(priority);
        response.setJoinedAt(sceneId);
        response.setReadState(transitionType);
        response.setOrder(type2);
        response.setMutedState(hue);
        response.setHiddenState(intensity);
        response.setPinState(color);
        response.setArchiveState(dimLevel);
        response.setLockState(delay);
        response.setRetries(fadeTime);
        // Sent and read times are always sent as 0.
        response.setSentAt(0);
        response.setReadAt(0);
        response.setUnread(deviceCount);
        response.setPinnedAt(createdOn);
        // meshId is written both as the last-seen value and as the group id.
        response.setGroupId(meshId);
        return response;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * A shallow field copy. The two strings are shared, which does no harm because they cannot
     * change.
     */
    public WiSeGroup copy() {
        try {
            return (WiSeGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning is refused, the same instance comes back, so changes made to the result
            // also change the original.
            return this;
        }
    }

    /**
     * Returns null when context is null. Otherwise the group is built even if network info cannot
     * be read, and is then left uninitialised.
     */
    public WiSeMeshGroup toMeshGroup(Context context) {
        WiSeMeshGroup meshGroup = null;
        if (context != null) {
            if (type2 == TYPE_SCENE) {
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
            meshGroup.setSequenceNumber(priority);
            meshGroup.setState(transitionType);
            meshGroup.setName(name2);
            meshGroup.setName(name2);
            meshGroup.setPriority(intensity);
            meshGroup.setOperationIndex(hue);
            meshGroup.setDimLevel(dimLevel);
            meshGroup.setPowerState(delay);
            meshGroup.setDelayMillis(lastModified);
            // A hue of -1 gives brightness 0. Any other hue, including other negatives, goes
            // through unchanged.
            meshGroup.setBrightness(hue == -1 ? 0 : hue);
            // A colour of -1 means unset and becomes opaque white, Color.rgb(255, 255, 255).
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
        super.writeToParcel(dest, flags);
        dest.writeLong(cloudId);
        dest.writeLong(meshId);
        dest.writeInt(iconId);
        dest.writeInt(sortOrder);
        dest.writeInt(memberCount);
        dest.writeInt(type2);
        dest.writeInt(networkIndex);
        dest.writeInt(priority);
        dest.writeInt(meshGroupId);
        dest.writeLong(createdOn);
        dest.writeInt(deviceCount);
        dest.writeInt(transitionType);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(lastModified);
        dest.writeString(name2);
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

    // Members the callers use (added with the app-data part).
    private int brightness;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
    private String cloudUri;

    public String getCloudUri() {
        return cloudUri;
    }

    public void setCloudUri(String cloudUri) {
        this.cloudUri = cloudUri;
    }
    private int colorMode;

    public int getColorMode() {
        return colorMode;
    }
    private int colorTemperature;

    public int getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(int colorTemperature) {
        this.colorTemperature = colorTemperature;
    }
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }
    private int fanSpeed;

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }
    private int fanSwing;

    public int getFanSwing() {
        return fanSwing;
    }

    public void setFanSwing(int fanSwing) {
        this.fanSwing = fanSwing;
    }
    private int favouriteIndex;

    public int getFavouriteIndex() {
        return favouriteIndex;
    }

    public void setFavouriteIndex(int favouriteIndex) {
        this.favouriteIndex = favouriteIndex;
    }
    private long groupId;

    public long getGroupId() {
        return groupId;
    }
    private int groupKind;

    public int getGroupKind() {
        return groupKind;
    }
    private long groupMeshId;

    public long getGroupMeshId() {
        return groupMeshId;
    }
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    private int groupType;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
    private long iconFileId;

    public long getIconFileId() {
        return iconFileId;
    }
    private int iconIndex;

    public int getIconIndex() {
        return iconIndex;
    }
    private String iconPath;

    public String getIconPath() {
        return iconPath;
    }
    private long id;

    public long getId() {
        return id;
    }
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
    private int imageType;

    public int getImageType() {
        return imageType;
    }
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
    private int lastOperation;

    public int getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(int lastOperation) {
        this.lastOperation = lastOperation;
    }
    private String localUri;

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
    private long networkId;

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }
    private String networkKey;

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }
    private int operationMode;

    public int getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(int operationMode) {
        this.operationMode = operationMode;
    }
    private int operationStatus;

    public int getOperationStatus() {
        return operationStatus;
    }
    private long organizationId;

    public long getOrganizationId() {
        return organizationId;
    }
    private int powerState;

    public int getPowerState() {
        return powerState;
    }
    private int rgbColor;

    public int getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(int rgbColor) {
        this.rgbColor = rgbColor;
    }
    private int saturation;

    public int getSaturation() {
        return saturation;
    }
    private int selectAllState;

    public int getSelectAllState() {
        return selectAllState;
    }

    public void setSelectAllState(int selectAllState) {
        this.selectAllState = selectAllState;
    }
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    private int sensorState;

    public void setSensorState(int sensorState) {
        this.sensorState = sensorState;
    }
    private int sequenceNumber;

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
    private int state;

    public void setState(int state) {
        this.state = state;
    }
    private long subOrgId;

    public long getSubOrgId() {
        return subOrgId;
    }
    private int swingState;

    public int getSwingState() {
        return swingState;
    }

    public void setSwingState(int swingState) {
        this.swingState = swingState;
    }
    private int syncMode;

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }
    private int syncOperation;

    public void setSyncOperation(int syncOperation) {
        this.syncOperation = syncOperation;
    }
    private long tempId;

    public long getTempId() {
        return tempId;
    }
    private int updateType;

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
    private int warmth;

    public int getWarmth() {
        return warmth;
    }

    // Members the callers use (added with the app-data part).

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setWarmth(int warmth) {
        this.warmth = warmth;
    }
}
