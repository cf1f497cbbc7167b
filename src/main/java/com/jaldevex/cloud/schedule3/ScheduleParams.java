/*
 * Plain holder for scheduler values read and written only through getters and setters, plus a
 * nested set of request-type constants. No setter checks or converts its input, so every field
 * keeps exactly what was last set, or Java's default of 0 or null. ScheduleManager.deleteSchedule
 * uses RequestType.TYPE_DELETE as its fallback retry count.
 */
package com.jaldevex.cloud.schedule3;

/**
 * Holds the Scheduler data.
 */
public class ScheduleParams {
    // Scheduler details
    private int schedulerStatus;
    private int schedulerMeshId;
    private int schedulerCount;
    private int recurrence;
    private int operationId;
    /**
     * timestamp and lastUpdated are separate longs; the class links neither to the other and sets
     * neither itself.
     */
    private long timestamp;
    private long endTime;
    private int days;
    private int rgb;
    private int intensity;
    private long requestId;
    /**
     * Held as a String, unlike the numeric phoneId and requestId.
     */
    private String organizationId;
    private long phoneId;
    private String token;
    private int statusCode;
    private int category;
    private int limit;
    private String message;
    private long lastUpdated;
    /**
     * errorCode and statusCode are separate fields; setting one leaves the other unchanged.
     */
    private int errorCode;

    public long getRequestId() {
        return requestId;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Stored as given, null included.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setSchedulerCount(int schedulerCount) {
        this.schedulerCount = schedulerCount;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public int getSchedulerCount() {
        return schedulerCount;
    }

    public void setRecurrence(int recurrence) {
        this.recurrence = recurrence;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getPhoneId() {
        return phoneId;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRecurrence() {
        return recurrence;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getToken() {
        return token;
    }

    public void setSchedulerStatus(int schedulerStatus) {
        this.schedulerStatus = schedulerStatus;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setRgb(int rgb) {
        this.rgb = rgb;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSchedulerMeshId(int schedulerMeshId) {
        this.schedulerMeshId = schedulerMeshId;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getSchedulerStatus() {
        return schedulerStatus;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * No range check: zero or a negative limit is stored as given.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getRgb() {
        return rgb;
    }

    public int getSchedulerMeshId() {
        return schedulerMeshId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDays() {
        return days;
    }

    public int getCategory() {
        return category;
    }

    public int getLimit() {
        return limit;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Request-type codes; deleteSchedule uses TYPE_DELETE, which is 4, as its default retry count.
     */
    public static class RequestType {
        public static final int TYPE_DELETE = 4;
        public static final int TYPE_EDIT = 5;
        /**
         * TYPE_NONE is -1, below the positive values of the other types.
         */
        public static final int TYPE_NONE = -1;
        public static final int TYPE_BULK_DELETE = 6;
    }
}
