/*
 * Holds the result of an association query. The parent class takes the server JSON at
 * construction, and the link models and total count are attached afterwards through setters. total
 * stays failureCode until setTotal runs.
 */
package com.jaldevex.cloud.sensor.association;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.sensor.link.SensorLinkModel;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class SensorAssociationResponse extends ApiResponse 
{
	int total = ApiConstants.failureCode;
	/**
	 * Starts as an empty list, so a caller reading associations before setAssociations gets no
	 * entries rather than null.
	 */
	ArrayList<SensorLinkModel> associations = new ArrayList<SensorLinkModel>();

	public SensorAssociationResponse(JSONObject jsonObject) {
		super(jsonObject);
	}

	public void setAssociations(ArrayList<SensorLinkModel> associations) 
	{
		this.associations = associations;
	}

	public void setTotal(int total) 
	{
		this.total = total;
	}

	public ArrayList<SensorLinkModel> getAssociations() 
	{
		return associations;
	}

	public int getTotal() {
		return total;
	}

}
