/*
 * Holds the schedule references parsed for a cancel response; the JSON object goes to ApiResponse,
 * and the list is filled only through the setter, staying null until then.
 */
package com.jaldevex.cloud.schedule.cancel;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response class holding scheduler references
 *
 */
public class ScheduleReferenceResponse extends ApiResponse{
    ArrayList<ScheduleReference> scheduleReferences;

    public ScheduleReferenceResponse(JSONObject obj) {
        super(obj);
    }

    public void setScheduleReferences(ArrayList<ScheduleReference> scheduleReferences) {
        this.scheduleReferences = scheduleReferences;
    }

    public ArrayList<ScheduleReference> getScheduleReferences() {
        return scheduleReferences;
    }
}
