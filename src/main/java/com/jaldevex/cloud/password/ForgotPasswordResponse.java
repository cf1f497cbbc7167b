/*
 * Forgot-password result that hands its JSON to ApiResponse and adds no fields.
 */
package com.jaldevex.cloud.password;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class ForgotPasswordResponse extends ApiResponse {
    public ForgotPasswordResponse(JSONObject jsonObject) {
        super(jsonObject);
    }
}
