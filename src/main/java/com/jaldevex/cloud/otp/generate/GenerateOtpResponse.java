/*
 * Result of generating a one-time code: the base class gets the JSON, and the expiry, resend
 * cooldown and reference id are set and read through plain accessors, staying 0 or null until set.
 */
package com.jaldevex.cloud.otp.generate;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class GenerateOtpResponse extends ApiResponse {

    int resendCooldown;
    int expiresIn;
    String referenceId;

    public GenerateOtpResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setResendCooldown(int resendCooldown) {
        this.resendCooldown = resendCooldown;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public int getResendCooldown() {
        return resendCooldown;
    }

}
