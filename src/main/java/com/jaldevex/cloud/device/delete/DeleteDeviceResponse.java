/*
 * Wraps the JSON of a delete-device reply through ApiResponse and carries a list of RequestMeta
 * records. The list starts empty and changes only through setRecords, since the constructor does
 * not read it.
 */
package com.jaldevex.cloud.device.delete;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.RequestMeta;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeleteDeviceResponse extends ApiResponse {

	ArrayList<RequestMeta> records = new ArrayList<RequestMeta>();
	
	public DeleteDeviceResponse(JSONObject json) {
		super(json);
	}

	public void setRecords(ArrayList<RequestMeta> records){
		this.records = records;
	}
	
	public ArrayList<RequestMeta> getRecords(){
		return records;
	}

}
