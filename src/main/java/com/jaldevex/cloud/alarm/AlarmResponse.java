/*
 * API response built from a JSONObject by the base class, holding a list of Timing alarms that
 * starts empty and is replaced whole by setAlarms.
 */
package com.jaldevex.cloud.alarm;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Timing;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlarmResponse extends ApiResponse {

	ArrayList<Timing> alarms = new ArrayList<Timing>();

	public AlarmResponse(JSONObject response) {
		super(response);
	}

	public void setAlarms(ArrayList<Timing> alarms) {
		this.alarms = alarms;
	}

	public ArrayList<Timing> getAlarms() {
		return alarms;
	}

}
