/*
 * Describes one zone (parent link, time bounds, display name, enter, exit and dwell times, radius
 * and priority) on top of the rule values of WiSeCloudZoneRule. It parcels the rule's three values
 * first and then its own eleven in a fixed order, and the Parcel constructor reads them back the
 * same way. A zone can be duplicated with the copy constructor, which rebuilds fields through
 * getters, or with copy and clone, which go through the superclass clone. The inherited temp-id
 * and timestamp accessors are backed by endTime and displayName.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeCloudZone extends WiSeCloudZoneRule implements Parcelable,Cloneable {
	/**
	 * zoneId is not copied by the copy constructor, so it leaves it at 0.
	 */
	long zoneId;
	long parentId;
	String zoneName;
	long startTime;
	long endTime;
	String displayName;
	private long enterTime;
	private long exitTime;
	private long dwellTime;
	private int radius;
	private int priority;

	public static final Creator<WiSeCloudZone> CREATOR
			= new Creator<WiSeCloudZone>() {
		public WiSeCloudZone createFromParcel(Parcel in) {
			return parseParcel(in);
		}

		public WiSeCloudZone[] newArray(int size) {
			return newTypedArray(size);
		}

		public WiSeCloudZone parseParcel(Parcel in) {
			return new WiSeCloudZone(in);
		}

		public WiSeCloudZone[] newTypedArray(int size) {
			return new WiSeCloudZone[size];
		}
	};
	public WiSeCloudZone() {
	}
	/**
	 * endTime and displayName are taken through getTempId and getTimestamp, so a subclass
	 * overriding those changes what is copied. Besides the three rule values, this body sets no
	 * parent-class field.
	 */
	public WiSeCloudZone(WiSeCloudZone zone) {
		parentId=zone.getParentId();
		startTime=zone.getStartTime();
		endTime=zone.getTempId();
		displayName=zone.getTimestamp();
		zoneName=zone.getZoneName();
		enterTime=zone.getEnterTime();
		exitTime=zone.getExitTime();
		dwellTime=zone.getDwellTime();
		radius=zone.getRadius();
		priority=zone.getPriority();
		ruleDelay=zone.getRuleDelay();
		ruleWindow=zone.getRuleWindow();
		ruleLevel=zone.getRuleLevel();
	}
	/**
	 * The temp id is endTime: getTempId and setTempId read and write that field.
	 */
	@Override
	public long getTempId() {
		return endTime;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	/**
	 * Calls super.clone, not this.clone, which keeps clone from looping back through copy. If no
	 * parent overrides clone, Object.clone copies every field, including zoneId, and the copy
	 * shares the same string objects.
	 */
	public WiSeCloudZone copy() throws CloneNotSupportedException {
		return (WiSeCloudZone)super.clone();

	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getParentId() {
		return parentId;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setExitTime(long exitTime) {
		this.exitTime = exitTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setDwellTime(long dwellTime) {
		this.dwellTime = dwellTime;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setZoneId(long zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * The inherited timestamp string is backed by displayName.
	 */
	@Override
	public String getTimestamp() {
		return displayName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Rule values go first, and the Parcel constructor's super(in) reads them back before
		// zoneId.
		super.writeToParcel(dest, flags);
       dest.writeLong(zoneId);
       dest.writeLong(parentId);
       dest.writeString(zoneName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(displayName);
        dest.writeLong(enterTime);
        dest.writeLong(exitTime);
        dest.writeLong(dwellTime);
        dest.writeInt(radius);
        dest.writeInt(priority);
	}

	@Override
	public void setTimestamp(String displayName) {
		this.displayName = displayName;
	}

	public long getExitTime() {
		return exitTime;
	}

	public long getDwellTime() {
		return dwellTime;
	}

	@Override
	public void setTempId(long endTime) {
		this.endTime = endTime;
	}

	public int getRadius() {
		return radius;
	}

	public int getPriority() {
		return priority;
	}

	public long getZoneId() {
		return zoneId;
	}

	/**
	 * Each read must mirror writeToParcel line for line, after the parent has read its three
	 * values.
	 */
	protected WiSeCloudZone(Parcel in) {
		super(in);
		zoneId =in.readLong() ;
		parentId =in.readLong() ;
		zoneName =in.readString();
		startTime=in.readLong();
		endTime =in.readLong();
		displayName=in.readString();
		enterTime=in.readLong();
		exitTime=in.readLong();
		dwellTime=in.readLong();
		radius=in.readInt();
		priority=in.readInt();
	}


}
