/*
 * Request carrying one device's position sample: device id, signal strength, accuracy and a
 * timestamp. Operation 999 and group 192 stand in for the inherited values while the base class
 * holds no positive operation id.
 */
package com.jaldevex.cloud.infant.position;

import com.jaldevex.cloud.CloudRequest;

public class InfantPositionReading extends CloudRequest {

	long deviceId;
	int signalStrength;
	private double accuracy;
	long timestamp;

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {
			return 999;
		}
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// the group falls back only when no operation id is set
		if (super.getOperationId() <= 0) {
			return 192;
		}
		return super.getGroupId();
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}

	public long getDeviceLongId() {
		return deviceId;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	/**
	 * The request id is kept in this class's timestamp field without calling the base class, so
	 * setRequestId and getRequestId read and write the sample's timestamp.
	 */
	@Override
	public void setRequestId(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public long getRequestId() {
		return timestamp;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getAccuracy() {
		return accuracy;
	}

}
