/*
 * Wraps a JSON API response with a list of schedule details and a total, both private and set only
 * through setters after construction. Until then the list is null and the total is 0.
 */
package com.jaldevex.cloud.schedule4;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule3.ScheduleDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScheduleResponse extends ApiResponse {

	private ArrayList<ScheduleDetails>schedules;
	private int total;
	public ScheduleResponse(JSONObject response) {
		super(response);
	}
	public void setSchedules(ArrayList<ScheduleDetails> schedules) {
		this.schedules = schedules;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getTotal() {
		return total;
	}
	public ArrayList<ScheduleDetails> getSchedules() {
		return schedules;
	}

}
