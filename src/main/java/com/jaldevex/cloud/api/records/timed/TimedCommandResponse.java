/*
 * Request carrying a time window, label, level, user id and deadline. It reports group 124 when no
 * operation id is set.
 */
package com.jaldevex.cloud.api.records.timed;

import com.jaldevex.cloud.CloudRequest;

public class TimedCommandResponse extends CloudRequest {

    private long startTime;
    private long endTime;
    private String label;
    private int level;
    private long userId;
    private long deadline;

    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 124;
        }
        return super.getGroupId();
    }

    /**
     * The inherited request id is replaced by the start time. setRequestId stores into startTime
     * and getRequestId returns it, so setting either one sets both, and there is no separate
     * start-time accessor.
     */
    @Override
    public long getRequestId() {
        return startTime;
    }

    @Override
    public void setRequestId(long startTime) {
        this.startTime = startTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    /**
     * The deadline is stored apart from endTime, and nothing checks either of them against the
     * start.
     */
    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public long getEndTime() {
        return endTime;
    }
    public int getLevel() {
        return level;
    }
    public String getLabel() {
        return label;
    }

    public long getUserId() {
        return userId;
    }

    public long getDeadline() {
        return deadline;
    }
}
