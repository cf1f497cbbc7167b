/*
 * Describes one sensor link: the sensor, its device ids and group, scope, mode, priority, extras
 * and a list of named targets. validate checks the id fields before the model is used. Callers
 * fill the model through setters, and SensorLinkRequest runs validate on each model it holds,
 * returning the first nonzero result.
 */
package com.jaldevex.cloud.sensor.link;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.ResponseKeys;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

import org.json.JSONObject;

public class SensorLinkModel {
	private static final String LOG_TAG = "WiSeCloudSensorLinkModel";
	long linkId;
	long sensorId;
	long deviceId;
	int sensorType;
	int priority;
	long timestamp;
	String token;
	long groupOrDeviceId;
	int scope;
	int retries = 0;
	long groupId;
	int groupType;
	String label = ResponseKeys.lastMessage;
	JSONObject extras;
	int mode;
	/**
	 * Starts empty rather than null, so validate's loop passes when no device ids were added.
	 */
	ArrayList<Long> deviceIds = new ArrayList<Long>();

	ArrayList<SensorLinkTarget> targets = new ArrayList<SensorLinkTarget>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	/**
	 * Replaces the whole list with a new one-element list, so ids added before are dropped. For
	 * example, adding 4 then 9 leaves [9].
	 */
	public void addDeviceId(Long deviceId) {
		ArrayList<Long> deviceIds = new ArrayList<Long>();
		deviceIds.add(deviceId);
		replaceDeviceIds(deviceIds);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDeviceIds(ArrayList<Long> deviceIds) {
		this.deviceIds = deviceIds;
	}

	public void setExtras(JSONObject extras) {
		this.extras = extras;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Stores the given list itself, as setDeviceIds does, so later changes the caller makes to
	 * that list show up here.
	 */
	public void replaceDeviceIds(ArrayList<Long> deviceIds) {
		this.deviceIds = deviceIds;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setTargets(ArrayList<SensorLinkTarget> targets) {
		this.targets = targets;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public void setGroupOrDeviceId(long groupOrDeviceId) {
		this.groupOrDeviceId = groupOrDeviceId;
	}

	public String getLabel() {
		return label;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public void setSensorId(long sensorId) {
		this.sensorId = sensorId;
	}

	public int getScope() {
		return scope;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public long getGroupId() {
		return groupId;
	}

	public JSONObject getExtras() {
		return extras;
	}

	public long getGroupOrDeviceId() {
		return groupOrDeviceId;
	}

	public int getSensorType() {
		return sensorType;
	}

	public long getSensorId() {
		return sensorId;
	}

	public int getMode() {
		return mode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public ArrayList<Long> getDeviceIds() {
		return deviceIds;
	}

	/**
	 * Reads index 0, so an empty list throws IndexOutOfBoundsException, and a null entry throws
	 * NullPointerException when unboxed.
	 */
	public long getPrimaryDeviceId() {
		return deviceIds.get(0);
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Creates a target tied to this model as an inner instance but does not add it to targets; the
	 * caller must add it.
	 */
	public SensorLinkTarget newTarget() {
		SensorLinkTarget target = new SensorLinkTarget();
		return target;
	}

	public ArrayList<SensorLinkTarget> getTargets() {
		return targets;
	}

	/**
	 * Inner class, so each target instance holds a reference to the model that created it.
	 */
	public class SensorLinkTarget {
		int type;
		String name;

		public long getId() {
			return id;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Defaults to -1 until setId is called.
		 */
		long id = -1;

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Starts at 0 and changes only through setStatus; validate neither reads nor writes it.
	 */
	int status = 0;

	/**
	 * Builds one message from every failing check and returns 207 if any check failed, otherwise
	 * 0. A sensor type of -1 skips the device id scan; otherwise the scan stops at the first -1,
	 * and a null entry throws on unboxing. For example, type 2, ids [5, -1], sensor id 7 and
	 * group-or-device id -1 log " || INVALID LONG ID  || INVALID GROUP OR DEVICE  LONG ID" and
	 * return 207.
	 */
	public int validate() {
		String errorMessage = "";
		if (getSensorType() == -1)
			errorMessage += "" + " || INVALID GROUP OR DEVICE PARAM";
		else
			for (Long deviceId : getDeviceIds()) {
				if (deviceId == -1) {
					errorMessage += "" + " || INVALID LONG ID ";
					break;
				}
			}
		if (getSensorId() == -1)
			errorMessage += " || INVALID SENSOR ID";
		if (getGroupOrDeviceId() == -1)
			errorMessage += " || INVALID GROUP OR DEVICE  LONG ID";
		if (TextUtils.isEmpty(errorMessage))
			return 0;
		else {
			LogBridge.e(LOG_TAG, errorMessage);
			return 207;
		}
	}

}
