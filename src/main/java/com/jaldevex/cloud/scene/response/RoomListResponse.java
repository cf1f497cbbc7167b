/*
 * Holds the slots parsed from a room listing reply. The list starts empty, addRoom appends to it,
 * and setRooms replaces it with the caller's own list.
 */
package com.jaldevex.cloud.scene.response;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Slot;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomListResponse extends ApiResponse{

	private ArrayList<Slot> rooms = new ArrayList<Slot>();
	
	public RoomListResponse(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	public void addRoom(Slot room)
	{
		this.rooms.add(room);
	}
	
	public void setRooms(ArrayList<Slot> rooms)
	{
		this.rooms = rooms;
	}
	
	public ArrayList<Slot> getRooms()
	{
		return rooms;
	}
}
