/*
 * Forgot-password request holding phone, email, a new password and three int settings, with a
 * fallback operation id of 999 and an int-coded check that returns 0 or 109.
 */
package com.jaldevex.cloud.password;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.log.LogBridge;

/**
 * <p>
 * Resource for forgot password
 */
public class ForgotPasswordRequest extends CloudRequest {
    private static final String TAG = "WiSeCloudforgotPasswordRequest";

    private String phone;
    private String email;
    private String newPassword;
    /**
     * retryCount2, expiryMinutes and codeLength have no initializers, so each is 0 until its
     * setter runs.
     */
    private int retryCount2;
    private int expiryMinutes;
    private int codeLength;


    public ForgotPasswordRequest() {
    }

    @Override
    public int getOperationId() {
        // A base operation id of 0 or less gives 999. There is no getGroupId override here, so the
        // group id comes from CloudRequest.
        if (super.getOperationId() > 0) {
            return super.getOperationId();
        }
        return 999;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public void setRetryCount2(int retryCount2) {
        this.retryCount2 = retryCount2;
    }

    public void setExpiryMinutes(int expiryMinutes) {
        this.expiryMinutes = expiryMinutes;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public String getEmail() {
        return email;
    }

    public int getRetryCount2() {
        return retryCount2;
    }

    public String getPhone() {
        return phone;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public int getExpiryMinutes() {
        return expiryMinutes;
    }

    /**
     * Returns 0 when errorString is empty and 109 after logging it otherwise. No check appends to
     * errorString, so the result is 0 whatever the fields hold.
     */
    public int validateRequest() {
        String errorString = "";
        if (TextUtils.isEmpty(errorString)) {
            return 0;
        }
        LogBridge.e(TAG, errorString);
        return 109;
    }


}
