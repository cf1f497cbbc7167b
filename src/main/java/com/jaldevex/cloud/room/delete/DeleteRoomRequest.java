package com.jaldevex.cloud.room.delete;

import com.jaldevex.cloud.room.add.AddRoomRequest;

/**
 * Request to delete rooms.
 * <p>
 */
public class DeleteRoomRequest extends AddRoomRequest {
	/**
	 * Inherits all room handling and checks from the add-room request.
	 */
	private static final String TAG = "WiSeCloudDeleteRoomRequest";
}
