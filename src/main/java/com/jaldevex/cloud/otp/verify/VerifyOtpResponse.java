/*
 * Result of verifying a one-time code: the JSON goes to ApiResponse, and the token and remaining
 * attempt count are set and read through accessors, null and 0 until set.
 */
package com.jaldevex.cloud.otp.verify;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class VerifyOtpResponse extends ApiResponse {

    String token;
    int attemptsLeft;

    public VerifyOtpResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAttemptsLeft(int attemptsLeft) {
        this.attemptsLeft = attemptsLeft;
    }

    public String getToken() {
        return token;
    }

    public int getAttemptsLeft() {
        return attemptsLeft;
    }
}
