package com.jaldevex.cloud.user.privilege;

/**
 * A user privilege as the cloud keeps it.
 */
public class CloudPrivilege {

    // The record's update time is the "timestamp" the cloud stamps on it.
    public String getUpdatedTime() {
        return timestamp;
    }

    public void setUpdatedTime(String updatedTime) {
        this.timestamp = updatedTime;
    }

    // The other fields of a privilege record (as the privilege settings list reads
    // "privilegeDetails"), filled by Gson.
    private long organizationId;
    private long userId;
    private int indexId;
    private String privilegeValue;
    private String defaultPrivilegeValue;
    private String timestamp;

    public long getOrganizationId() { return organizationId; }
    public long getUserId() { return userId; }
    public int getIndexId() { return indexId; }
    public String getPrivilegeValue() { return privilegeValue; }
    public String getDefaultPrivilegeValue() { return defaultPrivilegeValue; }
    public String getTimestamp() { return timestamp; }
}
