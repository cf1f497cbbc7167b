/*
 * Holds the results of an archived-groups query: a list of entries, a total and a distance. The
 * base class receives the raw JSON, and these three are filled in through the setters.
 */
package com.jaldevex.cloud.archive.allgroups;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllArchivedGroupsResponse extends ApiResponse{

	ArrayList<ArchivedGroupEntry> groups = new ArrayList<>();

	int total;

	/**
	 * Starts at the shared failure sentinel, so a value equal to it means no distance was set.
	 */
	double distance = ApiConstants.failureCode;

	public AllArchivedGroupsResponse(JSONObject response) {
		super(response);
	}

	public ArrayList<ArchivedGroupEntry> getGroups() {
		return groups;
	}

	public int getTotal() {
		return total;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setGroups(ArrayList<ArchivedGroupEntry> groups) {
		this.groups = groups;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
