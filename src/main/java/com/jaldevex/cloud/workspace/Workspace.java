/*
 * Gson-mapped model of one workspace, extending StatusModel with usage and power limits and flags,
 * start and end times, identity and location data, and sequence numbers. Every field carries
 * @Expose and a @SerializedName equal to its own name, so a Gson built to skip unexposed fields
 * still reads and writes all of them under those same JSON keys. There is no constructor and no
 * field initializer, so any key missing from the JSON leaves its field at 0, 0.0 or null. The only
 * methods are plain getters and setters; none validates or converts a value.
 */
package com.jaldevex.cloud.workspace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevex.cloud.model.StatusModel;

public class Workspace extends StatusModel {

	/**
	 * Workspace Info
	 */
	@Expose
	@SerializedName("usageConsumptionStatus")
	private int usageConsumptionStatus;
	
	/**
	 * Limits are ints with no bounds check, so zero or negative values pass through unchanged.
	 */
	@Expose
	@SerializedName("usageConsumptionLimit")
	private int usageConsumptionLimit;
	
	/**
	 * ucNotify and ucForceOff, like pcNotify and pcForceOff, are ints rather than booleans, so any
	 * integer in the JSON is accepted.
	 */
	@Expose
	@SerializedName("ucNotify")
	private int ucNotify;
	
	@Expose
	@SerializedName("ucForceOff")
	private int ucForceOff;
	
	@Expose
	@SerializedName("useStatus")
	private int useStatus;
	
	@Expose
	@SerializedName("action")
	private int action;
	
	/**
	 * startTime and endTime are longs here, while WorkspaceReservation keeps its times as Strings;
	 * nothing checks that endTime comes after startTime.
	 */
	@Expose
	@SerializedName("startTime")
	private long startTime;
	
	@Expose
	@SerializedName("endTime")
	private long endTime;
	
	@Expose
	@SerializedName("type")
	private int type;
	
	/**
	 * wsId, mapId, officeId, floorId and zoneId are longs, but wsMeshId and regionId are ints, so
	 * JSON values for those two must fit in the int range to deserialize.
	 */
	@Expose
	@SerializedName("wsId")
	private long wsId;
	
	@Expose
	@SerializedName("wsName")
	private String wsName;
	
	@Expose
	@SerializedName("wsMeshId")
	private int wsMeshId;
	
	/**
	 * Latitude and longitude stay 0.0 when absent, which cannot be told apart from a real zero
	 * coordinate.
	 */
	@Expose
	@SerializedName("latitude")
	private double latitude;
	
	@Expose
	@SerializedName("longitude")
	private double longitude;
	
	@Expose
	@SerializedName("mapId")
	private long mapId;
	
	@Expose
	@SerializedName("officeId")
	private long officeId;
	
	/**
	 * Each location level pairs an id with a name; the two are set separately and nothing keeps
	 * them consistent.
	 */
	@Expose
	@SerializedName("officeName")
	private String officeName;
	
	@Expose
	@SerializedName("floorId")
	private long floorId;
	
	@Expose
	@SerializedName("floorName")
	private String floorName;
	
	@Expose
	@SerializedName("regionId")
	private int regionId;
	
	@Expose
	@SerializedName("regionName")
	private String regionName;
	
	@Expose
	@SerializedName("zoneId")
	private long zoneId;
	
	@Expose
	@SerializedName("zoneName")
	private String zoneName;
	
	@Expose
	@SerializedName("wsStatus")
	private int wsStatus;
	
	/**
	 * wsSeqNumber and remoteSequenceNumber are two independent longs; no method compares them or
	 * updates one from the other.
	 */
	@Expose
	@SerializedName("wsSeqNumber")
	private long wsSeqNumber;
	
	@Expose
	@SerializedName("remoteSequenceNumber")
	private long remoteSequenceNumber;
	
	@Expose
	@SerializedName("pmdLinked")
	private int pmdLinked;
	
	@Expose
	@SerializedName("usedBy")
	private String usedBy;
	
	/**
	 * Kept as a String, unlike the numeric limits, so any arithmetic on it first needs parsing.
	 */
	@Expose
	@SerializedName("powerConsumed")
	private String powerConsumed;
	
	/**
	 * An int despite its name; getIsGateway returns the raw value, not a boolean.
	 */
	@Expose
	@SerializedName("isGateway")
	private int isGateway;
	
	/**
	 * The power settings mirror the usage settings above field for field: status, limit, notify
	 * flag and force-off flag.
	 */
	@Expose
	@SerializedName("powerConsumptionStatus")
	private int powerConsumptionStatus;
	
	@Expose
	@SerializedName("powerConsumptionLimit")
	private int powerConsumptionLimit;
	
	@Expose
	@SerializedName("pcNotify")
	private int pcNotify;
	
	@Expose
	@SerializedName("pcForceOff")
	private int pcForceOff;
	
	public int getIsGateway() {
		return isGateway;
	}

	public int getPowerConsumptionStatus() {
		return powerConsumptionStatus;
	}

	public int getPowerConsumptionLimit() {
		return powerConsumptionLimit;
	}

	public int getPcNotify() {
		return pcNotify;
	}

	public int getPcForceOff() {
		return pcForceOff;
	}

	public int getUsageConsumptionStatus() {
		return usageConsumptionStatus;
	}

	public int getUsageConsumptionLimit() {
		return usageConsumptionLimit;
	}

	public int getUcNotify() {
		return ucNotify;
	}

	public int getUcForceOff() {
		return ucForceOff;
	}

	public int getType() {
		return type;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	} 

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}	

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setWsName(String wsName) {
		this.wsName = wsName;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setWsId(long wsId) {
		this.wsId = wsId;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public int getUseStatus() {
		return useStatus;
	}

	public void setWsMeshId(int wsMeshId) {
		this.wsMeshId = wsMeshId;
	}

	public void setMapId(long mapId) {
		this.mapId = mapId;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public int getAction() {
		return action;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public void setOfficeId(long officeId) {
		this.officeId = officeId;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public long getWsId() {
		return wsId;
	}

	public void setWsStatus(int wsStatus) {
		this.wsStatus = wsStatus;
	}

	public void setFloorId(long floorId) {
		this.floorId = floorId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setPmdLinked(int pmdLinked) {
		this.pmdLinked = pmdLinked;
	}

	public void setZoneId(long zoneId) {
		this.zoneId = zoneId;
	}

	public void setUsedBy(String usedBy) {
		this.usedBy = usedBy;
	}

	public String getWsName() {
		return wsName;
	}

	public void setIsGateway(int isGateway) {
		this.isGateway = isGateway;
	}

	public void setWsSeqNumber(long wsSeqNumber) {
		this.wsSeqNumber = wsSeqNumber;
	}

	public void setPowerConsumed(String powerConsumed) {
		this.powerConsumed = powerConsumed;
	}

	public int getWsMeshId() {
		return wsMeshId;
	}

	public void setPowerConsumptionStatus(int powerConsumptionStatus) {
		this.powerConsumptionStatus = powerConsumptionStatus;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setPowerConsumptionLimit(int powerConsumptionLimit) {
		this.powerConsumptionLimit = powerConsumptionLimit;
	}

	public void setRemoteSequenceNumber(long remoteSequenceNumber) {
		this.remoteSequenceNumber = remoteSequenceNumber;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setPcNotify(int pcNotify) {
		this.pcNotify = pcNotify;
	}

	public long getMapId() {
		return mapId;
	}

	public void setPcForceOff(int pcForceOff) {
		this.pcForceOff = pcForceOff;
	}

	public long getOfficeId() {
		return officeId;
	}

	public void setUsageConsumptionStatus(int usageConsumptionStatus) {
		this.usageConsumptionStatus = usageConsumptionStatus;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setUsageConsumptionLimit(int usageConsumptionLimit) {
		this.usageConsumptionLimit = usageConsumptionLimit;
	}

	public long getFloorId() {
		return floorId;
	}

	public void setUcNotify(int ucNotify) {
		this.ucNotify = ucNotify;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setUcForceOff(int ucForceOff) {
		this.ucForceOff = ucForceOff;
	}

	public int getRegionId() {
		return regionId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRegionName() {
		return regionName;
	}

	public long getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public int getWsStatus() {
		return wsStatus;
	}

	public long getWsSeqNumber() {
		return wsSeqNumber;
	}

	public long getRemoteSequenceNumber() {
		return remoteSequenceNumber;
	}

	public int getPmdLinked() {
		return pmdLinked;
	}

	public String getUsedBy() {
		return usedBy;
	}

	public String getPowerConsumed() {
		return powerConsumed;
	}
}
