/*
 * Mutable holder for a status code and message, a key, a count, a limit, an offset and a JSON
 * object, each stored and returned through plain setters and getters with no validation.
 */
package com.jaldevex.cloud.apppreference;

import org.json.JSONObject;

public class SyncPageInfo {
    private int statusCode;
    private String statusMessage;
    private String key;
    private int count;
    /**
     * Kept by reference, so changes made through the object returned by getJson also change the
     * stored value.
     */
    private JSONObject json;
    /**
     * Limit and offset stay 0 until they are set, and nothing ties them to count.
     */
    private int limit;
    private int offset;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getStatusMessage() {
        return statusMessage;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {

        return limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getKey() {

        return key;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getOffset() {
        return offset;
    }
}
