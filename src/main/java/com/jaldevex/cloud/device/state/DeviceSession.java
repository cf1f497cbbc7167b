/*
 * Mutable record of one device session: identity, timestamps, connection details, retry counters,
 * a JSON payload and a GroupInfo listener. The class holds no logic beyond its constructors,
 * getters and setters. The session id is set by either constructor; the two-argument one also sets
 * expiresAt, which otherwise stays 0.
 */
package com.jaldevex.cloud.device.state;

import com.jaldevex.cloud.group.GroupInfo;

import org.json.JSONObject;

public class DeviceSession {
	
public static final int PRIORITY_LOW = 0;
public static final int PRIORITY_HIGH = 3;

public static final int MODE_NORMAL = 0;

public static final int STATE_IDLE= 0;
public static final int STATE_ACTIVE= 1;

public static final int STATE_PAUSED= 1;

	String label;
	
	/**
	 * Timestamps default to 0, and nothing here checks that startedAt precedes endedAt.
	 */
	long createdAt;
	long startedAt;
	long endedAt;
	int sessionType;
	int mode;
	int level;
	String address;
	int port;
	int channel;
	
	/**
	 * Null until setMessage is called.
	 */
	String message = null;
	
	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setPayload(JSONObject payload) {
		this.payload = payload;
	}

	public JSONObject getPayload() {
		return payload;
	}

	/**
	 * Declared after its accessors and null by default.
	 */
	JSONObject payload;
	
	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setEndedAt(long endedAt) {
		this.endedAt = endedAt;
	}

	public long getEndedAt() {
		return endedAt;
	}

	public void setStartedAt(long startedAt) {
		this.startedAt = startedAt;
	}

	public long getStartedAt() {
		return startedAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	public int getSessionType() {
		return sessionType;
	}

	/**
	 * Stays 0 unless the two-argument constructor or setExpiresAt sets it.
	 */
	long expiresAt;
	
	/**
	 * The counters start at 0 and only have setters, so increasing one means reading it, adding,
	 * and setting it back.
	 */
	int retryCount = 0;
	int attemptCount = 0;
	int failureCount = 0;
	
	/**
	 * Typed as GroupInfo and null until setListener is called.
	 */
	GroupInfo listener;
	
	public void setListener(GroupInfo listener) {
		this.listener = listener;
	}

	public GroupInfo getListener() {
		return listener;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getChannel() {
		return channel;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	/**
	 * No no-argument constructor exists, so every instance receives a session id when it is
	 * created.
	 */
	long sessionId;
	
	public DeviceSession(long sessionId){
		this.sessionId = sessionId;
	}
	
	public DeviceSession(long sessionId, long expiresAt){
		this.sessionId = sessionId;
		this.expiresAt = expiresAt;
	}
	
	public long getSessionId(){
		return sessionId;
	}
	/**
	 * The id can still be replaced after construction.
	 */
	public void setSessionId(long sessionId){
		this.sessionId = sessionId;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setAttemptCount(int attemptCount) {
		this.attemptCount = attemptCount;
	}

	public int getAttemptCount() {
		return attemptCount;
	}

	public void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
	}

	public int getFailureCount() {
		return failureCount;
	}
	
}
