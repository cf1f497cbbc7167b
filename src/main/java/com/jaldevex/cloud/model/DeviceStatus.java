/*
 * Holds one device's identity, firmware, signal, battery level and seen, update and create times
 * as mutable fields, each with a plain getter and setter and no checks. Any int or long, including
 * negatives, is stored as given, and the strings may be null, which is also their starting value.
 * It defines no parcel methods, unlike the Parcelable models beside it.
 */
package com.jaldevex.cloud.model;

public class DeviceStatus extends StatusModel {
	private String serial;
	private String model;
	private String firmware;
	private int signal;
	private int batteryLevel;
	/**
	 * No check keeps firstSeen at or before lastSeen; the two are set independently.
	 */
	private long lastSeen;
	private long firstSeen;
	private int messageId;
	private long updateTime;
	private long createTime;
	/**
	 * Starts at 0 until setStatus runs.
	 */
	private int errorCode;

	/**
	 * The inherited status is backed by errorCode, so setStatus and getStatus read and write that
	 * field, separate from messageId.
	 */
	@Override
	public int getStatus() {
		return errorCode;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSerial() {
		return serial;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public void setFirstSeen(long firstSeen) {
		this.firstSeen = firstSeen;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public long getLastSeen() {
		return lastSeen;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getSignal() {
		return signal;
	}

	@Override
	public void setStatus(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getModel() {
		return model;
	}

	public long getFirstSeen() {
		return firstSeen;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getFirmware() {
		return firmware;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}
}
