/*
 * Holds one scene returned by the cloud, reusing GroupInfo's inherited fields for most scene
 * values and keeping only name, item list, count, settings JSON, message, operation id, speed,
 * direction and scene status in its own fields. Because several accessors map onto the same
 * inherited field, a write through one name shows up under another: display name backs
 * description, scene name and token; sequence backs both sequence-number getters and setExpiry;
 * role backs flags2 and scene mesh id. getLocalId and getCloudId expose the temp id and scene id
 * through the SceneInfo contract.
 */
package com.jaldevex.cloud.scene2;

import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.scene.SceneInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class SceneResponse extends GroupInfo implements SceneInfo {

	String name;
	ArrayList<CloudDevice> items = new ArrayList<CloudDevice>();
	int count;
	/**
	 * Settings JSON from setSettings, stored as given and returned by getSettings.
	 */
	JSONObject json;

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public ArrayList<CloudDevice> getItems() {
		return items;
	}

	public long getSequenceNumber() {
		return super.getSequence();
	}

	public long getCreatedTime() {
		return super.getUpdatedAt();
	}

	public String getDescription() {
		return super.getDisplayName();
	}

	public int getStatus() {
		// Reads the same field that setStatus writes (the group's "status" field).
		return super.getReadState();
	}

	public int getFlags2() {
		return super.getRole();
	}

	public void setItems(ArrayList<CloudDevice> items) {
		this.items = items;
	}

	@Override
	public void setSettings(JSONObject json) {
		this.json = json;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Writes the display name, so a later setToken overwrites the description and scene name, and
	 * the reverse.
	 */
	public void setToken(String token) {
		super.setDisplayName(token);
	}

	@Override
	public JSONObject getSettings() {
		return json;
	}

	/**
	 * Shares the sequence field with setSceneSequenceNumber, so whichever setter runs last decides
	 * what both sequence getters return.
	 */
	public void setExpiry(long serverTimeMillis) {
		super.setSequence(serverTimeMillis);
	}

	public void setCreatedTime(long serverTimeMillis) {
		// Kept apart from the scene id, which lives in the last-seen field.
		super.setUpdatedAt(serverTimeMillis);

	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStatus(int status) {
		super.setResponseStatus(status);
	}

	/**
	 * Same role field as setSceneMeshId, so getFlags2 and getSceneMeshId read the same value.
	 */
	public void setFlags2(int flags) {
		super.setRole(flags);
	}

	// Scene fields as the scene calls name them, kept in the same group fields that the app
	// fills through toCloudModel and GroupManager reads and writes for groups.

	private String message;
	private int operationId;
	/**
	 * -1 marks an unset speed; direction uses the same default.
	 */
	private int speed = -1;
	private int direction = -1;
	private int sceneStatus;

	public String getSceneName() {
		return super.getDisplayName();
	}

	public void setSceneName(String sceneName) {
		super.setDisplayName(sceneName);
	}

	/**
	 * The scene id lives in the inherited last-seen field, and getCloudId returns it.
	 */
	public long getSceneId() {
		return super.getLastSeen();
	}

	public void setSceneId(long sceneId) {
		super.setLastSeen(sceneId);
	}

	public long getOrganizationId() {
		return super.getJoinedAt();
	}

	public void setOrganizationId(long organizationId) {
		super.setJoinedAt(organizationId);
	}

	public int getSceneMeshId() {
		return super.getRole();
	}

	public void setSceneMeshId(int sceneMeshId) {
		super.setRole(sceneMeshId);
	}

	public long getSceneSequenceNumber() {
		return super.getSequence();
	}

	public void setSceneSequenceNumber(long sceneSequenceNumber) {
		super.setSequence(sceneSequenceNumber);
	}

	public int getIconId() {
		return super.getVisibility();
	}

	public void setIconId(int iconId) {
		super.setVisibility(iconId);
	}

	/**
	 * Only a setter is given; the URL goes into the inherited label field.
	 */
	public void setIconUrl(String iconUrl) {
		super.setLabel(iconUrl);
	}

	public int getRgb() {
		return super.getPinState();
	}

	public void setRgb(int rgb) {
		super.setPinState(rgb);
	}

	public int getIntensity() {
		return super.getMutedState();
	}

	public void setIntensity(int intensity) {
		super.setMutedState(intensity);
	}

	public int getCool() {
		return super.getHiddenState();
	}

	public void setCool(int cool) {
		super.setHiddenState(cool);
	}

	public JSONObject getCustomData() {
		return super.getExtras();
	}

	public void setCustomData(JSONObject customData) {
		super.setExtras(customData);
	}

	/**
	 * Stored in the inherited group id field; getLocalId reads the id back through getTempId.
	 */
	public void setTempId(long tempId) {
		super.setGroupId(tempId);
	}

	/**
	 * The timestamp text is kept in the inherited theme field, and the network id below goes into
	 * left-at.
	 */
	public void setTimestamp(String timestamp) {
		super.setTheme(timestamp);
	}

	public void setNetworkId(long networkId) {
		super.setLeftAt(networkId);
	}

	public long getUpdatedTime() {
		return super.getSyncedAt();
	}

	/**
	 * Updated time is kept in synced-at, separate from the created time held in updated-at.
	 */
	public void setUpdatedTime(long updatedTime) {
		super.setSyncedAt(updatedTime);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getSceneStatus() {
		return sceneStatus;
	}

	public void setSceneStatus(int sceneStatus) {
		this.sceneStatus = sceneStatus;
	}

	@Override
	public long getLocalId() {
		return getTempId();
	}

	@Override
	public long getCloudId() {
		return getSceneId();
	}

}
