/*
 * Holds the schedule details parsed for a get-details response; the constructor passes the JSON
 * object to ApiResponse, and the list stays null until setScheduleDetailsList is called.
 */
package com.jaldevex.cloud.schedule.request2;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule3.ScheduleDetails;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response class for Get schedule details
 *
 */
public class ScheduleDetailsResponse extends ApiResponse {
    ArrayList<ScheduleDetails> scheduleDetailsList;

    public ScheduleDetailsResponse(JSONObject obj) {
        super(obj);
    }

    public void setScheduleDetailsList(ArrayList<ScheduleDetails> scheduleDetailsList) {
        this.scheduleDetailsList = scheduleDetailsList;
    }

    public ArrayList<ScheduleDetails> getScheduleDetailsList() {
        return scheduleDetailsList;
    }
}
