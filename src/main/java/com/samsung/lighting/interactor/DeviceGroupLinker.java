/*
 * Links and unlinks mesh devices, sensors and groups. It sends each group or sensor command to a
 * device through WiSeConnect, and on the asynchronous result it writes sequence numbers,
 * device-group associations, sync marks and sensor associations to the local stores, then reports
 * progress and messages to the DeviceGroupView. A device-group change in linkDeviceToGroup can go
 * on into sensor handling: either linkSensor, which works through a SensorAssociationInteractor
 * and may continue into pairSensorWithGroup, or linkGroupDevicesToSensor, which copies an existing
 * sensor association onto the group's devices. Removing a group walks its devices one at a time,
 * and each reply sends the next command; only when every device succeeded does
 * finalizeGroupRemoval clear the group and the records keyed by its cloud id. Several callbacks
 * cast the context to Activity, so it must be one.
 */
package com.samsung.lighting.interactor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.samsung.lighting.callback.DeviceGroupView;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.callback2.SensorCallback;
import com.samsung.lighting.presenter.impl.SensorAssociationInteractor;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.dao.GroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one view and one context for its whole lifetime, and every asynchronous callback created
 * here reports back to that same view.
 */
public class DeviceGroupLinker {
    private DeviceGroupView view;
    /**
     * Used for the stores, string resources and WiSeConnect calls. Several callbacks cast it to
     * Activity to reach the UI thread or to check isDestroyed, so a context that is not an
     * Activity throws ClassCastException there.
     */
    private Context context;
    private GroupDao groupStore;
    private DeviceGroupAssociationDao deviceGroupStore;
    private String logTag = DeviceGroupLinker.class.getName();
    /**
     * Holds the last list fetched by loadSensorAssociations. hasSensorForGroup reads it right
     * after refreshing it, so this is shared state that any later load overwrites. It starts null,
     * and the readers treat null like an empty list.
     */
    private ArrayList<WiSeSensorAssociation> sensorAssociations = null;
    private DeviceDao deviceStore;
    private SensorAssociationDao sensorAssociationStore;
    /**
     * Supplies the "sub_org" long that scopes group-device association lookups and the new
     * associations built in linkDeviceToGroup.
     */
    private PreferenceStore preferences;

    /**
     * Creates one store per kind of data up front, then initializes WiSeConnect with network info
     * built from the context. An exception from that initialization is only printed, so
     * construction still succeeds.
     */
    public DeviceGroupLinker(Context context, DeviceGroupView view) {
        this.context = context;
        this.view = view;
        groupStore = new GroupStorage(context);
        deviceGroupStore = new DeviceGroupAssociationDaoImpl(context);
        deviceStore = new DeviceRepositoryImpl(context);
        sensorAssociationStore = new SensorAssociationDbStore(context);
        preferences = new PreferenceStore(context);
        try {
            WiSeConnect.initialize(context, Utility.buildNetworkInfo(context));
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Sets the mask bits when linking and clears them otherwise. Example: base 5 (binary 101) with
     * mask 2 gives 7 when linking; base 5 with mask 4 gives 1 when unlinking. Unlinking a bit that
     * is not set leaves the value unchanged.
     */
    private int combineFlags(int baseFlags, int mask, boolean isLinking) {
        if (isLinking) {
            baseFlags |= mask;
            return baseFlags;
        }

        baseFlags &= ~mask;
        return baseFlags;
    }

    /**
     * Asks the device store for a page of devices, and in the callback passes the view only those
     * whose type is outside the bridge range, keeping their order. An error reaches the empty
     * onError, so the view gets no update.
     */
    public void loadFilteredDevices(int operation, int operationType) {
        Callback<ArrayList<WiSeDevice>> devicesLoader = new Callback<ArrayList<WiSeDevice>>() {
            @Override
            public void onError(UseCaseError error) {

            }

            @Override
            public void onSuccess(ArrayList<WiSeDevice> devices) {
                ArrayList<WiSeDevice> filterOutDevices = new ArrayList<>();
                for (int s = 0; s < devices.size(); s++) {
                    if (!DeviceTypes.isBridgeRangeType(devices.get(s).getDeviceType()))
                        filterOutDevices.add(devices.get(s));
                }
                view.showDevices(filterOutDevices);
            }
        };
        deviceStore.queryDevicesPage(operation, operationType, devicesLoader);
    }

    /**
     * Filters the same way as loadFilteredDevices, but over the devices returned by
     * queryDevicesSince for the given time value, and sends the result to showRecentDevices
     * instead.
     */
    public void loadFilteredDevicesSince(int operation, int operationType, long tm) {
        Callback<ArrayList<WiSeDevice>> devicesLoader = new Callback<ArrayList<WiSeDevice>>() {
            @Override
            public void onError(UseCaseError error) {

            }

            @Override
            public void onSuccess(ArrayList<WiSeDevice> devices) {
                ArrayList<WiSeDevice> filterOutDevices = new ArrayList<>();
                for (int s = 0; s < devices.size(); s++) {
                    if (!DeviceTypes.isBridgeRangeType(devices.get(s).getDeviceType()))
                        filterOutDevices.add(devices.get(s));
                }
                view.showRecentDevices(filterOutDevices);
            }
        };
        deviceStore.queryDevicesSince(operation, operationType, tm, devicesLoader);
    }

    /**
     * Reads the group synchronously on the calling thread and hands the result, whatever
     * getGroupByIndex returns, straight to the view.
     */
    public void showGroup(int operation, long deviceId, int operationType) {
        WiSeGroup group = groupStore.getGroupByIndex(operation, deviceId, operationType);
        view.showGroup(group);
    }

    /**
     * Saves, updates or deletes the sensor association between this device and the group,
     * according to the operation code. For a save or update, a load callback can then continue
     * into pairSensorWithGroup with the same callback object, so the whole sequence reports
     * through the methods below. When linkDeviceToGroup calls this, it passes its nodeId as
     * sensorId.
     */
    public void linkSensor(final WiSeDevice device, final WiSeGroup group, final int sensorId, final int operation) {
        // One callback serves every branch below. Operations 101 and 4 select the delink success
        // and failure strings; all other codes select the link strings.
        final SensorCallback.SensorListCallback callback = new SensorCallback.SensorListCallback() {
            @Override
            public void onSensorGroupUpdated(ArrayList<WiSeDevice> allSensors, ArrayList<WiSeDevice> sensorsInSubnet, WiSeSensorAssociation association) {
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_link_success"));
                if (operation == 101 || operation == 4)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_delink_success"));
                view.onSensorLinkUpdated(device);
                view.hideProgress();
                view.showMessage(msg);
            }

            @Override
            public void onDeviceSensorsLoaded(WiSeDevice sensor, ArrayList<WiSeDevice> allDevices, WiSeGroup sensorGroup) {
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_link_success"));
                if (operation == 101 || operation == 4)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_delink_success"));
                view.onSensorLinkUpdated(sensor);
                view.showMessage(msg);
                if (operation == 101 || operation == 4)
                    view.hideProgress();
                else
                    pairSensorWithGroup(sensor, group, this);
            }

            @Override
            public void onSensorsLoaded(WiSeDevice sensor, WiSeGroup sensorGroup, ArrayList<WiSeSensorAssociation> associations) {
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_link_success"));
                if (operation == 101 || operation == 4)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_delink_success"));
                view.onSensorLinkUpdated(device);
                view.showMessage(msg);
                // Note that this passes the outer device to pairSensorWithGroup rather than the
                // sensor argument, unlike onDeviceSensorsLoaded.
                if (operation == 101 || operation == 4)
                    view.hideProgress();
                else
                    pairSensorWithGroup(device, group, this);
            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onSensorAssociated(WiSeDevice sensor, WiSeGroup sensorGroup, int response) {
                view.hideProgress();
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_disabled_failed"));
                view.onSensorDisableFailed(sensor);
                view.showMessage(msg);
            }

            @Override
            public void hideProgress() {
                view.hideProgress();
            }

            @Override
            public void onError(Object busy, UseCaseError status) {
            }

            @Override
            public void onSensorDissociated(WiSeDevice sensor, WiSeGroup sensorGroup, int status) {
                view.hideProgress();
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_disabled_success"));
                view.onSensorDisabled(sensor);
                view.showMessage(msg);
            }

            @Override
            public void onSensorAssociationChanged(WiSeSensorAssociation association) {
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_link_failed"));
                if (operation == 101 || operation == 4)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_delink_failed"));
                view.onSensorLinkUpdated(device);
                view.hideProgress();
                view.showMessage(msg);
            }

            @Override
            public void showDialog(String title, String message, com.samsung.lighting.callback2.ResultCallback action) {
                AppLogger.logError(logTag, message);
            }

            @Override
            public void showMessage(String status) {
                AppLogger.logError(logTag, status);
                view.showMessage(status);
            }

            @Override
            public void onSensorAssociationsLoaded(ArrayList<WiSeSensorAssociation> allLinks) {

            }
        };
        SensorCallback sensorAssociationHandler = new SensorAssociationInteractor(context);
        // Holds the sensor's channel, uuid and ids together with the group id and sub-org id. It
        // is built even for operation codes that never use it.
        WiSeSensorAssociation association = new WiSeSensorAssociation();
        association.setChannel(device.getChannel());
        association.setSensorId(sensorId);
        association.setSensorUuid(device.getUuid());
        association.setGroupId(group.getGroupId());
        association.setSensorDeviceId(device.getDeviceId());
        association.setSensorCloudId(device.getCloudId());
        association.setSubOrgId(group.getSubOrgId());
        // Operation 301 updates the association with no Bluetooth check and no progress indicator.
        // Code 3 saves and code 4 deletes, but only when Bluetooth is on; otherwise they do
        // nothing and show no message. Any other code falls through without action.
        if (operation == 301) {
            sensorAssociationHandler.updateSensorAssociation(association, 0, callback);
        } else if (operation == 3) {
            if (BleStatusChecker.isBluetoothEnabled(context)) {
                view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                sensorAssociationHandler.saveSensorAssociation(association, 0, callback);
            }
        } else if (operation == 302) {
            // Operation 302 sends nothing to the sensor interactor. It ends the progress, runs the
            // sensor id lookup by device id, group id, channel and sub-org, and reports the device
            // as updated.
            view.hideProgress();
            sensorAssociationStore.getSensorIdByKeys(device.getDeviceId(), (int) group.getGroupId(), device.getChannel(), group.getSubOrgId());
            view.onDeviceGroupUpdated(device);
            return;
        } else if (operation == 4) {
            if (BleStatusChecker.isBluetoothEnabled(context)) {
                view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                sensorAssociationHandler.deleteSensorAssociation(association, 0, callback);
            }
        }
    }


    /**
     * Sends a sensor reset for this group to the device, and on either reply stores the reported
     * sequence number, clears the device's link to the group, and flags the group for sync before
     * reporting through the given callback.
     */
    private void pairSensorWithGroup(final WiSeDevice device, final WiSeGroup group, final SensorCallback.SensorListCallback callback) {
        // Proceeds only when the group store reports a pair for this group id and type. Otherwise
        // it just ends the progress that the caller started.
        if (new GroupStorage(context).hasGroupPair((int) group.getGroupId(), group.getGroupType())) {
            // Example: a device at 10 becomes 11 and its parent becomes 12. sendSensorAssociation
            // then raises the parent to 13, or raises the device to 12 when there is no parent.
            device.setSequenceNumber(device.getSequenceNumber() + 1);
            // the parent device follows the device's sequence number
            if (device.getParentDevice() != null)
                device.getParentDevice().setSequenceNumber(device.getSequenceNumber() + 1);
            ResultCallback sensorAssociationCallback = new ResultCallback() {
                @Override
                public void onStatus(WiSeMeshDevice wiSeMeshDevice, int seqNo) {

                }

                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, int seqNo, long l) {
                    // Stores the sequence number that the mesh layer reports on the parent when
                    // there is one, otherwise on the device itself.
                    if (device.getParentDevice() == null)
                        deviceStore.insertWithFlag(device, seqNo);
                    else
                        deviceStore.insertWithFlag(device.getParentDevice(), seqNo);
                    // Success and error both set group state 1, clear the device-group link and
                    // flag the group for sync. They differ only in which callback method reports
                    // the outcome.
                    group.setState(1);
                    DeviceGroupLinker.this.unlinkDeviceFromGroup(device, group, 0);
                    updateGroupStatus(group);
                    callback.onSensorDissociated(device, group, seqNo);
                }

                @Override
                public void onValue(WiSeMeshDevice wiSeMeshDevice, long l) {

                }

                @Override
                public void onError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, int seqNo) {
                    if (device.getParentDevice() == null)
                        deviceStore.insertWithFlag(device, seqNo);
                    else
                        deviceStore.insertWithFlag(device.getParentDevice(), seqNo);
                    group.setState(1);
                    DeviceGroupLinker.this.unlinkDeviceFromGroup(device, group, 1);
                    updateGroupStatus(group);
                    callback.onSensorAssociated(device, group, seqNo);
                }

                @Override
                public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object o, int seqNo, long l) {
                }

                @Override
                public byte[] encodePayload(BluetoothDevice bluetoothDevice, long l, int seqNo) {
                    return new byte[0];
                }
            };
            // Sends a sensor of type 0 with operation 1, which sendSensorAssociation turns into
            // resetSensorOnGroup. The returned result is not checked here.
            WiSeMeshSensor wiSeMeshAssociation = new WiSeMeshSensor();
            wiSeMeshAssociation.setSensorType(0);
            sendSensorAssociation(device, wiSeMeshAssociation, group, 1, sensorAssociationCallback);
        } else {
            view.hideProgress();
        }
    }

    /**
     * Writes the group link for this device with value 0 through a new association store, then
     * marks the device for sync.
     */
    private void unlinkDeviceFromGroup(WiSeDevice device, WiSeGroup group, int state) {
        new DeviceGroupAssociationDaoImpl(context).linkGroup(device.getDeviceId(), group, 0);
        device.setSyncStatus(0);
        // A negative cloud id selects sync operation 26 and any other value selects 27.
        // linkDeviceToGroup uses the same rule after a group change.
        device.setSyncOperation(device.getCloudId() < 0 ? 26 : 27);
    }

    /**
     * Raises the device's sequence number and sends removeFromGroup, but only when the device
     * converts to a WiSeMeshDeviceV2. For any other device nothing is sent and the callback is not
     * called.
     */
    private void sendGroupConfig(final WiSeDevice device, WiSeGroup group, ResultCallback callback) {
        device.setSequenceNumber(device.getSequenceNumber() + 1);
        WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(context);
        if (wiSeMeshDevice instanceof WiSeMeshDeviceV2) {
            WiSeMeshGroup wiSeMeshGroup = group.toMeshGroup(context);
            OperationResult operationResult = WiSeConnect.getDevices(context).removeFromGroup(wiSeMeshDevice, wiSeMeshGroup, callback);
            // A status of 0 shows the progress indicator; any other status shows the result's
            // message.
            if (operationResult.getStatus() == 0) {
                view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
            } else {
                view.showMessage(operationResult.getMessage());
            }
        }
    }

    /**
     * Raises the sequence number of the parent when there is one, otherwise of the device, and
     * then sends the sensor command through the WiSeMeshDeviceV2 form of the device.
     */
    private OperationResult sendSensorAssociation(WiSeDevice device, WiSeMeshSensor wiSeMeshAssociation, WiSeGroup group, int operation, ResultCallback callback) {
        if (device.getParentDevice() == null) {
            device.setSequenceNumber(device.getSequenceNumber() + 1);
        } else {
            device.getParentDevice().setSequenceNumber(device.getParentDevice().getSequenceNumber() + 1);
        }
        if (device != null) {
            WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(context);
            if (wiSeMeshDevice != null && wiSeMeshDevice instanceof WiSeMeshDeviceV2) {
                WiSeMeshGroup wiSeMeshGroup = group.toMeshGroup(context);
                // Only operation 1 resets the sensor on the group; every other value sends the
                // sensor to the group.
                if (operation == 1) {
                    return ((WiSeMeshDeviceV2) wiSeMeshDevice).resetSensorOnGroup(context, wiSeMeshAssociation, wiSeMeshGroup, callback);
                } else {
                    return ((WiSeMeshDeviceV2) wiSeMeshDevice).sendSensorToGroup(context, wiSeMeshAssociation, wiSeMeshGroup, callback);
                }
            }
        }
        // Returns null when the device does not convert to a WiSeMeshDeviceV2. In that case the
        // callback was never handed to the library.
        return null;
    }

    /**
     * Creates or resets a sensor association that targets this device with a requested sensor
     * state, through a SensorAssociationInteractor. The success callbacks copy that state onto the
     * reported sensor before the view is updated.
     */
    public void linkSensorWithState(WiSeDevice device, final WiSeGroup group, int sensorState, int sensorId, final int operation) {
        // Captured so that each success callback can copy the requested state onto the sensor
        // object before telling the view about it.
        final int state = sensorState;
        final WiSeDevice wiSeDevice = device;
        final SensorCallback.SensorListCallback callback = new SensorCallback.SensorListCallback() {
            @Override
            public void onSensorGroupUpdated(ArrayList<WiSeDevice> allSensors, ArrayList<WiSeDevice> sensorsInSubnet, WiSeSensorAssociation association) {
                view.hideProgress();
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_link_success"));
                // Here only operation 101 selects the delink strings; code 4 gets no special
                // handling as it does in linkSensor.
                if (operation == 101)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_delink_success"));
                view.showMessage(msg);
                view.onSensorLinkUpdated(wiSeDevice);
                AppLogger.logError(logTag, msg);
            }

            @Override
            public void onSensorsLoaded(WiSeDevice sensor, WiSeGroup group, ArrayList<WiSeSensorAssociation> associations) {
                view.hideProgress();
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_link_success"));
                if (operation == 101)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_delink_success"));
                view.showMessage(msg);
                sensor.setSensorState(state);
                view.onSensorLinkUpdated(sensor);
                Log.e(logTag, msg);
            }

            @Override
            public void onDeviceSensorsLoaded(WiSeDevice sensor, ArrayList<WiSeDevice> allDevices, WiSeGroup group) {
                view.hideProgress();
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_link_success"));
                if (operation == 101)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_delink_success"));
                view.showMessage(msg);
                sensor.setSensorState(state);
                view.onSensorLinkUpdated(sensor);
                Log.e(logTag, msg);
            }

            @Override
            public void hideProgress() {

            }

            @Override
            public void onError(Object busy, UseCaseError status) {
            }

            @Override
            public void onSensorDissociated(WiSeDevice sensor, WiSeGroup group, int status) {

            }

            @Override
            public void onSensorAssociated(WiSeDevice sensor, WiSeGroup group, int status) {

            }

            @Override
            public void onSensorAssociationChanged(WiSeSensorAssociation allLinks) {
                view.hideProgress();
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_link_failed"));
                if (operation == 101)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "sensor_delink_failed"));
                view.showMessage(msg);
                Log.e(logTag, "Sensor Association Failed");
            }

            @Override
            public void showMessage(String status) {
                view.showMessage(status);
            }

            @Override
            public void onSensorAssociationsLoaded(ArrayList<WiSeSensorAssociation> allLinks) {

            }

            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void showDialog(String title, String message, com.samsung.lighting.callback2.ResultCallback ok) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(logTag, "showAlert");
                    }
                });
            }
        };
        SensorCallback sensorAssociationHandler = new SensorAssociationInteractor(context);
        // With Bluetooth off nothing happens and no message is shown. With Bluetooth on, progress
        // is shown before the operation code is checked.
        if (BleStatusChecker.isBluetoothEnabled(context)) {
            view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
            // Targets the given device with the group's id, sub-org and type, the sensor index and
            // the requested state, with sync flag 0.
            WiSeSensorAssociation sensorAssociation = new WiSeSensorAssociation();
            sensorAssociation.setSyncFlag(0);
            sensorAssociation.setGroupId(group.getGroupId());
            sensorAssociation.setSubOrgId(group.getSubOrgId());
            sensorAssociation.setTargetUuid(device.getUuid());
            sensorAssociation.setSensorState(sensorState);
            sensorAssociation.setTargetCloudId(device.getCloudId());
            sensorAssociation.setTargetDeviceId(device.getDeviceId());
            sensorAssociation.setSensorIndex(sensorId);
            sensorAssociation.setGroupType(group.getGroupType());
            // Code 100 creates the association and code 101 resets it, both keyed by the group
            // type. Other codes send nothing.
            if (operation == 100)
                sensorAssociationHandler.createSensorAssociation(sensorAssociation, group.getGroupType(), callback);
            else if (operation == 101) {
                sensorAssociationHandler.resetSensorAssociation(sensorAssociation, group.getGroupType(), callback);
            }
        }
    }

    /**
     * Sends an apply-to-group command for operation 301, or a remove-from-group command for any
     * other code. On success it stores the new sequence number, rewrites the device-group
     * association and its node mask, marks the device for sync, and then either ends the flow or
     * continues into sensor handling for the group.
     */
    @SuppressLint("MissingPermission")
    public void linkDeviceToGroup(final WiSeDevice device, final WiSeGroup group, final int nodeId, final ArrayList<WiSeDeviceGroupAssociation> associations, final int operation) {
        // The parent is set from the device's value before the device is raised, so both end one
        // above the device's old number. Example: a device at 10 gives parent 11 and device 11.
        if (device.getParentDevice() != null)
            device.getParentDevice().setSequenceNumber(device.getSequenceNumber() + 1);
        device.setSequenceNumber(device.getSequenceNumber() + 1);
        AppLogger.logError(logTag, "SeqNo " + device.getSequenceNumber());
        // When the device has a parent, the mesh device also gets the parent's mesh form before
        // the command is sent.
        WiSeMeshDevice meshDevice = device.toMeshDevice(context);
        if (device.getParentDevice() != null) {
            meshDevice.setParentDevice(device.getParentDevice().toMeshDevice(context));
        }
        // Both replies re-base the sequence number and store the device, or its parent when there
        // is one, using the operation code as the flag. Only the success reply touches
        // associations and sensors.
        ResultCallback linkDeviceToGroup = new ResultCallback() {

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, int seqNo, long timeout) {
                // Re-bases the local sequence number on the value the mesh device reports, one
                // above it.
                device.setSequenceNumber(wiSeMeshDevice.getSequenceNumber() + 1);
                if (device.getParentDevice() == null)
                    deviceStore.insertWithFlag(device, operation);
                else
                    deviceStore.insertWithFlag(device.getParentDevice(), operation);
                // Every entry of this list is written by the insertOrUpdate loop below. The list
                // is the caller's list, or a new empty one when that is null.
                ArrayList<WiSeDeviceGroupAssociation> syncPacketList = associations;
                if (syncPacketList == null)
                    syncPacketList = new ArrayList<>();
                // Looks up the current association for this group id and device id in the caller's
                // list; the result may be null.
                WiSeDeviceGroupAssociation devGrpAss = Utility.findDeviceGroupAssociation(associations, (int) group.getGroupId(), device.getDeviceId());
                // For 301, a sensor-type device, or one whose behaviour has independent channel 1,
                // keeps a bit mask of node ids: the nodeId bits are ORed into an existing
                // association, or a new association starts with mask nodeId. Any other device
                // always gets a fresh association with mask nodeId, added to the list. In both
                // cases the link state is 1 and the sync operation is 21.
                if (operation == 301) {
                    if (isSensorType(wiSeMeshDevice.getDeviceType()) ||
                            (wiSeMeshDevice.getConfigurationSettings().getBehaviour() != null && wiSeMeshDevice.getConfigurationSettings().getBehaviour().getIndependentChannel() == 1)) {
                        if (devGrpAss != null) {
                            devGrpAss.setNodeMask(combineFlags(devGrpAss.getNodeMask(), nodeId, true));
                            devGrpAss.setLinkState(1);
                            devGrpAss.setSyncOperation(21);
                            devGrpAss.setSyncStatus(0);
                        } else {
                            devGrpAss = new WiSeDeviceGroupAssociation(device.getDeviceId(), device.getCloudId(), device.getMeshAddress(),
                                    group.getCloudId(), (int) group.getGroupId(), preferences.getLong("sub_org"), 0);
                            devGrpAss.setNodeMask(nodeId);
                            devGrpAss.setLinkState(1);
                            devGrpAss.setSyncOperation(21);
                            devGrpAss.setSyncStatus(0);
                            syncPacketList.add(devGrpAss);
                        }
                    } else {
                        devGrpAss = new WiSeDeviceGroupAssociation(device.getDeviceId(), device.getCloudId(), device.getMeshAddress(),
                                group.getCloudId(), (int) group.getGroupId(), preferences.getLong("sub_org"), 0);
                        devGrpAss.setNodeMask(nodeId);
                        devGrpAss.setLinkState(1);
                        devGrpAss.setSyncOperation(21);
                        devGrpAss.setSyncStatus(0);
                        syncPacketList.add(devGrpAss);
                    }
                } else {
                    // For other operations only an existing association changes. Sensor-type and
                    // independent-channel devices lose just the nodeId bits, and other devices are
                    // cleared to 0. A mask of 0 ends the link with sync operation 22; any
                    // remaining bits keep it linked with 21. Example: mask 3 with nodeId 1 leaves
                    // 2, still linked; removing 2 next leaves 0, unlinked.
                    if (devGrpAss != null) {
                        if (isSensorType(wiSeMeshDevice.getDeviceType()) ||
                                (wiSeMeshDevice.getConfigurationSettings().getBehaviour() != null && wiSeMeshDevice.getConfigurationSettings().getBehaviour().getIndependentChannel() == 1)) {
                            devGrpAss.setNodeMask(combineFlags(devGrpAss.getNodeMask(), nodeId, false));
                        } else {
                            devGrpAss.setNodeMask(0);
                        }
                        if (devGrpAss.getNodeMask() == 0) {
                            devGrpAss.setSyncOperation(22);
                            devGrpAss.setSyncStatus(0);
                            devGrpAss.setLinkState(0);
                        } else {
                            devGrpAss.setLinkState(1);
                            devGrpAss.setSyncOperation(21);
                            devGrpAss.setSyncStatus(0);
                        }
                    }
                }
                for (WiSeDeviceGroupAssociation devGrp : syncPacketList) {
                    deviceGroupStore.insertOrUpdate(devGrp);
                }
                // Uses the same sync-mark rule as unlinkDeviceFromGroup, then writes the device by
                // its temporary id.
                device.setSyncStatus(0);
                device.setSyncOperation(device.getCloudId() < 0 ? 26 : 27);
                deviceStore.updateByTempId(device);
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "group_link_success"));
                if (operation == 302)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "group_delink_success"));
                view.showMessage(msg);
                // When the group has sensor links, a device that already has a matching sensor
                // association under operation 301 or 100 gets the warning instead of any sensor
                // change. Otherwise, a sensor association found through the device's parent is
                // copied to the group's devices. If none is found, linkSensor runs with nodeId as
                // the sensor id and this operation code, so operations 3 and 4 there never come
                // from this path.
                if (sensorAssociationStore.hasSensorLink((int) group.getGroupId(), group.getSubOrgId())) {
                    if (hasSensorAssociation(device, operation)) {
                        String errorMsg = context.getString(DeviceNameHelper.getResourceId(context, "string", "group_ldr_warning"));
                        view.hideProgress();
                        view.showLdrWarning(device, group, nodeId, operation);
                    } else {
                        WiSeSensorAssociation wiSeSensorAssociation = findSensorAssociation(device, group);
                        if (wiSeSensorAssociation == null) {
                            linkSensor(device, group, nodeId, operation);
                        } else {
                            linkGroupDevicesToSensor(device, group, wiSeSensorAssociation);
                        }
                    }
                } else {
                    // Without sensor links for the group, the flow ends here.
                    view.hideProgress();
                    view.onDeviceGroupUpdated(device);
                }

            }

            @Override
            public void onStatus(WiSeMeshDevice wiSeMeshDevice, int seqNo) {

            }

            @Override
            public void onValue(WiSeMeshDevice meshDevice, long timeout) {

            }

            @Override
            public void onError(WiSeMeshDevice meshDevice, OperationError operationError, int seqNo) {
                // The error path still re-bases and stores the sequence number, but writes no
                // associations and no device sync marks.
                device.setSequenceNumber(meshDevice.getSequenceNumber() + 1);
                if (device.getParentDevice() == null)
                    deviceStore.insertWithFlag(device, operation);
                else
                    deviceStore.insertWithFlag(device.getParentDevice(), operation);
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "group_link_fail"));
                if (operation == 302)
                    msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "group_delink_fail"));
                view.hideProgress();
                view.showMessage(msg);
            }

            @Override
            public void onResponse(WiSeMeshDevice meshDevice, Object data, int seqNo, long timeout) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long tid, int seqNo) {
                return new byte[0];
            }
        };


        OperationResult operationResult;
        // Operation 301 uses applyToGroup and every other code uses removeFromGroup; both share
        // the callback above.
        if (operation == 301) {
            WiSeGroup grp = group;
            WiSeMeshGroup wiSeMeshGroup = grp.toMeshGroup(context);
            operationResult =
                    WiSeConnect.getDevices(context).applyToGroup(meshDevice, wiSeMeshGroup, linkDeviceToGroup);
        } else {
            WiSeMeshGroup wiSeMeshGroup = group.toMeshGroup(context);
            operationResult =
                    WiSeConnect.getDevices(context).removeFromGroup(meshDevice, wiSeMeshGroup, linkDeviceToGroup);
        }

        // A status of 0 shows the progress indicator; any other status shows the result's message.
        if (operationResult.getStatus() == 0) {
            view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
        } else {
            view.showMessage(operationResult.getMessage());
        }

    }

    /**
     * Removes a group. It first unlinks every device linked to it in the current sub-org, then
     * finalizes the removal; with no linked devices it finalizes at once.
     */
    public void removeGroup(WiSeGroup group) {
        DeviceGroupAssociationDao devGrpStore = new DeviceGroupAssociationDaoImpl(context);
        ArrayList<WiSeDevice> groupDevices = devGrpStore.getDeviceList((int) group.getGroupId(), preferences.getLong("sub_org"), 0);
        ArrayList<WiSeDeviceGroupAssociation> devGrpAss = devGrpStore.getAssociationPage((int) group.getGroupId(), preferences.getLong("sub_org"), 0);


        // A group with devices is unlinked device by device first. A null or empty device list
        // removes the group right away.
        if (groupDevices != null && groupDevices.size() > 0) {
            unlinkGroupDevices(group, devGrpAss, groupDevices);
        } else
            finalizeGroupRemoval(group);
    }


    /**
     * Sends a remove-from-group command to each device in turn. Each reply, success or failure,
     * sends the next one, and the reply to the last device settles the association records and
     * decides whether the group itself is removed.
     */
    private void unlinkGroupDevices(final WiSeGroup group, final ArrayList<WiSeDeviceGroupAssociation> associations, final ArrayList<WiSeDevice> devices) {
        // Both callback paths share this iterator, so the next device's command is sent only from
        // the reply to the previous one.
        final Iterator<WiSeDevice> iterator = devices.listIterator();
        final ArrayList<WiSeDevice> successDevices = new ArrayList<>();
        final ArrayList<WiSeDevice> failureDevices = new ArrayList<>();
        final DeviceGroupAssociationDao deviceGroupDao = new DeviceGroupAssociationDaoImpl(context);
        ResultCallback groupReset = new ResultCallback() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int seqNo, long timeout) {
                // Re-reads the device from the store by the id the mesh device reports, re-bases
                // its sequence number one above the reported value, and stores it.
                WiSeDevice wiSeDevice = deviceStore.getDeviceById(meshDevice.getDeviceId());
                wiSeDevice.setSequenceNumber(meshDevice.getSequenceNumber() + 1);
                deviceStore.insertWithFlag(wiSeDevice, seqNo);
                successDevices.add(wiSeDevice);
                // While devices remain, the next one gets its command with this same callback.
                // After the last reply, the association records are settled.
                if (iterator.hasNext()) {
                    WiSeDevice currentDevice = iterator.next();
                    sendGroupConfig(currentDevice, group, this);
                } else {
                    ArrayList<WiSeDeviceGroupAssociation> syncAssociations = associations;
                    // Associations of devices that failed are marked in the association list with
                    // sync operation 22, status 0 and delete flag 1.
                    if (failureDevices != null && failureDevices.size() > 0) {
                        if (syncAssociations == null) {
                            syncAssociations = new ArrayList<>();
                        } else {
                            for (WiSeDevice device : failureDevices) {
                                for (WiSeDeviceGroupAssociation deviceGroupAssociation : syncAssociations) {
                                    if (deviceGroupAssociation.getDeviceId() == device.getDeviceId()) {
                                        deviceGroupAssociation.setSyncOperation(22);
                                        deviceGroupAssociation.setSyncStatus(0);
                                        deviceGroupAssociation.setDeleteFlag(1);
                                    }
                                }
                            }
                        }
                    }

                    // Associations of devices that succeeded get the same marks and are written
                    // back. When the association list is null, it becomes an empty one and nothing
                    // is marked.
                    if (successDevices != null && successDevices.size() > 0) {
                        if (syncAssociations == null) {
                            syncAssociations = new ArrayList<>();
                        } else {
                            for (WiSeDevice device : successDevices) {
                                for (WiSeDeviceGroupAssociation deviceGroupAssociation : syncAssociations) {
                                    if (deviceGroupAssociation.getDeviceId() == device.getDeviceId()) {
                                        deviceGroupAssociation.setSyncOperation(22);
                                        deviceGroupAssociation.setSyncStatus(0);
                                        deviceGroupAssociation.setDeleteFlag(1);
                                        deviceGroupDao.insertOrUpdate(deviceGroupAssociation);
                                    }
                                }
                            }
                        }
                    }

                    view.hideProgress();
                    // The group itself is removed only when every device succeeded. Example: with
                    // three devices and two successes, the failed device is shown to the view for
                    // that group instead.
                    if (successDevices.size() == devices.size()) {
                        finalizeGroupRemoval(group);
                    } else {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showDevicesForGroup(failureDevices, group);
                            }
                        });
                    }
                }
            }

            @Override
            public void onStatus(WiSeMeshDevice meshDevice, int seqNo) {

            }

            @Override
            public void onValue(WiSeMeshDevice meshDevice, long timeout) {

            }

            @Override
            public void onError(WiSeMeshDevice meshDevice, OperationError operationError, int seqNo) {
                // Handles a failed reply the same way as a success: it re-reads, re-bases and
                // stores the device, but records it as a failure.
                WiSeDevice wiSeDevice = deviceStore.getDeviceById(meshDevice.getDeviceId());
                wiSeDevice.setSequenceNumber(meshDevice.getSequenceNumber() + 1);
                deviceStore.insertWithFlag(wiSeDevice, seqNo);
                failureDevices.add(wiSeDevice);
                if (iterator.hasNext()) {
                    WiSeDevice currentDevice = iterator.next();
                    sendGroupConfig(currentDevice, group, this);
                } else {
                    // When the last reply is an error, the associations of devices that succeeded
                    // are deleted from the store instead of being marked. The failed devices are
                    // shown only while the activity is not destroyed.
                    ArrayList<WiSeDeviceGroupAssociation> syncAssociations = associations;
                    if (successDevices != null && successDevices.size() > 0) { // delete synced associations
                        if (syncAssociations == null) {
                            syncAssociations = new ArrayList<>();
                        } else {
                            for (WiSeDevice device : successDevices) {
                                for (WiSeDeviceGroupAssociation deviceGroupAssociation : syncAssociations) {
                                    if (deviceGroupAssociation.getDeviceId() == device.getDeviceId()) {
                                        deviceGroupDao.delete(deviceGroupAssociation);
                                    }
                                }
                            }
                        }
                    }
                    view.hideProgress();
                    if (successDevices.size() == devices.size()) {
                        finalizeGroupRemoval(group);
                    } else {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAttached()) {
                                    view.showDevicesForGroup(failureDevices, group);
                                }
                            }
                        });

                    }
                }
            }

            @Override
            public void onResponse(WiSeMeshDevice meshDevice, Object data, int seqNo, long timeout) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long tid, int seqNo) {
                // Returns bytes from the device store, keyed by the sequence number.
                return deviceStore.getIconBytes((long) seqNo);
            }
        };
        // Starts the chain with the first device. The list must not be empty, which removeGroup
        // checks before calling.
        WiSeDevice currentDevice = iterator.next();
        sendGroupConfig(currentDevice, group, groupReset);
    }

    /**
     * Returns false for a null context or a destroyed activity. The cast requires an Activity
     * context.
     */
    private boolean isAttached() {
        return context != null && !((Activity)context).isDestroyed();
    }

    /**
     * Types 1501 to 1504 count as sensor types for the node-mask handling in linkDeviceToGroup.
     */
    private boolean isSensorType(int type) {
        return 1501 == type
                || 1502 == type
                || 1503 == type
                || 1504 == type;
    }

    /**
     * Flags the group for sync and writes it through a new GroupStorage. A cloud id above 0 gives
     * sync operation 17; otherwise the operation is 16.
     */
    private void updateGroupStatus(WiSeGroup group) {
        GroupDao groupDao = new GroupStorage(context);
        group.setSyncStatus(0);
        group.setSyncOperation(group.getCloudId() > 0 ? 17 : 16);
        groupDao.updateGroup(group);
    }

    /**
     * Looks the device up by id. It returns false when the device is not stored, and true only for
     * types 2003 and 2007.
     */
    public boolean isSensorModel(long deviceId) {
        DeviceDao repository = new DeviceRepositoryImpl(context);
        WiSeDevice device = repository.getDeviceById(deviceId);

        if (device == null) {
            return false;
        }

        return device.getDeviceType() == 2003 || device.getDeviceType() == 2007;
    }


    /**
     * Returns null for a device with no parent. Otherwise it loads the group's sensor links and
     * the devices stored for the parent's id, and lets Utility pick the association that matches
     * the parent within this group.
     */
    private WiSeSensorAssociation findSensorAssociation(WiSeDevice device, WiSeGroup group) {
        if (device.getParentDevice() == null)
            return null;
        ArrayList<WiSeSensorAssociation> sensorAssociations = sensorAssociationStore.getSensorLinksPage((int) group.getGroupId(), group.getSubOrgId(), 0);
        ArrayList<WiSeDevice> subDeviceDevices = deviceStore.getDevicesForGroup(device.getParentDeviceId());
        WiSeSensorAssociation association = Utility.findSensorAssociationInGroup(sensorAssociations, group, device.getParentDevice(), subDeviceDevices);
        return association;
    }

    /**
     * Copies a found sensor association onto every device the sensor store returns for the group,
     * then ends the progress and reports the device as updated, even when no devices are returned.
     */
    private void linkGroupDevicesToSensor(WiSeDevice device, WiSeGroup group, WiSeSensorAssociation association) {
        ArrayList<WiSeDevice> groupDevices = sensorAssociationStore.getSensorDevices((int) group.getGroupId(), group.getSubOrgId());
        if (groupDevices != null && groupDevices.size() > 0) {
            for (WiSeDevice groupDevice : groupDevices) {
                // Builds one association per returned device. The linked device is the sensor side
                // and each returned device is the target, which keeps its own sensor state. The
                // threshold is copied from the found association, and every copy gets link type 1
                // and sync operation 1.
                WiSeSensorAssociation wiSeSensorAssociation = new WiSeSensorAssociation();
                wiSeSensorAssociation.setSensorDeviceId(device.getDeviceId());
                wiSeSensorAssociation.setSensorUuid(device.getUuid());
                wiSeSensorAssociation.setSensorCloudId(device.getCloudId());
                wiSeSensorAssociation.setGroupCloudId(group.getCloudId());
                wiSeSensorAssociation.setGroupId(group.getGroupId());
                wiSeSensorAssociation.setGroupType(group.getGroupType());
                wiSeSensorAssociation.setSubOrgId(group.getSubOrgId());
                wiSeSensorAssociation.setUpdatedTime(System.currentTimeMillis());
                wiSeSensorAssociation.setTargetCloudId(groupDevice.getCloudId());
                wiSeSensorAssociation.setTargetUuid(groupDevice.getUuid());
                wiSeSensorAssociation.setSyncStatus(0);
                wiSeSensorAssociation.setSyncFlag(0);
                wiSeSensorAssociation.setChannel(device.getChannel());
                wiSeSensorAssociation.setSensorState(groupDevice.getSensorState());
                wiSeSensorAssociation.setThreshold(association.getThreshold());
                wiSeSensorAssociation.setLinkType(1);
                wiSeSensorAssociation.setSyncOperation(1);
                sensorAssociationStore.insert(wiSeSensorAssociation);
            }
        }

        view.hideProgress();
        view.onDeviceGroupUpdated(device);
    }

    /**
     * Java binds && before ||, so a link matches when it has association type 17 on the device's
     * channel, or when its sensor device is a sensor model. Only operation types 301 and 100 can
     * return true, at the first matching link.
     */
    public boolean hasSensorAssociation(WiSeDevice device, int operationType) {
        ArrayList<WiSeSensorAssociation> associations = sensorAssociationStore.getSensorLinksForDevice(device.getDeviceId());
        if (associations != null && associations.size() > 0) {
            for (int i = 0; i < associations.size(); i++) {
                if (associations.get(i).getAssociationType() == 17
                        && device.getChannel() == associations.get(i).getChannel() || isSensorModel(associations.get(i).getSensorDeviceId())) {
                    if (operationType == 301 ||
                            operationType == 100) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the group has a sensor association of type 17, or one from a sensor-model
     * device, for operation type 100. Any other type returns false.
     */
    public boolean hasSensorForGroup(WiSeGroup group, long deviceId, int operationType) {
        // Refreshes the shared sensorAssociations field and also pushes the list to the view, so
        // this check updates the displayed associations as a side effect.
        loadSensorAssociations((int) group.getGroupId(), deviceId, 0);
        boolean hasSensors = false;
        if (sensorAssociations != null && sensorAssociations.size() > 0) {
            for (int i = 0; i < sensorAssociations.size(); i++) {
                if (sensorAssociations.get(i).getAssociationType() == 17 ||
                        isSensorModel(sensorAssociations.get(i).getSensorDeviceId())) {
                    // Unlike hasSensorAssociation, there is no channel condition here. The loop
                    // keeps going after a match, but the result cannot change back to false.
                    if (operationType == 100) {
                        hasSensors = true;
                    }
                }
            }
        }
        return hasSensors;
    }

    /**
     * Fetches the sensor links for the given arguments, keeps them in the shared field for
     * hasSensorForGroup, and shows them on the view.
     */
    public void loadSensorAssociations(int grpKind, long deviceId, int operationType) {
        sensorAssociations = sensorAssociationStore.getSensorLinksPage(grpKind, deviceId, operationType);
        view.showSensorAssociations(sensorAssociations);
    }

    /**
     * Marks the group with sync operation 18 and status 0, then removes or rewrites the stored
     * group and clears the records related to it before telling the view that the group is gone.
     */
    public void finalizeGroupRemoval(WiSeGroup group) {
        group.setSyncOperation(18);
        group.setSyncStatus(0);

        // The stored copy decides what happens. With no cloud id (0 or less), the group is deleted
        // locally; otherwise the passed group, with its removal marks, is written over it.
        WiSeGroup grp = groupStore.getGroupByIndex((int) group.getGroupId(), group.getSubOrgId(), group.getGroupType());
        if (grp.getCloudId() <= 0) {
            groupStore.deleteGroup((int) group.getGroupId(), group.getSubOrgId(), group.getGroupType());
        } else {
            groupStore.insert(group);
        }

        SensorAssociationDao sensorStore = new SensorAssociationDbStore(context);
        DeviceGroupAssociationDao deviceGroupAssociationDao = new DeviceGroupAssociationDaoImpl(context);
        ScheduleRepository scheduleStore = new ScheduleRepository(context);
        ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
        GroupAssociationDao groupAssociationDao = new GroupAssociationDao(context);
        // Then clears the related sensor, device-group, schedule and group-association records by
        // the stored group's cloud id, also when that id is 0 or less.
        sensorStore.deleteSensor(grp.getCloudId());
        deviceGroupAssociationDao.deleteLinksByGroupCloudIdAndType(grp.getCloudId(), grp.getGroupType());
        scheduleStore.clearSceneCloudId(grp.getCloudId());
        scheduleAssociationDao.removeAssociation(grp.getCloudId());
        groupAssociationDao.deleteLinks(grp.getCloudId());
        groupAssociationDao.getLinkById(grp.getCloudId());
        view.onGroupRemoved();
    }

    /**
     * Checks each device linked to the group for a sensor association of type 17, or one from a
     * sensor-model device. Only operation type 100 can return true, at the first match.
     */
    public boolean hasSensorInGroupDevices(WiSeGroup group, long deviceId, int operationType) {
        ArrayList<WiSeDeviceGroupAssociation> deviceGroupAssociations = deviceGroupStore.getAssociationPage((int) group.getGroupId(), deviceId, 0);
        if (deviceGroupAssociations != null && deviceGroupAssociations.size() > 0) {
            for (int i = 0; i < deviceGroupAssociations.size(); i++) {
                ArrayList<WiSeSensorAssociation> associations = sensorAssociationStore.getSensorLinksForDevice(deviceGroupAssociations.get(i).getDeviceId());
                if (associations != null && associations.size() > 0) {
                    for (int j = 0; j < associations.size(); j++) {
                        if (associations.get(j).getAssociationType() == 17 ||
                                isSensorModel(associations.get(j).getSensorDeviceId())) {
                            if (operationType == 100) {
                                return true;
                            }
                        }
                    }
                }

            }
        }
        return false;
    }


    /**
     * Reads one page of device-group associations from the shared store and shows it on the view.
     */
    public void loadDeviceGroupAssociations(int groupKind, long deviceId, int operationType) {
        DeviceGroupAssociationDao deviceGroupAssociationDao = deviceGroupStore;
        ArrayList<WiSeDeviceGroupAssociation> deviceGroupAssociations = deviceGroupAssociationDao.getAssociationPage(groupKind, deviceId, operationType);
        view.showDeviceGroupAssociations(deviceGroupAssociations);
    }

    /**
     * Marks the group for sync with a fresh updated time and writes it. A cloud id above 0 gives
     * sync operation 17, otherwise 16, and only a group without a cloud id also gets its created
     * time set.
     */
    public void persistGroup(WiSeGroup group) {
        group.setSyncStatus(0);
        group.setUpdatedTime(System.currentTimeMillis());
        group.setSyncOperation(group.getCloudId() > 0 ? 17 : 16);
        if (group.getCloudId() <= 0)
            group.setCreatedTime(System.currentTimeMillis());
        groupStore.insert(group);
    }
}
