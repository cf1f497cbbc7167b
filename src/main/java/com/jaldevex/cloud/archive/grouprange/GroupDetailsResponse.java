/*
 * Carries group settings, a score and a total for a JSON reply. The constructor only passes the
 * JSON to ApiResponse, and the fields are filled through setters.
 */
package com.jaldevex.cloud.archive.grouprange;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group.GroupSettings;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupDetailsResponse extends ApiResponse {
	
	/**
	 * Until setScore runs, getScore returns ApiConstants.failureCode widened to double.
	 */
	private double score = ApiConstants.failureCode;
	ArrayList<GroupSettings> groups = new ArrayList<>();

	private int total;

	public GroupDetailsResponse(JSONObject response) {
		super(response);
	}
	
	public void setScore(double score) {
		this.score = score;
	}
	
	public void setGroups(ArrayList<GroupSettings> groups) {
		this.groups = groups;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getTotal() {
		return total;
	}
	
	public double getScore() {
		return score;
	}
	
	public ArrayList<GroupSettings> getGroups() {
		return groups;
	}
}
