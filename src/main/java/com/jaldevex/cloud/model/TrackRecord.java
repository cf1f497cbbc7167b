/*
 * Carries one trip summary: start and end times, duration, addresses, distance, speeds, stops and
 * idle time. Each is a package-private field with a plain getter and setter, so classes in this
 * package can also read the fields directly. Nothing ties the values together, since duration is
 * stored rather than computed. For example, setting start 100 and end 400 leaves duration at
 * whatever was last set, 0 for a new object.
 */
package com.jaldevex.cloud.model;

public class TrackRecord extends StatusModel{
	long startTime;
	long endTime;
	long duration;
	String startAddress;
	String endAddress;
	int distance;
	int avgSpeed;
	int maxSpeed;
	int stops;
	int idleTime;

	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setAvgSpeed(int avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public long getDuration() {
		return duration;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStops(int stops) {
		this.stops = stops;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setIdleTime(int idleTime) {
		this.idleTime = idleTime;
	}

	public int getDistance() {
		return distance;
	}

	public int getAvgSpeed() {
		return avgSpeed;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public int getStops() {
		return stops;
	}

	public int getIdleTime() {
		return idleTime;
	}
}
