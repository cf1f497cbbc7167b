/*
 * The constructor only hands the raw JSON to ApiResponse. It does not read status or message from
 * it, so they stay 0 and null until their setters fill them.
 */
package com.jaldevex.cloud.map.file;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * Answer to a map file request: the status and message of its Data.
 */
public class MapFileResponse extends ApiResponse {

    private int status;

    private String message;

    public MapFileResponse(JSONObject response) {
        super(response);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
