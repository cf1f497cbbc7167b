/*
 * Holds a firmware status reply. The raw JSON goes to ApiResponse, while the name, timestamp,
 * message, attempt number and url are set afterwards through setters rather than read from that
 * JSON here.
 */
package com.jaldevex.cloud.device.status;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class FirmwareStatusResponse extends ApiResponse {

    /**
     * Mode numbers 1, 2 and 3, held as static ints that belong to the class rather than to each
     * response.
     */
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_THIRD = 3;

    /**
     * All fields are package-private and stay null or 0 until their setters are called.
     */
    String name;
    long timestamp;
    String message;
    int attempt;
    String url;


    public FirmwareStatusResponse(JSONObject response) {
        super(response);
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public int getAttempt() {
        return attempt;
    }

    public String getUrl() {
        return url;
    }
}
