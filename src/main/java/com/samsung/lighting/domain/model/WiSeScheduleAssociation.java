/*
 * Describes one link between a schedule and its target as a mutable model, with core fields and a
 * second set of accessors for callers. Many of those accessors store into a core field under
 * another name: setAddedTime and setDeviceAddedTime write startTime, setDeviceLinkId writes
 * endTime, setGroupLinkId writes sourceType, and setGroupMeshId writes targetId. In the same way,
 * setMeshAddress writes repeatCount, setScheduleMeshId writes groupIndex, and the sync-state pair
 * reads and writes the inherited status. Because aliases share storage, when two setters target
 * the same field, only the value from the last call is kept.
 */
package com.samsung.lighting.domain.model;

public class WiSeScheduleAssociation extends WiSeBaseModel {

	/**
	 * Consecutive ints 0 to 4; this class fixes no other meaning for them and compares no field
	 * against them.
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	public static final int KIND_THREE = 3;
	public static final int KIND_FOUR = 4;

	private long scheduleId;
	private int groupIndex;
	/**
	 * setGroupMeshId writes this same field, so a group mesh id set later replaces a target id set
	 * earlier.
	 */
	private long targetId;
	private int sourceType;
	/**
	 * Shared by setStartTime, setAddedTime and setDeviceAddedTime: setAddedTime(100) followed by
	 * setDeviceAddedTime(200) leaves 200.
	 */
	private long startTime;
	private long endTime;
	private long delay;
	/**
	 * Also holds whatever setMeshAddress stored, read back through getRepeatCount.
	 */
	private int repeatCount;
	private int state;
	private int priority;
	private int targetType;

	/**
	 * These overrides work on createdTime and updatedTime declared in WiSeBaseModel, so those
	 * fields must stay visible to subclasses there.
	 */
	@Override
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	@Override
	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	@Override
	public long getCreatedTime() {
		return createdTime;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	@Override
	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getPriority() {
		return priority;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getScheduleId() {
		return scheduleId;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public long getTargetId() {
		return targetId;
	}

	public int getTargetType() {
		return targetType;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getDelay() {
		return delay;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getState() {
		return state;
	}

    // Members the callers use (added with the app-data part).
    private int actionState;

    public void setActionState(int actionState) {
        this.actionState = actionState;
    }
    private int activeState;

    public int getActiveState() {
        return activeState;
    }
    private int activeStatus;

    public int getActiveStatus() {
        return activeStatus;
    }

    /**
     * An alias for setStartTime; there is no separate addedTime field.
     */
    public void setAddedTime(long addedTime) {
        setStartTime(addedTime);
    }
    private int associationMode;

    public int getAssociationMode() {
        return associationMode;
    }
    private int associationType;

    public int getAssociationType() {
        return associationType;
    }

    public void setDeviceAddedTime(long deviceAddedTime) {
        setStartTime(deviceAddedTime);
    }
    private long deviceId;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stores the link id into endTime, so getEndTime returns it afterwards.
     */
    public void setDeviceLinkId(long deviceLinkId) {
        setEndTime(deviceLinkId);
    }
    private int deviceType;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    private int enableState;

    public int getEnableState() {
        return enableState;
    }
    private int enableStatus;

    public int getEnableStatus() {
        return enableStatus;
    }
    /**
     * enabled is an int here rather than a boolean, so callers pass and compare numbers, not true
     * or false.
     */
    private int enabled;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
    private long endKey;

    public long getEndKey() {
        return endKey;
    }
    private int eventType;

    public int getEventType() {
        return eventType;
    }
    private int fadeRequired;

    public void setFadeRequired(int fadeRequired) {
        this.fadeRequired = fadeRequired;
    }
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The int is stored in sourceType and comes back through getSourceType.
     */
    public void setGroupLinkId(int groupLinkId) {
        setSourceType(groupLinkId);
    }

    /**
     * An alias for setTargetId, so it overwrites any target id set before.
     */
    public void setGroupMeshId(long groupMeshId) {
        setTargetId(groupMeshId);
    }
    private long groupType;

    public void setGroupType(long groupType) {
        this.groupType = groupType;
    }
    private long linkState;

    public void setLinkState(long linkState) {
        this.linkState = linkState;
    }
    private int linked;

    public void setLinked(int linked) {
        this.linked = linked;
    }

    /**
     * Stored in repeatCount, so setRepeatCount and this setter replace each other.
     */
    public void setMeshAddress(int meshAddress) {
        setRepeatCount(meshAddress);
    }
    private long meshDeviceId;

    public void setMeshDeviceId(long meshDeviceId) {
        this.meshDeviceId = meshDeviceId;
    }
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }
    private long ownerId;

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
    private int repeatType;

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }
    private int rule;

    public int getRule() {
        return rule;
    }
    private int scheduleMode;

    public int getScheduleMode() {
        return scheduleMode;
    }
    private int scheduleType;

    public int getScheduleType() {
        return scheduleType;
    }
    private long schedulerId;

    public long getSchedulerId() {
        return schedulerId;
    }
    private long startKey;

    public long getStartKey() {
        return startKey;
    }
    /** The row's sync_status (the status the DAO stores). */
    public int getSyncState() {
        return getStatus();
    }

    /**
     * Writes the inherited status, so getStatus, getSyncState and this setter all see one value.
     */
    public void setSyncState(int syncState) {
        setStatus(syncState);
    }
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    private long triggerTime;

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    // Members the callers use (added with the app-data part).
    private int deviceMeshId;

    public void setDeviceMeshId(int deviceMeshId) {
        this.deviceMeshId = deviceMeshId;
    }

    public void setScheduleMeshId(long scheduleMeshId) {
        // Narrows the long to an int for groupIndex, so large ids lose their high bits:
        // 4,294,967,297 (2^32 + 1) is stored as 1.
        setGroupIndex((int) scheduleMeshId);
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }
}
