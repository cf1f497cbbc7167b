/*
 * Gson-mapped record of one workspace reservation: reservation, workspace, zone and user ids,
 * start and end times as text, a double timestamp and an action code. Only action is private; the
 * other instance fields are package-private, so classes in this package can read and write them
 * without the accessors.
 */
package com.jaldevex.cloud.workspace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkspaceReservation {
	/**
	 * These two statics are shared by every instance and, being static, are skipped by Gson by
	 * default, so they never appear in a reservation's JSON.
	 */
	public static int lastSequence;
	public static int totalCount;
	
	@Expose
	@SerializedName("reservationId")
	long reservationId;
	
	@Expose
	@SerializedName("wsId")
	long wsId;
	
	@Expose
	@SerializedName("zoneId")
	long zoneId;
	
	@Expose
	@SerializedName("startTime")
	String startTime;
	
	@Expose
	@SerializedName("endTime")
	String endTime;
	
	@Expose
	@SerializedName("userId")
	long userId;
	
	@Expose
	@SerializedName("userName")
 	String userName;
	
	/**
	 * A double, unlike the long ids, so fractional values survive deserialization.
	 */
	@Expose
	@SerializedName("timestamp")
	double timestamp;
	
	@Expose
	@SerializedName("action")
	private int action;
	
	public int getAction() {
		return action;
	}

	public void setTimestamp(double timestamp) {
		this.timestamp = timestamp;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setReservationId(long reservationId) {
		this.reservationId = reservationId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public long getReservationId() {
		return reservationId;
	}
	
	public void setWsId(long wsId) {
		this.wsId = wsId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}	
	
	public long getWsId() {
		return wsId;
	}
	
	public void setZoneId(long zoneId) {
		this.zoneId = zoneId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getZoneId() {
		return zoneId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public double getTimestamp() {
		return timestamp;
	}
}
