/*
 * Wraps a JSON API response and holds the sensor link models it returns. The list starts empty,
 * not null.
 */
package com.jaldevex.cloud.sensor.link;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class SensorLinkResponse extends ApiResponse {

	ArrayList<SensorLinkModel> models = new ArrayList<SensorLinkModel>();

	public SensorLinkResponse(JSONObject response) {
		super(response);
	}

	/**
	 * Replaces the list with a new one-element list, discarding earlier models.
	 */
	public void addModel(SensorLinkModel model) {
		ArrayList<SensorLinkModel> models = new ArrayList<SensorLinkModel>();
		models.add(model);
		setModels(models);
	}

	public void setModels(ArrayList<SensorLinkModel> models) {
		this.models = models;
	}

	public ArrayList<SensorLinkModel> getModels() {
		return models;
	}

}
