/*
 * Holds a page of GroupInfo entries with its offset, total and score for a JSON reply. The JSON
 * goes to ApiResponse, and the fields are filled later by the setters.
 */
package com.jaldevex.cloud.archive.groups;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupsResponse extends ApiResponse {
	
	ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
	private int offset;
	int total;
	/**
	 * Reads as ApiConstants.failureCode until setScore is called, while offset and total start at
	 * zero.
	 */
	double score = ApiConstants.failureCode;
	
	public GroupsResponse(JSONObject response) {
		super(response);
	}
	
	public void setScore(double score) {
		this.score = score;
	}
	
	public void setGroups(ArrayList<GroupInfo> groups) {
		this.groups = groups;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getTotal() {
		return total;
	}
	
	public double getScore() {
		return score;
	}
	
	public ArrayList<GroupInfo> getGroups() {
		return groups;
	}
	
	public int getOffset() {
		return offset;
	}

}
