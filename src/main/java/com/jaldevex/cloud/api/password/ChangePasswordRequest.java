/*
 * Carries the old password, the new password and an int type for a password change. It also
 * supplies fixed fallback operation and group ids for as long as the base operation id is not
 * positive.
 */
package com.jaldevex.cloud.api.password;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.log.LogBridge;

public class ChangePasswordRequest extends CloudRequest {
    private final static String TAG = "WiSeCloudchangePasswordRequest";
    String oldPassword;
    String newPassword;
    int type;

    /**
     * Returns 999 when the base operation id is zero or negative, otherwise the base value; for
     * example, base 0 gives 999 and base 7 gives 7.
     */
    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0){
            return 999 ;
        }
        return super.getOperationId();
    }

    /**
     * The test reads the base operation id, not the base group id, so 119 comes back whenever that
     * operation id is not positive, whatever group id the base holds.
     */
    @Override
    public int getGroupId() {
        if(super.getOperationId() <= 0){
            return 119 ;
        }
        return super.getGroupId();
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }


    public int checkPassword(){
        // No rule is applied here, so the error text is always empty and the check passes.
        final String error = "";
        if(TextUtils.isEmpty(error)){
             return 0;
        }
        LogBridge.e(TAG, error);
        return 110;
    }
}
