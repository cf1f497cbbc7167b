/*
 * Request to verify a one-time code, holding the code, reference id, email and phone, with a
 * fallback group id of 129 and an ErrorInfo-based check.
 */
package com.jaldevex.cloud.otp.verify;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;

public class VerifyOtpRequest extends CloudRequest {

    private String code;
    private String referenceId;
    private String email;
    private String phone;
    private String TAG = "WiSeCloudOtpVerificationRequest";

    @Override
    public int getGroupId() {
        // Tests the base operation id, so a positive value there selects the base group id.
        if (super.getOperationId() > 0) {
            return super.getGroupId();
        }
        return 129;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Uses the same contract as GenerateOtpRequest: null means valid, otherwise an ErrorInfo with
     * code 1010. No check appends to errorString here, so the method returns null for any field
     * values.
     */
    public ErrorInfo validateRequest() {
        String errorString = "";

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
