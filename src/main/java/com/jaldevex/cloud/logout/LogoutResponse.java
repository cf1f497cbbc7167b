/*
 * Logout result that passes its JSON to ApiResponse and adds no fields.
 */
package com.jaldevex.cloud.logout;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class LogoutResponse extends ApiResponse {
    public LogoutResponse(JSONObject jsonObject) {
        super(jsonObject);
    }
}
