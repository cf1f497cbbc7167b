package com.jaldevex.cloud.room.delete;

import com.jaldevex.cloud.room.add.AddRoomResponse;

import org.json.JSONObject;

/**
 * Response to a delete room request.
 * <p>
 */
public class DeleteRoomResponse extends AddRoomResponse {

	/**
	 * Inherits all room handling from the add-room response.
	 */
	public DeleteRoomResponse(JSONObject json) {
		super(json);

	}

}
