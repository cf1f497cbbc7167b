/*
 * Wraps a single ScheduleResponse as the entry of an ApiResponse built from JSON; the entry is
 * supplied later through setEntry.
 */
package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule.detail.ScheduleResponse;

import org.json.JSONObject;

public class ScheduleDetailResponse extends ApiResponse {
	/**
	 * Null until setEntry is called, since the constructor leaves it unset.
	 */
	ScheduleResponse entry;

	public ScheduleDetailResponse(JSONObject json) {
		super(json);
	}

	public void setEntry(ScheduleResponse entry) {
		this.entry = entry;
	}

	public ScheduleResponse getEntry() {
		return entry;
	}

}
