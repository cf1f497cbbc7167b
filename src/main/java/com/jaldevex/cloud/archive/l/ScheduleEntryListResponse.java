/*
 * Carries a total count and a list of ScheduleDetails on an ApiResponse built from JSON, with both
 * set only through the setters.
 */
package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule3.ScheduleDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScheduleEntryListResponse extends ApiResponse {
	private int totalCount;
	private ArrayList<ScheduleDetails> entries;

	public ScheduleEntryListResponse(JSONObject json) {
		// Unlike the archive responses that start with empty lists, entries stays null here until
		// setEntries is called.
		super(json);
	}

	public void setEntries(ArrayList<ScheduleDetails> entries) {
		this.entries = entries;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<ScheduleDetails> getEntries() {
		return entries;
	}

	public int getTotalCount() {
		return totalCount;
	}

}
