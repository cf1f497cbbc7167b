/*
 * Response holding DeviceStatus entries in an ArrayList that starts empty; setModels replaces it
 * with the caller's list, and ExtendedModelList inherits this unchanged.
 */
package com.jaldevex.cloud.report.channel;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.DeviceStatus;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModelList extends ApiResponse {
	private ArrayList<DeviceStatus> models = new ArrayList<DeviceStatus>();

	public ModelList(JSONObject obj) {
		super(obj);
	}
	
	public void setModels(ArrayList<DeviceStatus> models) {
		this.models = models;
	}
	
	public ArrayList<DeviceStatus> getModels() {
		return this.models;
	}
}
