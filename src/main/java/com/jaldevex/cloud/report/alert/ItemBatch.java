/*
 * Response that wraps a JSONObject and collects VehicleInfo entries; addItem appends to the
 * current list, and setItems swaps in the caller's ArrayList, which later additions then change.
 */
package com.jaldevex.cloud.report.alert;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ItemBatch extends ApiResponse {
	private List<VehicleInfo> items = new ArrayList<VehicleInfo>();	
	
	public ItemBatch(JSONObject obj) {
		super(obj);
	}
	
	public void addItem(VehicleInfo item) {
		items.add(item);
	}
	
	public void setItems(ArrayList<VehicleInfo> items) {
		this.items = items;
	}
	
	public List<VehicleInfo> getItems() {
		return items;
	}
}
