package com.jaldevex.cloud.user.privilege.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of privileges (of one user, or all when the user id is 0).
 */
public class GetPrivilegesRequest extends CloudRequest {

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
