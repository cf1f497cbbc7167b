/*
 * Coordinates a group-details screen: it reads devices, groups and device-group or sensor
 * associations from local stores, sends scene, group and sensor commands to mesh devices, and
 * reports each outcome through the GroupDetailsView. Bulk adds and removals walk a device list one
 * device at a time. Each mesh callback records the result, advances a shared iterator and, after
 * the last device, writes association rows and shows the results. Before a device command, a
 * counter in signalStrength is bumped on the device or its parent, and results are recorded with
 * insertWithFlag. Group and scene changes end in saveScene or updateGroupStatus, which send the
 * group operation and pass the outcome to saveGroupOperationStatus for local and cloud state. The
 * context is cast to Activity in several places, so it must be an Activity.
 */
package com.samsung.lighting.interactor;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.samsung.lighting.callback.GroupDetailsView;
import com.samsung.lighting.callback2.SensorCallback;
import com.samsung.lighting.presenter.impl.SensorAssociationInteractor;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.device2.ScheduleDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ResourceUtil;
import com.samsung.lighting.util.Utility;
import com.google.common.collect.Iterables;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONException;

public class GroupDetailsInteractor {

    /**
     * Used both as a Context and, through the casts in isViewActive and the runOnUiThread calls,
     * as an Activity, so callers must pass an Activity or those paths throw ClassCastException.
     */
    Context context;

    String logTag = "GroupDetailsInteractor";

    /**
     * Receives every result; mesh callbacks call it directly, and only the removal chain's failure
     * display and the sensor toast switch to the UI thread first.
     */
    GroupDetailsView view;

    /**
     * Store for group rows: getGroupByIndex reads it in loadGroup, updateGroupStatus and
     * finishGroupUpdate, and updateGroup, deleteGroup and save write it.
     */
    GroupDao groupStore;

    /**
     * Device store: its query methods feed the device lists, and insertWithFlag records each mesh
     * command outcome against the device or its parent.
     */
    DeviceDao deviceStore;

    /**
     * Association store used by the single-device link flow, by removal of one device and by the
     * bulk add chain; removeDevicesFromGroup and refreshGroupDevices open their own instances
     * instead.
     */
    DeviceGroupAssociationDao deviceGroupStore;

    /**
     * Sensor association store, read only by loadSensorAssociations.
     */
    SensorAssociationDao sensorStore;

    /**
     * Preferences; its sub_org value scopes new association rows and the association lookups in
     * refreshGroupDevices.
     */
    PreferenceStore prefs;

    /**
     * Builds one instance of each store from the context and initializes the mesh library with
     * network info built from the same context, so every new instance repeats that initialization.
     */
    public GroupDetailsInteractor(Context context, GroupDetailsView view) {
        this.context = context;
        this.view = view;
        groupStore = new GroupStorage(context);
        deviceStore = new DeviceRepositoryImpl(this.context);
        deviceGroupStore = new DeviceGroupAssociationDaoImpl(this.context);
        sensorStore = new SensorAssociationDbStore(this.context);
        prefs = new PreferenceStore(this.context);
        try {
            WiSeConnect.initialize(context, Utility.buildNetworkInfo(context));
        } catch(Exception e) {
            // A failed initialization is only printed, so construction still completes.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    // Maps a group action code to the mesh operation code sent to the group
    private int mapCode(int code) {
        // Example: operation 512 maps to 503 and 526 to 523; any code not listed, such as 520,
        // gives -1, which updateGroupStatus treats as nothing to send.
        switch (code) {
            case 510:
                return 501;
            case 511:
                return 500;
            case 512:
                return 503;
            case 513:
                return 504;
            case 514:
                return 505;
            case 515:
                return 506;
            case 516:
                return 507;
            case 525:
                return 524;
            case 526:
                return 523;
            default:
                return -1;
        }
    }

    /**
     * Sets or clears the bits of flag in currentFlag. Example: currentFlag 0b0101 with flag 0b0010
     * gives 0b0111 when enable is true and 0b0101 when it is false, because clearing a bit that is
     * already clear leaves the value unchanged.
     */
    private int combineFlags(int currentFlag, int flag, boolean enable) {
        if (!enable) {
           return currentFlag & ~flag;

        } else return currentFlag | flag;
    }

    // Like mapCode, but T5 tubes use a different code for action 513
    private int resolveLinkType(int action, WiSeDevice device) {
        // Uses the same table as mapCode except for action 513, whose result depends on the
        // device's mesh type; -1 tells sendDeviceCommand to send nothing.
        switch (action) {
            case 510:
                return 501;
            case 511:
                return 500;
            case 512:
                return 503;
            case 513: {
                // The device is converted to its mesh form only in this case. Example: a T5 tube
                // gets 503, the same code as action 512, and any other device gets 504.
                WiSeMeshDevice meshDevice = device.toMeshDevice(context);
                if (meshDevice instanceof WiSeMeshT5Tube) {
                    return 503;
                } else {
                    return 504;
                }
            }
            case 514:
                return 505;
            case 515:
                return 506;
            case 516:
                return 507;
            case 525:
                return 524;
            case 526:
                return 523;
            default:
                return -1;
        }
    }

    /**
     * Sends the group's scene to one device with createScene and returns the library's immediate
     * result. It returns null when the device is not a WiSeMeshDeviceV2 or the group is not a
     * scene; in the second case it also shows the not-supported message. The bulk add chain calls
     * it for each device with its own callback.
     */
    private OperationResult applySceneToDevice(WiSeDevice device, final WiSeGroup group, final ResultCallback callback) {
        // The counter in signalStrength is bumped on the parent when there is one, and otherwise
        // on the device itself, before the command is built.
        if (device.getParentDevice() == null) {
            device.setSignalStrength(device.getSignalStrength() + 1);
        } else {
            device.getParentDevice().setSignalStrength(device.getParentDevice().getSignalStrength() + 1);
        }
        WiSeMeshDevice meshDevice = device.toMeshDevice(context);
        if (meshDevice instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 meshDeviceV2 = (WiSeMeshDeviceV2) meshDevice;
            // The scene type is taken from the group's capacity before the scene is sent.
            if (group.toMeshGroup(context) instanceof WiSeScene) {
                WiSeScene scene = (WiSeScene) group.toMeshGroup(context);
                scene.setSceneType(group.getCapacity());
                return ((WiSeMeshDeviceV2) device.toMeshDevice(context)).createScene(context, scene, callback);
            } else {
                view.showMessage("Operation not supported");
                Logger.debug(logTag, "Operation not supported");
            }
        }
        return null;
    }

    /**
     * Resets a device after a group command: status becomes 0, type becomes 26 when its added time
     * is negative and 27 otherwise, then it is written through updateByTempId. Example: added time
     * -1 gives type 26, and added time 0 gives 27.
     */
    private void updateDeviceState(WiSeDevice device) {
        device.setStatus(0);
        device.setType(device.getAddedTime() < 0L ? 26 : 27);
        deviceStore.updateByTempId(device);
    }

    /**
     * After a link or unlink, updates the schedules attached to the group's scene so they carry
     * the device. It runs only when some schedule association for the sub_org preference has a
     * source type equal to the group's mesh group id.
     */
    private void linkSchedules(WiSeGroup group, WiSeDevice device, int action) {

        ScheduleAssociationDao scheduleAssociationStore = new ScheduleAssociationDaoImpl(context);

        ScheduleDao scheduleStore = new ScheduleRepository(context);

        // Iterables.any stops at the first match; with no associations for sub_org, or none that
        // match, the method returns without touching any schedule.
        if (Iterables.any(scheduleAssociationStore.getAssociationsForSchedule(new PreferenceStore(context).getLong("sub_org")), a -> a.getSourceType() == group.getMeshGroupId())) {
            // Schedules are looked up by the group's mesh group id and scene id; a null or empty
            // result also leaves everything unchanged.
            ArrayList<WiSeSchedule> schedules = scheduleStore.getSchedulesByKind(group.getMeshGroupId(), group.getSceneId());

            if (schedules != null && schedules.size() > 0) {
                for (WiSeSchedule schedule : schedules) {

                    // One association row per schedule ties the device, the group and the schedule
                    // together, with status 0 and fade required 1 as defaults.
                    WiSeScheduleAssociation scheduleAssociation = new WiSeScheduleAssociation();
                    scheduleAssociation.setDeviceMeshId(device.getMeshId());
                    scheduleAssociation.setDeviceAddedTime(device.getAddedTime());
                    scheduleAssociation.setDeviceId(device.getDeviceId());
                    scheduleAssociation.setGroupId(group.getMeshGroupId());
                    scheduleAssociation.setGroupMeshId(group.getMeshId());
                    scheduleAssociation.setScheduleId(schedule.getScheduleId());
                    scheduleAssociation.setScheduleMeshId(schedule.getScheduleMeshId());
                    scheduleAssociation.setScheduleType(schedule.getScheduleType());
                    scheduleAssociation.setFadeRequired(1);

                    scheduleAssociation.setStatus(0);

                    // Action 301 is the link path used by updateGroupAssociation; any other value,
                    // such as 302, is handled as an unlink.
                    if (action == 301) {
                        schedule.setColorTemp(519);

                        // On link, the row is saved as linked with type 51, and the schedule's
                        // colour temperature is set to 519.
                        scheduleAssociation.setLinked(1);
                        scheduleAssociation.setType(51);
                        scheduleAssociationStore.save(scheduleAssociation);
                    } else {
                        schedule.setColorTemp(105);

                        // On unlink, the row is marked unlinked with type 53 and no fade, and it
                        // is passed to getState rather than saved.
                        scheduleAssociation.setLinked(0);
                        scheduleAssociation.setType(53);
                        scheduleAssociation.setFadeRequired(0);

                        scheduleAssociationStore.getState(scheduleAssociation);
                    }
                    // Every matching schedule is written back in both branches, carrying the
                    // colour temperature set above.
                    scheduleStore.updateSchedule(schedule);
                }
            }
        }
    }

    /**
     * Hands the devices whose command failed to the view together with the group.
     */
    private void showDevices(ArrayList<WiSeDevice> failures, WiSeGroup group) {
        ArrayList<WiSeDevice> devices;
        devices = failures;
        view.showDevices(devices, group);
    }

    /**
     * True while the context is a live Activity; the removal chain checks this on the UI thread so
     * that a destroyed screen is not updated. A null context gives false, and a context that is
     * not an Activity throws ClassCastException.
     */
    private boolean isViewActive() {
        return context != null && !((Activity) context).isDestroyed();
    }


    /**
     * Removal counterpart of applySceneToDevice: it deletes the group's scene from one device and
     * reports the immediate result itself, showing the progress message on code 0 and the
     * library's message otherwise. Devices that are not V2 are passed over with no message, and a
     * group that is not a scene gets the not-supported message.
     */
    private void applyNextScene(WiSeDevice device, final WiSeGroup group, final ResultCallback callback) {
        if (device.getParentDevice() == null) {
            device.setSignalStrength(device.getSignalStrength() + 1);
        } else {
            device.getParentDevice().setSignalStrength(device.getParentDevice().getSignalStrength() + 1);
        }
        WiSeMeshDevice meshDevice = device.toMeshDevice(context);
        if (meshDevice instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 meshDeviceV2 = (WiSeMeshDeviceV2) meshDevice;
            if (group.toMeshGroup(context) instanceof WiSeScene) {
                WiSeScene scene = (WiSeScene) group.toMeshGroup(context);
                scene.setSceneType(group.getCapacity());
                // deleteScene receives the caller's callback, so the outcome for each device
                // arrives in removeDevicesFromGroup's handlers.
                OperationResult operationResult = ((WiSeMeshDeviceV2) device.toMeshDevice(context)).deleteScene(context, scene, callback);

                if (operationResult.getCode() == 0)  {
                    view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg",context)));
                } else {
                    view.showMessage(operationResult.getMessage());
                }

            } else {
                view.showMessage("Operation not supported");
                Logger.debug(logTag, "Operation not supported");
            }
        }
    }

    /**
     * Always stores the group's state locally, then reports the operation to the cloud unless the
     * user skipped login or the operation is negative. Example: operation -1 is stored but not
     * sent; operation 512 is also sent when login was not skipped.
     */
    private void saveGroupOperationStatus(WiSeGroup group, int operation) {
        new GroupStorage(context).updateGroupState(group);
        if (!new PreferenceStore(context).getBoolean("is_skipped_log_in")) {
            if (operation >= 0) {
                CloudStatusManager cloudStatusManager = CloudStatusManager.getInstance(context);
                try {
                    // A JSONException while building the cloud report is logged and dropped; the
                    // local update above has already happened.
                    cloudStatusManager.sendGroupState(group, operation);
                } catch (JSONException e) {
                    Logger.error(logTag,"EXCEPTION OCCURRED WHILE ADDING GROUP OPERATION STATUS TO DB : "+e.getLocalizedMessage());
                }
            }
        }
    }


    /**
     * Removes the group's scene from each device in turn, with one command in flight at a time.
     * The first command is sent at the end of the method, and each success or error callback
     * records the current device, takes the next one from the shared iterator and sends again
     * until the list is used up. devices must not be empty, because the first iterator.next()
     * would throw NoSuchElementException; refreshGroupDevices checks this.
     */
    private void removeDevicesFromGroup(final WiSeGroup group, final ArrayList<WiSeDeviceGroupAssociation> associations,
                                        ArrayList<WiSeDevice> devices) {
        // Every callback invocation shares the iterator, the result lists and the one-slot array;
        // the array lets the anonymous callback replace the current device, which a final local
        // could not.
        final ListIterator<WiSeDevice> iterator = devices.listIterator();
        // removed collects devices whose command succeeded, and failed collects those that
        // reported an error.
        final ArrayList<WiSeDevice> removed = new ArrayList<>();
        final ArrayList<WiSeDevice> failed = new ArrayList<>();

        final WiSeDevice[] current = new WiSeDevice[1];

        // A separate association store instance writes the rows at the end of the chain.
        final DeviceGroupAssociationDaoImpl associationStore = new DeviceGroupAssociationDaoImpl(context);
        final ResultCallback callback = new ResultCallback() {

            @Override
            public void onStatus(WiSeMeshDevice meshDevice, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int code, long sequenceNo) {
                // A success bumps the counter of the device, or of its parent, once more before
                // the device is counted as done.
                if (current[0] != null) {
                    if (current[0].getParentDevice() == null) {
                        current[0].setSignalStrength(current[0].getSignalStrength() + 1);
                    } else {
                        current[0].getParentDevice().setSignalStrength(current[0].getParentDevice().getSignalStrength() + 1);
                    }
                }
                removed.add(current[0]);
                // If devices remain, the next one is sent with this same callback, so its results
                // also go into the shared lists.
                if (iterator.hasNext()) {
                    current[0] = iterator.next();
                    applyNextScene(current[0], group, this);
                } else {

                    // Last device reached. The passed-in associations are updated in place; when
                    // they are null, an empty list is made and no row is marked.
                    ArrayList<WiSeDeviceGroupAssociation> errorAssociationList;
                    errorAssociationList = associations;

                    if(failed!=null && failed.size()>0){

                        if(errorAssociationList == null) {
                            errorAssociationList = new ArrayList<>();
                        }else{
                            // Each failed device's association, matched by node id against device
                            // id, gets error state 1 and is stored. With n failed devices and m
                            // rows this takes n times m comparisons.
                            for (WiSeDevice d:failed) {
                                for (WiSeDeviceGroupAssociation groupAssociation: errorAssociationList) {
                                    if (groupAssociation.getNodeId() == d.getDeviceId())
                                    {
                                        groupAssociation.setErrorState(1);
                                        associationStore.insertOrUpdate(groupAssociation);
                                    }
                                }
                            }
                        }
                    }

                    if(removed!=null && removed.size()>0){
                        if(errorAssociationList==null){
                            errorAssociationList = new ArrayList<>();
                        }else {
                            // Each successful device's association is kept with deleted state 0,
                            // status 21 and update flag 0, then stored.
                            for (WiSeDevice d:removed) {
                                for (WiSeDeviceGroupAssociation groupAssociation: errorAssociationList) {
                                    if (groupAssociation.getNodeId() == d.getDeviceId())
                                    {
                                        groupAssociation.setDeletedState(0);
                                        groupAssociation.setAssociationStatus(21);
                                        groupAssociation.setUpdateFlag(0);
                                        associationStore.insertOrUpdate(groupAssociation);
                                    }
                                }
                            }
                        }
                    }

                    view.hideProgress();
                    // Example: with three devices, three successes finish the group update through
                    // finishGroupUpdate, while two successes and one failure show the one failed
                    // device instead.
                    if (removed.size() == devices.size()) {
                        finishGroupUpdate(group);
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure list is shown on the UI thread, and only if the
                                // activity is still alive when the runnable runs.
                                if (isViewActive()) {
                                    showDevices(failed, group);

                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onValue(WiSeMeshDevice meshDevice, long l) {

            }

            @Override
            public void onError(WiSeMeshDevice meshDevice, OperationError operationError, int sequenceNo) {
                // An error with code 1000 is ignored: the device is neither recorded nor passed
                // over, so the chain moves on only if another callback arrives. A null error is
                // handled like any other code.
                if (operationError != null && operationError.getCode() == 1000) {
                    return;
                }
                // On error, the sequence number from the callback is recorded against the device,
                // or against its parent for a child device.
                if (current[0] != null) {
                    if (current[0].getParentDevice() == null) {
                        deviceStore.insertWithFlag(current[0], sequenceNo);
                    } else {
                        deviceStore.insertWithFlag(current[0].getParentDevice(), sequenceNo);
                    }
                }
                failed.add(current[0]);
                if (iterator.hasNext()) {
                    current[0] = iterator.next();
                    applyNextScene(current[0], group, this);
                } else {

                    // Same wrap-up as the success path, with two differences: failed rows get
                    // error state 1 on the objects without an insertOrUpdate, and the group row is
                    // written with updateGroup before the view is updated.
                    ArrayList<WiSeDeviceGroupAssociation> errorAssociationList;

                    errorAssociationList = associations;

                    if(failed!=null && failed.size()>0){

                        if(errorAssociationList==null){
                            errorAssociationList = new ArrayList<>();
                        }else {
                            for (WiSeDevice d:failed) {
                                for (WiSeDeviceGroupAssociation groupAssociation: errorAssociationList) {
                                    if (groupAssociation.getNodeId() == d.getDeviceId())
                                    {
                                        groupAssociation.setErrorState(1);
                                    }
                                }
                            }
                        }
                    }

                    if(removed!=null && removed.size()>0){
                        if(errorAssociationList==null){
                            errorAssociationList = new ArrayList<>();
                        }else {
                            for (WiSeDevice d:removed) {
                                for (WiSeDeviceGroupAssociation groupAssociation: errorAssociationList) {
                                    if (groupAssociation.getNodeId() == d.getDeviceId())
                                    {
                                        groupAssociation.setDeletedState(0);
                                        groupAssociation.setAssociationStatus(21);
                                        groupAssociation.setUpdateFlag(0);
                                        associationStore.insertOrUpdate(groupAssociation);
                                    }
                                }
                            }
                        }
                    }

                    groupStore.updateGroup(group);

                    view.hideProgress();
                    if (removed.size() == devices.size()) {
                        finishGroupUpdate(group);
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (isViewActive()) {
                                    showDevices(failed, group);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponse(WiSeMeshDevice meshDevice, Object o, int sequenceNo, long timeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long eventId, int sequenceNo) {
                // The payload bytes for a request come from the device store, looked up by the
                // sequence number widened to long.
                return deviceStore.getIconBytes((long) sequenceNo);
            }
        };

        // Starts the chain; every later send happens inside the callback.
        current[0] = iterator.next();

        applyNextScene(current[0], group, callback);

    }

    /**
     * Mesh device types 1501 through 1504 count as scene-capable in updateGroupAssociation's link
     * and unlink rules.
     */
    private boolean isSceneActionCode(int actionCode) {
        return 1501 == actionCode || 1502 == actionCode ||
                1503 == actionCode || 1504 == actionCode;
    }

    /**
     * Scene types 514, 515, 525 and 526 count as linked; updateGroupAssociation uses this to
     * decide whether a group's capacity must be reset before sending.
     */
    private boolean isLinkedCode(int code) {
        return code == 515 || code == 526 ||
                code == 525 || code == 514;
    }

    /**
     * Loads a page of devices and shows only those outside both the standard and the bridge
     * ranges. Store errors are ignored, so the view gets nothing on failure. Example: of a
     * standard-range light, a bridge and a device in neither range, only the last is shown.
     */
    public void loadDevices(int filterBy, int sortBy) {
        Callback<ArrayList<WiSeDevice>> deviceCallback = new Callback<ArrayList<WiSeDevice>>() {

            @Override
            public void onError(UseCaseError error) {
            }

            @Override
            public void onSuccess(ArrayList<WiSeDevice> list) {
                // The filter copies into a new list rather than editing the list from the store.
                ArrayList<WiSeDevice> devices = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (!DeviceTypes.isStandardRangeType(list.get(i).getDeviceType()) &&
                            !DeviceTypes.isBridgeRangeType(list.get(i).getDeviceType())) {
                        devices.add(list.get(i));
                    }
                }
                view.showDeviceList(devices);
            }
        };

        deviceStore.queryDevicesPage(filterBy, sortBy, deviceCallback);
    }

    /**
     * Like loadDevices, but it queries with a timeout, filters out only bridge-range devices so
     * standard-range devices stay, and passes the result to showAvailableDevices.
     */
    public void loadDevicesWithTimeout(int filterBy, int sortBy, long timeout) {
        Callback<ArrayList<WiSeDevice>> deviceCallback = new Callback<ArrayList<WiSeDevice>>() {

            @Override
            public void onError(UseCaseError error) {
            }

            @Override
            public void onSuccess(ArrayList<WiSeDevice> list) {
                ArrayList<WiSeDevice> devices = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (!DeviceTypes.isBridgeRangeType(list.get(i).getDeviceType())) {
                        devices.add(list.get(i));
                    }
                }
                view.showAvailableDevices(devices);
            }
        };

        deviceStore.queryDevices(filterBy, sortBy, timeout, deviceCallback);
    }

    /**
     * Looks the group up by the given type and id, with 3 as the third index argument, and shows
     * it; a null lookup goes to the view as it is.
     */
    public void loadGroup(int type, long id) {
        WiSeGroup group = groupStore.getGroupByIndex(type, id, 3);
        view.showGroup(group);
    }

    /**
     * Reads one page of sensor associations with the given sort, org id and type, and hands it
     * straight to the view.
     */
    public void loadSensorAssociations(int sortBy, long orgId, int type) {
        ArrayList<WiSeSensorAssociation> sensorAssociations = sensorStore.getSensorLinksPage(sortBy, orgId, type);
        view.showSensorAssociations(sensorAssociations);
    }

    /**
     * Sends one device-level operation. The counter is bumped first. With no connectivity (type
     * -1) the view only redraws the device's current state and nothing is sent. Otherwise
     * resolveLinkType translates the action, and the callback records the outcome through
     * insertWithFlag.
     */
    public void sendDeviceCommand(final WiSeDevice device, final WiSeGroup group, final int action) {
        if (device.getParentDevice() == null) {
            device.setSignalStrength(device.getSignalStrength() + 1);
        } else {
            device.getParentDevice().setSignalStrength(device.getParentDevice().getSignalStrength() + 1);
        }

        WiSeMeshDevice meshDevice = device.toMeshDevice(context);

        if (-1 == VersionUtils.getConnectivityType(context)) {
            view.showDeviceState(device);

        } else {
            // Success and error both record the callback's code against the device or its parent;
            // only success redraws the device.
            final ResultCallback callback = new ResultCallback() {

                @Override
                public void onStatus(WiSeMeshDevice dev, int status) {
                }

                @Override
                public void onSuccess(WiSeMeshDevice meshDevice,int code, long addedTime) {
                    if (device.getParentDevice() == null) {
                        deviceStore.insertWithFlag(device, code);
                    } else {
                        deviceStore.insertWithFlag(device.getParentDevice(), code);
                    }
                    view.showDeviceState(device);
                }

                @Override
                public void onValue(WiSeMeshDevice dev, long data) {

                }

                @Override
                public void onError(WiSeMeshDevice meshDevice, OperationError error, int code) {
                    if (device.getParentDevice() == null) {
                        deviceStore.insertWithFlag(device, code);
                    } else {
                        deviceStore.insertWithFlag(device.getParentDevice(), code);
                    }
                }

                @Override
                public void onResponse(WiSeMeshDevice meshDevice, Object response,int code, long seqNumber) {
                }

                @Override
                public byte[] encodePayload(BluetoothDevice bluetoothDevice, long eventId, int sequenceNo) {
                    // No payload bytes are supplied for these requests.
                    return new byte[0];
                }
            };

            android.support.v4.app.ActivityCompat.checkSelfPermission(context,
                    "android.permission.ACCESS_FINE_LOCATION");

            // Example: action 511 becomes 500 and is sent; an unmapped action such as 520 becomes
            // -1, so nothing is sent and the callback never fires.
            int operation = resolveLinkType(action, device);

            if (operation != -1)
                meshDevice.performOperation(context, operation, false, callback);

        }
    }

    /**
     * Creates or resets a sensor link between a device and the group's scene. The progress message
     * is shown first, then the association is built and sent through SensorAssociationInteractor.
     * Each outcome hook that reports a result hides the progress and picks link or delink wording
     * from assocKind.
     */
    public void linkSensor(final WiSeDevice device, final WiSeGroup group, final int sensorId, final int deviceId, final int assocKind) {

        SensorCallback.SensorListCallback listCallback = new SensorCallback.SensorListCallback() {

            // Success hook: the wording switches to delink when assocKind is 101, and sensorId is
            // stored through setRgbValue on the reported device before it is shown.
            @Override
            public void onSensorsLoaded(WiSeDevice dev, WiSeGroup sGroup, ArrayList<WiSeSensorAssociation> sensors) {
                view.hideProgress();
                String msg = context.getString(ResourceUtil.getStringResourceId("sensor_link_success",context));
                if (assocKind == 101) {
                    msg = context.getString(ResourceUtil.getStringResourceId("sensor_delink_success",context));
                }
                view.showMessage(msg);
                dev.setRgbValue(sensorId);
                view.showDevice(dev);

                Log.e(logTag, msg);
            }

            @Override
            public void onSensorAssociationsLoaded(ArrayList<WiSeSensorAssociation> associations) {
            }

            @Override
            public void onSensorAssociated(WiSeDevice da, WiSeGroup ga,int result) {
            }

            @Override
            public void onSensorDissociated(WiSeDevice da, WiSeGroup ga,int result) {
            }

            @Override
            public void onError(Object response, UseCaseError error) {
            }

            @Override
            public void showMessage(String msg) {
                // Messages from the sensor flow appear as short toasts on the UI thread, which
                // needs the context to be an Activity.
                final String message = msg;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void showDialog(String title, String msg, com.samsung.lighting.callback2.ResultCallback callback) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dialog requests are only logged; no dialog is shown and the callback
                        // passed in is not invoked.
                        Log.e(logTag, "showAlert");
                    }
                });
            }

            @Override
            public void onDeviceSensorsLoaded(WiSeDevice dev, ArrayList<WiSeDevice> devices, WiSeGroup sGroup) {
                view.hideProgress();
                String msg = context.getString(ResourceUtil.getStringResourceId("sensor_link_success",context));
                if (assocKind == 101) {
                    msg = context.getString(ResourceUtil.getStringResourceId("sensor_delink_success",context));
                }
                view.showMessage(msg);
                dev.setRgbValue(sensorId);
                view.showDevice(dev);

                Log.e(logTag, msg);
            }

            @Override
            public void onSensorGroupUpdated(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> added,WiSeSensorAssociation association) {
                // Redraws the device passed to linkSensor rather than one from the callback, and
                // does not set its rgb value.
                view.hideProgress();
                String msg = context.getString(ResourceUtil.getStringResourceId("sensor_link_success",context));
                if (assocKind == 101) {
                    msg = context.getString(ResourceUtil.getStringResourceId("sensor_delink_success",context));
                }
                view.showMessage(msg);
                view.showDevice(device);
                Log.e(logTag, msg);
            }

            @Override
            public void hideProgress() {

            }

            @Override
            public void onSensorAssociationChanged(WiSeSensorAssociation association) {
                // Failure hook: it shows link-failed or delink-failed wording according to
                // assocKind.
                view.hideProgress();
                String msg = context.getString(ResourceUtil.getStringResourceId("sensor_link_failed",context));
                if (assocKind == 101) {
                    msg = context.getString(ResourceUtil.getStringResourceId("sensor_delink_failed",context));
                }
                view.showMessage(msg);
                view.showDevice(device);
                Log.e(logTag, "Sensor Association Failed");
            }

            @Override
            public void onSuccess(String status) {

            }
        };

        SensorCallback sensorCallback = new SensorAssociationInteractor(context);

        view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg",context)));

        // A new association starts with sync status 0; the group, scene, mesh id, sensor and
        // device ids come from the arguments.
        WiSeSensorAssociation association = new WiSeSensorAssociation();
        association.setSyncStatus(0);
        association.setGroupId(group.getMeshGroupId());
        association.setSceneId(group.getSceneId());
        association.setDeviceMeshId(device.getMeshId());
        association.setSensorId(sensorId);
        association.setDeviceId(deviceId);
        association.setGroupType(group.getGroupType());

        // assocKind 100 creates and 101 resets; any other value builds the association but sends
        // nothing, so the progress message stays up.
        if (assocKind == 100) {
            sensorCallback.createSensorAssociation(association, group.getGroupType(), listCallback);
        } else if (assocKind == 101) {
            sensorCallback.resetSensorAssociation(association, group.getGroupType(), listCallback);
        }
    }

    /**
     * Links (action 301) or unlinks one device to the group's scene and keeps the flags of the
     * device-group association in step. bit is the flag this link owns in the row's link flags;
     * errorAssociationList holds the group's current rows and may be null.
     */
    public void updateGroupAssociation(final WiSeDevice device, final WiSeGroup group, final int bit, final ArrayList<WiSeDeviceGroupAssociation> errorAssociationList, final int action) {
        if (device.getParentDevice() != null) {
            // The parent's counter is bumped from its own value, and the device's counter is
            // bumped as well.
            device.getParentDevice().setSignalStrength(device.getParentDevice().getSignalStrength() + 1);
        }
        device.setSignalStrength(device.getSignalStrength() + 1);

        // Converted once here; the callback reads its type and behaviour to choose how the flags
        // are handled.
        WiSeMeshDevice meshDevice = device.toMeshDevice(context);

        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice dev, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice,int code, long addedTime) {

                // Success records the action, not the callback's code, against the device or its
                // parent.
                if (device.getParentDevice() == null) {
                    deviceStore.insertWithFlag(device, action);
                } else {
                    deviceStore.insertWithFlag(device.getParentDevice(), action);
                }

                // New rows go into associationsArray, and a null list is replaced by an empty one
                // so that the add below works.
                ArrayList<WiSeDeviceGroupAssociation> associationsArray = errorAssociationList;

                if(associationsArray == null){
                    associationsArray = new ArrayList<>();
                }

                // The existing row is looked up in the caller's list by group mesh id and device
                // id.
                WiSeDeviceGroupAssociation existingAssociation = Utility.findDeviceGroupAssociation(errorAssociationList, group.getMeshGroupId(), device.getDeviceId());

                // Devices without scene support or independent channels keep no per-bit flags
                if (action == 301) {
                    // When linking, a new association holding only `bit` is created if the device
                    // has neither a scene action type nor independent channels (its behaviour's
                    // startup mode, which the app stores as slm_independent_channel), or if there is no
                    // existing row. Otherwise `bit` is OR-ed into the existing row's flags.
                    if ((!isSceneActionCode(meshDevice.getType())
                            && (meshDevice.getConfigurationSettings().getBehaviour() == null || meshDevice.getConfigurationSettings().getBehaviour().getStartupMode() != 1))
                            || existingAssociation == null) {
                        // The new row is scoped to the sub_org preference with type 3 and starts
                        // with only bit set.
                        WiSeDeviceGroupAssociation groupAssociation = new WiSeDeviceGroupAssociation(device.getDeviceId(),
                                device.getAddedTime(), device.getMeshId(), group.getMeshId(), group.getMeshGroupId(),
                                prefs.getLong("sub_org"), 3);

                        groupAssociation.setLinkFlags(bit);
                        groupAssociation.setSyncState(0);
                        groupAssociation.setDeletedState(1);
                        groupAssociation.setAssociationStatus(21);
                        groupAssociation.setUpdateFlag(0);

                        associationsArray.add(groupAssociation);
                    } else {
                        // Example: existing flags 0b0100 with bit 0b0010 become 0b0110, and the
                        // row is marked linked again.
                        existingAssociation.setLinkFlags(combineFlags(existingAssociation.getLinkFlags(), bit, true));
                        existingAssociation.setSyncState(0);
                        existingAssociation.setDeletedState(1);
                        existingAssociation.setAssociationStatus(21);
                        existingAssociation.setUpdateFlag(0);
                    }
                } else if (existingAssociation != null) {

                    // When unlinking, devices without scene support or independent channels lose all
                    // flags at once; the others lose only `bit`. Example: flags 0b0110 with bit
                    // 0b0010 leave 0b0100, so the row stays linked (status 21). Flags 0b0010 with
                    // the same bit leave 0, so the row is marked 22 with deleted state 0.
                    if (!isSceneActionCode(meshDevice.getType())
                            && (meshDevice.getConfigurationSettings().getBehaviour() == null || meshDevice.getConfigurationSettings().getBehaviour().getStartupMode() != 1)) {
                        existingAssociation.setLinkFlags(0);
                    } else {
                        existingAssociation.setLinkFlags(combineFlags(existingAssociation.getLinkFlags(), bit, false));
                    }

                    if (existingAssociation.getLinkFlags() == 0) {
                        existingAssociation.setSyncState(0);
                        existingAssociation.setAssociationStatus(22);
                        existingAssociation.setUpdateFlag(0);
                        existingAssociation.setDeletedState(0);
                    } else {
                        existingAssociation.setSyncState(0);
                        existingAssociation.setDeletedState(1);
                        existingAssociation.setAssociationStatus(21);
                        existingAssociation.setUpdateFlag(0);
                    }
                }

                // Every row in associationsArray is written; changes to existingAssociation are
                // stored through this loop when that row is one of the list's entries.
                for (WiSeDeviceGroupAssociation association : associationsArray) {
                    deviceGroupStore.insertOrUpdate(association);
                }



                // Applies the same reset as updateDeviceState, written inline.
                device.setStatus(0);
                if (device.getAddedTime() < 0L) {
                    device.setType(26);
                } else {
                    device.setType(27);
                }

                deviceStore.updateByTempId(device);

                // Only a link activates the scene afterwards through saveScene.
                if (action == 301) {
                    saveScene(group);
                }
                view.hideProgress();
                String msg = context.getString(ResourceUtil.getStringResourceId("scene_link_success",context));

                // Schedule rows follow the same link or unlink action.
                linkSchedules(group, device, action);

                // The message key picks link or unlink success text by the action.
                msg = context.getString(ResourceUtil.getStringResourceId(action == 301 ? "scene_link_success" : "scene_dlink_success",context));

                view.showMessage(msg);
                view.onDeviceUpdated(device);

                Log.e(logTag, "Scene Add Success");
            }

            @Override
            public void onValue(WiSeMeshDevice meshDevice, long l) {

            }

            @Override
            public void onError(WiSeMeshDevice meshDevice, OperationError operationError, int code) {
                    // Error code 1000 is passed over with no message. Any other error records the
                    // action, hides progress and shows a failure message, with unlink wording for
                    // action 302.
                    if (operationError.getCode() != 1000) {
                        if (device.getParentDevice() == null) {
                            deviceStore.insertWithFlag(device, action);
                        } else {
                            deviceStore.insertWithFlag(device.getParentDevice(), action);
                        }
                        view.hideProgress();
                        String msg = context.getString(ResourceUtil.getStringResourceId(action == 302 ? "scene_dlink_fail" : "scene_link_fail", context));

                        view.showMessage(msg);
                        view.showDeviceError(device);
                    }

                Log.e(logTag, "Group Add Failed");
            }

            @Override
            public void onResponse(WiSeMeshDevice meshDevice, Object response,int code, long seqNumber) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long eventId, int sequenceNo) {
                return new byte[0];
            }
        };


        // Only WiSeMeshDeviceV2 devices take scene commands; any other device gets the
        // not-supported message and no command is sent.
        if (meshDevice instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 wiSeMeshDeviceV2 = (WiSeMeshDeviceV2) meshDevice;

            // toMeshGroup must yield a WiSeScene here, or the cast throws ClassCastException.
            WiSeScene scene = (WiSeScene) group.toMeshGroup(context);

            // Normalises the group's capacity before it becomes the scene type, changing the group
            // object passed in. Example: with scene mode 0, capacity 515 or 0 becomes 512; with
            // scene mode 1, capacity 512 or 0 becomes 514. Scene mode 1 with 525 and scene mode 0
            // with 510 stay as they are.
            if (device.getSceneMode() != 1 && (isLinkedCode(group.getCapacity()) || group.getCapacity() == 0)) {
                group.setCapacity(512);
            } else if (device.getSceneMode() == 1 && (group.getCapacity() == 0 || !isLinkedCode(group.getCapacity()))) {
                group.setCapacity(514);
            }
            scene.setSceneType(group.getCapacity());
            OperationResult operationResult;

            // Action 301 creates the scene on the device; any other action deletes it.
            if (action == 301) {
                operationResult = wiSeMeshDeviceV2.createScene(context,
                        scene, callback);
            } else {
                operationResult = wiSeMeshDeviceV2.deleteScene(context,
                        scene, callback);
            }

            // Only the immediate result is checked here, and a nonzero code shows no message from
            // this method.
            if (operationResult.getCode() == 0) {
                view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg",context)));
            }
        } else {
            view.showMessage("Operation not supported");
            Logger.debug(logTag, "Operation not supported");
        }
    }

    /**
     * Activates the group's scene across the mesh and records the outcome. The scene's sequence
     * number is raised by one first, even with no connectivity; in that case the view gets
     * showGroupError with -1 and nothing is sent.
     */
    public void saveScene(final WiSeGroup group) {

        WiSeScene scene = (WiSeScene) group.toMeshGroup(context);
        scene.setSequenceNumber(scene.getSequenceNumber() + 1L);

        if (-1 == VersionUtils.getConnectivityType(context)) {
            view.showGroupError(group, -1);

        } else {
            GroupOperationCallback callback = new GroupOperationCallback() {

                @Override
                public void onResult(WiSeMeshGroup result, int sequenceNo) {

                }

                @Override
                public void notifyGroupStatus(WiSeMeshGroup meshGroup, int sequenceNo, long timeStamp) {

                    if (meshGroup != null) {
                        // The mesh group's sequence number is stored in the group's priority,
                        // narrowed to int.
                        group.setPriority((int) (meshGroup.getSequenceNumber()));
                    }


                    // The group's capacity is the operation passed to saveGroupOperationStatus, so
                    // a negative capacity is stored locally but not sent to the cloud.
                    int operation = group.getCapacity();
                    saveGroupOperationStatus(group, operation);
                    view.showGroupUpdated(group);

                }

                @Override
                public void onResult(WiSeMeshGroup meshGroup, long sequenceNo) {

                }

                @Override
                public void notifyGroupError(WiSeMeshGroup meshGroup, OperationError error, int sequenceNo) {

                    // The error is shown before the null check, so a missing mesh group still
                    // reaches the view but skips the save.
                    view.showGroupError(group, error.getCode());

                    if (meshGroup == null) {
                        return;
                    }
                    int operation = group.getCapacity();
                    WiSeMeshGroup groupMeshGroup = group.toMeshGroup(context);
                    // The sequence number reported by the mesh is copied onto the group's mesh
                    // form before saving.
                    groupMeshGroup.setSequenceNumber(meshGroup.getSequenceNumber());
                    saveGroupOperationStatus(group, operation);
                }

                @Override
                public void notifyGroupData(WiSeMeshGroup meshGroup, Object data, int eventId, long seqNumber) {

                }

                @Override
                public byte[] onDeviceResponse(BluetoothDevice device, long eventId, int sequenceNo) {
                    return null;
                }

            };

            android.support.v4.app.ActivityCompat.checkSelfPermission(context,
                    "android.permission.ACCESS_FINE_LOCATION");
            // The activation outcome arrives only through the callback.
            scene.activate(context,callback);
        }
    }

    /**
     * Sends a group-wide operation. Priority is raised by one before anything else, even offline,
     * where the view only shows the group. Online, mapCode translates the operation, and the
     * callbacks re-read the stored group, copy the mesh sequence number into its priority and save
     * it with the original operation code.
     */
    public void updateGroupStatus(WiSeGroup group, final int operation) {
        group.setPriority(group.getPriority() + 1);

        final WiSeMeshGroup meshGroup = group.toMeshGroup(context);


        if (-1 == VersionUtils.getConnectivityType(context)) {
            view.showGroup(group);

        } else {
            GroupOperationCallback callback = new GroupOperationCallback() {

                @Override
                public void onResult(WiSeMeshGroup result, int sequenceNo) {

                }

                @Override
                public void notifyGroupStatus(WiSeMeshGroup meshGroup, int sequenceNo, long timeStamp) {

                    // The stored copy, not the group passed in, is what gets saved, while the view
                    // is still told about the group passed in.
                    WiSeGroup dbGroup = groupStore.getGroupByIndex(group.getMeshGroupId(), group.getSceneId(), group.getGroupType());
                    if (dbGroup != null && meshGroup != null) {
                        dbGroup.setPriority((int) meshGroup.getSequenceNumber());
                    }
                    saveGroupOperationStatus(dbGroup, operation);

                    view.showGroupUpdated(group);

                }

                @Override
                public void onResult(WiSeMeshGroup result, long sequenceNo) {

                }

                @Override
                public void notifyGroupError(WiSeMeshGroup meshGroup, OperationError error, int sequenceNo) {
                    // On error the view is told first; when a mesh group is reported, the stored
                    // group's priority is updated and saved as on success.
                    WiSeGroup dbGroup = groupStore.getGroupByIndex(group.getMeshGroupId(), group.getSceneId(), group.getGroupType());

                    view.showGroupError(group, error.getCode());

                    if (meshGroup == null) {
                        return;
                    }
                    if (dbGroup != null && meshGroup != null) {
                        dbGroup.setPriority((int) meshGroup.getSequenceNumber());
                    }
                    saveGroupOperationStatus(dbGroup, operation);
                }

                @Override
                public void notifyGroupData(WiSeMeshGroup result, Object data, int eventId, long seqNumber) {

                }

                @Override
                public byte[] onDeviceResponse(BluetoothDevice device, long eventId, int sequenceNo) {
                    return null;
                }

            };

            android.support.v4.app.ActivityCompat.checkSelfPermission(context,
                    "android.permission.ACCESS_FINE_LOCATION");

            // Example: operation 511 is sent as 500; an operation not in mapCode's table, such as
            // 520, gives -1, so nothing is sent and no callback runs.
            final int code = mapCode(operation);

            if (code != -1)
                meshGroup.sendOperationWithCallback(context, code, callback);
        }
    }

    /**
     * Adds a single device through the same chain as
     * `addDevicesToGroup`, using the group's current associations.
     */
    public void addDeviceToGroupList(WiSeGroup group, WiSeDevice deviceToAdd) {
        // The single device becomes a one-element list so that the bulk chain can be reused
        // unchanged.
        ArrayList<WiSeDevice> devices = new ArrayList<>();
        devices.add(deviceToAdd);

        // Associations are read for the group's mesh group id, scene id and group type.
        ArrayList<WiSeDeviceGroupAssociation> associations = deviceGroupStore.getAssociationPage(group.getMeshGroupId(),
                group.getSceneId(), group.getGroupType());

        if (devices != null && devices.size() > 0) {
            addDevicesToGroup(group, associations, devices);
        }
    }

    /**
     * Re-applies a device's stored scene settings from its association row through createScene. On
     * success it clears the row's error state and reactivates the group's scene. A failure only
     * records the code and calls onFailed. Nothing is sent when the group is not a scene.
     */
    public void removeDeviceFromGroup(final WiSeGroup group, final WiSeDevice deviceToRemove, final WiSeDeviceGroupAssociation groupAssociation) {

        deviceGroupStore.getAssociationPage(group.getMeshGroupId(),
                group.getSceneId(), group.getGroupType());

        if (deviceToRemove.getParentDevice() == null) {
            deviceToRemove.setSignalStrength(deviceToRemove.getSignalStrength() + 1);
        } else {
            deviceToRemove.getParentDevice().setSignalStrength(deviceToRemove.getParentDevice().getSignalStrength() + 1);
        }

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int code, long timeStamp) {

                if (deviceToRemove.getParentDevice() == null) {
                    deviceStore.insertWithFlag(deviceToRemove, code);
                } else {
                    deviceStore.insertWithFlag(deviceToRemove.getParentDevice(), code);
                }
                // The row is updated only if it belongs to this device, matched by node id against
                // device id.
                if (groupAssociation.getNodeId() == deviceToRemove.getDeviceId()) {
                    groupAssociation.setErrorState(0);
                    groupAssociation.setUpdateFlag(0);
                    deviceGroupStore.insertOrUpdate(groupAssociation);
                }
                view.hideProgress();

                // The scene is activated again after the device change, and onComplete follows.
                saveScene(group);

                view.onComplete();
            }

            @Override
            public void onValue(WiSeMeshDevice device, long value) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, int code) {

                // A failure records the callback's code the same way as a success but leaves the
                // association row untouched.
                if (deviceToRemove.getParentDevice() == null) {
                    deviceStore.insertWithFlag(deviceToRemove, code);
                } else {
                    deviceStore.insertWithFlag(deviceToRemove.getParentDevice(), code);
                }

                view.hideProgress();
                view.onFailed();
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object o, int sequenceNo, long timeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long eventId, int sequenceNo) {
                return new byte[0];
            }
        };

        if (group.toMeshGroup(context) instanceof WiSeScene) {
            WiSeScene scene = (WiSeScene) group.toMeshGroup(context);
            // Every scene field comes from the association row; the scene type is set twice with
            // the same value.
            scene.setColor(groupAssociation.getColor());
            scene.setLevel(groupAssociation.getLevel());
            scene.setPowerState(groupAssociation.getPowerState());
            scene.setDimLevel(groupAssociation.getDimLevel());
            scene.setSceneType(groupAssociation.getSceneType());

            scene.setOperationIndex(groupAssociation.getOperationIndex());
            scene.setState(groupAssociation.getState());
            scene.setSceneType(groupAssociation.getSceneType());

            // The device is cast to WiSeMeshDeviceV2 without a check, so other kinds of device
            // throw ClassCastException here.
            WiSeMeshDeviceV2 meshDevice = (WiSeMeshDeviceV2) deviceToRemove.toMeshDevice(context);

            OperationResult operationResult = meshDevice.createScene(context, scene, callback);
            if (operationResult.getCode() == 0) {
                view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg",context)));

            } else {
                view.showMessage(operationResult.getMessage());
            }
        }
    }

    /**
     * Applies the group's scene to each device from Utility.devicesForGroup, one at a time,
     * chained as in removeDevicesFromGroup but with createScene. After the last device,
     * association rows take the group's colour, power state, device count, capacity, dim level and
     * intensity, with error state 1 for failures and 0 for successes, and each device is reset
     * with updateDeviceState. Then the results are shown, the scene is activated and the group row
     * is stored.
     */
    public void addDevicesToGroup(final WiSeGroup group, final ArrayList<WiSeDeviceGroupAssociation> associations, ArrayList<WiSeDevice> currentDevices) {
        ArrayList<WiSeDevice> devices = Utility.devicesForGroup(currentDevices, group, associations);

        final WiSeDevice[] current = new WiSeDevice[1];

        final ListIterator<WiSeDevice> iterator = devices.listIterator();
        // removed holds devices whose scene was applied, and failed holds those that reported an
        // error.
        final ArrayList<WiSeDevice> removed = new ArrayList<>();
        final ArrayList<WiSeDevice> failed = new ArrayList<>();


        final ResultCallback callback = new ResultCallback() {

            @Override
            public void onStatus(WiSeMeshDevice dev, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice,int code, long addedTime) {

                // A success records the callback's code for the device or its parent before the
                // device is counted as done.
                if (current[0] != null) {

                    if (current[0].getParentDevice() == null) {
                        deviceStore.insertWithFlag(current[0], code);
                    } else {
                        deviceStore.insertWithFlag(current[0].getParentDevice(), code);
                    }
                }

                removed.add(current[0]);
                // Each callback sends the next device's command, so at most one is outstanding.
                if (iterator.hasNext()) {
                    current[0] = iterator.next();
                    applySceneToDevice(current[0], group, this);
                } else {

                    ArrayList<WiSeDeviceGroupAssociation> errorAssociationList;
                    errorAssociationList = associations;

                    if(failed!=null && failed.size()>0){

                        if(errorAssociationList==null){
                            errorAssociationList = new ArrayList<>();
                        }else{
                            for (WiSeDevice d:failed) {
                                for (WiSeDeviceGroupAssociation groupAssociation: errorAssociationList) {
                                    if (groupAssociation.getNodeId() == d.getDeviceId())
                                    {
                                        groupAssociation.setErrorState(1);
                                        groupAssociation.setUpdateFlag(0);
                                        groupAssociation.setColor(group.getColor());
                                        groupAssociation.setPowerState(group.getPowerState());
                                        groupAssociation.setDeviceCount(group.getDeviceCount());
                                        groupAssociation.setSceneType(group.getCapacity());
                                        groupAssociation.setDimLevel(group.getDimLevel());
                                        groupAssociation.setIntensity(group.getIntensity());
                                        groupAssociation.setSyncState(0);
                                        deviceGroupStore.insertOrUpdate(groupAssociation);
                                    }
                                }

                                // updateDeviceState runs for each device only when the association
                                // list is not null.
                                updateDeviceState(d);

                            }
                        }
                    }

                    if(removed!=null && removed.size()>0){
                        if(errorAssociationList==null){
                            errorAssociationList = new ArrayList<>();
                        }else {
                            for (WiSeDevice d:removed) {
                                for (WiSeDeviceGroupAssociation groupAssociation: errorAssociationList) {
                                    if (groupAssociation.getNodeId() == d.getDeviceId())
                                    {
                                        groupAssociation.setColor(group.getColor());
                                        groupAssociation.setPowerState(group.getPowerState());
                                        groupAssociation.setDeviceCount(group.getDeviceCount());
                                        groupAssociation.setSceneType(group.getCapacity());
                                        groupAssociation.setDimLevel(group.getDimLevel());
                                        groupAssociation.setIntensity(group.getIntensity());
                                        groupAssociation.setSyncState(0);
                                        groupAssociation.setErrorState(0);
                                        groupAssociation.setUpdateFlag(0);
                                        deviceGroupStore.insertOrUpdate(groupAssociation);
                                    }
                                }

                                updateDeviceState(d);

                            }
                        }
                    }

                    view.hideProgress();

                    // Example: two successes and one failure show both lists; zero successes call
                    // onNoDevices even when there are failures.
                    if (removed.size() > 0) {
                        view.showDeviceResults(removed, failed);
                    } else {
                        view.onNoDevices();
                    }

                    // Scene activation and the group write come after the results are shown.
                    saveScene(group);

                    groupStore.updateGroup(group);
                }
            }

            @Override
            public void onValue(WiSeMeshDevice dev, long data) {

            }

            @Override
            public void onError(WiSeMeshDevice meshDevice, OperationError operationError, int sequenceNo) {

                // Errors with code 1000 return before anything is recorded or advanced.
                if (operationError != null && operationError.getCode() == 1000) {
                    return;
                }
                if (current[0] != null) {

                    if (current[0].getParentDevice() == null) {
                        deviceStore.insertWithFlag(current[0], sequenceNo);
                    } else {
                        deviceStore.insertWithFlag(current[0].getParentDevice(), sequenceNo);
                    }
                }
                failed.add(current[0]);

                if (iterator.hasNext()) {
                    current[0] = iterator.next();
                    applySceneToDevice(current[0], group, this);
                } else {

                    ArrayList<WiSeDeviceGroupAssociation> errorAssociationList;

                    errorAssociationList = associations;

                    if (failed != null && failed.size() > 0) {

                        if (errorAssociationList == null) {
                            errorAssociationList = new ArrayList<>();
                        } else {
                            for (WiSeDevice d : failed) {
                                for (WiSeDeviceGroupAssociation groupAssociation : errorAssociationList) {
                                    if (groupAssociation.getNodeId() == d.getDeviceId()) {
                                        groupAssociation.setColor(group.getColor());
                                        groupAssociation.setPowerState(group.getPowerState());
                                        groupAssociation.setDeviceCount(group.getDeviceCount());
                                        groupAssociation.setSceneType(group.getCapacity());
                                        groupAssociation.setDimLevel(group.getDimLevel());
                                        groupAssociation.setIntensity(group.getIntensity());
                                        groupAssociation.setSyncState(0);
                                        groupAssociation.setErrorState(1);
                                        groupAssociation.setUpdateFlag(0);
                                        deviceGroupStore.insertOrUpdate(groupAssociation);
                                    }
                                }
                                updateDeviceState(d);
                            }
                        }
                    }

                    if (removed != null && removed.size() > 0) {
                        if (errorAssociationList == null) {
                            errorAssociationList = new ArrayList<>();
                        } else {
                            for (WiSeDevice d : removed) {
                                for (WiSeDeviceGroupAssociation groupAssociation : errorAssociationList) {
                                    if (groupAssociation.getNodeId() == d.getDeviceId()) {
                                        groupAssociation.setColor(group.getColor());
                                        groupAssociation.setPowerState(group.getPowerState());
                                        groupAssociation.setDeviceCount(group.getDeviceCount());
                                        groupAssociation.setSceneType(group.getCapacity());
                                        groupAssociation.setDimLevel(group.getDimLevel());
                                        groupAssociation.setIntensity(group.getIntensity());
                                        groupAssociation.setSyncState(0);
                                        groupAssociation.setErrorState(0);
                                        groupAssociation.setUpdateFlag(0);
                                        deviceGroupStore.insertOrUpdate(groupAssociation);
                                    }
                                }
                                updateDeviceState(d);
                            }
                        }
                    }

                    view.hideProgress();

                    if (removed.size() > 0) {
                        view.showDeviceResults(removed, failed);
                    } else {
                        view.onNoDevices();
                    }
                }
                // These two calls sit outside the else, so saveScene and updateGroup run after
                // every error that is not ignored, including the last.
                saveScene(group);
                groupStore.updateGroup(group);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object o, int sequenceNo, long timeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long eventId, int sequenceNo) {
                // As in the removal chain, the payload bytes come from the device store, keyed by
                // the sequence number.
                return deviceStore.getIconBytes((long) sequenceNo);
            }
        };

        // An empty device list completes at once through onComplete.
        if (iterator.hasNext()) {
            current[0] = iterator.next();
            OperationResult operationResult = applySceneToDevice(current[0], group, callback);
            // A null result means the first device could not take a scene command; the
            // not-supported message is shown and the chain does not start.
            if (operationResult != null) {

                if (operationResult.getCode() == 0) {
                    view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg",context)));

                } else {
                    view.showMessage(operationResult.getMessage());
                }
            } else {
                view.showMessage(context.getString(ResourceUtil.getStringResourceId("operation_not_supported",context)));
            }
        } else {
            view.onComplete();
        }
    }

    /**
     * Stores the group, then runs the bulk scene chain again over the group's devices. When not
     * unlinking, Utility.devicesInAssociations first narrows the device list using the group's
     * association rows. With no devices, onComplete is called at once.
     */
    public void removeDevices(WiSeGroup group, boolean isUnlinking) {
        groupStore.updateGroup(group);

        ArrayList<WiSeDevice> currentDevices = deviceGroupStore.getDeviceListByGroup(group.getMeshGroupId(),
                group.getSceneId(), group.getGroupType());

        ArrayList<WiSeDeviceGroupAssociation> associations = deviceGroupStore.getAssociationPage(group.getMeshGroupId(),
                group.getSceneId(), group.getGroupType());

        if (!isUnlinking) {
            currentDevices = Utility.devicesInAssociations(associations, currentDevices);
        }

        if (currentDevices != null && currentDevices.size() > 0) {
            addDevicesToGroup(group, associations, currentDevices);
        } else {
            view.onComplete();
        }
    }

    /**
     * Passes the three arguments straight to getAssociationPage and shows the result.
     */
    public void loadGroupAssociations(int sortBy, long orgId, int type) {
        ArrayList<WiSeDeviceGroupAssociation> associations = deviceGroupStore.getAssociationPage(sortBy, orgId, type);
        view.showAssociations(associations);
    }

    /**
     * Associates or dissociates the device's sensor with the group's scene, chosen by sensorId:
     * 301 or 3 associates, 302 or 4 dissociates, and other values send nothing after the progress
     * message. Both requests pass 3 as the fourth argument.
     */
    public void unlinkSensor(final WiSeDevice dev, final WiSeGroup group, final int sensorId) {
        SensorCallback.SensorListCallback listCallback = new SensorCallback.SensorListCallback() {

            @Override
            public void onSensorsLoaded(WiSeDevice device, WiSeGroup sensorGroup, ArrayList<WiSeSensorAssociation> associations) {
                String msg = context.getString(ResourceUtil.getStringResourceId("sensor_link_success",context));

                // Delink wording is chosen only when sensorId is 101.
                if (sensorId == 101) {
                    msg = context.getString(ResourceUtil.getStringResourceId("sensor_delink_success",context));
                }
                view.showDevice(dev);

                view.showMessage(msg);
                view.hideProgress();

                Log.e(logTag, msg);
            }

            @Override
            public void onDeviceSensorsLoaded(WiSeDevice device, ArrayList<WiSeDevice> devices, WiSeGroup sensorGroup) {
                String msg = context.getString(ResourceUtil.getStringResourceId("sensor_link_success",context));

                if (sensorId == 101) {
                    msg = context.getString(ResourceUtil.getStringResourceId("sensor_delink_success",context));
                }
                view.showDevice(device);

                view.showMessage(msg);
                view.hideProgress();

                Log.e(logTag, msg);
            }

            @Override
            public void onSensorAssociated(WiSeDevice device, WiSeGroup sensorGroup,int assocKind) {
            }

            @Override
            public void onSensorDissociated(WiSeDevice device, WiSeGroup sensorGroup,int assocKind) {
            }

            @Override
            public void hideProgress() {
                // This hide-progress hook forwards to the view, unlike the one in linkSensor's
                // callback.
                view.hideProgress();
            }

            @Override
            public void onSensorGroupUpdated(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> added,WiSeSensorAssociation association) {
                String msg = context.getString(ResourceUtil.getStringResourceId("sensor_link_success",context));
                if (sensorId == 101) {
                    msg = context.getString(ResourceUtil.getStringResourceId("sensor_delink_success",context));
                }
                view.showDevice(dev);
                view.hideProgress();

                view.showMessage(msg);

                Log.e(logTag, msg);
            }

            @Override
            public void onSensorAssociationChanged(WiSeSensorAssociation sa) {
                String msg = context.getString(ResourceUtil.getStringResourceId("sensor_link_failed",context));
                if (sensorId == 101) {
                    msg = context.getString(ResourceUtil.getStringResourceId("sensor_delink_failed",context));
                }
                view.showDevice(dev);
                view.hideProgress();
                view.showMessage(msg);

                Log.e(logTag, msg);
            }

            @Override
            public void onError(Object response, UseCaseError error) {
            }

            @Override
            public void showMessage(String msg) {
                // Messages and dialogs from the sensor flow are only logged here.
                Log.e(logTag, msg);

            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void showDialog(String title, String msg, com.samsung.lighting.callback2.ResultCallback callback) {
                Log.e(logTag, msg);

            }

            @Override
            public void onSensorAssociationsLoaded(ArrayList<WiSeSensorAssociation> associations) {
            }
        };

        SensorCallback sensorCallback = new SensorAssociationInteractor(context);

        view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg",context)));

        if (sensorId == 301 || sensorId == 3) {
            sensorCallback.associateSensorById(dev.getDeviceId(), group.getMeshGroupId(), group.getSceneId(),
                    3, listCallback);

        } else if (sensorId == 302 || sensorId == 4) {
            sensorCallback.dissociateSensorById(dev.getDeviceId(), group.getMeshGroupId(), group.getSceneId(),
                    3, listCallback);
        }
    }

    /**
     * Stores the group and then tells the view it is done.
     */
    public void storeGroupAndFinish(WiSeGroup groupToRemove) {
        groupStore.updateGroup(groupToRemove);
        view.onComplete();
    }

    /**
     * Stores the group without notifying the view.
     */
    public void storeGroup(WiSeGroup group) {
        groupStore.updateGroup(group);
    }

    /**
     * Loads the group's devices and association rows scoped to the sub_org preference and type 3,
     * then removes the scene from each device; with no devices, the group update finishes straight
     * away.
     */
    public void refreshGroupDevices(WiSeGroup group) {
        DeviceGroupAssociationDao associationStore = new DeviceGroupAssociationDaoImpl(context);

        ArrayList<WiSeDevice> devices = associationStore.getDeviceList(group.getMeshGroupId(), prefs.getLong("sub_org"), 3);
        ArrayList<WiSeDeviceGroupAssociation> associations = associationStore.getAssociationPage(group.getMeshGroupId(), prefs.getLong("sub_org"), 3);

        if (devices != null && devices.size() > 0) {
            removeDevicesFromGroup(group, associations, devices);
        } else {
            finishGroupUpdate(group);
        }
    }

    /**
     * Marks the group with type 18 and status 0. It deletes the group if the stored copy has a
     * mesh id of 0 or less, otherwise writes it, then tells the view it was saved. The group must
     * already be stored, since a null lookup would throw NullPointerException at the mesh id
     * check. Example: a stored mesh id of 0 deletes the row, and 7 updates it.
     */
    public void finishGroupUpdate(WiSeGroup group) {
        group.setType(18);
        group.setStatus(0);
        WiSeGroup groupFromDb = groupStore.getGroupByIndex(group.getMeshGroupId(), group.getSceneId(), group.getGroupType());
        if (groupFromDb.getMeshId() <= 0L) {
            groupStore.deleteGroup(group.getMeshGroupId(), group.getSceneId(), group.getGroupType());

        } else {
            groupStore.updateGroup(group);
        }
        view.onGroupSaved();
    }

    /**
     * Saves the group and returns the int from save plus one. Example: a save returning 4 gives 5.
     */
    public int nextGroupId(WiSeGroup group) {
        return groupStore.save(group) + 1;
    }
}
