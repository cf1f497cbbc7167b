/*
 * Holds both the schedule details and the per-device scheduler data of a scheduler response, the
 * same pair of lists that AddOrEditScheduleRequest sends. The JSON object goes to ApiResponse, and
 * both lists stay null until their setters run; each getter returns the same list object that was
 * set.
 */
package com.jaldevex.cloud.schedule.request2;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule3.ScheduleDetails;
import com.jaldevex.cloud.schedule3.SchedulerData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response class for Get scheduler details
 *
 */
public class SchedulerResponse extends ApiResponse {
    ArrayList<ScheduleDetails> scheduleDetailsList;
    ArrayList<SchedulerData> schedulerDataList;

    public SchedulerResponse(JSONObject obj) {
        super(obj);
    }

    public void setScheduleDetailsList(ArrayList<ScheduleDetails> scheduleDetailsList) {
        this.scheduleDetailsList = scheduleDetailsList;
    }

    public void setSchedulerDataList(ArrayList<SchedulerData> schedulerDataList) {
        this.schedulerDataList = schedulerDataList;
    }

    public ArrayList<ScheduleDetails> getScheduleDetailsList() {
        return scheduleDetailsList;
    }

    public ArrayList<SchedulerData> getSchedulerDataList() {
        return schedulerDataList;
    }
}
