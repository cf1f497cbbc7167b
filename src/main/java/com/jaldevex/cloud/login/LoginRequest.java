/*
 * Login request holding user name, password, login type and client id, with fallback operation and
 * group ids and a user-name check that returns 0 or 107.
 */
package com.jaldevex.cloud.login;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.log.LogBridge;

/**
 * <p>
 * Resource for login request
 */
public class LoginRequest extends CloudRequest {

    private static final String TAG = "WiSeCloudLoginRequest";

    String userName;
    String password;
    int loginType;

    public LoginRequest() {
    }

    @Override
    public int getOperationId() {
        // The test is on the base value, so a base id of 0 or less falls back to 999, which makes
        // the result always positive.
        if (super.getOperationId() > 0) {
            return super.getOperationId();
        }
        return 999;
    }

    @Override
    public int getGroupId() {
        // Uses super.getOperationId() rather than this.getOperationId(), which is always positive
        // here and would leave the 116 fallback unreachable.
        if (super.getOperationId() > 0) {
            return super.getGroupId();
        }
        return 116;
    }

    /**
     * Always returns 0 after storing the password.
     */
    public int setPassword(String password) {
        this.password = password;
        return 0;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, and only the user name is checked: a null user
     * name logs " || INVALID USER_NAME" and returns 107, any other value returns 0.
     */
    public int validateLogin() {
        String errorString = "";
        if(TextUtils.isEmpty(getUserName())){
            LogBridge.e(TAG, "UserName is empty||");
            errorString += errorString + " || INVALID USER_NAME";
        }
        if(TextUtils.isEmpty(errorString)){
            return 0;
        }
        LogBridge.e(TAG, errorString);
        return 107;
    }

    private int clientId;

    public int getClientId() { return clientId; }
    public void setClientId(int clientId) { this.clientId = clientId; }
}
