/*
 * Carries the infants and a version number for a profile result; both are plain fields filled by
 * setters after the JSON goes to ApiResponse.
 */
package com.jaldevex.cloud.dispatch.profile;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileResponse  extends  ApiResponse {
	
	/**
	 * Stays 0 until setVersion is called.
	 */
	private int version;
	ArrayList<WiSeCloudInfant> infants = new ArrayList<WiSeCloudInfant>();

	public ProfileResponse(JSONObject jsonResults) {
		super(jsonResults);
	}
	
	public void setInfants(ArrayList<WiSeCloudInfant> infants) {
		this.infants = infants;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public ArrayList<WiSeCloudInfant> getInfants() {
		return infants;
	}
	public int getVersion() {
		return version;
	}
	
	
}
