/*
 * Makes a ScheduleResponse available under this package, built from the given JSON object by the
 * parent constructor and adding nothing.
 */
package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.schedule.detail.ScheduleResponse;

import org.json.JSONObject;

public class ScheduleEntryModel extends ScheduleResponse {

	public ScheduleEntryModel(JSONObject json) {
		super(json);
	}

}
