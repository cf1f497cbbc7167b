/*
 * Carries the one field a user-exists check adds to the common request values: the user name the
 * caller sets before sending.
 */
package com.jaldevex.cloud.api.userexists;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks the cloud whether a user name is already taken; the name is sent as "userName" to
 * "check-user-exists".
 */
public class CheckUserExistsRequest extends CloudRequest {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
