package com.samsung.lighting.domain.model;

/**
 * Plain holder for one schedule-to-target link. It is not Parcelable, and the KIND constants are
 * not read anywhere in this class.
 */
public class WiSeScheduleAssociation extends WiSeBaseModel {

	public static final int KIND_NONE = 0;
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	public static final int KIND_THREE = 3;
	public static final int KIND_FOUR = 4;

	private long scheduleId;
	private int groupIndex;
	private long targetId;
	private int sourceType;
	private long startTime;
	private long endTime;
	private long delay;
	private int repeatCount;
	private int state;
	private int priority;
	private int targetType;

	/**
	 * These overrides only read and write the inherited createdTime and updatedTime fields; the
	 * base model stores the values.
	 */
	@Override
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	@Override
	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	@Override
	public long getCreatedTime() {
		return createdTime;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	@Override
	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getPriority() {
		return priority;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getScheduleId() {
		return scheduleId;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public long getTargetId() {
		return targetId;
	}

	public int getTargetType() {
		return targetType;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getDelay() {
		return delay;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getState() {
		return state;
	}

}
