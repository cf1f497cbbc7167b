/*
 * Wraps the JSON reply to a password reset; all reading is left to the base response class.
 */
package com.jaldevex.cloud.api.password2;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class ResetPasswordResponse extends ApiResponse {
    public ResetPasswordResponse(JSONObject jsonObject) {
        super(jsonObject);
    }
}
