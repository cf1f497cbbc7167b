package com.jaldevex.cloud.schedule.association.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of schedule associations: those from the start time on, at most limit of them.
 */
public class GetScheduleAssociationsRequest extends CloudRequest {

    private String startTime;

    private int limit;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }
}
