/*
 * A mutable holder for one parent-to-child group link, filled field by field through setters that
 * make no checks.
 */
package com.jaldevex.cloud.group;

/**
 * A group-to-group association as the cloud keeps it.
 */
public class CloudGroupAssociation {

    /**
     * The three ids read 0 until they are set, and no code here relates the parent id to the child
     * id.
     */
    private long associationId;

    private long parentGroupId;

    private long childGroupId;

    /**
     * Stored exactly as given, as text, and null until set.
     */
    private String updatedTime;

    public long getAssociationId() {
        return associationId;
    }

    public void setAssociationId(long associationId) {
        this.associationId = associationId;
    }

    public long getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(long parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public long getChildGroupId() {
        return childGroupId;
    }

    public void setChildGroupId(long childGroupId) {
        this.childGroupId = childGroupId;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
