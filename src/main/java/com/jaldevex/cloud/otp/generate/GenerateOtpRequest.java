/*
 * Request to generate a one-time code, holding phone, email, purpose and an int type, with a
 * fallback group id and a check that needs either an email or a phone.
 */
package com.jaldevex.cloud.otp.generate;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;

public class GenerateOtpRequest extends CloudRequest {
    String TAG = "WiSeCloudGenerateOtpRequest";
    int otpType;
    String phone;
    String email;
    String purpose;

    @Override
    public int getGroupId() {
        // A positive base operation id keeps the base group id; otherwise the group is 127.
        if (super.getOperationId() > 0) {
            return super.getGroupId();
        }
        return 127;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }
    public void setOtpType(int otpType) {
        this.otpType = otpType;
    }
    public int getOtpType() {
        return otpType;
    }
    public String getPhone() {
        return phone;
    }
    public String getEmail() {
        return email;
    }
    public String getPurpose() {
        return purpose;
    }

    /**
     * Returns null when the request is valid and an ErrorInfo otherwise. TextUtils.isEmpty counts
     * null and "" as empty, so email "" with phone null fails with code 1010 and message "Invalid
     * request parameters", while phone "123" alone passes.
     */
    public ErrorInfo validateRequest() {
        String errorString = "";
        if ((TextUtils.isEmpty(getEmail())) && (TextUtils.isEmpty(getPhone()))) {
            LogBridge.d(TAG, "Provide email or phone no for generating otp");
            errorString = errorString + " || INVALID EMAIL AND PHONE NO";
        }
        if (!TextUtils.isEmpty(errorString)) {
            LogBridge.e(TAG, errorString);
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setMessage("Invalid request parameters");
            errorInfo.setCode(1010);
            return errorInfo;
        }
        return null;
    }
}
