/*
 * Plain holder for one update's status: a numeric code, an attempt count, a start time and an
 * error message, all set and read through accessors.
 */
package com.jaldevex.cloud.device.firmware;

public class UpdateStatus {

    /**
     * These package-private fields are 0 or null until their setters run.
     */
    int attempts;
    long startTime;
    String errorMessage;
    int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
