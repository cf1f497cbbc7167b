/*
 * Models one schedule: its name, timing fields, recurrence, run bookkeeping and status, along with
 * validate, which SchedulerData calls for each schedule it holds. validate collects a message for
 * every rule that fails, logs them together and returns 1007, or returns 0 when every rule passes.
 * ScheduleState names a few status values; status and legacyStatus both start at its LEGACY value
 * of -1.
 */
package com.jaldevex.cloud.schedule3;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.log.LogBridge;

public class ScheduleDetails {
    private String name;
    private String note;
    private int weekMask;
    private int days;
    private int hourOfDay;
    private int interval;
    private int mode;
    private int sortOrder;
    private int priority;
    private int operationType;
    private long startTime;
    private long endTime;
    private long createdTime;
    private int duration;

    /**
     * Kept as an opaque string; no method here parses it.
     */
    private String payload;
    /**
     * validate accepts only values from 0 to 127 inclusive.
     */
    private int recurrence;
    private int retryCount;
    private int occurrenceCount;
    private long lastRunTime;
    private long nextRunTime;
    private long updatedTime;
    private int version;
    private long recurrenceEndTime;
    /**
     * Defaults to -1, the same value as ScheduleState.LEGACY, so an unset status reads as legacy.
     */
    private int status = -1;
    /**
     * Kept apart from status with its own -1 default; validate checks neither field.
     */
    @Deprecated
    private int legacyStatus = -1;
    /**
     * Defaults to 0, which passes validate because only negative ids are rejected.
     */
    private long scheduleId;
    /**
     * Used as the tag when validate reports failures through LogBridge.
     */
    private String logTag = "WiseCloudScheduleDetails";

    /**
     * Validate scheduleDetails object
     *
     * @return 0 if valid, otherwise an error code
     */
    public int validate() {
        // Every rule is checked even after one fails, so the log shows all the problems at once,
        // while the caller sees only the single code 1007.
        int ret = 0;
        String tempStr = "";
        if (getScheduleId() < 0) {
            tempStr += "Invalid schedule id";
        }
        // Start and end times must both be positive; the default of 0 fails both checks, so both
        // setters must be called before validating.
        if (getStartTime() <= 0) {
            tempStr += "Invalid schedule start time";
        }
        if (getEndTime() <= 0) {
            tempStr += "Invalid schedule start time";
        }
        // Zero days is allowed; only negative values fail.
        if (getDays() < 0) {
            tempStr += "Invalid value for days";
        }
        // For example, a recurrence of 127 passes, while 128 or -1 adds a message and leads to
        // 1007.
        if ((getRecurrence() < 0) || (getRecurrence() > 127)) {
            tempStr += "Invalid value for recurrence";
        }
        // The default operation type of 0 passes; only negative values fail.
        if (getOperationType() < 0) {
            tempStr += "Invalid operation type";
        }
        // Messages are appended with no separator, so two failures appear run together in one log
        // line.
        if (!TextUtils.isEmpty(tempStr)) {
            LogBridge.e(logTag, tempStr);
            ret = 1007;
        }
        return ret;
    }

    public long getNextRunTime() {
        return nextRunTime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setNextRunTime(long time) {
        this.nextRunTime = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastRunTime() {
        return lastRunTime;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLastRunTime(long time) {
        this.lastRunTime = time;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getInterval() {
        return interval;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRecurrenceEndTime(long recurrenceEndTime) {
        this.recurrenceEndTime = recurrenceEndTime;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMode() {
        return mode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getName() {
        return name;
    }

    public void setWeekMask(int weekMask) {
        this.weekMask = weekMask;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getRecurrenceEndTime() {
        return recurrenceEndTime;
    }

    public void setHourOfDay(int hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDays() {
        return days;
    }

    @Deprecated
    public void setLegacyStatus(int status) {
        this.legacyStatus = status;
    }

    public String getNote() {
        return note;
    }

    public void setRecurrence(int recurrence) {
        this.recurrence = recurrence;
    }

    public int getWeekMask() {
        return weekMask;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getHourOfDay() {
        return hourOfDay;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDuration() {
        return duration;
    }

    public void setOccurrenceCount(int occurrenceCount) {
        this.occurrenceCount = occurrenceCount;
    }

    @Deprecated
    public int getLegacyStatus() {
        return legacyStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayload() {
        return payload;
    }

    public int getRecurrence() {
        return recurrence;
    }

    public int getOperationType() {
        return operationType;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getVersion() {
        return version;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getOccurrenceCount() {
        return occurrenceCount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Constants to compare with getStatus; validate does not refer to them.
     */
    public static class ScheduleState {
        public static final int RENEWING = 4;
        public static final int CANCELLED = 5;
        /**
         * Equal to the default value of both status and legacyStatus.
         */
        public static final int LEGACY = -1;
    }
}
