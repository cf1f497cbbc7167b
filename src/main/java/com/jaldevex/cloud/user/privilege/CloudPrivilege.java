package com.jaldevex.cloud.user.privilege;

/**
 * A user privilege as the cloud keeps it.
 */
public class CloudPrivilege {

    private String updatedTime;

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
