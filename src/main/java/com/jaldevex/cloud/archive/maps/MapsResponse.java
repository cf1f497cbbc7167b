/*
 * Holds WiSeCloudMap entries and a total for a JSON reply. The JSON goes to ApiResponse, and the
 * list and total are set afterward.
 */
package com.jaldevex.cloud.archive.maps;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudMap;

import java.util.ArrayList;

import org.json.JSONObject;

public class MapsResponse extends ApiResponse {
	
	private int total;
	private ArrayList<WiSeCloudMap> maps = new ArrayList<WiSeCloudMap>();
	
	public MapsResponse(JSONObject response) {
		super(response);
	}
	
	/**
	 * Keeps the given list by reference, and null is stored as is.
	 */
	public void setMaps(ArrayList<WiSeCloudMap> maps) {
		this.maps = maps;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<WiSeCloudMap> getMaps() {
		return maps;
	}
	
	public int getTotal() {
		return total;
	}

}
