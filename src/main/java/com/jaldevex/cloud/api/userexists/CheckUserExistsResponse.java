/*
 * Typed user-exists answer built on the base response from the raw JSON; this constructor leaves
 * status at 0 until setStatus is called.
 */
package com.jaldevex.cloud.api.userexists;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * Answer to {@link CheckUserExistsRequest}: the "status" of Data (-1 when absent) tells whether
 * the name exists; the status message carries Data's "message".
 */
public class CheckUserExistsResponse extends ApiResponse {

    private int status;

    public CheckUserExistsResponse(JSONObject response) {
        super(response);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
