/*
 * Response adding an integer ack code to ApiResponse; nothing here reads it from the JSON, so it
 * stays 0 until setAckCode is called.
 */
package com.jaldevex.cloud.remote;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class RemoteOperationAckResponse extends ApiResponse{

    private int ackCode;

    public RemoteOperationAckResponse(JSONObject responseObject) {
        super(responseObject);
    }

    public void setAckCode(int ackCode) {
        this.ackCode = ackCode;
    }

    public int getAckCode() {
        return ackCode;
    }
}
