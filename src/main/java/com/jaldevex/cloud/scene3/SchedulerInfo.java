/*
 * Plain data holder for one schedule: title, description, status, repeat type, enabled flag,
 * interval, and start, end, created and updated times, each with a getter and a setter. No setter
 * checks or derives anything, so values such as an end time earlier than the start time are stored
 * as given.
 */
package com.jaldevex.cloud.scene3;

public class SchedulerInfo {

	/**
	 * Until set, the strings are null and the numeric fields are 0.
	 */
	private String title;
	private int status;
	private int repeatType;
	/**
	 * Times are kept as long, while the other scalar fields are int. No unit is applied or
	 * converted here.
	 */
	private long startTime;
	private String description;
	private int enabled;
	private long endTime;
	private long schedulerId;
	private int interval;
	private long createdTime;
	private long updatedTime;
public void setStatus(int status) {
	this.status = status;
}
public void setSchedulerId(long schedulerId) {
	this.schedulerId = schedulerId;
}
public void setTitle(String title) {
	this.title = title;
}
public int getStatus() {
	return status;
}
public void setRepeatType(int repeatType) {
	this.repeatType = repeatType;
}
public void setStartTime(long startTime) {
	this.startTime = startTime;
}
public void setDescription(String description) {
	this.description = description;
}
public String getDescription() {
	return description;
}
public void setEnabled(int enabled) {
	this.enabled = enabled;
}
public void setEndTime(long endTime) {
	this.endTime = endTime;
}
public long getSchedulerId() {
	return schedulerId;
}
public void setInterval(int interval) {
	this.interval = interval;
}
public void setCreatedTime(long createdTime) {
	this.createdTime = createdTime;
}
public long getStartTime() {
	return startTime;
}
public void setUpdatedTime(long updatedTime) {
	this.updatedTime = updatedTime;
}
public long getEndTime() {
	return endTime;
}
public int getRepeatType() {
	return repeatType;
}
public int getEnabled() {
	return enabled;
}
public long getCreatedTime() {
	return createdTime;
}
public long getUpdatedTime() {
	return updatedTime;
}
public int getInterval() {
	return interval;
}
public String getTitle() {
	return title;
}
}
