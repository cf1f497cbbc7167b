/*
 * Holds the status fields that subclasses inherit. Every field is public, so it can be read and
 * written directly as well as through the accessors, which add no checks.
 */
package com.jaldevex.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base for the model classes. Only tempId, message, timestamp and status carry explicit Gson
 * names; status starts at -1, so an unset status reads as -1, not 0.
 */
public class StatusModel {

    /**
     * Fields without an initializer read 0, null or false until set.
     */
    @SerializedName("tempId")
    public long tempId;

    @SerializedName("message")
    public String message;

    @SerializedName("timestamp")
    public String timestamp;

    /**
     * Has no SerializedName, so Gson maps it by its own field name.
     */
    public boolean flagged;
    /**
     * The object is built through the no-argument constructor, so this initializer runs. As a
     * result, a JSON answer without "status" leaves -1, which keeps an absent status apart from a
     * real 0.
     */
    @SerializedName("status")
    public int status = -1;

    public long getTempId() {
        return tempId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
