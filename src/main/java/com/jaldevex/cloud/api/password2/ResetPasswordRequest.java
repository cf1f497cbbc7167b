/*
 * Carries the one-time code, new password and channel for a password reset, and checks the code
 * and password before the request is sent. It reports the fixed group 128 unless an operation id
 * is set.
 */
package com.jaldevex.cloud.api.password2;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.log.LogBridge;

public class ResetPasswordRequest extends CloudRequest {

    String password;
    String otp;
    private int channel;

    @Override
    public int getGroupId() {
        // The fallback depends on the inherited operation id, not on the group id. With an
        // operation id of 0 or less the group is 128, whatever group was set.
        if (super.getOperationId() <= 0) {
            return 128;
        }
        return super.getGroupId();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public int validateSubOrganization() {

        // Both checks run and append to one string. An empty OTP and an empty password are
        // therefore logged together, yet they still give the single code 1012. The channel is not
        // checked.
        String errString = "";

        if (TextUtils.isEmpty(getOtp())) {
            LogBridge.e(LOG_TAG, "OTP is empty||");
            errString += " || INVALID OTP";
        }

        if (TextUtils.isEmpty(getPassword())) {
            LogBridge.e(LOG_TAG, "Password is empty||");
            errString += " || INVALID PASSWORD";
        }

        if (TextUtils.isEmpty(errString)) {
            return 0;
        } else {
            LogBridge.e(LOG_TAG, errString);
            return 1012;
        }

    }

    public String getPassword() {
        return password;
    }

    public String getOtp() {
        return otp;
    }

    public int getChannel() {
        return channel;
    }

    public static final String LOG_TAG = "WiSeCloudResetPasswordRequest";
}
