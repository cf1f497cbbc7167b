package com.jaldevex.cloud.schedule.get;

import com.jaldevex.cloud.schedule.CloudSchedule;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of schedules.
 */
public class GetSchedulesResponse extends ApiResponse {

    public GetSchedulesResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudSchedule> schedules = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<CloudSchedule> schedules) {
        this.schedules = schedules;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
