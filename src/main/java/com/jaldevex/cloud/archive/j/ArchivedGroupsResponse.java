/*
 * Carries the result of an archived groups query on an ApiResponse built from JSON: a total count,
 * a progress value and a list of Segment entries, all filled only through setters.
 */
package com.jaldevex.cloud.archive.j;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArchivedGroupsResponse extends ApiResponse {
	int totalCount;
	/**
	 * Starts at ApiConstants.failureCode, and getProgress returns that value until setProgress is
	 * called.
	 */
	double progress = ApiConstants.failureCode;
	ArrayList<Segment> groups;

	public ArchivedGroupsResponse(JSONObject json) {
		super(json);
		// Starts empty, so getGroups is not null before setGroups runs.
		groups = new ArrayList<>();
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setGroups(ArrayList<Segment> groups) {
		this.groups = groups;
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

	public ArrayList<Segment> getGroups() {
		return groups;
	}

}
