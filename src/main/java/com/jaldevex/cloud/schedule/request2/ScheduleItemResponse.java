/*
 * Holds the ScheduleParams items of a scheduler-list response; the JSON object is handed to
 * ApiResponse, and the list is null until setScheduleItems assigns it.
 */
package com.jaldevex.cloud.schedule.request2;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule3.ScheduleParams;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response class for Get scheduler list
 *
 */
public class ScheduleItemResponse extends ApiResponse {
    ArrayList<ScheduleParams> scheduleItems;

    public ScheduleItemResponse(JSONObject obj) {
        super(obj);
    }

    public void setScheduleItems(ArrayList<ScheduleParams> scheduleItems) {
        this.scheduleItems = scheduleItems;
    }

    public ArrayList<ScheduleParams> getScheduleItems() {
        return scheduleItems;
    }
}
