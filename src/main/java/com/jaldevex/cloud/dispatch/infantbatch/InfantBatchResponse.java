/*
 * Carries the infants returned for an infant batch request; the JSON goes to ApiResponse, and the
 * list begins empty, so getInfants returns an empty list until setInfants runs.
 */
package com.jaldevex.cloud.dispatch.infantbatch;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;

import java.util.ArrayList;

import org.json.JSONObject;

public class InfantBatchResponse extends ApiResponse {

	ArrayList<WiSeCloudInfant> infants = new ArrayList<WiSeCloudInfant>();

	public InfantBatchResponse(JSONObject jsonResults) {
		super(jsonResults);
	}

	public void setInfants(ArrayList<WiSeCloudInfant> infants) {
		this.infants = infants;
	}

	public ArrayList<WiSeCloudInfant> getInfants() {
		return infants;
	}
}
