package com.jaldevex.cloud.room.edit;

import com.jaldevex.cloud.room.add.AddRoomResponse;

import org.json.JSONObject;

/**
 * Response to an edit room request.
 * <p>
 */
public class EditRoomResponse extends AddRoomResponse {

	/**
	 * Inherits all room handling from the add-room response.
	 */
	public EditRoomResponse(JSONObject json) {
		super(json);

	}

}
