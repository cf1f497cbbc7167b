package com.jaldevex.cloud.room.list;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.scene.SceneRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * To handle Get all Rooms Response
 * <p>
 */
public class GetAllRoomsResponse extends ApiResponse {

	/**
	 * Starts empty, so getRooms does not return null unless setRooms is given null.
	 */
	ArrayList<SceneRequest> rooms = new ArrayList<SceneRequest>();
	/**
	 * The total record count, which may be larger than the number of rooms in this response.
	 */
	int total;

	public GetAllRoomsResponse(JSONObject json) {
		super(json);
	}

	/**
	 * To set the room list.
	 * 
	 * @param rooms
	 *            {@link SceneRequest}
	 */
	public void setRooms(ArrayList<SceneRequest> rooms) {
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

	/**
	 * Total number of records
	 * 
	 * @return total records count.
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * To Set Total number of records.
	 * 
	 * @param total
	 *            records count
	 */
	public void setTotal(int total) {
		this.total = total;
	}
}
