package com.jaldevex.cloud.room.edit;

import com.jaldevex.cloud.room.add.AddRoomRequest;

/**
 * Request to edit rooms.
 * <p>
 */
public class EditRoomRequest extends AddRoomRequest {
	/**
	 * Inherits all room handling and checks from the add-room request.
	 */
	private static final String TAG = "WiSeCloudEditRoomRequest";
}
