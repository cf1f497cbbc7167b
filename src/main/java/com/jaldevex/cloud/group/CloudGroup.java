/*
 * Adds two read-only views over GroupInfo's values and keeps no state of its own.
 */
package com.jaldevex.cloud.group;

/**
 * A group as the cloud keeps it: the group model (GroupInfo) under the name the sync uses, its
 * type being GroupInfo's order ("category") and its updated time the synced-at field
 * ("updatedTime"), as GroupManager fills them.
 */
public class CloudGroup extends GroupInfo {

    public int getGroupType() {
        return getOrder();
    }

    public String getUpdatedTime() {
        // This is computed on every call with String.valueOf, so no copy is stored and no format
        // is applied.
        return String.valueOf(getSyncedAt());
    }
}
