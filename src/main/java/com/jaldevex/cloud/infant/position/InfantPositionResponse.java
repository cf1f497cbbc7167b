/*
 * API response built from a JSONObject by the base class, holding a list of infant positions and
 * an int index that no other method here reads.
 */
package com.jaldevex.cloud.infant.position;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudInfantPosition;

import java.util.ArrayList;

import org.json.JSONObject;

public class InfantPositionResponse extends ApiResponse {

	ArrayList<WiSeCloudInfantPosition> positions = new ArrayList<WiSeCloudInfantPosition>();
	int index = 0;

	public InfantPositionResponse(JSONObject response) {
		super(response);
	}

	public void setPositions(ArrayList<WiSeCloudInfantPosition> positions) {
		this.positions = positions;
	}

	public ArrayList<WiSeCloudInfantPosition> getPositions() {
		return positions;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns null instead of throwing when the list is empty, and ignores index, always taking
	 * element 0.
	 */
	public WiSeCloudInfantPosition getFirstPosition() {
		WiSeCloudInfantPosition position = null;
		if (positions.size() > 0) {
			position = positions.get(0);
		}
		return position;
	}

}
