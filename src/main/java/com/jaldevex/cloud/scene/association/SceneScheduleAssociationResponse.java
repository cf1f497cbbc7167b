/*
 * Wraps a JSON API response and holds the scheduler entries set on it afterwards. The constructor
 * only hands the JSON to ApiResponse, so the list stays null until setSchedulers is called.
 */
package com.jaldevex.cloud.scene.association;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.scene3.SchedulerInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class SceneScheduleAssociationResponse extends ApiResponse {

	ArrayList<SchedulerInfo> schedulers;
	public SceneScheduleAssociationResponse(JSONObject response) {
		super(response);
	}
	public void setSchedulers(ArrayList<SchedulerInfo> schedulers) {
		this.schedulers = schedulers;
	}
	public ArrayList<SchedulerInfo> getSchedulers() {
		return schedulers;
	}
}
