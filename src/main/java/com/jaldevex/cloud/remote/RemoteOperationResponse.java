/*
 * Response adding an integer status to ApiResponse; the constructor only passes the JSON up, so
 * status is 0 until setStatus is called.
 */
package com.jaldevex.cloud.remote;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class RemoteOperationResponse extends ApiResponse{


    int status;

    public RemoteOperationResponse(JSONObject responseObject) {
        super(responseObject);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
