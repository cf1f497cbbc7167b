/*
 * Wraps a JSON API response and holds two separately set lists, schedule details and scheduler
 * data, plus a total count. The constructor only passes the JSON to ApiResponse, so the lists stay
 * null and the total stays 0 until their setters run.
 */
package com.jaldevex.cloud.schedule4;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule3.ScheduleDetails;
import com.jaldevex.cloud.schedule3.SchedulerData;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScheduleListResponse extends ApiResponse {

	ArrayList<ScheduleDetails>schedules;
	ArrayList<SchedulerData>items;
	int total;
	public ScheduleListResponse(JSONObject response) {
		super(response);
	}
	public void setSchedules(ArrayList<ScheduleDetails> schedules) {
		this.schedules = schedules;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setItems(ArrayList<SchedulerData> items) {
		this.items = items;
	}

	public ArrayList<ScheduleDetails> getSchedules() {
		return schedules;
	}

	public int getTotal() {
		return total;
	}

	public ArrayList<SchedulerData> getItems() {
		return items;
	}
}
