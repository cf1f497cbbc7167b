/*
 * Holds the infant list that goes with an infant add result; the JSON goes to ApiResponse and the
 * list stays empty until setInfants replaces it.
 */
package com.jaldevex.cloud.dispatch.infantadd;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;

import java.util.ArrayList;

import org.json.JSONObject;

public class InfantAddResponse extends ApiResponse {

	ArrayList<WiSeCloudInfant> infants = new ArrayList<WiSeCloudInfant>();

	public InfantAddResponse(JSONObject jsonResults) {
		super(jsonResults);
	}

	public void setInfants(ArrayList<WiSeCloudInfant> infants) {
		this.infants = infants;
	}

	public ArrayList<WiSeCloudInfant> getInfants() {
		return infants;
	}
}
