/*
 * Response model for a delete-schedule-list call: raw JSON through ApiResponse plus the list of
 * schedules set afterwards.
 */
package com.jaldevex.cloud.schedule.delete;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule.Schedule;

import java.util.List;

import org.json.JSONObject;

/**
 * <h1>DeleteScheduleListResponse</h1> This class contains the response model
 * for delete Schedule list request
 */
public class DeleteScheduleListResponse extends ApiResponse {

    /**
     * Null until setSchedules runs; the getter returns the stored list itself.
     */
    private List<Schedule> schedules;

    public DeleteScheduleListResponse(JSONObject resp) {
        super(resp);
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
