/*
 * Carries the result of an archived scenes query on an ApiResponse built from JSON: a total count,
 * a progress value and a list of SceneResponse entries, all set only through setters.
 */
package com.jaldevex.cloud.archive.k;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.scene2.SceneResponse;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArchivedScenesResponse extends ApiResponse {
	int totalCount;
	/**
	 * Starts at ApiConstants.failureCode until setProgress is called.
	 */
	double progress = ApiConstants.failureCode;
	ArrayList<SceneResponse> scenes;

	public ArchivedScenesResponse(JSONObject json) {
		super(json);
		// Starts empty, so getScenes returns an empty list before setScenes is called.
		scenes = new ArrayList<>();
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setScenes(ArrayList<SceneResponse> scenes) {
		this.scenes = scenes;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public double getProgress() {
		return progress;
	}

	public ArrayList<SceneResponse> getScenes() {
		return scenes;
	}

}
