package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.lighting.util.UnsignedLongUtil;
import com.jaldevex.cloud.api.records.ScheduleRecord;

public class WiSeUserPrivilege extends WiSeBaseModel implements Parcelable, Cloneable {

	private long userId;
	private long deviceId;
	private long startTime;
	private long endTime;
	private long privilegeIndex;
	private String privilegeName;
	private int type3;
	private long expireTime;

	public WiSeUserPrivilege() {

	}

	/**
	 * Copies from a schedule record by position: userId from the start time, deviceId from the end
	 * time and privilegeIndex from the created time.
	 */
	public WiSeUserPrivilege(ScheduleRecord scheduleRecord) {
		userId = scheduleRecord.getStartTime();
		deviceId = scheduleRecord.getEndTime();
		// An empty or null description gives startTime -1, which marks it as absent. Otherwise the
		// text is parsed as an unsigned long, so values above Long.MAX_VALUE come out negative.
		if (!TextUtils.isEmpty(scheduleRecord.getDescription())) {
			startTime = UnsignedLongUtil.parseUnsignedLong(scheduleRecord.getDescription());
		} else {
			startTime = -1L;
		}
		// The name is read the same way for endTime.
		if (!TextUtils.isEmpty(scheduleRecord.getName())) {
			endTime = UnsignedLongUtil.parseUnsignedLong(scheduleRecord.getName());
		} else {
			endTime = -1L;
		}
		privilegeIndex = scheduleRecord.getCreatedTime();
		// Marks the inherited status as 1 for every privilege built from a record.
		status = 1;
	}

	protected WiSeUserPrivilege(Parcel in) {
		userId = in.readLong();
		deviceId = in.readLong();
		startTime = in.readLong();
		endTime = in.readLong();
		privilegeIndex = in.readLong();
		privilegeName = in.readString();
		type3 = in.readInt();
		expireTime = in.readLong();
	}

	public void setType3(int type3) {
		this.type3 = type3;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	/**
	 * Shallow clone. It returns null if cloning is unsupported, so callers must check for null.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * The setter and getter are named flags but back the privilegeIndex field.
	 */
	public void setFlags(long privilegeIndex) {
		this.privilegeIndex = privilegeIndex;
	}

	public long getUserId() {
		return userId;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getFlags() {
		return privilegeIndex;
	}

	public String getPrivilegeName() {
		return privilegeName;
	}

	public int getType3() {
		return type3;
	}

	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * Field order must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeLong(deviceId);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeLong(privilegeIndex);
		dest.writeString(privilegeName);
		dest.writeInt(type3);
		dest.writeLong(expireTime);
	}

	public static final Parcelable.Creator<WiSeUserPrivilege> CREATOR = new Parcelable.Creator<WiSeUserPrivilege>() {
		@Override
		public WiSeUserPrivilege createFromParcel(Parcel in) {
			return new WiSeUserPrivilege(in);
		}

		@Override
		public WiSeUserPrivilege[] newArray(int size) {
			return new WiSeUserPrivilege[size];
		}
	};

    // Members the callers use (added with the app-data part).
    /** The granted bits: the privilege value, kept in startTime (column p_permission). */
    public long getPrivilegeFlags() {
        return getStartTime();
    }

    /** The organisation the privilege is for, kept in deviceId (column p_org_cloud_id). */
    public long getPrivilegeId() {
        return deviceId;
    }
    private int privilegeLevel;

    public int getPrivilegeLevel() {
        return privilegeLevel;
    }
    /** The privilege index, kept in privilegeIndex (column p_permission_index). */
    public int getPrivilegeType() {
        return (int) getFlags();
    }
}
