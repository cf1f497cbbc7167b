package com.jaldevex.cloud.room.add;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.scene.SceneRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response to an add room request.
 * <p>
 */
public class AddRoomResponse extends ApiResponse {

	/**
	 * Starts empty, so getRooms does not return null unless setRooms is given null.
	 */
	ArrayList<SceneRequest> rooms = new ArrayList<SceneRequest>();

	public AddRoomResponse(JSONObject json) {
		super(json);

	}

	/**
	 * To set the room list.
	 * 
	 * @param rooms
	 * {@link SceneRequest}
	 */
	public void setRooms(ArrayList<SceneRequest> rooms) {
		// Keeps the caller's list itself; later changes to that list show here.
		this.rooms = rooms;
	}

	/**
	 * To get the room list.
	 * 
	 * @return ArrayList of rooms
	 */
	public ArrayList<SceneRequest> getRooms() {
		return rooms;
	}

}
