/*
 * Request model built on CloudRequest. It carries a report label, item and alert counts, and
 * start, end, duration and last-update times as plain fields, plus a fixed group-id fallback.
 */
package com.jaldevex.cloud.report;

import com.jaldevex.cloud.CloudRequest;

/**
 * <h1>ReportSummaryResponse</h1> This class contains the parameters
 * to be passed in the schedule report request to retrieve the details from
 * cloud
 */
public class ReportSummaryResponse extends CloudRequest {

    private String label;
    private int itemCount;
    /**
     * The time fields are longs with no unit or range check; the setters store any value as given.
     */
    private long startTime;
    private long endTime;
    private long duration;
    private int alertCount;
    private long lastUpdate;

    /**
     * Without a positive operation id the group id is fixed at 184: operationId 0 or -1 gives 184,
     * while operationId 7 returns whatever CloudRequest.getGroupId() holds.
     */
    @Override
    public int getGroupId() {
        return (super.getOperationId() <= 0) ? 184 : super.getGroupId();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getLabel() {
        return label;
    }
}
