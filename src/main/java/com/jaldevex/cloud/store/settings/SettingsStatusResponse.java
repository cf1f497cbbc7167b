/*
 * Wraps a settings-status reply as an ApiResponse with a status field that reads as
 * ApiConstants.failureCode until setStatus is called.
 */
package com.jaldevex.cloud.store.settings;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.utils.ApiConstants;

import org.json.JSONObject;

public class SettingsStatusResponse extends ApiResponse {

    int status = ApiConstants.failureCode;

    public SettingsStatusResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    ;

    public int getStatus() {
        return status;
    }

    ;
}
