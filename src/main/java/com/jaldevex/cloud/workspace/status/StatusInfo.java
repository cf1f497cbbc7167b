/*
 * Request object holding status values: a version, a level, a mode, start and end times, and three
 * second counts for usage, limit and remaining time. With no operation id set, it falls back to
 * ErrorCodes.STATUS_INFO and group 412. Every value is stored as given. Nothing here computes one
 * count from the others or checks that endTime comes after startTime.
 */
package com.jaldevex.cloud.workspace.status;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class StatusInfo extends CloudRequest
{
    /**
     * The defaults are version "0", level 100 and mode 0. Every long starts at 0; startTime gets 0
     * from Java's default because it has no initializer.
     */
    private String version = "0";
    private int level = 100;
    private int mode = 0;
    private long startTime;
    private long endTime=0L;
    private long usageSeconds=0L;
    private long limitSeconds=0L;
    /**
     * Not derived from the other counts: with limit 3600 and usage 600 it stays 0 unless
     * setRemainingSeconds(3000) is called.
     */
    private long remainingSeconds=0L;

    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0)
            return ErrorCodes.STATUS_INFO;

        return super.getOperationId();
    }

    @Override
    public int getGroupId()
    {
        // The group fallback is keyed on the operation id. A request that has an operation id but
        // no group id gets the base group value, not 412.
        if(super.getOperationId() <= 0)
            return 412;

        return super.getGroupId();
    }

    public void setVersion(String version)
    {
        // Accepts null, which then replaces the "0" default.
        this.version = version;
    }

    public void setStartTime(long time)
    {
        this.startTime = time;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUsageSeconds(long usageSeconds) {
        this.usageSeconds = usageSeconds;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLimitSeconds(long limitSeconds) {
        this.limitSeconds = limitSeconds;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public String getVersion()
    {
        return version;
    }

    public int getLevel() {
        return level;
    }

    public int getMode() {
        return mode;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getUsageSeconds() {
        return usageSeconds;
    }

    public long getLimitSeconds() {
        return limitSeconds;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }
}
