/*
 * Converts local WiSeDevice models into CloudDevice payloads and sends device add, edit, delete,
 * lookup and listing requests through a RegistrationManager. Archive queries go through
 * CloudManager's archive service, and sendDeviceBatch goes through its feedback service.
 * buildDeviceRequest is the shared converter. It merges fields from the device, from its mesh
 * form, from the stored group associations for the current sub_org, and, when there are none, from
 * the first stored group. After attachSession sets the request id to 0, several methods overwrite
 * it with the sub_org preference and set the organization to root_org. Others keep 0.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.domain.model.PirTriggerSetting;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.Base64Utils;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.archive.ArchiveVisitor;
import com.jaldevex.cloud.archive.devices.AllArchivedDevicesRequest;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.DeviceCounters;
import com.jaldevex.cloud.device.DeviceRequestHandler;
import com.jaldevex.cloud.device.DeviceStatus;
import com.jaldevex.cloud.device.RegistrationManager;
import com.jaldevex.cloud.device.delete.DeleteDeviceRequest;
import com.jaldevex.cloud.device.edit.EditDeviceRequest;
import com.jaldevex.cloud.device.status.DeviceIdRequest;
import com.jaldevex.cloud.device.query.GetAllDevicesRequest;
import com.jaldevex.cloud.device.request.AddDeviceRequest;
import com.jaldevex.cloud.device.state.DeviceSession;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDeviceService extends CloudServiceBase {
    public static final String PROPERTY_DETAILS = "propertyDetails";
    /*------  Constants ----------------*/

    private static final String LOG_TAG = "CloudSupport";
    /*------  Objects  ----------------*/

    private DeviceRequestHandler deviceApi;

    /*------ Constructors -----------------*/

    public CloudDeviceService(Context context) {
        super(context);
        // All device calls except the archive queries and sendDeviceBatch go through this handler.
        // It is set once here.
        deviceApi = new RegistrationManager();
    }

    /**
     * When buildDeviceRequest returns null because the device has no mesh form, the edit is still
     * sent, but with no device in it. The handler's ErrorInfo is returned to the caller.
     */
    public ErrorInfo sendDeviceUpdate(WiSeDevice device, String displayName, CloudCallback callback) {
        EditDeviceRequest request = new EditDeviceRequest();
        request = attachSession(request);
        CloudDevice cloudDevice = buildDeviceRequest(device);
        if (cloudDevice != null) {
            cloudDevice.setName(displayName);
            request.addDevice(cloudDevice);
        }
        // This overwrites the request id of 0 that attachSession set with the stored sub_org
        // value.
        request.setRequestId(prefs.getLong("sub_org"));
        request.setOrganizationId(prefs.getLong("root_org"));
        return deviceApi.handleEditDevice(request, callback);
    }

    /**
     * The roomId argument is sent as the device id.
     */
    public ErrorInfo fetchDeviceById(String roomId, CloudCallback callback) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            DeviceIdRequest request = new DeviceIdRequest();
            request = attachSession(request);
            request.setRequestId(prefs.getLong("sub_org"));
            request.setOrganizationId(prefs.getLong("root_org"));
            request.setDeviceId(roomId);
            return deviceApi.handleDeviceId(request, callback);
        } else {
            // When offline, nothing is sent and the callback is not invoked. The caller gets an
            // ErrorInfo built locally with code 406 instead.
            ErrorInfo info = new ErrorInfo();
            info.setCode(406);
            info.setMessage("The application was unable to connect to network.Please establish a network connection.");
            return info;
        }
    }

    /**
     * Builds one device, adds it with the sub_org request id and root_org organization, and hands
     * it to prepareAddDevice.
     */
    public void registerDevice(WiSeDevice commands, CloudCallback callback) {
        AddDeviceRequest request = new AddDeviceRequest();
        request = attachSession(request);
        CloudDevice device = buildDeviceRequest(commands);
        request.addDevice(device);
        request.setRequestId(prefs.getLong("sub_org"));
        request.setOrganizationId(prefs.getLong("root_org"));
        deviceApi.prepareAddDevice(request, callback);
    }

    /**
     * The start index is passed on as a string, not parsed as a number. If CloudManager has no
     * archive service, nothing is sent and the callback never fires.
     */
    public void fetchDeviceGroupAssociationArchive(String deviceId, int requestId, CloudCallback callBack) {
        ArchiveRequest request = new ArchiveRequest();
        request = attachSession(request);
        request.setStartIndex(deviceId);
        request.setLimit(requestId);
        ArchiveVisitor archiveManager = CloudManager.getInstance().getArchiveService();
        if(archiveManager != null )
        archiveManager.handle(request, callBack);

    }

    /**
     * Converts each device in order into one entry of a single add request. No sub_org or root_org
     * override is made, so the request id stays 0.
     */
    public void sendDeviceList(ArrayList<WiSeDevice> cloudDevices, CloudCallback callback) {
        AddDeviceRequest request = new AddDeviceRequest();
        request = attachSession(request);
        ArrayList<CloudDevice> devices = new ArrayList<>();
        for (WiSeDevice device : cloudDevices) {
            devices.add(buildDeviceRequest(device));
        }
        request.setDevices(devices);
        deviceApi.handleAddDevice(request, callback);
    }


    /**
     * Same as registerDevice, but without the sub_org and root_org overrides, so the request id
     * stays at the 0 set by attachSession.
     */
    public void registerDeviceBasic(WiSeDevice deviceCommand, CloudCallback callback) {
        AddDeviceRequest request = new AddDeviceRequest();
        request = attachSession(request);
        CloudDevice device = buildDeviceRequest(deviceCommand);
        request.addDevice(device);
        deviceApi.prepareAddDevice(request, callback);
    }

    /**
     * The roomId string is parsed as a decimal and sent as the location, and requestId is sent as
     * the page size. Only enabled devices are requested. A non-numeric roomId throws
     * NumberFormatException to the caller.
     */
    public void fetchDevices(String roomId, int requestId, CloudCallback callBack) {
        GetAllDevicesRequest request = new GetAllDevicesRequest();
        request = attachSession(request);
        request.setPageSize(requestId);
        request.setEnabled(true);
        BigDecimal end = new BigDecimal(roomId);
        double endBookmarkValue = end.doubleValue();
        request.setLocation(endBookmarkValue);
        if (deviceApi != null)
            deviceApi.handleGetAllDevices(request, callBack);
    }

    /**
     * Takes payloads that are already converted, so buildDeviceRequest is not run. The request is
     * sent through the feedback service rather than deviceApi.
     */
    public void sendDeviceBatch(ArrayList<CloudDevice> deviceId, CloudCallback callBack) {
        AddDeviceRequest request = new AddDeviceRequest();
        request = attachSession(request);
        request.setRequestId(prefs.getLong("sub_org"));
        request.setOrganizationId(prefs.getLong("root_org"));
        request.setDevices(deviceId);
        CloudManager.getInstance().getFeedbackService().executeAddDevice(request, callBack);
    }

    /**
     * Builds one device and passes the request to validateAddDevice, with the request id left at
     * 0.
     */
    public void addDevice(WiSeDevice deviceCommand, CloudCallback callback) {
        AddDeviceRequest request = new AddDeviceRequest();
        request = attachSession(request);
        CloudDevice device = buildDeviceRequest(deviceCommand);
        request.addDevice(device);
        deviceApi.validateAddDevice(request, callback);
    }

    /**
     * Returns null as soon as the device has no mesh form, before any storage lookup. Otherwise
     * every returned payload carries the device state, a sensors list and an attributes list, and
     * each of these may be empty.
     */
    private CloudDevice buildDeviceRequest(WiSeDevice deviceCommand) {
        CloudDevice cloudDevice = new CloudDevice();
        WiSeMeshDevice meshDevice = deviceCommand.toMeshDevice(context);
        if (meshDevice == null) {
            return null;
        }
        // The active count depends on the mesh type. A wind sensor gets 144 * 250 = 36000, a fan
        // or a T5 tube gets 50, and every other type gets 0.
        int activeCount = 0;
        if (meshDevice instanceof WiSeMeshWindSensor) {
            activeCount = 144 * 250;
        } else if ((meshDevice instanceof WiseMeshFan)
                || (meshDevice instanceof WiSeMeshT5Tube)) {
            activeCount = 50;
        }

        cloudDevice.setRetryAttempts(meshDevice.getRetryAttempts());
        cloudDevice.setName(meshDevice.getName());
        cloudDevice.setUuid(meshDevice.getUuid());
        cloudDevice.setGroupName(meshDevice.getGroupName());
        cloudDevice.setHardwareVersion(meshDevice.getHardwareVersion());
        cloudDevice.setFirmwareVersion(meshDevice.getFirmwareVersion());
        // The device timestamp is cast to int to form the group id. Any negative result is
        // replaced with 0.
        int groupId = (int) deviceCommand.getTimestamp();
        if (groupId < 0) {
            groupId = 0;
        }
        cloudDevice.setGroupId(groupId);
        cloudDevice.setDeviceType(meshDevice.getDeviceType());
        cloudDevice.setActiveCount(activeCount);
        cloudDevice.setLastHeartbeat(prefs.getLong("sub_org"));
        cloudDevice.setModel(deviceCommand.getDeviceCode());

        // A value of -1 means the field is unset. The CloudDevice then keeps its default report
        // interval and retry interval.
        if (deviceCommand.getRgbValue() != -1)
            cloudDevice.setReportInterval(deviceCommand.getRgbValue());
        if (deviceCommand.getOutputLevel() != -1)
            cloudDevice.setRetryInterval(deviceCommand.getOutputLevel());
        // A negative mesh status is sent as 0, and a negative sequence number is sent as 1.
        int status = meshDevice.getStatus();
        if (status < 0) {
            status = 0;
        }
        cloudDevice.setStatus(status);
        int sequence = meshDevice.getSequenceNumber();
        if (sequence < 0) {
            sequence = 1;
        }
        cloudDevice.setSequenceNumber(sequence);
        cloudDevice.setShortId(meshDevice.getShortId());
        // The pairing info starts as the device's firmware version. The sensor and signature check
        // further down may replace it.
        cloudDevice.setPairingInfo(deviceCommand.getFirmwareVersion());
        cloudDevice.setLongId(deviceCommand.getAddedTime());
        cloudDevice.setLastSeen(deviceCommand.getAddedTime());
        cloudDevice.setModel(deviceCommand.getDeviceCode());
        cloudDevice.setSlotCount(deviceCommand.getPowerUsageValue());
        cloudDevice.setOnlineCount(deviceCommand.getLastKnownState());
        cloudDevice.setInactiveCount(deviceCommand.getCurrentPower());
        cloudDevice.setOfflineCount(deviceCommand.getPairingState());
        cloudDevice.setHttpStatus(deviceCommand.getProductId());

        final DeviceStatus state = new DeviceStatus();

        // The behaviour options and the state timeout are filled only for the type and group-name
        // combinations that Utility.isFirmwareUpdateSupported accepts. Other devices send a state
        // without options.
        if (Utility.isFirmwareUpdateSupported(cloudDevice.getDeviceType(), cloudDevice.getGroupName())) {
            DeviceStatus.Options options = new DeviceStatus.Options();
            options.setBass(deviceCommand.getBehaviour().getPowerState());
            options.setTreble(deviceCommand.getBehaviour().getDimmingMode());
            options.setTone(deviceCommand.getBehaviour().getOccupancyMode());
            options.setVolume(deviceCommand.getBehaviour().getTimerDuration());
            options.setBalance(deviceCommand.getBehaviour().getSensorTimeout());
            options.setGain(deviceCommand.getBehaviour().getWakeDelay());
            options.setBitrate(deviceCommand.getBehaviour().getStartupMode());
            state.setTimeout(deviceCommand.getBehaviour().getTimerDuration());
            state.setOptions(options);
        }

        // The metadata holds fadeTime, maxIntensity, minIntensity and the device code under the
        // key securitycode. If put throws a JSONException, the exception is only printed, and the
        // keys added before the failure stay in the object.
        JSONObject json = new JSONObject();
        try {
            json.put("fadeTime", deviceCommand.getFadeTime());
            json.put("maxIntensity", deviceCommand.getMaxIntensity());
            json.put("minIntensity", deviceCommand.getMinIntensityValue());
            json.put("securitycode", deviceCommand.getDeviceCode());
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        cloudDevice.setMetadata(json);
        cloudDevice.setSlotIndex(deviceCommand.getFadeTime());
        cloudDevice.setLedCount(deviceCommand.getMinIntensityValue());
        cloudDevice.setRelayCount(deviceCommand.getMaxIntensity());
        cloudDevice.setSlotIndex(deviceCommand.getFadeTime());

        // Sensors and devices without a signature overwrite the stored pairing info set earlier
        // with this fixed text.
        if (meshDevice instanceof WiSeMeshSensor || meshDevice.getSignature() == null) {
            cloudDevice.setPairingInfo("No Signature for Sensor -By Android");
        }

        // The attributes list holds one DeviceSession per stored association of this device within
        // the current sub_org.
        ArrayList<DeviceSession> sessions = new ArrayList<>();

        DeviceGroupAssociationDao dgaDao = new DeviceGroupAssociationDaoImpl(this.context);
        ArrayList<WiSeDeviceGroupAssociation> dgaList = dgaDao.getAssociations(deviceCommand.getDeviceId(), this.prefs.getLong("sub_org"));

        // With no stored association, one session is made for the group at index 0 in the current
        // sub_org. It carries the device's long id as its start time, a retry count of 1, and 0
        // attempts and failures. When that group is also missing, the list stays empty.
        if (dgaList == null || dgaList.size() <= 0) {
            // Make up a session.
            GroupStorage gStore = new GroupStorage(this.context);
            WiSeGroup group = gStore.getGroupByIndex(0, this.prefs.getLong("sub_org"), 0);
            if (group != null) {
                DeviceSession session = new DeviceSession(deviceCommand.getTimestamp());
                session.setStartedAt(cloudDevice.getLongId());
                session.setAttemptCount(0);
                session.setRetryCount(1);
                session.setFailureCount(0);
                session.setSessionId(group.getGroupId());
                sessions.add(session);
            }
        } else {
            for (WiSeDeviceGroupAssociation assoc : dgaList) {
                // Each association is copied field by field into its own session. The JSON payload
                // is attached after the session is added to the list, and the list holds the same
                // object, so the payload is still sent.
                DeviceSession session = new DeviceSession(deviceCommand.getTimestamp());
                session.setStartedAt(assoc.getStartedAt());
                session.setAttemptCount(assoc.getAttemptCount());
                session.setRetryCount(assoc.getRetryCount());
                session.setFailureCount(assoc.getFailureCount());
                session.setSessionId(assoc.getSessionId());
                session.setMode(assoc.getMode());
                session.setPort(assoc.getPort());
                session.setChannel(assoc.getChannel());
                session.setLevel(assoc.getLevel());
                sessions.add(session);
                JSONObject payload = buildAssociationJson(assoc);
                session.setPayload(payload);
            }
        }
        cloudDevice.setAttributes(sessions);

        // These state fields are copied directly from the device, with no clamping or unset
        // checks.
        state.setBatchSize(deviceCommand.getScheduleTime());
        state.setMaxRetries(deviceCommand.getScheduleMode());
        state.setPollInterval(deviceCommand.getScheduleDays());
        state.setDelay(deviceCommand.getTimerMode());
        state.setVersion(deviceCommand.getSensorGain());
        state.setLevel(deviceCommand.getMotionHoldTime());
        state.setStatus(deviceCommand.getModeStatus());
        state.setIndex(deviceCommand.getLockState());
        state.setFlags(deviceCommand.getDimmingLevel());
        state.setMode(deviceCommand.getMode());
        state.setOffset(deviceCommand.getOccupancyStatus());
        state.setChannel(deviceCommand.getLux());
        state.setLimit(deviceCommand.getStandbyMode());
        state.setGroup(deviceCommand.getHue());
        state.setSlot(deviceCommand.getCtSetting());
        state.setRegion(deviceCommand.getTemperatureValue());
        state.setHeight(deviceCommand.getBatteryLevelAlt());
        state.setWidth(deviceCommand.getEnergyLevel());
        state.setDepth(deviceCommand.getLightLevel());
        state.setPriority(deviceCommand.getSceneId());
        cloudDevice.setDeviceState(state);

        // Each PIR trigger setting becomes one DeviceCounters entry, in list order. A null
        // settings list leaves the sensors list empty rather than null.
        ArrayList<DeviceCounters> sensors = new ArrayList<>();
        if (deviceCommand.getPirTriggerSettings() != null) {
            for (int i = 0; i < deviceCommand.getPirTriggerSettings().size(); i++) {
                PirTriggerSetting deviceSetting = deviceCommand.getPirTriggerSettings().get(i);
                DeviceCounters counter = new DeviceCounters();
                counter.setErrors(deviceSetting.getTriggerType());
                counter.setRetries(deviceSetting.getTimeout());
                counter.setResets(deviceSetting.getEnabled());
                counter.setDrops(deviceSetting.getSensitivity());
                counter.setMaxDevices(deviceSetting.getMode());
                counter.setCount(deviceSetting.getThreshold());
                sensors.add(counter);
            }
        }

        cloudDevice.setSensors(sensors);
        cloudDevice.setSubtitle(deviceCommand.getUserName());
        cloudDevice.setTitle(deviceCommand.getUserKey());

        cloudDevice.setLastDataTime(deviceCommand.getLastUpdate());

        return cloudDevice;
    }

    /**
     * Packs seven association values into a JSON object. A JSONException is only printed, so the
     * object may be returned with only the keys put before the failure.
     */
    private JSONObject buildAssociationJson(WiSeDeviceGroupAssociation assoc) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", assoc.getStatus());
            json.put("speed", assoc.getSpeed());
            json.put("rgb", assoc.getRgb());
            json.put("cool", assoc.getCool());
            json.put("intensity", assoc.getIntensity());
            json.put("direction", assoc.getDirection());
            json.put("operationId", assoc.getOperationId());
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        return json;
    }

    public void fetchDeviceArchive(String bookMarker, int limit, CloudCallback callBack) {
        AllArchivedDevicesRequest request = new AllArchivedDevicesRequest();
        // The bookmark is parsed before the session is attached. An invalid string therefore
        // throws NumberFormatException to the caller, and no request is built or sent.
        BigDecimal end = new BigDecimal(bookMarker);
        double endBookmarkValue = end.doubleValue();
        request = attachSession(request);
        request.setStartIndex(endBookmarkValue);
        request.setLimit(limit);
        // When CloudManager has no archive service, the call does nothing, and the callback never
        // fires.
        ArchiveVisitor archiveManager = CloudManager.getInstance().getArchiveService();
        if (archiveManager != null)
            archiveManager.handle(request, callBack);

    }

    /**
     * Despite the name, this sends a delete request. It carries the full converted payload of
     * every listed device, with the request id left at 0.
     */
    public void sendDeviceGroup(ArrayList<WiSeDevice> deviceList, CloudCallback callBack) {
        DeleteDeviceRequest request = new DeleteDeviceRequest();
        request = attachSession(request);
        ArrayList<CloudDevice> devices = new ArrayList<>();
        for (WiSeDevice imported : deviceList) {
            CloudDevice device = buildDeviceRequest(imported);
            devices.add(device);
        }
        request.setDevices(devices);
        deviceApi.handleDeleteDevice(request, callBack);

    }

    /**
     * Sends one edit request covering every listed device, each converted by buildDeviceRequest.
     * Unlike sendDeviceUpdate, the handler's ErrorInfo is discarded.
     */
    public void sendDeviceStates(ArrayList<WiSeDevice> deviceList, CloudCallback callBack) {
        EditDeviceRequest request = new EditDeviceRequest();
        request = attachSession(request);
        ArrayList<CloudDevice> devices = new ArrayList<>();
        for (WiSeDevice imported : deviceList) {
            CloudDevice device = buildDeviceRequest(imported);
            devices.add(device);
        }
        request.setDevices(devices);
        deviceApi.handleEditDevice(request, callBack);
    }
}
