/*
 * Response pairing a count, 0 until set, with a list of Attribute entries; the list stays null
 * until setItems is called, so readers must allow for null.
 */
package com.jaldevex.cloud.report.attribute;

import com.jaldevex.cloud.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public class AttributeList extends ApiResponse {
	private int count = 0;
	private List<Attribute> items;
	
	public AttributeList(JSONObject obj) {
		super(obj);
	}
	
	public void setItems(List<Attribute> items) {
		this.items = items;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
	
	public List<Attribute> getItems() {
		return items;
	}
}
