/*
 * Carries a total count and a list of ScheduleDetails on an ApiResponse built from JSON, with both
 * filled only through the setters.
 */
package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule3.ScheduleDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScheduleEntryPageResponse extends ApiResponse {
	private int totalCount;
	private ArrayList<ScheduleDetails> entries;

	public ScheduleEntryPageResponse(JSONObject json) {
		// Leaves entries null and totalCount at 0 until the setters run.
		super(json);
	}

	public void setEntries(ArrayList<ScheduleDetails> entries) {
		this.entries = entries;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<ScheduleDetails> getEntries() {
		return entries;
	}

}
