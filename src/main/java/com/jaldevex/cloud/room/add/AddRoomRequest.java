/*
 * Collects rooms to add, checks them and the caller's credentials, and supplies default operation
 * and group ids for the cloud request. addRoom and submitRooms store the list and then run the
 * inherited sub-organization check, while validate walks the stored rooms and returns either the
 * first room error or one combined error.
 */
package com.jaldevex.cloud.room.add;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.scene.SceneRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * Request to add rooms.
 * <p>
 */
public class AddRoomRequest extends CloudRequest {
	private static final String TAG = "WiSeCloudAddRoomRequest";
	/**
	 * Backing field for the request id through getRequestId and setRequestId.
	 */
	long roomId;
	ArrayList<SceneRequest> rooms = new ArrayList<SceneRequest>();

	/**
	 * To add a single room.
	 * 
	 * @param room
	 *            {@link SceneRequest}
	 * @return status 0 - Valid
	 */
	public int addRoom(SceneRequest room) {

		// Wraps the single room in a one-element list so both entry points share submitRooms.
		ArrayList<SceneRequest> roomList = new ArrayList<SceneRequest>(1);
		roomList.add(room);

		return submitRooms(roomList);
	}

	/**
	 * To add a list of rooms.
	 * 
	 * @param rooms
	 *            {@link SceneRequest}
	 * @return status 0 - Valid
	 */
	public int submitRooms(ArrayList<SceneRequest> rooms) {
		// Replaces, rather than appends to, any list stored before; the returned status comes from
		// the inherited check.
		this.rooms = rooms;

		return validateSubOrganization();
	}

	@Override
	public long getRequestId() {
		return roomId;
	}

	@Override
	public void setRequestId(long requestId) {
		roomId = requestId;
	}

	@Override
	public int getOperationId() {
		// A non-positive inherited id means none was set, so ADD_ROOM is the default.
		if (super.getOperationId() <= 0) {
			return ErrorCodes.ADD_ROOM;
		}
		return super.getOperationId();
	}

	public ApiError validate(boolean isAuthRequired) {
		ApiError error = new ApiError();
		String msg = "";

		// validating room list
		if (getRooms()== null || getRooms().size() == 0) {
			msg = msg + "||SceneArraylist Null or Empty";
		}

		// Stops at the first room whose own check gives a positive code and returns that error
		// unchanged, so later rooms and the phone id and token checks are skipped.
		for (SceneRequest device : rooms) {
			ApiError err = device.validate(isAuthRequired);
			if (err.getCode() > 0)
				return err;

		}
		// validating phone id
		if (getPhoneId() == ApiConstants.failureCode) {
			msg = msg + " || INVALID PHONE ID PARAM";
		}

		// validating token
		if (TextUtils.isEmpty(getToken())) {
			msg = msg + " || INVALID TOKEN";
		}

		// Each failed check appends its own text, so an empty message means every check passed;
		// otherwise code 218 carries all failures together, for example "||SceneArraylist Null or
		// Empty || INVALID TOKEN".
		if (TextUtils.isEmpty(msg)) {
			// valid request
			error.setCode(0);
		} else {
			error.setMessage(msg);
			error.setCode(218);
			LogBridge.e(TAG,msg);
		}

		return error;
	}
	@Override
	public int getGroupId() {
		// Tests the operation id, not the group id, so 206 is used exactly when getOperationId
		// falls back to ADD_ROOM.
		if (super.getOperationId() <= 0) {
			return 206;
		}
		return super.getGroupId();
	}
	
	public ArrayList<SceneRequest> getRooms() {
		return rooms;
	}

}
