/*
 * Wraps a JSON API response and carries a list of points plus a count, both filled by setters
 * after construction. The count is stored separately, so nothing here makes it match the list
 * size.
 */
package com.jaldevex.cloud.scene.geo;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.scene3.SchedulerInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GeoPointResponse extends ApiResponse {

	ArrayList<SchedulerInfo> points;
	int count;

	public GeoPointResponse(JSONObject response) {
		super(response);
	}

	public void setPoints(ArrayList<SchedulerInfo> points) {
		this.points = points;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<SchedulerInfo> getPoints() {
		return points;
	}
}
