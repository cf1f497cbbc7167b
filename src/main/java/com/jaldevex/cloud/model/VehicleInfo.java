/*
 * Holds one vehicle's descriptive settings as private fields behind plain getters and setters, on
 * top of StatusModel. No setter checks its argument, so speedLimit, fuelLevel and seatCount accept
 * zero or negative values, and the strings may be null, which is also their default.
 */
package com.jaldevex.cloud.model;

public class VehicleInfo extends StatusModel {
	/**
	 * Starts at 0, so an unset channel looks the same as channel 0.
	 */
	private int channel;
	private String plateNo;
	private int seatCount;
	private String remark;
	private int vehicleType;
	private String driverName;
	private int speedLimit;
	private int fuelLevel;

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getChannel() {
		return channel;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public void setSeatCount(int seatCount) {
		this.seatCount = seatCount;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSeatCount() {
		return seatCount;
	}

	public void setVehicleType(int vehicleType) {
		this.vehicleType = vehicleType;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public int getVehicleType() {
		return vehicleType;
	}

	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}

	public int getSpeedLimit() {
		return speedLimit;
	}

	public void setFuelLevel(int fuelLevel) {
		this.fuelLevel = fuelLevel;
	}

	public String getRemark() {
		return remark;
	}

	public String getDriverName() {
		return driverName;
	}

	public int getFuelLevel() {
		return fuelLevel;
	}
}
