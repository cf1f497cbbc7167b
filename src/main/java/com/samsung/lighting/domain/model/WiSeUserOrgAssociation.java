/*
 * Records a user's membership of one organisation, with an access level and an assignment time,
 * and carries it through an Android Parcel. Its Parcel path includes the base class: the
 * constructor calls super(in) before reading its own fields, and writeToParcel calls
 * super.writeToParcel first. Both sides must keep that order, or every field after the base part
 * is misread.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Overrides describeContents and writeToParcel without declaring Parcelable itself, so
 * WiSeBaseModel must supply those methods for the overrides to compile.
 */
public class WiSeUserOrgAssociation extends WiSeBaseModel {

	private long userId;
	private long organizationId;
	private long assignedTime;
	/**
	 * Kept apart from the inherited updatedTime; setting one does not change the other.
	 */
	private long updatedTime5;
	private int accessLevel;

	public WiSeUserOrgAssociation() {

	}

	protected WiSeUserOrgAssociation(Parcel in) {
		super(in);
		userId = in.readLong();
		organizationId = in.readLong();
		assignedTime = in.readLong();
		updatedTime5 = in.readLong();
		accessLevel = in.readInt();
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setAssignedTime(long assignedTime) {
		this.assignedTime = assignedTime;
	}

	public void setUpdatedTime5(long updatedTime5) {
		this.updatedTime5 = updatedTime5;
	}

	public long getUserId() {
		return userId;
	}

	public long getOrganizationId() {
		return organizationId;
	}

	public long getAssignedTime() {
		return assignedTime;
	}

	public long getUpdatedTime5() {
		return updatedTime5;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(userId);
		dest.writeLong(organizationId);
		dest.writeLong(assignedTime);
		dest.writeLong(updatedTime5);
		dest.writeInt(accessLevel);
	}

	public static final Parcelable.Creator<WiSeUserOrgAssociation> CREATOR = new Parcelable.Creator<WiSeUserOrgAssociation>() {
		@Override
		public WiSeUserOrgAssociation createFromParcel(Parcel in) {
			return new WiSeUserOrgAssociation(in);
		}

		@Override
		public WiSeUserOrgAssociation[] newArray(int size) {
			return new WiSeUserOrgAssociation[size];
		}
	};

    // Members the callers use (added with the app-data part).
    private long peakSpeed;

    public void setPeakSpeed(long peakSpeed) {
        this.peakSpeed = peakSpeed;
    }

    /**
     * An alias for getAccessLevel, so it returns whatever setAccessLevel stored.
     */
    public int getPermission() {
        return getAccessLevel();
    }
    private long totalDistance;

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
    }
}
