/*
 * Holds ExportRequest items and a total for a JSON reply. The JSON goes to ApiResponse, and both
 * fields are set afterward.
 */
package com.jaldevex.cloud.archive.items;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group2.ExportRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemsResponse extends ApiResponse {
	
	ArrayList<ExportRequest> items = new ArrayList<ExportRequest>();
	int total;
	
	public ItemsResponse(JSONObject response) {
		super(response);
	}
	
	/**
	 * The given list replaces the default empty one by reference.
	 */
	public void setItems(ArrayList<ExportRequest> items) {
		this.items = items;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public ArrayList<ExportRequest> getItems() {
		return items;
	}
	
	public int getTotal() {
		return total;
	}

}
