/*
 * Wraps a change-password reply by passing its JSON unchanged to ApiResponse, adding no fields.
 */
package com.jaldevex.cloud.api.password;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class ChangePasswordResponse extends ApiResponse {
    public ChangePasswordResponse(JSONObject response) {
        super(response);
    }
}
