/*
 * Plain bean for one archived link between a user and an organization, with the update time kept
 * as a string; getters and setters only read and write the fields.
 */
package com.jaldevex.cloud.archive.userorg;

/**
 * An archived user-organization association.
 */
public class ArchivedUserOrgAssociation {

    private long userId;

    private long organizationId;

    /**
     * Left null until set.
     */
    private String updatedTime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
