package com.jaldevex.cloud.schedule.add;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule.Schedule;

import java.util.List;

import org.json.JSONObject;

/**
 * <h1>ScheduleListResponse</h1> Response model holding the list of schedules
 * of an add or edit schedule request
 */
public class ScheduleListResponse extends ApiResponse {

    /**
     * Schedules returned for an add or edit call. This stays null until setSchedules is called.
     */
    private List<Schedule> schedules;

    /**
     * The raw JSON body is handed to ApiResponse. The schedules list is filled separately through
     * setSchedules.
     */
    public ScheduleListResponse(JSONObject resp) {
        super(resp);
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
