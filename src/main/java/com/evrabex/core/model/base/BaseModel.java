/*
 * Carries a record's name, title, level, group, source and timing and counter values on top of the
 * status fields inherited from StatusModel. Each field sits behind one getter and one setter with
 * no checks, so any number (negative or zero) and any null string is stored as given. A field that
 * was never set reads as null or 0. A subclass that overrides an accessor pair changes what
 * callers see without touching the stored field.
 */
package com.evrabex.core.model.base;

import com.jaldevex.cloud.model.StatusModel;

/**
 * Common base of the SDK's data models: a {@link StatusModel} (status, message, timestamp, which the
 * parsers fill through BaseParser.parseStatusModel) with the name, title, level and the timing
 * and priority fields that records such as alerts carry. Subclasses may keep their own fields and
 * override these accessors.
 */
public class BaseModel extends StatusModel {

    private String nickname;
    private String title;
    private int level;
    /**
     * createdAt, snoozeUntil, dismissedAt, lastSeen and expiresAt are longs, while the counters
     * and ranks are ints. Nothing here relates one value to another, so a snooze time earlier than
     * the creation time is kept as given.
     */
    private long createdAt;
    private int priority;
    private String groupName;
    private int weight;
    private long snoozeUntil;
    private long dismissedAt;
    private long lastSeen;
    private String source;
    private int snoozeCount;
    private long expiresAt;
    private int retries;

    public String getNickname() {
        return nickname;
    }

    /**
     * Writes the field that getNickname reads.
     */
    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Writes the field that getLevel reads; no range is enforced.
     */
    public void setLevelId(int level) {
        this.level = level;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getSnoozeUntil() {
        return snoozeUntil;
    }

    public void setSnoozeUntil(long snoozeUntil) {
        this.snoozeUntil = snoozeUntil;
    }

    public long getDismissedAt() {
        return dismissedAt;
    }

    public void setDismissedAt(long dismissedAt) {
        this.dismissedAt = dismissedAt;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSnoozeCount() {
        return snoozeCount;
    }

    public void setSnoozeCount(int snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    /**
     * Returns the value stored by setExpiresAt.
     */
    public long getExpiry() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
