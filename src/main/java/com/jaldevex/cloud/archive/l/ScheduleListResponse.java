/*
 * Carries a list of SchedulerInfo entries and a total count on an ApiResponse built from JSON,
 * with both set only through the setters.
 */
package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.scene3.SchedulerInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScheduleListResponse extends ApiResponse {
	ArrayList<SchedulerInfo> schedules;
	int totalCount;

	public ScheduleListResponse(JSONObject json) {
		// schedules stays null and totalCount stays 0 until their setters are called.
		super(json);
	}

	public void setSchedules(ArrayList<SchedulerInfo> schedules) {
		this.schedules = schedules;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<SchedulerInfo> getSchedules() {
		return schedules;
	}

}
