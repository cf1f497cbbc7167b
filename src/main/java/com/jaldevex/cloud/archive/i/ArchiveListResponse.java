/*
 * Carries an archive listing result, a total and a list of ExportOptions, on an ApiResponse built
 * from JSON; the fields are filled only through the setters.
 */
package com.jaldevex.cloud.archive.i;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.export.ExportOptions;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArchiveListResponse extends ApiResponse {
	int total;
	ArrayList<ExportOptions> items;

	public ArchiveListResponse(JSONObject json) {
		super(json);
		// Starts as an empty list, so getItems returns an empty list rather than null before any
		// setItems call.
		items = new ArrayList<>();
	}

	public void setItems(ArrayList<ExportOptions> items) {
		this.items = items;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<ExportOptions> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}

}
