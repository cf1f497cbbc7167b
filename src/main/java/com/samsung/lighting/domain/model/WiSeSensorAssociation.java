/*
 * Models a link between a sensor and the device or group it drives, built empty, from a cloud
 * SensorLinkModel plus local lookups, or from a Parcel. The cloud constructor finds the device and
 * sensor through DeviceRepositoryImpl and the group through GroupStorage, then copies ids and link
 * settings into fields chosen by position rather than by name. Many caller-facing accessors are
 * aliases over those core fields: maxValue serves the target address and sensor index, comparator
 * the link and operation type, eventTime the network and sub-org id, and delay the target device
 * id. The Parcel form carries only the core fields, in a fixed order.
 */
package com.samsung.lighting.domain.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.jaldevex.cloud.sensor.link.SensorLinkModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WiSeSensorAssociation extends WiSeBaseModel implements Parcelable, Cloneable {

	/**
	 * Retained only in source, so this annotation is absent at run time and cannot be read through
	 * reflection.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface SensorKind {}

	/**
	 * Plain ints; nothing in this class checks a field against these type and state constants.
	 */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_MOTION = 1;
	public static final int TYPE_LIGHT = 2;

	@Retention(RetentionPolicy.SOURCE)
	public @interface SensorState {}

	public static final int STATE_ON = 1;
	public static final int STATE_OFF = 2;
	public static final int STATE_DIM = 3;
	public static final int STATE_LOCKED = 4;

	public static final int MODE_DEFAULT = 0;

	private long targetId;
	private long delay;
	private int targetType;
	private long groupId;
	private int sequence;
	private long sourceId;
	private long expireTime;
	private int sourceType;
	private long eventTime;
	private int maxValue;
	private int minValue;
	private int comparator;
	private int repeatCount;
	private int conditionType;
	private int priority;
	private int retryCount;
	private int valueMode;

	private int groupCode;
	private int deviceCode;

	/**
	 * Stamps updatedTime with the current wall-clock milliseconds.
	 */
	public WiSeSensorAssociation() {
		super();
		updatedTime = System.currentTimeMillis();
	}

	/**
	 * Runs up to three lookups through storage objects built from the context, so it needs a valid
	 * Context and is storage work rather than a cheap copy.
	 */
	public WiSeSensorAssociation(Context context, SensorLinkModel sensorLinkData) {
		DeviceDao deviceDao = new DeviceRepositoryImpl(context);
		// The group is fetched by the record's group-or-device id with a second argument of 0,
		// whose meaning lies in GroupStorage.
		WiSeGroup group = new GroupStorage(context).getGroupByIndex(sensorLinkData.getGroupOrDeviceId(), 0);
		WiSeDevice device = deviceDao.getDeviceById(sensorLinkData.getDeviceId());
		WiSeDevice sensor = deviceDao.getDeviceById(sensorLinkData.getSensorId());
		// A device or sensor missing from storage leaves the matching mesh field at 0 instead of
		// failing.
		if (device != null) {
			sourceType = device.getMeshAddress();
		}
		if (sensor != null) {
			targetType = sensor.getMeshAddress();
		}
		// Checked after the sensor, so when both are found the group's mesh group id overwrites
		// the sensor's mesh address: sensor address 7 and group id 3 leave targetType at 3.
		if (group != null) {
			targetType = group.getMeshGroupId();
		}
		// Ids are copied straight from the cloud record even when the lookups above returned null.
		groupId = sensorLinkData.getGroupOrDeviceId();
		sourceId = sensorLinkData.getDeviceId();
		targetId = sensorLinkData.getSensorId();
		// The link id goes into eventTime, which getNetworkId later returns.
		eventTime = sensorLinkData.getLinkId();

		// Filled by position: sensor type into conditionType, mode into comparator, priority into
		// valueMode, status into minValue and retries into maxValue. getElementId and
		// getTargetAddress read values back through this mapping.
		conditionType = sensorLinkData.getSensorType();
		comparator = sensorLinkData.getMode();
		valueMode = sensorLinkData.getPriority();
		minValue = sensorLinkData.getStatus();
		maxValue = sensorLinkData.getRetries();

		updatedTime = System.currentTimeMillis();
	}

	/**
	 * Reads the 17 core fields in writeToParcel's order; groupCode, deviceCode, inherited fields
	 * and alias-only fields such as associationId are not in the parcel and come back as defaults.
	 */
	protected WiSeSensorAssociation(Parcel in) {
		targetId = in.readLong();
		delay = in.readLong();
		targetType = in.readInt();
		groupId = in.readLong();
		sequence = in.readInt();
		sourceId = in.readLong();
		expireTime = in.readLong();
		sourceType = in.readInt();
		eventTime = in.readLong();
		maxValue = in.readInt();
		minValue = in.readInt();
		comparator = in.readInt();
		repeatCount = in.readInt();
		conditionType = in.readInt();
		priority = in.readInt();
		retryCount = in.readInt();
		valueMode = in.readInt();
	}

	public void setValueMode(int valueMode) {
		this.valueMode = valueMode;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * Makes a shallow copy through Object.clone, which works because the class implements
	 * Cloneable; the catch path returns a fresh empty association, stamped with the current time,
	 * instead of a copy.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return new WiSeSensorAssociation();
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setComparator(int comparator) {
		this.comparator = comparator;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setConditionType(int conditionType) {
		this.conditionType = conditionType;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public long getDelay() {
		return delay;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public long getSourceId() {
		return sourceId;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public long getEventTime() {
		return eventTime;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getValueMode() {
		return valueMode;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public int getPriority() {
		return priority;
	}

	public void setGroupCode(int groupCode) {
		this.groupCode = groupCode;
	}

	public int getComparator() {
		return comparator;
	}

	public void setDeviceCode(int deviceCode) {
		this.deviceCode = deviceCode;
	}

	public int getConditionType() {
		return conditionType;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getTargetType() {
		return targetType;
	}

	public int getSequence() {
		return sequence;
	}

	public int getSourceType() {
		return sourceType;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public int getGroupCode() {
		return groupCode;
	}

	public int getDeviceCode() {
		return deviceCode;
	}

	/**
	 * Order and widths here must match the Parcel constructor; changing one without the other
	 * misreads every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(targetId);
		dest.writeLong(delay);
		dest.writeInt(targetType);
		dest.writeLong(groupId);
		dest.writeInt(sequence);
		dest.writeLong(sourceId);
		dest.writeLong(expireTime);
		dest.writeInt(sourceType);
		dest.writeLong(eventTime);
		dest.writeInt(maxValue);
		dest.writeInt(minValue);
		dest.writeInt(comparator);
		dest.writeInt(repeatCount);
		dest.writeInt(conditionType);
		dest.writeInt(priority);
		dest.writeInt(retryCount);
		dest.writeInt(valueMode);
	}

	public static final Parcelable.Creator<WiSeSensorAssociation> CREATOR = new Parcelable.Creator<WiSeSensorAssociation>() {
		@Override
		public WiSeSensorAssociation createFromParcel(Parcel in) {
			return new WiSeSensorAssociation(in);
		}

		@Override
		public WiSeSensorAssociation[] newArray(int size) {
			return new WiSeSensorAssociation[size];
		}
	};

    // Members the callers use (added with the app-data part).

    public void setSensorMeshId(int sensorMeshId) {
        setSourceType(sensorMeshId);
    }

    /**
     * Unlike setSensorMeshId, this writes its own targetMeshId field, widened to long, and leaves
     * targetType alone.
     */
    public void setTargetMeshId(int targetMeshId) {
        this.targetMeshId = targetMeshId;
    }


    /**
     * An alias for getGroupId.
     */
    public long getAssociatedGroupId() {
        return getGroupId();
    }
    private long associationId;

    public long getAssociationId() {
        return associationId;
    }

    public void setAssociationId(long associationId) {
        this.associationId = associationId;
    }
    private int associationType;

    public int getAssociationType() {
        return associationType;
    }
    private int channel;

    public int getChannel() {
        return channel;
    }
    /**
     * An int, while sourceId, targetId and groupId are longs, so callers must narrow long ids
     * before calling setDeviceId.
     */
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns minValue widened to long; for a cloud-built association, that is the record's status
     * value.
     */
    public long getElementId() {
        return getMinValue();
    }
    private int failureStatus;

    public int getFailureStatus() {
        return failureStatus;
    }

    public void setFailureStatus(int failureStatus) {
        this.failureStatus = failureStatus;
    }
    private long groupCloudId;

    public void setGroupCloudId(long groupCloudId) {
        this.groupCloudId = groupCloudId;
    }

    /**
     * Stored in repeatCount, so it shares a value with setRepeatCount.
     */
    public void setGroupType(int groupType) {
        setRepeatCount(groupType);
    }
    private int level;

    public int getLevel() {
        return level;
    }

    /**
     * Writes comparator, the same field setOperationType writes, so whichever call runs later
     * wins.
     */
    public void setLinkType(int linkType) {
        setComparator(linkType);
    }
    /**
     * Returns delay, the same value getTargetDeviceId and getDelay return.
     */
    public long getLinkedDeviceId() {
        return delay;
    }
    private long linkedId;

    public long getLinkedId() {
        return linkedId;
    }
    private int meshAddress;

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    /**
     * Stored in sequence, so it shares a value with setSequence.
     */
    public void setMeshGroupId(int meshGroupId) {
        setSequence(meshGroupId);
    }

    /**
     * Returns eventTime, which setNetworkId, setSubOrgId, setEventTime and the cloud constructor's
     * link id all write; whichever ran last is returned.
     */
    public long getNetworkId() {
        return getEventTime();
    }
    /** Link (1) or unlink (2), kept as the link type the sensor-link store reads. */
    public void setOperationType(int operationType) {
        setComparator(operationType);
    }
    private long sceneId;

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }
    private int sensorAddress;

    public int getSensorAddress() {
        return sensorAddress;
    }

    /**
     * getSensorDeviceId and getSourceDeviceId both read sourceId, and both of their setters write
     * it.
     */
    public long getSensorDeviceId() {
        return getSourceId();
    }

    public void setSensorDeviceId(long sensorDeviceId) {
        setSourceId(sensorDeviceId);
    }
    private int sensorDeviceType;

    public int getSensorDeviceType() {
        return sensorDeviceType;
    }
    private int sensorId;

    public int getSensorId() {
        return sensorId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }
    /** The sensor element linked, the link store's sensor element (getTargetAddress). */
    public void setSensorIndex(int sensorIndex) {
        setMaxValue(sensorIndex);
    }
    private int sensorState;

    public void setSensorState(int sensorState) {
        this.sensorState = sensorState;
    }
    private int sensorType;

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }
    private String sensorUuid;

    public void setSensorUuid(String sensorUuid) {
        this.sensorUuid = sensorUuid;
    }
    private int serverSyncStatus;

    public void setServerSyncStatus(int serverSyncStatus) {
        this.serverSyncStatus = serverSyncStatus;
    }
    private int signalStrength;

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public long getSourceDeviceId() {
        return getSourceId();
    }

    public void setSourceDeviceId(long sourceDeviceId) {
        setSourceId(sourceDeviceId);
    }
    private int subType;

    public int getSubType() {
        return subType;
    }
    private int syncFlag;

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * setType is not declared in this class, so it is inherited from WiSeBaseModel and the value
     * lands there.
     */
    public void setSyncOperation(int syncOperation) {
        setType(syncOperation);
    }

    /**
     * Returns maxValue; for a cloud-built association that is the record's retries value, until
     * setSensorIndex or setMaxValue replaces it.
     */
    public int getTargetAddress() {
        return getMaxValue();
    }
    /** The sensor's device id, the link store's sensor temp id (delay). */
    public long getTargetDeviceId() {
        return delay;
    }

    /**
     * Writes delay, so it also changes what getLinkedDeviceId and getDelay return.
     */
    public void setTargetDeviceId(long targetDeviceId) {
        setDelay(targetDeviceId);
    }
    /**
     * A long field whose setter takes an int, so only int-range values can be stored through
     * setTargetMeshId.
     */
    private long targetMeshId;

    public long getTargetMeshId() {
        return targetMeshId;
    }
    private int targetSwitch;

    public int getTargetSwitch() {
        return targetSwitch;
    }
    private String targetUuid;

    public void setTargetUuid(String targetUuid) {
        this.targetUuid = targetUuid;
    }
    private int threshold;

    public int getThreshold() {
        return threshold;
    }

    // Members the callers use (added with the app-data part).

    public void setChannel(int channel) {
        this.channel = channel;
    }
    private int deviceMeshId;

    public void setDeviceMeshId(int deviceMeshId) {
        this.deviceMeshId = deviceMeshId;
    }
    private long groupRowId;

    public void setGroupRowId(long groupRowId) {
        this.groupRowId = groupRowId;
    }

    /**
     * setNetworkId and setSubOrgId both store into eventTime: setNetworkId(5) followed by
     * setSubOrgId(9) leaves getNetworkId at 9.
     */
    public void setNetworkId(long networkId) {
        setEventTime(networkId);
    }

    /**
     * Stored in expireTime and read back through getExpireTime.
     */
    public void setSensorCloudId(long sensorCloudId) {
        setExpireTime(sensorCloudId);
    }

    public void setSubOrgId(long subOrgId) {
        setEventTime(subOrgId);
    }
    private long targetCloudId;

    public void setTargetCloudId(long targetCloudId) {
        this.targetCloudId = targetCloudId;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
