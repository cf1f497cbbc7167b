/*
 * Holds one schedule entry as the scheduler service exchanges it with a node: mode, type, start
 * and end times, a count and an update time. The service builds a new instance for each entry it
 * parses and hands the list to SchedulerCallback. It also compares updatedAt with the time it
 * reads from the node. Parcelable support lets an instance travel in an Intent's extras, which is
 * how the service receives it.
 */
package com.evrabex.wiseconnect.schedule;

import android.os.Parcel;
import android.os.Parcelable;

public class WiseSchedulerData implements Parcelable {

	private int mode = 0x00;
	private int type = 0x00;
	private long startTime = 0x0000;
	private long endTime = 0x0000;
	private int count = 0x00;
	private long updatedAt;

	public WiseSchedulerData() {

	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them: mode, type, start time, end
	 * time, count, update time. Changing one side alone corrupts every later field.
	 */
	protected WiseSchedulerData(Parcel in) {
		mode = in.readInt();
		type = in.readInt();
		startTime = in.readLong();
		endTime = in.readLong();
		count = in.readInt();
		updatedAt = in.readLong();
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setMode(int mode) {

		// Besides holding an entry's mode, this field is used by the service as the 1-based index
		// of the entry it asks the node for.
		this.mode = mode;

	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public int getMode() {

		return mode;

	}

	public void setType(int type) {

		this.type = type;

	}

	public void setStartTime(long startTime) {

		this.startTime = startTime;

	}

	public int getType() {

		return type;

	}

	public void setCount(int count) {

		this.count = count;

	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getCount() {
		return count;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mode);
		dest.writeInt(type);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(count);
		dest.writeLong(updatedAt);
	}

	public static final Creator<WiseSchedulerData> CREATOR = new Creator<WiseSchedulerData>() {
		@Override
		public WiseSchedulerData createFromParcel(Parcel in) {
			return new WiseSchedulerData(in);
		}

		@Override
		public WiseSchedulerData[] newArray(int size) {
			return new WiseSchedulerData[size];
		}
	};
}
