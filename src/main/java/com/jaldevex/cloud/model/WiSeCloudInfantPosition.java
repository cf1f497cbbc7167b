/*
 * Carries one reported position with coordinates, accuracy, altitude, speed, battery, signal and
 * the reporting listener id, and moves it between Android components as a Parcel. The CREATOR
 * rebuilds an instance through the protected Parcel constructor, which lets WiSeCloudInfant take
 * its part of the stream and then reads this class's values in exactly the order writeToParcel
 * emits them. The two methods must change together, because adding, dropping or reordering one
 * read or write shifts every later value.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable position record layered on WiSeCloudInfant; the parent's fields are written first,
 * then these fifteen in a fixed order.
 */
public class WiSeCloudInfantPosition extends WiSeCloudInfant implements Parcelable {
	private int age;
	private double latitude;
	private double longitude;
	private int signal;
	private int battery;
	private String name;
	/**
	 * Stored and parcelled as a long right after name; setTimestamp2 keeps it unchanged.
	 */
	private long timestamp2;
	private long endTime;
	private String note;

	private int state;
	private int mode;
	private double accuracy;
	private double altitude;
	private double speed;

	/**
	 * createFromParcel and newArray go through parseParcel and newTypedArray, which only call the
	 * Parcel constructor or allocate an array of the given size whose elements are null.
	 */
	public static final Creator<WiSeCloudInfantPosition> CREATOR
			= new Creator<WiSeCloudInfantPosition>() {
		public WiSeCloudInfantPosition createFromParcel(Parcel in) {
			return parseParcel(in);
		}

		public WiSeCloudInfantPosition[] newArray(int size) {
			return newTypedArray(size);
		}

		public WiSeCloudInfantPosition parseParcel(Parcel in) {
			return new WiSeCloudInfantPosition(in);
		}


		public WiSeCloudInfantPosition[] newTypedArray(int size) {
			return new WiSeCloudInfantPosition[size];
		}
	};

	/**
	 * Leaves every field at its default, with numbers 0 and name and note null, until setters run.
	 */
	public WiSeCloudInfantPosition() {
	}

	protected WiSeCloudInfantPosition(Parcel in) {
		// The parent's constructor consumes its share of the stream, so any change to how
		// WiSeCloudInfant parcels itself moves every read below.
		super(in);
		this.age = in.readInt();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.signal = in.readInt();
		this.battery = in.readInt();
		this.name = in.readString();
		this.timestamp2 = in.readLong();
		this.endTime = in.readLong();
		// readString gives back null when writeString was given null, so a missing note survives
		// the round trip as null.
		note=in.readString();
		state=in.readInt();
		mode=in.readInt();
		accuracy=in.readDouble();
		altitude=in.readDouble();
		speed=in.readDouble();
		// Read last, matching the final writeLong in writeToParcel.
		listenerId=in.readLong();
	}

	@Override
	public int describeContents() {
		// 0 means the written data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(age);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(signal);
		dest.writeInt(battery);
		dest.writeString(name);
		dest.writeLong(timestamp2);
		dest.writeLong(endTime);
		dest.writeString(note);
		dest.writeInt(state);
		dest.writeInt(mode);
		dest.writeDouble(accuracy);
		dest.writeDouble(altitude);
		dest.writeDouble(speed);
		dest.writeLong(listenerId);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getName() {
		return name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getAge() {
		return age;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getSignal() {
		return signal;
	}

	public int getBattery() {
		return battery;
	}

	public long getTimestamp2() {
		return timestamp2;
	}

	public int getState() {
		return state;
	}

	public int getMode() {
		return mode;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public double getSpeed() {
		return speed;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTimestamp2(long timestamp) {
		this.timestamp2 = timestamp;
	}

	public String getNote() {
		return note;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setState(int state) {
		this.state = state;
	}

    // The listener (reader) that reported the position.
    private long listenerId;

    public long getListenerId() {
        return listenerId;
    }

    public void setListenerId(long listenerId) {
        this.listenerId = listenerId;
    }
}
