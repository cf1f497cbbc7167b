/*
 * Models one mesh lighting device as a flat set of int, long and String fields, and converts it
 * between three forms. The first form is a cloud record: the CloudDevice constructor reads one,
 * and toCloudModel builds one from the SDK mesh device that toMeshDevice returns. The second is a
 * Parcel: the Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * The cloud constructor also takes the network key from PreferenceStore. It also compares against
 * the stored device with the same uuid through DeviceRepositoryImpl. PIR trigger settings are kept
 * as a list and go to and from JSON through toPirJson and parsePirTriggerSettings. Many accessors
 * near the end are extra names for the same fields, so a write under one name shows up under every
 * other name for that field.
 */
package com.samsung.lighting.domain.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.DeviceCounters;
import com.jaldevex.cloud.device.DeviceStatus;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.config.BehaviourSettings;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeCeilingFan;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiSeMicroSensor;
import com.evrabex.wiseconnect.devices.WiSeRGBCCTLamp;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.devices.WiseDimmerSwitch;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.HexUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields status, type, createdTime and updatedTime used here are inherited from WiSeBaseModel,
 * and super(in) and super.writeToParcel handle them. equals compares deviceId alone, so two
 * instances with the same id count as the same device whatever else differs.
 */
public class WiSeDevice extends WiSeBaseModel implements Parcelable
{
	public static final int DEFAULT_TYPE = 0;

	/**
	 * deviceId is the identity that equals uses. getId, getLocalId, getNodeId, getTempId and
	 * getUniqueId all return it. The cloud constructor fills it from the cloud long id.
	 */
	private long deviceId;
	/**
	 * addedTime is also the cloud id (getCloudId/setCloudId). The cloud constructor fills it from
	 * the same long id as deviceId, and toCloudModel writes it back as the record's long id.
	 */
	private long addedTime;
	/**
	 * lastUpdate comes from the cloud last-data time. It also backs the parent id accessors near
	 * the end of the class.
	 */
	private long lastUpdate;
	/**
	 * timestamp holds the cloud group id. toCloudModel narrows it with an int cast, so only the
	 * low 32 bits survive; for example 4294967297L becomes 1.
	 */
	private long timestamp;
	private long updateTime;
	/**
	 * lastSeenTime comes from the cloud last heartbeat and goes back out as it. It is also shared
	 * with the network, organization and subnet id accessors, so the latest write through any of
	 * them wins.
	 */
	private long lastSeenTime;

	private String serialNumber;
	/**
	 * uuid is the key for looking up the stored copy in the cloud constructor. It also goes to the
	 * vendor DeviceInfo as its MAC address in toMeshDevice.
	 */
	private String uuid;
	/**
	 * The cloud constructor sets statusText to the fixed text "Not available". getMacAddress and
	 * setMacAddress also read and write this field.
	 */
	private String statusText;
	private String firmwareVersion;
	private String productName;
	private String vendorId;
	private String modelId;
	private String deviceLabel;
	private String networkKey;
	private String userName;
	private String userKey;
	/**
	 * deviceCode is kept as text but toMeshDevice parses it with Integer.parseInt. Any non-empty
	 * value must be decimal digits, or that call throws NumberFormatException. Every constructor
	 * starts it at "0".
	 */
	private String deviceCode;

	/**
	 * meshAddress is also read by getAddress, getMeshId and getUnicastAddress. It is written by
	 * setMeshId and setGroupIdValue.
	 */
	private int meshAddress;
	/**
	 * deviceType selects the SDK class in toMeshDevice through DeviceTypes.createDevice. Together
	 * with modelId it also decides whether behaviour settings apply.
	 */
	private int deviceType;
	/**
	 * signalStrength is sent to the mesh device as its sequence number. The cloud constructor
	 * keeps whichever is higher, the cloud value or the stored device's value.
	 */
	private int signalStrength;
	/**
	 * groupId is filled from the cloud status. toMeshDevice passes it as the mesh device's value,
	 * and for PIR timer types it is also copied into sensorValue.
	 */
	private int groupId;
	/**
	 * brightness comes from the cloud active count. getIntensity and setIntensity also read and
	 * write it, and toMeshDevice sends it to whichever SDK class the type maps to.
	 */
	private int brightness;
	private int colorTempKelvin;
	private int lastKnownState;
	private int currentPower;
	private int fanSpeed;
	private int fanDirection;
	private int outputLevel;
	private int hardwareRevision;
	private int sensorValue;
	private int statusCode;
	private int connectionState;
	private int rgbColor;
	private int pairingState;
	private int deviceIndex;
	private int deviceGroup;
	private int sensorMode;
	private int brightnessStep;
	private int colorMode;
	private int hue;
	private int saturation;
	private int tone;
	private int fadeTime;
	private int maxIntensity;
	private int minIntensity;
	private int scheduleTime;
	private int scheduleDays;
	private int scheduleMode;
	private int timerMode;
	private int lockState;
	private int sensitivity;
	private int dimmingLevel;
	private int powerUsage;
	private int standbyMode;
	private int lux;
	private int occupancyStatus;
	private int sceneCount;
	private int sensorGain;
	private int motionHoldTime;
	private int productId;
	private int pwmFrequency;
	private int brightnessValue;
	private int temperatureValue;
	private int energyLevel;
	private int batteryLevel;
	private int lightLevel;
	/**
	 * online is parcelled as one byte, 1 for true and 0 for false.
	 */
	private boolean online;
	private int modeStatus;
	private int sceneId;
	private int ctSetting;
	/**
	 * parentDevice is parcelled and converted to a mesh device recursively, so a chain of parents
	 * must end in null. A device that is its own ancestor would recurse without stopping.
	 */
	private WiSeDevice parentDevice;
	/**
	 * pirTriggerSettings stays null until a first setting is added. Both filling paths create it
	 * lazily, so an empty source list leaves it null rather than empty.
	 */
	private java.util.ArrayList<PirTriggerSetting> pirTriggerSettings;
	/**
	 * The Parcelable factory; it hands each Parcel to the protected constructor, which reads
	 * fields in writeToParcel's order.
	 */
	public static final Creator<WiSeDevice> CREATOR = new Creator<WiSeDevice>() {
		@Override
		public WiSeDevice createFromParcel(Parcel in) {
			return new WiSeDevice(in);
		}

		@Override
		public WiSeDevice[] newArray(int size) {
			return new WiSeDevice[size];
		}
	};

	/**
	 * behaviour is not written to the Parcel. A copy made through a Parcel therefore has no
	 * behaviour, and toMeshDevice skips behaviour settings for it.
	 */
	LightBehaviour behaviour;
	/**
	 * PIR_TRIGGER_KEY is the top-level JSON key that toPirJson writes and parsePirTriggerSettings
	 * reads, so both sides must use the same constant.
	 */
	public static final String PIR_TRIGGER_KEY = "pir_trigger_settings";

	/**
	 * The default values set here are repeated at the start of the other two constructors, so
	 * every instance begins from the same baseline before any field is overwritten.
	 */
	public WiSeDevice() {
		deviceCode = "0";
		maxIntensity = 1;
		minIntensity = 1;

		timerMode = 1;
		sensitivity = 1;
		dimmingLevel = 1;
		sensorGain = 1;
		productId = 503;
		sceneId = 1;
		ctSetting = 0;
		parentDevice = null;
	}

	/**
	 * Builds a device from a cloud record by copying cloud getters into local fields, many of them
	 * under different names. The context is needed twice: to read the network key from
	 * PreferenceStore and to look up the stored device with this uuid. The result is then merged
	 * with that stored device and stamped with the current time as its update time.
	 */
	public WiSeDevice(Context context, CloudDevice yCloudDevice) {
		deviceCode = "0";
		maxIntensity = 1;
		minIntensity = 1;

		timerMode = 1;
		sensitivity = 1;
		dimmingLevel = 1;
		sensorGain = 1;
		productId = 503;
		sceneId = 1;
		ctSetting = 0;
		parentDevice = null;

		uuid = yCloudDevice.getUuid();
		deviceCode = yCloudDevice.getModel();
		// deviceId and addedTime get the same cloud long id, so for devices built here equals
		// compares cloud ids.
		addedTime = yCloudDevice.getLongId();
		deviceId = yCloudDevice.getLongId();
		lastUpdate = yCloudDevice.getLastDataTime();
		meshAddress = yCloudDevice.getShortId();
		timestamp = yCloudDevice.getGroupId();
		serialNumber = yCloudDevice.getName();
		statusText = "Not available";
		firmwareVersion = yCloudDevice.getPairingInfo();
		signalStrength = yCloudDevice.getSequenceNumber();
		deviceType = yCloudDevice.getDeviceType();
		groupId = yCloudDevice.getStatus();
		brightness = yCloudDevice.getActiveCount();
		powerUsage = yCloudDevice.getSlotCount();
		lastSeenTime = yCloudDevice.getLastHeartbeat();
		updateTime = yCloudDevice.getLastPing();
		PreferenceStore store = new PreferenceStore(context);
		// The network key comes from app preferences rather than from the cloud record.
		networkKey = store.getString("network_key");
		deviceLabel = yCloudDevice.getFirmwareVersion();
		modelId = yCloudDevice.getGroupName();
		vendorId = yCloudDevice.getHardwareVersion();

		// deviceStatus is checked for null before the block that fills scheduleTime and the
		// fields after it, as the flags block below does.
		DeviceStatus deviceStatus = yCloudDevice.getDeviceState();

		// A LightBehaviour is created only when Utility.isFirmwareUpdateSupported accepts this
		// type and model id, and toMeshDevice applies it only under the same test. Only the timer
		// duration comes from the cloud; the other behaviour values are fixed here.
		if (Utility.isFirmwareUpdateSupported(deviceType, modelId)) {
			behaviour = new LightBehaviour();
			behaviour.setPowerState(0);
			behaviour.setDimmingMode(1);
			behaviour.setOccupancyMode(1);
			// This reads getDeviceState() with no null test, so for types that pass the check
			// above the cloud record must carry a device state.
			behaviour.setTimerDuration(yCloudDevice.getDeviceState().getTimeout());
			behaviour.setSensorTimeout(1);
			behaviour.setWakeDelay(2);
			behaviour.setStartupMode(0);
		}


		colorTempKelvin = yCloudDevice.getPairedCount();
		hardwareRevision = yCloudDevice.getReportInterval();
		outputLevel = yCloudDevice.getRetryInterval();
		statusCode = 0;
		deviceCode = yCloudDevice.getModel();
		productId = yCloudDevice.getHttpStatus();
		pairingState = yCloudDevice.getOfflineCount();
		currentPower = yCloudDevice.getInactiveCount();
		lastKnownState = yCloudDevice.getLastKnownState();
		// These four values are taken only when a device state is present; otherwise dimmingLevel
		// and sensitivity keep their constructor default of 1.
		if (yCloudDevice.getDeviceState() != null) {
			dimmingLevel = yCloudDevice.getDeviceState().getFlags();
			sensitivity = yCloudDevice.getDeviceState().getMode();
			occupancyStatus = yCloudDevice.getDeviceState().getOffset();
			lockState = yCloudDevice.getDeviceState().getIndex();
		}
		// PIR timer types reuse the cloud status, already stored in groupId, as their sensor
		// value. Every other type takes the cloud maximum payload instead.
		sensorValue = (DeviceTypes.isPirTimerType(yCloudDevice.getDeviceType())) ? groupId : yCloudDevice.getMaxPayload();
		rgbColor = yCloudDevice.getUnpairedCount();
		sensorMode = yCloudDevice.getHeartbeatInterval();
		JSONObject jsonObject = yCloudDevice.getMetadata();
		if (jsonObject != null) {
			fadeTime = jsonObject.optInt("fadeTime", 5);
			maxIntensity = jsonObject.optInt("maxIntensity", 100);
			minIntensity = jsonObject.optInt("minIntensity", 0);
		}

		fadeTime = yCloudDevice.getSlotIndex();
		maxIntensity = yCloudDevice.getRelayCount();
		minIntensity = yCloudDevice.getLedCount();
		if (deviceStatus != null) {
			scheduleTime = deviceStatus.getBatchSize();
			scheduleDays = deviceStatus.getPollInterval();
			scheduleMode = deviceStatus.getMaxRetries();
			timerMode = deviceStatus.getDelay();
			lux = deviceStatus.getChannel();
			standbyMode = deviceStatus.getLimit();
			temperatureValue = deviceStatus.getRegion();
			sensorGain = deviceStatus.getVersion();
			motionHoldTime = deviceStatus.getLevel();
			modeStatus = deviceStatus.getStatus();
			pwmFrequency = deviceStatus.getGroup();
			ctSetting = deviceStatus.getSlot();
			batteryLevel = deviceStatus.getHeight();
			energyLevel = deviceStatus.getWidth();
			lightLevel = deviceStatus.getDepth();
			sceneId = deviceStatus.getPriority();
		}
		// The status starts at 1 and keeps that value unless the stored device below has the
		// stronger signal.
		status = 1;

		// The stored copy wins only when its signal strength is strictly higher. For example,
		// cloud 5 against stored 7 takes signal 7 plus the stored status and type, and a stored
		// status of 2 becomes 0. With 7 against 7 the cloud values stay.
		WiSeDevice yDevice = new DeviceRepositoryImpl(context).getDeviceByName(uuid);
		if (yDevice != null) {
			int ySignal = yDevice.getSignalStrength();
			boolean buildSignal = false;
			if (ySignal > signalStrength)
				buildSignal = true;
			if (buildSignal) {
				signalStrength = ySignal;
				status = yDevice.getStatus();
				if (status == 2)
					status = 0;
				type = yDevice.getType();
			}
		}
		ArrayList<DeviceCounters> deviceCountersArrayList = yCloudDevice.getSensors();
		// The null test in the loop condition lets a record without sensor counters leave
		// pirTriggerSettings null.
		for (int i = 0; deviceCountersArrayList != null && i < deviceCountersArrayList.size(); i++) {
			PirTriggerSetting setting = new PirTriggerSetting();
			DeviceCounters counters = deviceCountersArrayList.get(i);
			// The counter-to-setting mapping here feeds toPirJson. There errors become
			// turnOffTime, retries turnOffIntensity, resets enableStatus, drops level, max devices
			// fadeOffTime, and count turnOffTimeUnit.
			setting.setTriggerType(counters.getErrors());
			setting.setTimeout(counters.getRetries());
			setting.setEnabled(counters.getResets());
			setting.setSensitivity(counters.getDrops());
			setting.setMode(counters.getMaxDevices());
			setting.setThreshold(counters.getCount());
			if (pirTriggerSettings == null)
				pirTriggerSettings = new ArrayList<>();
			pirTriggerSettings.add(setting);
		}

		userKey = yCloudDevice.getTitle();
		userName = yCloudDevice.getSubtitle();

		// The update time is stamped last, after the merge with the stored device.
		super.setUpdatedTime(System.currentTimeMillis());
	}

	/**
	 * super(in) must run first, because writeToParcel writes the base class fields before this
	 * class's fields. Each read below must match writeToParcel in order and in type (readLong
	 * versus readInt); one slip shifts every later field. The fields declared after LightBehaviour
	 * are not parcelled and come back at Java defaults.
	 */
	protected WiSeDevice(Parcel in) {
		super(in);
		this.deviceCode = "0";
		this.maxIntensity = 1;
		this.minIntensity = 1;

		this.timerMode = 1;
		this.sensitivity = 1;
		this.dimmingLevel = 1;
		this.sensorGain = 1;
		this.productId = 503;
		this.sceneId = 1;
		this.ctSetting = 0;
		parentDevice = null;

		deviceId = in.readLong();
		addedTime = in.readLong();
		lastUpdate = in.readLong();
		meshAddress = in.readInt();
		timestamp = in.readLong();
		serialNumber = in.readString();
		uuid = in.readString();
		statusText = in.readString();
		deviceType = in.readInt();
		firmwareVersion = in.readString();
		productName = in.readString();
		signalStrength = in.readInt();
		groupId = in.readInt();
		brightness = in.readInt();
		colorTempKelvin = in.readInt();
		lastKnownState = in.readInt();
		currentPower = in.readInt();
		fanSpeed = in.readInt();
		fanDirection = in.readInt();
		outputLevel = in.readInt();
		hardwareRevision = in.readInt();
		sensorValue = in.readInt();
		statusCode = in.readInt();
		vendorId = in.readString();
		modelId = in.readString();
		deviceLabel = in.readString();
		connectionState = in.readInt();
		rgbColor = in.readInt();
		pairingState = in.readInt();
		updateTime = in.readLong();
		networkKey = in.readString();
		lastSeenTime = in.readLong();
		deviceIndex = in.readInt();
		deviceGroup = in.readInt();
		sensorMode = in.readInt();
		brightnessStep = in.readInt();
		colorMode = in.readInt();
		hue = in.readInt();
		saturation = in.readInt();
		tone = in.readInt();
		fadeTime = in.readInt();
		maxIntensity = in.readInt();
		minIntensity = in.readInt();
		deviceCode = in.readString();
		scheduleTime = in.readInt();
		scheduleDays = in.readInt();
		scheduleMode = in.readInt();
		timerMode = in.readInt();
		lockState = in.readInt();
		sensitivity = in.readInt();
		dimmingLevel = in.readInt();
		powerUsage = in.readInt();
		standbyMode = in.readInt();
		lux = in.readInt();
		occupancyStatus = in.readInt();
		sceneCount = in.readInt();
		sensorGain = in.readInt();
		motionHoldTime = in.readInt();
		productId = in.readInt();
		pwmFrequency = in.readInt();
		brightnessValue = in.readInt();
		temperatureValue = in.readInt();
		energyLevel = in.readInt();
		batteryLevel = in.readInt();
		lightLevel = in.readInt();
		online = in.readByte() != 0;
		userKey = in.readString();
		userName = in.readString();
		modeStatus = in.readInt();
		sceneId = in.readInt();
		ctSetting = in.readInt();
		// When writeTypedList was given a null list, createTypedArrayList returns null, so a
		// device without PIR settings round-trips with a null list.
		pirTriggerSettings = in.createTypedArrayList(PirTriggerSetting.CREATOR);
		// The parent is read back with this class's loader, so a parent chain is rebuilt
		// recursively and a written null comes back as null.
		parentDevice = (WiSeDevice) in.readParcelable(WiSeDevice.class.getClassLoader());
	}

	public int getLux() {
		return lux;
	}

	public void setColorTempKelvin(int colorTempKelvin) {
		this.colorTempKelvin = colorTempKelvin;
	}

	public int getMotionHoldTime() {
		return motionHoldTime;
	}

	public void setOutputLevel(int outputLevel) {
		this.outputLevel = outputLevel;
	}

	public int getLockState() {
		return lockState;
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	public WiSeDevice getParentDevice() {
		return parentDevice;
	}

	public void setDimmingLevel(int dimmingLevel) {
		this.dimmingLevel = dimmingLevel;
	}

	public int getFanSpeed() {
		return fanSpeed;
	}

	public void setOccupancyStatus(int occupancyStatus) {
		this.occupancyStatus = occupancyStatus;
	}

	public int getFanDirection() {
		return fanDirection;
	}

	public void setHardwareRevision(int hardwareRevision) {
		this.hardwareRevision = hardwareRevision;
	}

	public int getMeshAddress() {
		return meshAddress;
	}

	public void setPwmFrequency(int pwmFrequency) {
		this.pwmFrequency = pwmFrequency;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setSensorGain(int sensorGain) {
		this.sensorGain = sensorGain;
	}

	public int getSceneCount() {
		return sceneCount;
	}

	public void setRgbColor(int rgbColor) {
		this.rgbColor = rgbColor;
	}

	@NonNull
	public String getSerialNumber() {
		return serialNumber;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	@NonNull
	public String getUuid() {
		return uuid;
	}

	public void setTimerMode(int timerMode) {
		this.timerMode = timerMode;
	}

	@NonNull
	public String getStatusText() {
		return statusText;
	}

	public void setSensorValue(int sensorValue) {
		this.sensorValue = sensorValue;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@NonNull
	public String getProductName() {
		return productName;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setConnectionState(int connectionState) {
		this.connectionState = connectionState;
	}

	public int getColorTempKelvin() {
		return colorTempKelvin;
	}

	public void setDeviceGroup(int deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	public int getOutputLevel() {
		return outputLevel;
	}

	public void setSensorMode(int sensorMode) {
		this.sensorMode = sensorMode;
	}

	public int getSensitivity() {
		return sensitivity;
	}

	public void setScheduleTime(int scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public int getDimmingLevel() {
		return dimmingLevel;
	}

	public void setScheduleDays(int scheduleDays) {
		this.scheduleDays = scheduleDays;
	}

	public int getOccupancyStatus() {
		return occupancyStatus;
	}

	public void setBrightnessStep(int brightnessStep) {
		this.brightnessStep = brightnessStep;
	}

	/**
	 * Returns hardwareRevision, the same field that getConnectibleModeEnabled reads and that the
	 * cloud constructor fills from the report interval.
	 */
	public int getRgbValue() {
		return hardwareRevision;
	}

	/**
	 * Writes hue, which getHueValue reads back and toMeshDevice passes to version-2 devices
	 * through setHue.
	 */
	public void setRgbValue(int hue) {
		this.hue = hue;
	}

	/**
	 * Returns pwmFrequency, the field that getLampStatus also reads and that the cloud constructor
	 * fills from the device state group.
	 */
	public int getHue() {
		return pwmFrequency;
	}

	/**
	 * Writes tone, which getVendorIdValue reads back and toMeshDevice sends to version-2 devices
	 * as their operation mode.
	 */
	public void setBatteryLevel(int tone) {
		this.tone = tone;
	}

	public int getSensorGain() {
		return sensorGain;
	}

	public void setFadeTime(int fadeTime) {
		this.fadeTime = fadeTime;
	}

	@NonNull
	public String getVendorId() {
		return vendorId;
	}

	public void setMaxIntensity(int maxIntensity) {
		this.maxIntensity = maxIntensity;
	}

	@NonNull
	public String getModelId() {
		return modelId;
	}

	public void setMinIntensity(int minIntensity) {
		this.minIntensity = minIntensity;
	}

	@NonNull
	public String getDeviceLabel() {
		return deviceLabel;
	}

	/**
	 * Writes colorMode, which getColorMode reads back; the field is parcelled but toMeshDevice
	 * does not send it.
	 */
	public void setEnergyLevel(int colorMode) {
		this.colorMode = colorMode;
	}

	/**
	 * Derives a cloud record from the SDK object that toMeshDevice builds, then adds fields kept
	 * only here. It therefore needs the same context and returns null when that conversion yields
	 * null.
	 */
	public CloudDevice toCloudModel(Context context) {

		CloudDevice yCloudDevice = new CloudDevice();
		WiSeMeshDevice wiSeMeshDevice = toMeshDevice(context);
		if (wiSeMeshDevice == null)
			return null;

		// The local brightness hides the field of the same name. The active count sent to the
		// cloud is this per-type constant, and the device's current brightness is not sent.
		int pairedCount = 0;
		int brightness = 0;
		// The instanceof chain stops at the first match: wind sensors get 36000, fans and T5 tubes
		// get 50, and two-tone bulbs, RGB lights and dual-tone dimmers get 50 with a paired count
		// of 0x7F. Every other class keeps 0 for both.
		if (wiSeMeshDevice instanceof WiSeMeshWindSensor) {
			brightness = 36000;
		} else if (wiSeMeshDevice instanceof WiseMeshFan || wiSeMeshDevice instanceof WiSeMeshT5Tube) {
			brightness = 50;
		} else if (wiSeMeshDevice instanceof WiseMeshTwoToneBulb || wiSeMeshDevice instanceof WiSeMeshRGB || wiSeMeshDevice instanceof DimmerSwitchDualTone) {
			brightness = 50;
			pairedCount = 0x7F;
		}

		yCloudDevice.setRetryAttempts(wiSeMeshDevice.getRetryAttempts());
		yCloudDevice.setAlertCount(wiSeMeshDevice.getAlertCount());
		yCloudDevice.setMotionCount(wiSeMeshDevice.getMotionCount());
		yCloudDevice.setDoorCount(wiSeMeshDevice.getDoorCount());

		yCloudDevice.setFirmwareVersion(wiSeMeshDevice.getFirmwareVersion());
		// The int cast drops the high bits of timestamp. A group id above Integer.MAX_VALUE does
		// not survive the trip to the cloud record.
		yCloudDevice.setGroupId((int) timestamp);
		yCloudDevice.setDeviceType(wiSeMeshDevice.getDeviceType());
		yCloudDevice.setActiveCount(brightness);
		yCloudDevice.setPairedCount(pairedCount);
		yCloudDevice.setLowBatteryCount(this.sceneCount);
		// Color.rgb(255, 255, 255) is 0xFFFFFFFF, which as an int equals -1, the same value
		// toMeshDevice treats as an unset rgbColor.
		yCloudDevice.setUnpairedCount(Color.rgb(255, 255, 255));
		// A value of -1 in hardwareRevision or outputLevel means not set, so the record keeps its
		// own report or retry interval.
		if (this.hardwareRevision != -1) {
			yCloudDevice.setReportInterval(this.hardwareRevision);
		}
		if (this.outputLevel != -1) {
			yCloudDevice.setRetryInterval(this.outputLevel);
		}
		yCloudDevice.setStatus(wiSeMeshDevice.getStatus());
		yCloudDevice.setLastKnownState(wiSeMeshDevice.getLastKnownState());
		yCloudDevice.setShortId(wiSeMeshDevice.getShortId());
		yCloudDevice.setPairingInfo(HexUtils.toHexString(wiSeMeshDevice.getSignature()));
		yCloudDevice.setLongId(addedTime);
		yCloudDevice.setLowBatteryCount(sceneCount);
		yCloudDevice.setLastHeartbeat(lastSeenTime);
		// The new device status carries only two values. The cloud constructor reads getIndex back
		// into lockState but reads getGroup into pwmFrequency.
		DeviceStatus deviceStatus = new DeviceStatus();
		deviceStatus.setIndex(lockState);
		deviceStatus.setGroup(temperatureValue);
		yCloudDevice.setDeviceState(deviceStatus);

		// This check runs after the hex signature is set, so sensors and devices without a
		// signature have it replaced by a fixed text.
		if (wiSeMeshDevice instanceof WiSeMeshSensor||wiSeMeshDevice.getSignature()==null) {
			yCloudDevice.setPairingInfo("No Signature for Sensor -By Android");
		}
		return yCloudDevice;
	}

	public void setBehaviour(LightBehaviour behaviour) {
		this.behaviour = behaviour;
	}

	public void setParentDevice(WiSeDevice parentDevice) {
		this.parentDevice = parentDevice;
	}

	public void setPirTriggerSettings(java.util.ArrayList<PirTriggerSetting> pirTriggerSettings) {
		this.pirTriggerSettings = pirTriggerSettings;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	/**
	 * Serializes the PIR settings under PIR_TRIGGER_KEY, one JSON object per setting, using the
	 * keys parsePirTriggerSettings reads back. With a null or empty list it returns "{}". If a
	 * JSONException occurs, it is printed and whatever was built so far is returned.
	 */
	public String toPirJson() {
		// Pir only
		JSONObject object = new JSONObject();
		try {
			if (pirTriggerSettings != null && pirTriggerSettings.size() > 0) {
				JSONArray settingsArrayJsonArray = new JSONArray();
				for (PirTriggerSetting setting : pirTriggerSettings) {
					JSONObject sObj = new JSONObject();
					sObj.put("level", setting.getSensitivity());
					sObj.put("turnOffIntensity", setting.getTimeout());
					sObj.put("enableStatus", setting.getEnabled());
					sObj.put("turnOffTime", setting.getTriggerType());
					sObj.put("fadeOffTime", setting.getMode());
					sObj.put("turnOffTimeUnit", setting.getThreshold());
					settingsArrayJsonArray.put(sObj);
				}
				object.put(PIR_TRIGGER_KEY, settingsArrayJsonArray);
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return object.toString();
	}

	public long getDeviceId() {
		return deviceId;
	}

	public int getMinIntensity() {
		// Returns rgbColor, the field that getRgbColor also reads. The minIntensity field is read
		// by getMinIntensityValue instead.
		return rgbColor;
	}

	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * Writes brightnessValue, the field that getBrightnessValue and getUpdateStatus read and that
	 * setDuplicationErrorCode also writes.
	 */
	public void setSceneIdValue(int brightnessValue) {
		this.brightnessValue = brightnessValue;
	}

	@NonNull
	public String getNetworkKey() {
		return networkKey;
	}

	public long getLastSeenTime() {
		return lastSeenTime;
	}

	public int getDeviceIndex() {
		return deviceIndex;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public int getTimerMode() {
		return timerMode;
	}

	public int getSensorValue() {
		return sensorValue;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getConnectionState() {
		return connectionState;
	}

	public int getDeviceGroup() {
		return deviceGroup;
	}

	public int getSensorMode() {
		return sensorMode;
	}

	public int getScheduleTime() {
		return scheduleTime;
	}

	public int getScheduleDays() {
		return scheduleDays;
	}

	public int getBrightnessStep() {
		return brightnessStep;
	}

	/**
	 * Reads hue, the field that setRgbValue writes.
	 */
	public int getHueValue() {
		return hue;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	/**
	 * Reads tone, the field that setBatteryLevel and setSensorTriggerPriority write.
	 */
	public int getVendorIdValue() {
		return tone;
	}

	public int getFadeTime() {
		return fadeTime;
	}

	public int getMaxIntensity() {
		return maxIntensity;
	}

	public int getMinIntensityValue() {
		return minIntensity;
	}

	public int getColorMode() {
		return colorMode;
	}

	public long getAddedTime() {
		return addedTime;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public int getSaturation() {
		return saturation;
	}

	public int getBrightnessValue() {
		return brightnessValue;
	}


	/**
	 * Builds the SDK mesh device for this type and copies the fields the SDK class accepts. It
	 * first sets identity and configuration, then the type-specific state chosen by class or
	 * DeviceTypes predicates, then the common configuration values and the value. Parents are
	 * converted recursively with the same context.
	 */
	public WiSeMeshDevice toMeshDevice(Context context) {
		// The rest of the method dereferences this object, so createDevice must return an instance
		// for every deviceType that reaches this method.
		WiSeMeshDevice wiSeMeshDevice = DeviceTypes.createDevice(getDeviceType());
		// The device address is six zero bytes; the mesh address and uuid set next carry this
		// device's identity.
		byte[] bytes = new byte[6];
		wiSeMeshDevice.setAddress(bytes);
		wiSeMeshDevice.setMeshAddress(getMeshAddress());
		wiSeMeshDevice.setSequenceNumber((long) getSignalStrength());
		wiSeMeshDevice.setName(getSerialNumber());
		wiSeMeshDevice.setUuid(getUuid());
		wiSeMeshDevice.setDeviceLabel(getDeviceLabel());
		wiSeMeshDevice.setVendorId(getVendorId());
		wiSeMeshDevice.setModelId(getModelId());
		wiSeMeshDevice.setDeviceType(getDeviceType());
		wiSeMeshDevice.setDeviceIndex(getDeviceIndex());

		// The settings object is taken from the device or created and attached. Later steps write
		// into this same instance, and the reassignment after the common values attaches it again.
		WiSeDeviceConfigurationSettings configurationSettings = wiSeMeshDevice.getConfigurationSettings();
		if (configurationSettings == null) {
			configurationSettings = new WiSeDeviceConfigurationSettings();
			wiSeMeshDevice.setConfigurationSettings(configurationSettings);
		}

		// behaviour is only set by the cloud constructor under the same condition or by
		// setBehaviour, so a device built any other way has none and its behaviour settings
		// are skipped.
		if (Utility.isFirmwareUpdateSupported(deviceType, modelId) && getBehaviour() != null) {
			// The behaviour values are copied one by one into the SDK's BehaviourSettings, which
			// this class keeps as its own LightBehaviour.
			BehaviourSettings behaviourSettings = new BehaviourSettings();
			behaviourSettings.setPowerState(getBehaviour().getPowerState());
			behaviourSettings.setDimmingMode(getBehaviour().getDimmingMode());
			behaviourSettings.setOccupancyMode(getBehaviour().getOccupancyMode());
			behaviourSettings.setTimerDuration(getBehaviour().getTimerDuration());
			behaviourSettings.setSensorTimeout(getBehaviour().getSensorTimeout());
			behaviourSettings.setWakeDelay(getBehaviour().getWakeDelay());
			behaviourSettings.setStartupMode(getBehaviour().getStartupMode());

			wiSeMeshDevice.getConfigurationSettings().setBehaviourSettings(behaviourSettings);
		}


		if (parentDevice != null) {
			// The parent is converted the same way, its own parent included, so each parent level
			// adds another full conversion.
			WiSeMeshDevice parent = parentDevice.toMeshDevice(context);
			wiSeMeshDevice.setParent(parent);
		}
		// Mode 0x1F is set for every multi-sensor class. When DeviceTypes.isMultiSensorType also
		// accepts the type, a later step resets the sensor and sets the mode to sensorValue
		// instead.
		if (wiSeMeshDevice instanceof WiSeMeshMultiSensor) {
			((WiSeMeshMultiSensor) wiSeMeshDevice).setMode(0x1F);
		}

		if (wiSeMeshDevice instanceof WiSeMicroSensor || wiSeMeshDevice instanceof WiSeMeshMultiSensor) {
			// Micro sensors and multi-sensors take sensorGain as their address mode, which
			// setPirLedStatus also writes.
			configurationSettings.setAddressMode(sensorGain);
		}


		WiseNetworkInfo info = null;
		try {
			// A failure to build network info is printed and skipped, so the device is still
			// returned, just without network info.
			info = Utility.buildNetworkInfo(context);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (info != null)
			wiSeMeshDevice.setNetworkInfo(info);

		if (!TextUtils.isEmpty(getDeviceCode())) {
			// deviceCode must be decimal text, since a value such as "12" becomes 12 while any
			// non-digit text throws out of this method. An empty or null code is skipped.
			wiSeMeshDevice.setDeviceCode(Integer.parseInt(getDeviceCode()));
		}

		// The casts in this chain rely on each DeviceTypes predicate matching the class
		// createDevice returned. Fan-range types are cast to WiSeMeshT5Tube, and a mismatch throws
		// ClassCastException. Only the first matching branch runs. The dual-tone dimmer clamps
		// negatives, so -5 is sent as 0.
		if (DeviceTypes.isTubeType(wiSeMeshDevice.getDeviceType()) || DeviceTypes.isFanRangeType(wiSeMeshDevice.getDeviceType())) {
			((WiSeMeshT5Tube) wiSeMeshDevice).setLevel(brightness);
		} else if (DeviceTypes.isTwoToneBulbType(wiSeMeshDevice.getDeviceType())) {
			((WiseMeshTwoToneBulb) wiSeMeshDevice).setBrightness(brightness);
			((WiseMeshTwoToneBulb) wiSeMeshDevice).setTemperature(colorTempKelvin);
		} else if (DeviceTypes.isWindSensorType(wiSeMeshDevice.getDeviceType())) {
			((WiSeMeshWindSensor) wiSeMeshDevice).setWindSpeed((long) brightness);
		} else if (wiSeMeshDevice instanceof DimmerSwitchDualTone) {
			((DimmerSwitchDualTone) wiSeMeshDevice).setBrightness(brightness < 0 ? 0 : brightness);
			((DimmerSwitchDualTone) wiSeMeshDevice).setColorTemperature(colorTempKelvin < 0 ? 0 : colorTempKelvin);
		} else if (wiSeMeshDevice instanceof WiseDimmerSwitch) {
			((WiseDimmerSwitch) wiSeMeshDevice).setBrightness(brightness);
		}
		// This test is separate from the chain above, so a CCT tube also gets brightness and
		// colour temperature even if a tube branch already ran.
		if (wiSeMeshDevice instanceof WiSeCCTTube) {
			((WiSeCCTTube) wiSeMeshDevice).setBrightness(brightness);
			((WiSeCCTTube) wiSeMeshDevice).setColorTemperature(colorTempKelvin);
		}
		// reset() runs before setMode so that the sensorValue mode replaces any earlier mode,
		// including the 0x1F set above.
		if (DeviceTypes.isMultiSensorType(wiSeMeshDevice.getDeviceType())) {
			((WiSeMeshMultiSensor) wiSeMeshDevice).reset();
			((WiSeMeshMultiSensor) wiSeMeshDevice).setMode(sensorValue);
		}
		// PIR timers take sensorValue as their mode; for devices from the cloud that value is the
		// cloud status.
		if (DeviceTypes.isPirTimerType(wiSeMeshDevice.getDeviceType())) {
			((WiSeMeshPIRTimer) wiSeMeshDevice).setMode(sensorValue);
		}

		// An rgbColor of -1 is sent as white, 0xFFFFFFFF; any other value passes through
		// unchanged. RGBW LEDs and RGB-CCT lamps also get colorTempKelvin as their white level.
		if (wiSeMeshDevice instanceof WiSeMeshRGBWLed) {
			((WiSeMeshRGBWLed) wiSeMeshDevice).setColor(rgbColor == -1 ? Color.rgb(255, 255, 255) : rgbColor);
			((WiSeMeshRGBWLed) wiSeMeshDevice).setBrightness(brightness);
			((WiSeMeshRGBWLed) wiSeMeshDevice).setWhite(colorTempKelvin);
		} else if (wiSeMeshDevice instanceof WiSeRGBCCTLamp) {
			((WiSeRGBCCTLamp) wiSeMeshDevice).setColor(rgbColor == -1 ? Color.rgb(255, 255, 255) : rgbColor);
			((WiSeRGBCCTLamp) wiSeMeshDevice).setBrightness(brightness);
			((WiSeRGBCCTLamp) wiSeMeshDevice).setWhite(colorTempKelvin);
		} else if (wiSeMeshDevice instanceof WiSeMeshRGB) {
			((WiSeMeshRGB) wiSeMeshDevice).setColor(rgbColor == -1 ? Color.rgb(255, 255, 255) : rgbColor);
			((WiSeMeshRGB) wiSeMeshDevice).setBrightness(brightness);
		}

		// Only type 2018 backed by a vendor-device class starts vendor commissioning. The
		// DeviceInfo takes uuid as its MAC, userKey as its hardware version, userName as its
		// firmware version and the serial number as its id.
		if (2018 == getDeviceType() && wiSeMeshDevice instanceof WiSeVendorDevice) {
			WiSeVendorDevice.DeviceInfo deviceInfo = new WiSeVendorDevice.DeviceInfo();
			deviceInfo.setMacAddress(getUuid());
			deviceInfo.setHardwareVersion(getUserKey());
			deviceInfo.setFirmwareVersion(getUserName());
			deviceInfo.setId(getSerialNumber());
			((WiSeVendorDevice) wiSeMeshDevice).startVendorCommissioning(deviceInfo);
		}

		// Version-2 devices reuse several fields: tone becomes the operation mode, fadeTime the
		// sensor type, maxIntensity the intensity and minIntensity the duration.
		if (wiSeMeshDevice instanceof WiSeMeshDeviceV2) {
			((WiSeMeshDeviceV2)wiSeMeshDevice).setBrightnessStep(brightnessStep);
			((WiSeMeshDeviceV2)wiSeMeshDevice).setHue(hue);
			((WiSeMeshDeviceV2)wiSeMeshDevice).setOperationMode(tone);
			((WiSeMeshDeviceV2)wiSeMeshDevice).setSensorType(fadeTime);
			((WiSeMeshDeviceV2)wiSeMeshDevice).setIntensity(maxIntensity);
			((WiSeMeshDeviceV2)wiSeMeshDevice).setDuration(minIntensity);
			// the product id the SDK checks for advanced operations (scenes, schedules) is the type
			((WiSeMeshDeviceV2)wiSeMeshDevice).setProductId(getDeviceType());
		}

		// Schedule, power, channel, sleep and scene values are sent only for the alternate
		// micro-sensor types. For any other type the settings object keeps whatever it already had
		// for these five.
		if (DeviceTypes.isMicroSensorAltType(wiSeMeshDevice.getDeviceType())) {
			configurationSettings.setScheduleTime((long) scheduleTime);
			configurationSettings.setPowerLevel(scheduleDays);
			configurationSettings.setChannel(scheduleMode);
			configurationSettings.setSleepTime(timerMode);
			configurationSettings.setSceneId(sceneId);
		}
		// These seven values are sent for every type; lockState becomes the flags and dimmingLevel
		// the heartbeat.
		configurationSettings.setFlags(lockState);
		configurationSettings.setHeartbeat(dimmingLevel);
		configurationSettings.setTimeout(sensitivity);
		configurationSettings.setProfile(lux);
		configurationSettings.setThreshold(lightLevel);
		configurationSettings.setDelay(batteryLevel);
		configurationSettings.setCount(energyLevel);

		wiSeMeshDevice.setConfigurationSettings(configurationSettings);

		// Ceiling fans take fanSpeed as their light level and fanDirection as their power.
		if (wiSeMeshDevice instanceof WiSeCeilingFan) {
			((WiSeCeilingFan) wiSeMeshDevice).setBrightness(brightness);
			((WiSeCeilingFan) wiSeMeshDevice).setLightLevel(fanSpeed);
			((WiSeCeilingFan) wiSeMeshDevice).setPower(fanDirection);
		}
		// Every device gets groupId as its value last, after all type-specific state.
		wiSeMeshDevice.setValue(groupId);
		return wiSeMeshDevice;
	}

	public void setModeStatus(int modeStatus) {
		this.modeStatus = modeStatus;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setCtSetting(int ctSetting) {
		this.ctSetting = ctSetting;
	}

	public void setLastSeenTime(long lastSeenTime) {
		this.lastSeenTime = lastSeenTime;
	}

	public void setSerialNumber(@NonNull String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * The getClass test keeps subclasses from equalling a plain WiSeDevice. Two new devices that
	 * never had an id set both carry 0 and compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		WiSeDevice device = (WiSeDevice) o;

		return deviceId == device.getDeviceId();

	}

	/**
	 * Writes energyLevel, which toMeshDevice sends as the settings count. setDaylightMin writes
	 * the same field.
	 */
	public void setEnergyLevelValue(int energyLevel) {
		this.energyLevel = energyLevel;
	}


	public void setAddedTime(long addedTime) {
		this.addedTime = addedTime;
	}

	public void setUuid(@NonNull String uuid) {
		this.uuid = uuid;
	}

	public int getModeStatus() {
		return modeStatus;
	}

	public void setStatusText(@NonNull String statusText) {
		this.statusText = statusText;
	}

	/**
	 * Writes batteryLevel, which toMeshDevice sends as the settings delay. setDaylightMax and
	 * setSensorElement write the same field.
	 */
	public void setBatteryLevelValue(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setProductName(@NonNull String productName) {
		this.productName = productName;
	}

	/**
	 * Writes lightLevel, which toMeshDevice sends as the settings threshold; setAmbientValue
	 * writes the same field.
	 */
	public void setAddedTimeValue(int lightLevel) {
		this.lightLevel = lightLevel;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public int getCtSetting() {
		return ctSetting;
	}

	public void setVendorId(@NonNull String vendorId) {
		this.vendorId = vendorId;
	}

	public void setTemperatureValue(int temperatureValue) {
		this.temperatureValue = temperatureValue;
	}

	public LightBehaviour getBehaviour() {
		return behaviour;
	}

	/**
	 * Writes lastKnownState, the same field that get- and setDefaultIntensity use.
	 */
	public void setStandbyLevel(int standbyLevel) {
		lastKnownState = standbyLevel;
	}

	public void setModelId(@NonNull String modelId) {
		this.modelId = modelId;
	}

	public int getEnergyLevel() {
		return energyLevel;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setDeviceLabel(@NonNull String deviceLabel) {
		this.deviceLabel = deviceLabel;
	}

	public void setCurrentPower(int currentPower) {
		this.currentPower = currentPower;
	}

	public void setNetworkKey(@NonNull String networkKey) {
		this.networkKey = networkKey;
	}

	public int getLightLevel() {
		return lightLevel;
	}

	public void setPairingState(int pairingState) {
		this.pairingState = pairingState;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public int getTemperatureValue() {
		return temperatureValue;
	}

	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public int getLastKnownState() {
		return lastKnownState;
	}

	public void setScheduleMode(int scheduleMode) {
		this.scheduleMode = scheduleMode;
	}

	/**
	 * Appends the settings found under PIR_TRIGGER_KEY to the current list without clearing it, so
	 * parsing the same text twice doubles the entries. Missing keys read as 0 through optInt.
	 * Every array element must be an object, because a non-object gives a null jsonObject here.
	 * Text that isn't valid JSON is printed and leaves the list unchanged.
	 */
	public void parsePirTriggerSettings(String jsonString) {
		try {
			JSONObject object = new JSONObject(jsonString);
			JSONArray array = object.optJSONArray(PIR_TRIGGER_KEY);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				if (pirTriggerSettings == null)
					pirTriggerSettings = new ArrayList<>();
				PirTriggerSetting setting = new PirTriggerSetting();
				setting.setSensitivity(jsonObject.optInt("level"));
				setting.setTimeout(jsonObject.optInt("turnOffIntensity"));
				setting.setEnabled(jsonObject.optInt("enableStatus"));
				setting.setTriggerType(jsonObject.optInt("turnOffTime"));
				setting.setMode(jsonObject.optInt("fadeOffTime"));
				setting.setThreshold(jsonObject.optInt("turnOffTimeUnit"));

				pirTriggerSettings.add(setting);
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public int getProductId() {
		return productId;
	}

	public void setPowerUsage(int powerUsage) {
		this.powerUsage = powerUsage;
	}

	public int getCurrentPower() {
		return currentPower;
	}

	public void setStandbyMode(int standbyMode) {
		this.standbyMode = standbyMode;
	}

	public int getPairingState() {
		return pairingState;
	}

	public void setLux(int lux) {
		this.lux = lux;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	public void setMotionHoldTime(int motionHoldTime) {
		this.motionHoldTime = motionHoldTime;
	}

	public int getScheduleMode() {
		return scheduleMode;
	}

	public void setLockState(int lockState) {
		this.lockState = lockState;
	}

	public java.util.ArrayList<PirTriggerSetting> getPirTriggerSettings() {
		return pirTriggerSettings;
	}

	public void setFanSpeed(int fanSpeed) {
		this.fanSpeed = fanSpeed;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setFanDirection(int fanDirection) {
		this.fanDirection = fanDirection;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Writes meshAddress, the field also set by setMeshId and read by getMeshAddress, getAddress,
	 * getMeshId and getUnicastAddress.
	 */
	public void setGroupIdValue(int groupIdValue) {
		this.meshAddress = groupIdValue;
	}

	/**
	 * Writes the base class first and then each field in the exact order the Parcel constructor
	 * reads them. Any field added here must be added at the same place there. writeTypedList
	 * accepts a null list and writeParcelable a null parent.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(deviceId);
		dest.writeLong(addedTime);
		dest.writeLong(lastUpdate);
		dest.writeInt(meshAddress);
		dest.writeLong(timestamp);
		dest.writeString(serialNumber);
		dest.writeString(uuid);
		dest.writeString(statusText);
		dest.writeInt(deviceType);
		dest.writeString(firmwareVersion);
		dest.writeString(productName);
		dest.writeInt(signalStrength);
		dest.writeInt(groupId);
		dest.writeInt(brightness);
		dest.writeInt(colorTempKelvin);
		dest.writeInt(lastKnownState);
		dest.writeInt(currentPower);
		dest.writeInt(fanSpeed);
		dest.writeInt(fanDirection);
		dest.writeInt(outputLevel);
		dest.writeInt(hardwareRevision);
		dest.writeInt(sensorValue);
		dest.writeInt(statusCode);
		dest.writeString(vendorId);
		dest.writeString(modelId);
		dest.writeString(deviceLabel);
		dest.writeInt(connectionState);
		dest.writeInt(rgbColor);
		dest.writeInt(pairingState);
		dest.writeLong(updateTime);
		dest.writeString(networkKey);
		dest.writeLong(lastSeenTime);
		dest.writeInt(deviceIndex);
		dest.writeInt(deviceGroup);
		dest.writeInt(sensorMode);
		dest.writeInt(brightnessStep);
		dest.writeInt(colorMode);
		dest.writeInt(hue);
		dest.writeInt(saturation);
		dest.writeInt(tone);
		dest.writeInt(fadeTime);
		dest.writeInt(maxIntensity);
		dest.writeInt(minIntensity);
		dest.writeString(deviceCode);
		dest.writeInt(scheduleTime);
		dest.writeInt(scheduleDays);
		dest.writeInt(scheduleMode);
		dest.writeInt(timerMode);
		dest.writeInt(lockState);
		dest.writeInt(sensitivity);
		dest.writeInt(dimmingLevel);
		dest.writeInt(powerUsage);
		dest.writeInt(standbyMode);
		dest.writeInt(lux);
		dest.writeInt(occupancyStatus);
		dest.writeInt(sceneCount);
		dest.writeInt(sensorGain);
		dest.writeInt(motionHoldTime);
		dest.writeInt(productId);
		dest.writeInt(pwmFrequency);
		dest.writeInt(brightnessValue);
		dest.writeInt(temperatureValue);
		dest.writeInt(energyLevel);
		dest.writeInt(batteryLevel);
		dest.writeInt(lightLevel);
		dest.writeByte((byte) (online ? 1 : 0));
		dest.writeString(userKey);
		dest.writeString(userName);
		dest.writeInt(modeStatus);
		dest.writeInt(sceneId);
		dest.writeInt(ctSetting);
		dest.writeTypedList(pirTriggerSettings);
		dest.writeParcelable(parentDevice, flags);
	}

	public void setSceneCount(int sceneCount) {
		this.sceneCount = sceneCount;
	}

	public boolean getOnline() {
		return online;
	}

	public int getPowerUsageValue() {
		return powerUsage;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getStandbyMode() {
		return standbyMode;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	/**
	 * Holds the behaviour settings copied into the SDK's BehaviourSettings in toMeshDevice. A new
	 * instance has powerState 1 and 0 for the rest. The cloud constructor overrides these with its
	 * own fixed values plus the cloud timeout.
	 */
	public static class LightBehaviour {
		int startupMode = 0;
		int wakeDelay = 0;
		int timerDuration = 0;
		int sensorTimeout = 0;
		int occupancyMode = 0;
		int dimmingMode = 0;
		int powerState = 1;

		public int getPowerState() {
			return powerState;
		}

		public void setPowerState(int powerState) {
			this.powerState = powerState;
		}

		public int getStartupMode() {
			return startupMode;
		}

		public void setStartupMode(int startupMode) {
			this.startupMode = startupMode;
		}

		public int getWakeDelay() {
			return wakeDelay;
		}

		public void setWakeDelay(int wakeDelay) {
			this.wakeDelay = wakeDelay;
		}

		public int getTimerDuration() {
			return timerDuration;
		}

		public void setTimerDuration(int timerDuration) {
			this.timerDuration = timerDuration;
		}

		public int getSensorTimeout() {
			return sensorTimeout;
		}

		public void setSensorTimeout(int sensorTimeout) {
			this.sensorTimeout = sensorTimeout;
		}

		public int getOccupancyMode() {
			return occupancyMode;
		}

		public void setOccupancyMode(int occupancyMode) {
			this.occupancyMode = occupancyMode;
		}

		public int getDimmingMode() {
			return dimmingMode;
		}

		public void setDimmingMode(int dimmingMode) {
			this.dimmingMode = dimmingMode;
		}
	}

    // Members the callers use (added with the app-data part).
    // Most are other names of the fields above (the columns of DeviceValuesMapper and
    // DeviceRepositoryImpl.readDevice); the fields below hold values no field above keeps.
    private String profileKey;
    private String profileValue;

    public void setProfileKey(String profileKey) {
        this.profileKey = profileKey;
    }

    public void setProfileValue(String profileValue) {
        this.profileValue = profileValue;
    }


    /**
     * getAddress, getMeshId and getUnicastAddress all return meshAddress.
     */
    public int getAddress() {
        return meshAddress;
    }

    /**
     * lightLevel also serves as the ambient value; setAddedTimeValue writes it too.
     */
    public void setAmbientValue(int ambientValue) {
        lightLevel = ambientValue;
    }

    public int getBatteryLevelAlt() {
        return batteryLevel;
    }

    /**
     * The baud rate shares timerMode, which toMeshDevice sends as the sleep time for alternate
     * micro-sensor types.
     */
    public void setBaudRate(int baudRate) {
        timerMode = baudRate;
    }
    private int channel;

    public int getChannel() {
        return channel;
    }

    /**
     * The cloud id is addedTime, which toCloudModel sends as the record's long id.
     */
    public long getCloudId() {
        return addedTime;
    }

    public void setCloudId(long cloudId) {
        addedTime = cloudId;
    }

    /**
     * lockState becomes the settings flags in toMeshDevice and the device status index in
     * toCloudModel.
     */
    public void setConfigCapability(int configCapability) {
        lockState = configCapability;
    }

    /**
     * Shares hardwareRevision with getRgbValue; a value of -1 makes toCloudModel leave the report
     * interval alone.
     */
    public int getConnectibleModeEnabled() {
        return hardwareRevision;
    }

    public void setConnectibleModeEnabled(int connectibleModeEnabled) {
        hardwareRevision = connectibleModeEnabled;
    }

    /**
     * brightnessStep reaches version-2 devices through setBrightnessStep.
     */
    public void setControlElement(int controlElement) {
        brightnessStep = controlElement;
    }

    /**
     * createdTime is inherited and is written to the Parcel by the base class.
     */
    public void setCreatedTimestamp(long createdTimestamp) {
        createdTime = createdTimestamp;
    }
    private String customProp;

    public void setCustomProp(String customProp) {
        this.customProp = customProp;
    }

    /**
     * lux doubles as the data reset value and is sent as the settings profile.
     */
    public int getDataReset() {
        return lux;
    }

    public void setDataReset(int dataReset) {
        lux = dataReset;
    }
    /**
     * The daylight limits share fields with other setters. setSensorElement also writes
     * batteryLevel, so calling setDaylightMax(80) then setSensorElement(3) leaves 3.
     */
    public void setDaylightMax(int daylightMax) {
        batteryLevel = daylightMax;
    }

    public void setDaylightMin(int daylightMin) {
        energyLevel = daylightMin;
    }

    /**
     * lastKnownState also answers as the default intensity; the cloud constructor fills it from
     * the cloud last known state.
     */
    public int getDefaultIntensity() {
        return lastKnownState;
    }

    public void setDefaultIntensity(int defaultIntensity) {
        lastKnownState = defaultIntensity;
    }

    /**
     * productId starts at 503 and the cloud constructor replaces it with the cloud HTTP status.
     */
    public int getDefaultOperationId() {
        return productId;
    }

    public void setDefaultOperationId(int defaultOperationId) {
        productId = defaultOperationId;
    }

    /**
     * pairingState holds the default RGB colour; the cloud constructor fills it from the offline
     * count.
     */
    public int getDefaultRgbColor() {
        return pairingState;
    }

    public void setDefaultRgbColor(int defaultRgbColor) {
        pairingState = defaultRgbColor;
    }

    /**
     * currentPower holds the default warm value; the cloud constructor fills it from the inactive
     * count.
     */
    public int getDefaultWarm() {
        return currentPower;
    }

    public void setDefaultWarm(int defaultWarm) {
        currentPower = defaultWarm;
    }
    /**
     * temperatureValue answers both this getter and getSubDeviceCount, and toCloudModel sends it
     * as the device status group.
     */
    public int getDeviceAddressCount() {
        return temperatureValue;
    }

    public void setDeviceAddressCount(int deviceAddressCount) {
        temperatureValue = deviceAddressCount;
    }

    /**
     * The device name is serialNumber, which toMeshDevice passes as the mesh device name and the
     * vendor DeviceInfo id.
     */
    public String getDeviceName() {
        return serialNumber;
    }

    /**
     * standbyMode holds the dim curve; it is parcelled but toMeshDevice does not send it.
     */
    public void setDimCurve(int dimCurve) {
        standbyMode = dimCurve;
    }

    /**
     * scheduleMode holds the distance and goes out as the settings channel, but only for alternate
     * micro-sensor types.
     */
    public void setDistance(int distance) {
        scheduleMode = distance;
    }

    /**
     * brightnessValue holds this error code, and getUpdateStatus and getBrightnessValue read it
     * back.
     */
    public void setDuplicationErrorCode(int duplicationErrorCode) {
        brightnessValue = duplicationErrorCode;
    }

    /**
     * powerUsage holds the fade rate; the cloud constructor fills it from the slot count.
     */
    public void setFadeRate(int fadeRate) {
        powerUsage = fadeRate;
    }

    /**
     * Shares outputLevel; a value of -1 makes toCloudModel leave the retry interval alone.
     */
    public int getFeedbackEnabled() {
        return outputLevel;
    }

    public void setFeedbackEnabled(int feedbackEnabled) {
        outputLevel = feedbackEnabled;
    }

    /**
     * deviceIndex holds the feedback time and is passed to the mesh device as its device index.
     */
    public int getFeedbackTime() {
        return deviceIndex;
    }

    public void setFeedbackTime(int feedbackTime) {
        deviceIndex = feedbackTime;
    }

    /**
     * The group cloud id goes into timestamp, which toCloudModel narrows to int.
     */
    public void setGroupCloudId(long groupCloudId) {
        timestamp = groupCloudId;
    }

    /**
     * vendorId holds the hardware version; the cloud constructor fills it from the cloud hardware
     * version.
     */
    public String getHardwareVersion() {
        return vendorId;
    }

    public void setHardwareVersion(String hardwareVersion) {
        vendorId = hardwareVersion;
    }

    /**
     * getId, getLocalId, getNodeId, getTempId and getUniqueId all return deviceId.
     */
    public long getId() {
        return deviceId;
    }

    /**
     * brightness also serves as the intensity.
     */
    public int getIntensity() {
        return brightness;
    }

    public void setIntensity(int intensity) {
        brightness = intensity;
    }

    /**
     * statusCode holds the beacon flag; the cloud constructor resets it to 0.
     */
    public void setIsBeacon(int isBeacon) {
        statusCode = isBeacon;
    }

    /**
     * deviceGroup holds the listener flag and is parcelled.
     */
    public void setIsListener(int isListener) {
        deviceGroup = isListener;
    }

    /**
     * pwmFrequency is also what getHue returns.
     */
    public int getLampStatus() {
        return pwmFrequency;
    }

    public void setLampStatus(int lampStatus) {
        pwmFrequency = lampStatus;
    }
    /**
     * ldrLockTime has no alias and is not parcelled.
     */
    private int ldrLockTime;

    public int getLdrLockTime() {
        return ldrLockTime;
    }

    public void setLdrLockTime(int ldrLockTime) {
        this.ldrLockTime = ldrLockTime;
    }

    public void setLightAmbiance(int lightAmbiance) {
        occupancyStatus = lightAmbiance;
    }

    /**
     * Does the same as setBehaviour.
     */
    public void setLightBehaviour(LightBehaviour lightBehaviour) {
        behaviour = lightBehaviour;
    }

    public long getLocalId() {
        return deviceId;
    }

    /**
     * The MAC address shares statusText, so a device from the cloud reports "Not available" here
     * until set.
     */
    public String getMacAddress() {
        return statusText;
    }

    public void setMacAddress(String macAddress) {
        statusText = macAddress;
    }

    public int getMeshId() {
        return meshAddress;
    }

    public void setMeshId(int meshAddress) {
        this.meshAddress = meshAddress;
    }
    private int mode;

    public int getMode() {
        return mode;
    }

    /**
     * The network id, organization id and subnet id share lastSeenTime with the heartbeat.
     * setNetworkId(7) followed by setOrganizationId(9) makes getNetworkId return 9.
     */
    public long getNetworkId() {
        return lastSeenTime;
    }

    public void setNetworkId(long networkId) {
        lastSeenTime = networkId;
    }
    public long getNodeId() {
        return deviceId;
    }

    /**
     * The offline priority is the inherited type, which setSyncOperation also writes. The cloud
     * constructor may copy it from the stored device.
     */
    public int getOfflinePriority() {
        return type;
    }

    public void setOfflinePriority(int offlinePriority) {
        type = offlinePriority;
    }
    private int operationStatus;

    public void setOperationStatus(int operationStatus) {
        this.operationStatus = operationStatus;
    }

    public void setOrganizationId(long organizationId) {
        lastSeenTime = organizationId;
    }

    /**
     * The pairing info is kept in productName, which getProductName returns; the cloud constructor
     * fills firmwareVersion from the cloud pairing info instead.
     */
    public void setPairingInfo(String pairingInfo) {
        productName = pairingInfo;
    }

    /**
     * Same field as getParentDevice.
     */
    public WiSeDevice getParent() {
        return parentDevice;
    }

    public void setParent(WiSeDevice parentDevice) {
        this.parentDevice = parentDevice;
    }
    /**
     * getParentCloudId, getParentDeviceId and getParentId all return lastUpdate. getParentId casts
     * to int, so 5000000000L comes back as 705032704.
     */
    public long getParentCloudId() {
        return lastUpdate;
    }

    public long getParentDeviceId() {
        return lastUpdate;
    }

    public int getParentId() {
        return (int) lastUpdate;
    }

    /**
     * The int is widened to long, so negative ids stay negative in lastUpdate.
     */
    public void setParentId(int parentId) {
        lastUpdate = parentId;
    }

    /**
     * sensorGain holds the PIR LED status and becomes the address mode for micro sensors and
     * multi-sensors.
     */
    public void setPirLedStatus(int pirLedStatus) {
        sensorGain = pirLedStatus;
    }

    /**
     * dimmingLevel holds the PIR lock time and goes out as the settings heartbeat.
     */
    public void setPirLockTime(int pirLockTime) {
        dimmingLevel = pirLockTime;
    }

    /**
     * modeStatus holds this intensity; the cloud constructor fills it from the device state
     * status.
     */
    public void setPirTriggerFadeOnIntensity(int pirTriggerFadeOnIntensity) {
        modeStatus = pirTriggerFadeOnIntensity;
    }

    /**
     * motionHoldTime holds the trigger intensity; the cloud constructor fills it from the device
     * state level.
     */
    public void setPirTriggerOnIntensity(int pirTriggerOnIntensity) {
        motionHoldTime = pirTriggerOnIntensity;
    }

    /**
     * responseTime has no alias and is not parcelled.
     */
    private int responseTime;

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    public int getRgbColor() {
        return rgbColor;
    }
    private int sceneMode;

    public int getSceneMode() {
        return sceneMode;
    }
    private int scheduleState;

    public void setScheduleState(int scheduleState) {
        this.scheduleState = scheduleState;
    }

    /**
     * The security code is stored in deviceCode, so it must be decimal text for toMeshDevice to
     * parse.
     */
    public void setSecurityCode(String securityCode) {
        deviceCode = securityCode;
    }

    /**
     * batteryLevel is also written by setDaylightMax and setBatteryLevelValue; the last call wins.
     */
    public void setSensorElement(int sensorElement) {
        batteryLevel = sensorElement;
    }
    private int sensorState;

    public int getSensorState() {
        return sensorState;
    }

    public void setSensorState(int sensorState) {
        this.sensorState = sensorState;
    }

    /**
     * connectionState holds the sensor timer and is parcelled but not sent by toMeshDevice.
     */
    public int getSensorTimer() {
        return connectionState;
    }

    public void setSensorTimer(int sensorTimer) {
        connectionState = sensorTimer;
    }

    /**
     * tone holds the trigger priority and reaches version-2 devices as their operation mode.
     */
    public void setSensorTriggerPriority(int sensorTriggerPriority) {
        tone = sensorTriggerPriority;
    }

    /**
     * The sequence number is signalStrength, which the cloud constructor compares with the stored
     * device's value.
     */
    public int getSequenceNumber() {
        return signalStrength;
    }

    public void setSequenceNumber(int sequenceNumber) {
        signalStrength = sequenceNumber;
    }
    private int serverId;

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * modelId holds the software version. Changing it can change whether
     * Utility.isFirmwareUpdateSupported accepts the device, and so whether behaviour settings are
     * sent.
     */
    public String getSoftwareVersion() {
        return modelId;
    }

    public void setSoftwareVersion(String softwareVersion) {
        modelId = softwareVersion;
    }
    /**
     * sourceDevice is kept only in memory and is neither parcelled nor converted.
     */
    private WiSeDevice sourceDevice;

    public void setSourceDevice(WiSeDevice sourceDevice) {
        this.sourceDevice = sourceDevice;
    }

    /**
     * The state is groupId, which toMeshDevice passes as the mesh device value.
     */
    public int getState() {
        return groupId;
    }
    public int getSubDeviceCount() {
        return temperatureValue;
    }
    public long getSubnetId() {
        return lastSeenTime;
    }

    public void setSyncOperation(int syncOperation) {
        type = syncOperation;
    }

    /**
     * ctSetting holds the system status; the cloud constructor fills it from the device state
     * slot.
     */
    public int getSystemErrorStatus() {
        return ctSetting;
    }

    public void setSystemStatus(int systemStatus) {
        ctSetting = systemStatus;
    }

    public long getTempId() {
        return deviceId;
    }

    /**
     * deviceId is the field equals compares, so setting a temporary id changes which devices this
     * one equals.
     */
    public void setTempId(long tempId) {
        deviceId = tempId;
    }

    /**
     * scheduleTime holds the interval and goes out as the settings schedule time for alternate
     * micro-sensor types.
     */
    public void setTimeInterval(int timeInterval) {
        scheduleTime = timeInterval;
    }

    public int getUnicastAddress() {
        return meshAddress;
    }

    public long getUniqueId() {
        return deviceId;
    }
    public int getUpdateStatus() {
        return brightnessValue;
    }

    /**
     * updatedTime is inherited; the cloud constructor sets it to the current time.
     */
    public void setUpdatedTimestamp(long updatedTimestamp) {
        updatedTime = updatedTimestamp;
    }

    /**
     * sceneId holds the UWB mode and is sent as the settings scene id for alternate micro-sensor
     * types.
     */
    public void setUwbOpMode(int uwbOpMode) {
        sceneId = uwbOpMode;
    }

    /**
     * userKey holds this MAC address, and toMeshDevice passes userKey to the vendor DeviceInfo as
     * its hardware version.
     */
    public void setVendorDeviceMacAddress(String vendorDeviceMacAddress) {
        userKey = vendorDeviceMacAddress;
    }

    /**
     * userName holds this key, and toMeshDevice passes userName to the vendor DeviceInfo as its
     * firmware version.
     */
    public void setVendorDeviceSecurityKey(String vendorDeviceSecurityKey) {
        userName = vendorDeviceSecurityKey;
    }

    /**
     * colorTempKelvin holds the warm value; it is sent as colour temperature or as the white
     * level, depending on the device class.
     */
    public int getWarm() {
        return colorTempKelvin;
    }

    public void setWarm(int warm) {
        colorTempKelvin = warm;
    }

    // Members the callers use (added with the app-data part).
    private int associationType;

    /**
     * associationType, elementId and targetAddress have no aliases and are not parcelled, so a
     * Parcel copy starts them at zero.
     */
    public void setAssociationType(int associationType) {
        this.associationType = associationType;
    }
    private long elementId;

    public void setElementId(long elementId) {
        this.elementId = elementId;
    }
    private int targetAddress;

    public void setTargetAddress(int targetAddress) {
        this.targetAddress = targetAddress;
    }
}
