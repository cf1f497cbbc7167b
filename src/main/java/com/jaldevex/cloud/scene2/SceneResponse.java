package com.jaldevex.cloud.scene2;

import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.group.GroupInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Stores several scene fields in inherited group fields under other names; a getter and its setter
 * must use the same parent field.
 */
public class SceneResponse extends GroupInfo {

	String name;
	ArrayList<CloudDevice> items = new ArrayList<CloudDevice>();
	int count;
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
		return super.getLastSeen();
	}

	public String getDescription() {
		return super.getDisplayName();
	}

	public int getStatus() {
		// Reads the group id, while setStatus writes visibility, so a status that was set is not
		// read back here.
		return super.getGroupId();
	}

	public int getFlags2() {
		return super.getRole();
	}

	public void setItems(ArrayList<CloudDevice> items) {
		this.items = items;
	}

	@Override
	public void setSettings(JSONObject json2) {
		this.json = json2;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToken(String token) {
		// Shares the parent display name with getDescription.
		super.setDisplayName(token);
	}

	@Override
	public JSONObject getSettings() {
		return json;
	}

	public void setExpiry(long serverTimeMillis) {
		// Shares the parent sequence field with getSequenceNumber.
		super.setSequence(serverTimeMillis);
	}

	public void setCreatedTime(long serverTimeMillis) {
		super.setLastSeen(serverTimeMillis);

	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStatus(int status) {
		super.setVisibility(status);
	}

	public void setFlags2(int flags2) {
		super.setRole(flags2);
	}

}
