/*
 * Response pairing a count, 0 until set, with a list of Item entries; the list is null until
 * setItems is called.
 */
package com.jaldevex.cloud.report.item;

import com.jaldevex.cloud.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public class ItemList extends ApiResponse {
	private int count = 0;
	private List<Item> items;
	
	public ItemList(JSONObject obj) {
		super(obj);
	}
	
	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
	
	public List<Item> getItems() {
		return items;
	}
}
