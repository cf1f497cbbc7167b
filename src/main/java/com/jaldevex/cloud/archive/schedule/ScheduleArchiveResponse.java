/*
 * Carries one page of archived schedules; the raw JSON goes to ApiResponse, while schedules (empty
 * at first) and totalCount (0 at first) are set by the caller.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.schedule.CloudSchedule;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived schedules.
 */
public class ScheduleArchiveResponse extends ApiResponse {

    public ScheduleArchiveResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudSchedule> schedules = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudSchedule> getSchedules() {
        return schedules;
    }

    /**
     * Keeps the caller's list rather than copying it.
     */
    public void setSchedules(ArrayList<CloudSchedule> schedules) {
        this.schedules = schedules;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Stored as given, with no check against the size of the schedule list.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
