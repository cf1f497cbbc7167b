/*
 * Holds one room's fields as sent to or read from the server, and checks them with validate, which
 * joins a text for each failed check.
 */
package com.jaldevex.cloud.scene;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiError;

public class SceneRequest{

	long roomId;
	long organizationId;
	int layerId;
	String sceneName;
	String roomName;
	String organizationName;
	String description;

	public SceneRequest() {
	}

	/**
	 * The room id is checked only when isEdit is true. Negative ids fail, zero passes, and a null
	 * or empty room name fails. Example: layerId -1 and a null name give Invalid layer id |
	 * Invalid room name | .
	 */
	public ApiError validate(boolean isEdit) {
		ApiError error = new ApiError();
		String message = "";
		if(isEdit){
			if(getRoomId()<0){
				message = message + "Invalid room id | ";
			}
		}

		if(getLayerId()<0){
			message = message + "Invalid layer id | ";
		}

		if(getOrganizationId()<0){
			message = message + "Invalid organization id | ";
		}

		if(TextUtils.isEmpty(getRoomName())){
			message = message + "Invalid room name | ";
		}

		error.setMessage(message);

		// The code is 1008 on every path, so only an empty message shows that all checks passed.
		error.setCode(1008);
		return error;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setLayerId(int layerId) {
		this.layerId = layerId;
	}

	public void setRoomId(long id) {
		this.roomId = id;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomName(String customerName) {
		this.roomName = customerName;
	}

	public long getOrganizationId() {
		return organizationId;
	}

	public int getLayerId() {
		return layerId;
	}

	public String getRoomName() {
		return roomName;
	}
}
