/*
 * Sends lighting schedules to mesh devices one device at a time, records how each device answered
 * as schedule-association rows, and reports the outcome to a view. Each walk
 * (sendScheduleToDevices, sendToDevices, sendToGroupDevices) shares a ListIterator and a one-slot
 * array with an anonymous ScanStatusListener. Each callback files the current device as success or
 * failure and then dispatches the next device with the same listener, so only one device is in
 * flight at a time. After the last device, a finish step (saveScheduleResult,
 * finishScheduleDismiss or finishScheduleUpdate) writes association rows and notifies the view.
 * The fields scheduleType and associations are shared between these steps: scheduleType is set by
 * the entry calls and read by later callbacks, and each finish step reloads associations.
 */
package com.samsung.lighting.presenter.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.google.common.collect.Iterables;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.callback2.BasePresenter;
import com.samsung.lighting.callback2.ScheduleCallback;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.device2.ScheduleDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ResourceUtil;
import com.samsung.lighting.util.Utility;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Random;

/**
 * Entry calls come in through ScheduleCallback, and results go out through the view. The context
 * used throughout is inherited from BasePresenter.
 */
public class SchedulePresenter extends BasePresenter implements ScheduleCallback {
    /**
     * Receives every outcome: progress messages, per-device success and failure lists, errors, and
     * loaded lists.
     */
    private final ScheduleCallback.ScheduleListCallback view;
    private final ScheduleAssociationDao associationStore;
    private final DeviceGroupAssociationDao deviceQueryStore;
    private final DeviceDao deviceStore;
    private final GroupDao groupStore;
    private final ScheduleDao scheduleStore;
    /**
     * Holds the association rows for one schedule slot and organisation pair. Each finish step
     * reloads it before comparing devices against it, and saveScheduleResult passes it on to
     * removeAssociations.
     */
    private ArrayList<WiSeScheduleAssociation> associations;
    /**
     * Copied from the schedule's colorTemp by scheduleGroup and scheduleGroupItem. Listener
     * callbacks and saveScheduleResult read it long after the call returns, so it has to stay
     * unchanged until a walk ends.
     */
    private int scheduleType;

    /**
     * Every store is built from the same context passed in here.
     */
    public SchedulePresenter(Context context, ScheduleCallback.ScheduleListCallback scheduleListCallback) {
        super(context);
        this.view = scheduleListCallback;
        this.scheduleStore = new ScheduleRepository(context);
        this.groupStore = new GroupStorage(context);
        this.deviceStore = new DeviceRepositoryImpl(context);
        this.deviceQueryStore = new DeviceGroupAssociationDaoImpl(context);
        this.associationStore = new ScheduleAssociationDaoImpl(context);
    }

    /**
     * Sends two commands to one device. First, scheduleAtTime is called with the current clock.
     * Then, whatever the reply, except error 1000, the inner listener chains to
     * sendGroupSceneCommand with the caller's listener. The caller's listener therefore only ever
     * sees the second command's outcome, and the value returned here belongs to the first command.
     */
    private OperationResult dispatchToDevice(final WiSeDevice wiSeDevice, final WiSeSchedule wiSeSchedule, final WiSeGroup wiSeGroup, final ScanStatusListener scanStatusListener) {
        // Every response is followed by the group/scene schedule command for the same device.
        ScanStatusListener statusListener = new ScanStatusListener() {
            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long j) {
                // The device row is persisted with the mesh sequence number plus 2 before the
                // second command goes out. For example, sequence 10 is stored as 12.
                wiSeDevice.setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 2));
                deviceStore.insertWithFlag(wiSeDevice, 519);
                // An error coded 1000 ends the chain here. No second command is sent, so the
                // caller's listener hears nothing for this device.
                if (operationError.getErrorCode() != 1000) {
                    sendGroupSceneCommand(wiSeDevice, wiSeSchedule, wiSeGroup, scanStatusListener);
                }
            }

            @Override
            public void onStatusResult(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long j) {
                wiSeDevice.setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 2));
                deviceStore.insertWithFlag(wiSeDevice, 519);
                sendGroupSceneCommand(wiSeDevice, wiSeSchedule, wiSeGroup, scanStatusListener);
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResultArr) {
            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long j, int i) {
                return new byte[0];
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long j) {
                wiSeDevice.setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 2));
                deviceStore.insertWithFlag(wiSeDevice, 519);
                sendGroupSceneCommand(wiSeDevice, wiSeSchedule, wiSeGroup, scanStatusListener);
            }
        };
        // A fresh mesh device is built from the stored row for each call. The caller only uses the
        // result code to decide whether to show a progress message.
        return wiSeDevice.toMeshDevice(context).scheduleAtTime(context, System.currentTimeMillis(), statusListener);
    }

    /**
     * Returns null for any device that is not a V2 mesh device. Callers treat null as "nothing
     * sent"; no listener callback arrives for it, so they count the device as failed themselves.
     */
    private OperationResult dispatchToMeshV2(WiSeSchedule wiSeSchedule, WiSeDevice wiSeDevice, ScanStatusListener statusListener) {
        WiSeMeshDevice meshDevice = wiSeDevice.toMeshDevice(context);
        if (!(meshDevice instanceof WiSeMeshDeviceV2)) {
            return null;
        }
        WiSeMeshDeviceV2 meshDeviceV2 = (WiSeMeshDeviceV2) meshDevice;
        // The schedule data is bound to the V2 device before it is sent.
        WiSeScheduleData scheduleData = wiSeSchedule.toScheduleData();
        scheduleData.setDevice(meshDeviceV2);

        return meshDeviceV2.scheduleOperation(context, scheduleData, statusListener);
    }

    // Picks a negative id that no stored schedule uses yet.
    private int pickFreeNegativeId() {
        // Negates a random value and retries recursively, with a new draw each time, until
        // isScheduleActive reports the id unused.
        int nextInt = Utility.randomSmallId() * -1;
        if (scheduleStore.isScheduleActive(nextInt)) {
            return pickFreeNegativeId();
        }
        return nextInt;
    }

    // Picks a slot in 0..15 that is not taken yet, from a random start; -1 when all are taken.
    private int pickRandomSlot() {
        // There are 16 slots, 0 through 15. A taken slot moves on to the next one, wrapping to 0,
        // until all 16 have been tried.
        int nextInt = new Random().nextInt(16);
        // The variable tried counts the slots already found taken. For example, if the start is 14
        // and slots 14 and 15 are taken, the loop checks 0 third and returns it when it is free.
        // Once 16 taken slots have been seen, the method returns -1.
        for (int tried = 1; scheduleStore.isScheduleFlagged(nextInt); tried++, nextInt = (nextInt + 1) % 16) {
            if (tried == 16) {
                return -1;
            }
        }
        return nextInt;
    }

    /**
     * Walks the devices in arrayList one at a time. Responders go into successList and failures
     * into failureList. When scheduleType is 1107 the group/scene command is sent directly;
     * otherwise each device is time-synced first. fallbackGroup and allDevices are passed on to
     * saveScheduleResult when the walk ends.
     */
    private void sendScheduleToDevices(WiSeGroup wiSeGroup, final WiSeGroup fallbackGroup, final WiSeSchedule wiSeSchedule, ArrayList<WiSeDevice> arrayList, final ArrayList<WiSeDevice> allDevices) {

        // The iterator and the one-element array are the walk's shared state. The array lets the
        // anonymous listener replace the device in flight, because a captured local cannot be
        // reassigned.
        final ListIterator<WiSeDevice> it = arrayList.listIterator();
        final ArrayList<WiSeDevice> successList = new ArrayList<>();
        final ArrayList<WiSeDevice> failureList = new ArrayList<>();
        // The start time read before any send is put back on the schedule just before saving. This
        // way the stored schedule carries this value whatever happens to the object during the
        // sends.
        final long startTime = wiSeSchedule.getStartTime();
        final WiSeDevice[] wiSeDeviceArr = {null};
        ScanStatusListener statusListener = new ScanStatusListener() {
            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long j, int i) {
                return new byte[0];
            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long j) {

                // Error 1000 is dropped without filing the device or advancing, so the walk
                // continues only if another callback arrives for this device.
                if (operationError != null && operationError.getErrorCode() == 1000) {
                    return;
                }
                if (wiSeDeviceArr != null && wiSeDeviceArr.length > 0 && wiSeDeviceArr[0] != null) {
                    wiSeDeviceArr[0].setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 1));
                }
                deviceStore.insertWithFlag(wiSeDeviceArr[0], 519);
                AppLogger.logError("FileUtility", "ON FAILURE SCHEDULE SCHEUDLE");
                // The failure list gets the row re-read from deviceStore by id, not the iterated
                // object, so it reflects the insert just made.
                failureList.add(deviceStore.getDeviceById(wiSeDeviceArr[0].getDeviceId()));
                if (it.hasNext()) {
                    wiSeDeviceArr[0] = it.next();
                    // Later devices take the same branch as the first device. Passing this keeps
                    // one listener for the whole walk.
                    if (scheduleType == 1107) {
                        sendGroupSceneCommand(wiSeDeviceArr[0], wiSeSchedule, wiSeGroup, this);
                    } else {
                        dispatchToDevice(wiSeDeviceArr[0], wiSeSchedule, wiSeGroup, this);
                    }
                } else {
                    // After the last device, the original start time is restored and the results
                    // go to saveScheduleResult.
                    wiSeSchedule.setStartTime(startTime);
                    saveScheduleResult(successList, failureList, wiSeSchedule, wiSeGroup, fallbackGroup, allDevices);
                }
            }

            @Override
            public void onStatusResult(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long j) {

                if (wiSeDeviceArr != null && wiSeDeviceArr.length > 0 && wiSeDeviceArr[0] != null) {
                    wiSeDeviceArr[0].setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 1));
                }
                deviceStore.insertWithFlag(wiSeDeviceArr[0], 519);
                successList.add(deviceStore.getDeviceById(wiSeDeviceArr[0].getDeviceId()));
                if (it.hasNext()) {
                    wiSeDeviceArr[0] = it.next();

                    if (scheduleType == 1107) {
                        sendGroupSceneCommand(wiSeDeviceArr[0], wiSeSchedule, wiSeGroup, this);
                    } else {
                        dispatchToDevice(wiSeDeviceArr[0], wiSeSchedule, wiSeGroup, this);
                    }
                } else {
                    wiSeSchedule.setStartTime(startTime);
                    saveScheduleResult(successList, failureList, wiSeSchedule, wiSeGroup, fallbackGroup, allDevices);
                }
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResultArr) {

                // Here onStatusResults and onStatusChanged only log; they do not advance the walk,
                // unlike onStatusChanged in dispatchToDevice.
                AppLogger.logInfo("FileUtility", "ON SUCCESS SCHEDULE SCHEUDLE");
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long j) {

                AppLogger.logError("FileUtility", "ON FAILURE SCHEDULE SCHEUDLE");
            }
        };
        // Only the first device is dispatched here. Every later device is dispatched from the
        // listener callbacks.
        if (it.hasNext()) {
            wiSeDeviceArr[0] = it.next();

            OperationResult operationResult = null;
            if (scheduleType == 1107) {
                operationResult = sendGroupSceneCommand(wiSeDeviceArr[0], wiSeSchedule, wiSeGroup, statusListener);
            } else {
                operationResult = dispatchToDevice(wiSeDeviceArr[0], wiSeSchedule, wiSeGroup, statusListener);
            }

            // Only result code 0 shows the progress message. A null result (a non-V2 device or a
            // null group in sendGroupSceneCommand) or a nonzero code returns without any further
            // view call.
            if (operationResult != null) {
                if (operationResult.getResultCode() == 0) {
                    view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg", context)));
                    return;
                }
                return;
            } else {
                return;
            }
        } else if (scheduleType == 1107) {
            this.view.onScheduleGroupDevicesChanged(wiSeSchedule, wiSeGroup, successList, failureList);
        } else {
            this.view.onScheduleGroupAssigned(wiSeSchedule, wiSeGroup, successList, failureList);
        }
    }

    /**
     * Saves one association row per device. All rows get syncState 1 and type 51. Responders get
     * linkState 0 and mode 0, and non-responders get linkState 1 and mode 1. The method then
     * stores the updated schedule and either reports to the view or moves on to strip the old
     * group's devices.
     */
    private void saveScheduleResult(
            ArrayList<WiSeDevice> successList,
            ArrayList<WiSeDevice> failureList,
            WiSeSchedule schedule,
            WiSeGroup scheduledGroup,
            WiSeGroup fallbackGroup,
            ArrayList<WiSeDevice> allDevices
    ) {
        // When nobody responded, nothing is stored. Error 2004 goes to the group or plain error
        // callback, chosen by scheduleType.
        if (successList.size() == 0) {
            view.hideProgress();
            if (scheduleType == 1107) {
                view.onScheduleGroupError(schedule, scheduledGroup, UseCaseError.create(2004, "No devices responded for this operation."));
            } else {
                view.onScheduleError(schedule, scheduledGroup, UseCaseError.create(2004, "No devices responded for this operation."));
            }
        } else {
            // the stored cloud id: the sync may have given the schedule its id since the screen read it
            WiSeSchedule stored = scheduleStore.getScheduleByIndex(schedule.getBrightness(), schedule.getTimestamp());
            // With no stored row, the schedule keeps the lastTriggerTime it arrived with.
            if (stored != null) {
                schedule.setLastTriggerTime(stored.getLastTriggerTime());
            }
            associations = associationStore.getAssociationsByKind(schedule.getBrightness(), schedule.getTimestamp());
            // A single association object is refilled and handed to save for each device in both
            // loops.
            WiSeScheduleAssociation assoc = new WiSeScheduleAssociation();

            for (WiSeDevice device : successList) {
                assoc.setMeshAddress(device.getMeshAddress());
                assoc.setAddedTime(device.getAddedTime());
                assoc.setDeviceLinkId(device.getDeviceId());
                assoc.setGroupLinkId(scheduledGroup.getMeshGroupId());
                // the scene's cloud id, the schedule's mesh id, cloud id and location, in the
                // fields the row stores them from
                assoc.setTargetId(scheduledGroup.getMeshId());
                assoc.setScheduleMeshId(schedule.getBrightness());
                assoc.setScheduleId(schedule.getLastTriggerTime());
                assoc.setDelay(schedule.getTimestamp());
                assoc.setSyncState(1);
                assoc.setLinkState(0);
                assoc.setMode(0);
                assoc.setStatus(0);
                assoc.setType(51);
                associationStore.save(assoc);
            }

            for (WiSeDevice device : failureList) {
                assoc.setMeshAddress(device.getMeshAddress());
                assoc.setAddedTime(device.getAddedTime());
                assoc.setDeviceLinkId(device.getDeviceId());
                assoc.setGroupLinkId(scheduledGroup.getMeshGroupId());
                assoc.setTargetId(scheduledGroup.getMeshId());
                assoc.setScheduleMeshId(schedule.getBrightness());
                assoc.setScheduleId(schedule.getLastTriggerTime());
                assoc.setDelay(schedule.getTimestamp());
                assoc.setSyncState(1);
                assoc.setLinkState(1);
                assoc.setMode(1);
                assoc.setStatus(0);

                Utility.findScheduleAssociationByKey(associations, device.getDeviceId(), scheduledGroup.getMeshGroupId(), schedule.getBrightness(), schedule.getTimestamp());
                assoc.setType(51);
                associationStore.save(assoc);
            }

            // The second setRepeatDays call overwrites the first, so the schedule keeps the
            // group's mesh group id.
            schedule.setStatus(0);
            schedule.setRepeatDays((int) scheduledGroup.getMeshId());
            schedule.setRepeatDays(scheduledGroup.getMeshGroupId());
            // with the scene's cloud id, sent to the cloud as the schedule's scene
            schedule.setScheduleId(scheduledGroup.getMeshId());

            // Same rule as in createSchedule and updateSchedule: a negative id, such as the ones
            // enableSchedule assigns, gives type 51, and anything else gives type 52. For example,
            // -37 gives 51 and 1204 gives 52.
            if (schedule.getLastTriggerTime() < 0) {
                schedule.setType(51);
            } else {
                schedule.setType(52);
            }

            if (schedule.getColorTemp() == 1107 && successList.size() == 0) {
                if (schedule.getMode() == 1) {
                    schedule.setMode(0);
                } else {
                    schedule.setMode(1);
                }
            }

            // The colorTemp is replaced with 519 before storing. The scheduleType field still
            // holds the value copied at the start of the walk.
            schedule.setColorTemp(519);
            this.scheduleStore.updateSchedule(schedule);
            // When there are no devices left over from the old group, the walk ends here. When
            // devices remain but fallbackGroup is null, neither branch runs and the view gets no
            // further call from this method.
            if (allDevices == null || allDevices.size() <= 0) {
                this.view.hideProgress();
                schedule.setRepeatDays(scheduledGroup.getMeshGroupId());
                schedule.setRepeatDays((int) scheduledGroup.getMeshId());
                if (scheduleType == 1107) {
                    this.view.onScheduleGroupDevicesChanged(schedule, scheduledGroup, successList, failureList);
                } else {
                    this.view.onScheduleGroupAssigned(schedule, scheduledGroup, successList, failureList);
                }
            } else if (fallbackGroup != null) {
                // removeAssociations appends failureList into successList, so both lists passed to
                // the view afterwards are affected.
                removeAssociations(fallbackGroup, schedule, successList, failureList, this.associations);
                // The walk continues over the old group's devices. scheduledGroup travels along so
                // finishScheduleDismiss can set repeatDays from it at the end.
                sendToDevices(fallbackGroup, allDevices, schedule, scheduledGroup);
            }
        }
    }

    @Override
    public void loadSchedules() {
        // An error from the store is swallowed, so the view only hears about successful loads.
        Callback cb = new Callback<ArrayList<WiSeSchedule>>() {
            @Override
            public void onSuccess(ArrayList<WiSeSchedule> schedules) {
                view.onSchedulesLoaded(schedules);
            }

            @Override
            public void onError(UseCaseError e) {

            }
        };
        this.scheduleStore.querySchedules(0, 16, cb);
    }

    /**
     * Adds newDevices into the caller's currentDevices list, then looks up each device's row by
     * schedule slot, group mesh group id and device id. Rows of type 51 go to getFlags. Other rows
     * are reset to syncState 0, linkState 0 and type 53, then go to getState. Devices without a
     * row are skipped.
     */
    private void removeAssociations(WiSeGroup group, WiSeSchedule schedule, ArrayList<WiSeDevice> currentDevices, ArrayList<WiSeDevice> newDevices, ArrayList<WiSeScheduleAssociation> currentAssociations) {
        currentDevices.addAll(newDevices);
        Iterator<WiSeDevice> devicesIterator = currentDevices.iterator();

        while (devicesIterator.hasNext()) {
            WiSeDevice device = devicesIterator.next();
            WiSeScheduleAssociation scheduleAssociation =
                    Utility.findScheduleAssociationByIds(currentAssociations, schedule.getBrightness(), group.getMeshGroupId(), device.getDeviceId());
            if (scheduleAssociation != null) {
                if (scheduleAssociation.getAssociationType() == 51) {
                    associationStore.getFlags(scheduleAssociation);
                    continue;
                }

                scheduleAssociation.setSyncState(0);
                scheduleAssociation.setLinkState(0);
                scheduleAssociation.setType(53);
                associationStore.getState(scheduleAssociation);
            }
        }
    }

    private OperationResult sendGroupSceneCommand(WiSeDevice wiSeDevice, WiSeSchedule schedule, WiSeGroup scheduledGroup, ScanStatusListener statusListener) {
        WiSeMeshDevice wiSeMeshDevice = wiSeDevice.toMeshDevice(context);
        // The non-V2 check comes first, so it reports error 2003 even when the group is also null.
        if (!(wiSeMeshDevice instanceof WiSeMeshDeviceV2)) {
            // Only V2 devices support this operation.
            view.onScheduleError(schedule, scheduledGroup, UseCaseError.create(2003, "Operation not supported."));
            // No listener call follows a null return. A walk in sendScheduleToDevices that reaches
            // this point for a later device does not advance.
            return null;
        }

        WiSeMeshDeviceV2 meshDeviceV2 = (WiSeMeshDeviceV2) wiSeMeshDevice;
        // A null group returns null without telling the view.
        if (scheduledGroup == null) {
            return null;
        }

        WiSeMeshGroup meshGroup = scheduledGroup.toMeshGroup(context);
        OperationResult operationRes;
        if (meshGroup instanceof WiSeScene) {
            // A scene is sent together with the schedule data.
            WiSeScene meshScene = (WiSeScene) meshGroup;
            // The group is set on the schedule before the schedule data is built. Only this scene
            // path binds the data to the V2 device; the plain path sends unbound data.
            schedule.setGroup(scheduledGroup);
            WiSeScheduleData scheduleData = schedule.toScheduleData();
            scheduleData.setDevice(meshDeviceV2);

            operationRes = meshDeviceV2.scheduleScene(context, meshScene, scheduleData, statusListener);
        } else {
            // Any other group gets a plain schedule.
            operationRes = wiSeMeshDevice.scheduleOperation(context, schedule.toScheduleData(), statusListener);
        }
        return operationRes;
    }

    /**
     * Only looks up the row for the pair and hands it to onScheduleUpdated; no store method beyond
     * the lookup is called.
     */
    @Override
    public void deleteScheduleById(int orgId, long schId) {
        WiSeSchedule schedule = scheduleStore.getScheduleByIndex(orgId, schId);
        view.onScheduleUpdated(schedule);
    }

    /**
     * Walks the devices with dispatchToMeshV2 and ends in finishScheduleDismiss with flag 518. A
     * null group or an empty list hides progress and reports a null device list straight away.
     */
    public void sendToDevices(final WiSeGroup wiSeGroup, final ArrayList<WiSeDevice> devices, final WiSeSchedule wiSeSchedule, final WiSeGroup scheduledGroup) {

        if (wiSeGroup == null) {
            view.hideProgress();
            view.onScheduleDevicesUpdated(wiSeSchedule, null);
            return;
        }
        // The second call wins, so repeatDays ends up as the group's mesh id cast to int, the
        // reverse of the order used in saveScheduleResult.
        wiSeSchedule.setRepeatDays(wiSeGroup.getMeshGroupId());
        wiSeSchedule.setRepeatDays((int) wiSeGroup.getMeshId());

        if (devices != null && devices.size() > 0) {
            final ListIterator<WiSeDevice> it = devices.listIterator();
            final ArrayList<WiSeDevice> successDevices = new ArrayList<>();
            final ArrayList<WiSeDevice> failureDevices = new ArrayList<>();
            final WiSeDevice[] wiSeDeviceArr = {null};

            ScanStatusListener statusListener = new ScanStatusListener() {
                @Override
                public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long j, int i) {
                    return new byte[0];
                }

                @Override
                public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long j) {

                    // A null error, which is what the non-V2 fallback passes, skips this check and
                    // is filed as a failure.
                    if (operationError != null && operationError.getErrorCode() == 1000) {
                        return;
                    }
                    if (wiSeDeviceArr != null && wiSeDeviceArr.length > 0 && wiSeDeviceArr[0] != null) {
                        wiSeDeviceArr[0].setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 2));
                    }
                    deviceStore.insertWithFlag(wiSeDeviceArr[0], 519);
                    // Unlike sendScheduleToDevices, the iterated object itself is filed, not a
                    // re-read row.
                    failureDevices.add(wiSeDeviceArr[0]);
                    if (it.hasNext()) {
                        wiSeDeviceArr[0] = it.next();
                        // If this device is not V2, dispatchToMeshV2 returns null and no callback
                        // comes, so it is counted as failed here.
                        if (dispatchToMeshV2(wiSeSchedule, wiSeDeviceArr[0], this) == null) {
                            // A run of non-V2 devices recurses into onScanError one frame per
                            // device until a V2 device or the end of the list is reached.
                            onScanError(wiSeDeviceArr[0].toMeshDevice(context), null, j);
                        }
                    } else {
                        finishScheduleDismiss(wiSeSchedule, successDevices, failureDevices, wiSeGroup, 518, devices, scheduledGroup);
                    }
                }

                @Override
                public void onStatusResult(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long j) {

                    if (wiSeDeviceArr != null && wiSeDeviceArr.length > 0 && wiSeDeviceArr[0] != null) {
                        wiSeDeviceArr[0].setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 2));
                    }
                    deviceStore.insertWithFlag(wiSeDeviceArr[0], 519);
                    successDevices.add(wiSeDeviceArr[0]);
                    if (it.hasNext()) {
                        wiSeDeviceArr[0] = it.next();
                        if (dispatchToMeshV2(wiSeSchedule, wiSeDeviceArr[0], this) == null) {
                            onScanError(wiSeDeviceArr[0].toMeshDevice(context), null, j);
                        }
                    } else {
                        finishScheduleDismiss(wiSeSchedule, successDevices, failureDevices, wiSeGroup, 518, devices, scheduledGroup);
                    }
                }

                @Override
                public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResultArr) {

                    AppLogger.logInfo("FileUtility", "ON SUCCESS SCHEDULE SCHEUDLE");
                }

                @Override
                public void onStatusChanged(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long j) {

                    AppLogger.logError("FileUtility", "ON FAILURE SCHEDULE SCHEUDLE");
                }
            };
            if (it.hasNext()) {
                wiSeDeviceArr[0] = it.next();
                // The progress message is shown before the first send and shown again when that
                // send returns code 0.
                view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg", context)));
                OperationResult dispatchToMeshV2 = dispatchToMeshV2(wiSeSchedule, wiSeDeviceArr[0], statusListener);
                if (dispatchToMeshV2 != null) {
                    if (dispatchToMeshV2.getResultCode() == 0) {
                        view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg", context)));
                        return;
                    }
                    return;
                }
                // A non-V2 first device is filed as failed through the listener with time 0, which
                // keeps the walk going.
                statusListener.onScanError(wiSeDeviceArr[0].toMeshDevice(context), null, 0L);
                return;
            }
        } else {
            view.hideProgress();
            view.onScheduleDevicesUpdated(wiSeSchedule, null);
        }
    }

    @Override
    public void createSchedule(WiSeSchedule schedule) {
        // Uses the same type rule as saveScheduleResult: a negative lastTriggerTime gives 51, and
        // anything else, including 0, gives 52.
        schedule.setType(52);
        if (schedule.getLastTriggerTime() < 0) {
            schedule.setType(51);
        }
        schedule.setStatus(0);
        scheduleStore.updateSchedule(schedule);
        // After storing, the list is reloaded so the view receives the updated schedules.
        this.loadSchedules();
    }

    /**
     * Writes rows only for devices that already have an association for this slot, group and
     * organisation. Devices without a previous row get nothing written. The flag value picks both
     * the failure linkState and the view callback.
     */
    private void finishScheduleUpdate(WiSeSchedule schedule,
                                      ArrayList<WiSeDevice> pendingSuccessDevices,
                                      ArrayList<WiSeDevice> pendingFailureDevices,
                                      WiSeGroup targetGroup,
                                      int flag,
                                      ArrayList<WiSeDevice> allOldDevices) {
        WiSeScheduleAssociation sa = new WiSeScheduleAssociation();

        associations = associationStore.getAssociationsByKind(schedule.getBrightness(), schedule.getTimestamp());

        for (WiSeDevice device : pendingSuccessDevices) {
            sa.setMeshAddress(device.getMeshAddress());
            sa.setAddedTime(device.getAddedTime());
            sa.setDeviceLinkId(device.getDeviceId());
            sa.setGroupLinkId(targetGroup.getMeshGroupId());
            sa.setTargetId(targetGroup.getMeshId());
            sa.setScheduleMeshId(schedule.getBrightness());
            sa.setScheduleId(schedule.getLastTriggerTime());
            sa.setDelay(schedule.getTimestamp());
            // Responders are reset to syncState 0, linkState 0, mode 0 and type 53. A previous row
            // of type 51 goes to getFlags, and any other previous row goes to getState.
            sa.setSyncState(0);
            sa.setLinkState(0);
            sa.setMode(0);
            sa.setStatus(0);
            sa.setType(53);
            WiSeScheduleAssociation previousAssociation =
                    Utility.findScheduleAssociationByKey(associations, device.getDeviceId(), targetGroup.getMeshGroupId(), schedule.getBrightness(), schedule.getTimestamp());

            if (previousAssociation != null) {
                if (previousAssociation.getAssociationType() == 51) {
                    associationStore.getFlags(sa);
                    continue;
                }
                associationStore.getState(sa);
            }
        }

        for (WiSeDevice device : pendingFailureDevices) {
            sa.setMeshAddress(device.getMeshAddress());
            sa.setAddedTime(device.getAddedTime());
            sa.setDeviceLinkId(device.getDeviceId());
            sa.setGroupLinkId(targetGroup.getMeshGroupId());
            sa.setTargetId(targetGroup.getMeshId());
            sa.setScheduleMeshId(schedule.getBrightness());
            sa.setScheduleId(schedule.getLastTriggerTime());
            sa.setDelay(schedule.getTimestamp());
            sa.setSyncState(0);
            // Flag 105 marks failures with linkState 0, and every other flag marks them with
            // linkState 1. Failures always get mode 4.
            switch (flag) {
                case 105:
                    sa.setLinkState(0);
                    break;
                default:
                    sa.setLinkState(1);
                    break;
            }
            sa.setMode(4);
            sa.setStatus(0);
            sa.setType(53);
            WiSeScheduleAssociation previousAssociation = Utility.findScheduleAssociationByKey(associations, device.getDeviceId(), targetGroup.getMeshGroupId(), schedule.getBrightness(), schedule.getTimestamp());

            if (previousAssociation != null) {
                if (previousAssociation.getAssociationType() == 51) {
                    // A type-51 row in mode 1 with syncState 1 goes to getFlags and skips the
                    // getState below. Other type-51 rows force linkState 1 before being stored.
                    if (previousAssociation.getAssociationMode() == 1 &&
                            previousAssociation.getSyncState() == 1) {
                        this.associationStore.getFlags(sa);
                        continue;
                    } else {
                        sa.setLinkState(1);
                    }
                } else {
                    // A non-51 row in mode 1 with syncState 1 clears both states to 0, whatever
                    // the flag set earlier.
                    if (previousAssociation.getAssociationMode() == 1 &&
                            previousAssociation.getSyncState() == 1) {
                        sa.setSyncState(0);
                        sa.setLinkState(0);
                    }
                }
                this.associationStore.getState(sa);
            }
        }

        schedule.setStatus(0);
        // Only a colorTemp of 105 takes this branch. Every other schedule just hides progress and
        // reports the failure list.
        if (schedule.getColorTemp() == 105) {
            schedule.setColorTemp(105);
            if (pendingSuccessDevices.size() > 0) {
                switch (flag) {
                    case 518: {
                        schedule.setType(52);
                        // When every walked device responded, the schedule id, repeatDays, start
                        // time and stop time are all cleared. For example, 4 of 4 responders
                        // clears them, and 3 of 4 keeps them.
                        if (pendingSuccessDevices.size() == allOldDevices.size()) {
                            schedule.setScheduleId(0L);
                            schedule.setRepeatDays(0);
                            schedule.setStartTime(0L);
                            schedule.setStopTime(0L);
                        }
                        this.scheduleStore.updateSchedule(schedule);

                        this.view.onScheduleGroupDevicesUpdated(schedule, targetGroup, pendingSuccessDevices, pendingFailureDevices);
                        break;
                    }
                    case 105: {
                        this.view.hideProgress();
                        this.view.onScheduleDevicesUpdated(schedule, pendingFailureDevices);
                        break;
                    }
                }
                // For a flag other than 518 or 105, this hideProgress call is the only thing that
                // happens when there were responders.
                this.view.hideProgress();
            } else if (flag == 518) {
                this.scheduleStore.updateSchedule(schedule);
                this.view.hideProgress();
                this.view.onScheduleError(schedule, targetGroup, UseCaseError.create(2004, "No devices responded for this operation."));
            } else if (flag == 105) {
                this.view.hideProgress();
                this.view.onScheduleDevicesUpdated(schedule, pendingFailureDevices);
            }
            return;
        }
        this.view.hideProgress();
        this.view.onScheduleDevicesChanged(schedule, pendingFailureDevices);
    }

    /**
     * Treats every walked device alike. It merges failures into the success list and resets each
     * device's existing row under fallbackGroup to syncState 0, linkState 0, mode 0 and type 53.
     * The view still receives the failure list on its own.
     */
    private void finishScheduleDismiss(
            WiSeSchedule schedule,
            ArrayList<WiSeDevice> pendingSuccessDevices,
            ArrayList<WiSeDevice> pendingFailureDevices,
            WiSeGroup fallbackGroup, int flag,
            ArrayList<WiSeDevice> allDevices,
            WiSeGroup targetGroup
    ) {
        // After this call, pendingSuccessDevices holds every walked device.
        pendingSuccessDevices.addAll(pendingFailureDevices);

        WiSeScheduleAssociation newAssociation = new WiSeScheduleAssociation();

        this.associations = this.associationStore.getAssociationsByKind(schedule.getBrightness(), schedule.getTimestamp());

        for (WiSeDevice device : pendingSuccessDevices) {
            newAssociation.setMeshAddress(device.getMeshAddress());
            newAssociation.setAddedTime(device.getAddedTime());
            newAssociation.setDeviceLinkId(device.getDeviceId());

            newAssociation.setGroupLinkId(fallbackGroup.getMeshGroupId());
            newAssociation.setTargetId(fallbackGroup.getMeshId());

            newAssociation.setScheduleMeshId(schedule.getBrightness());
            newAssociation.setScheduleId(schedule.getLastTriggerTime());
            newAssociation.setDelay(schedule.getTimestamp());
            newAssociation.setSyncState(0);
            newAssociation.setLinkState(0);
            newAssociation.setMode(0);
            newAssociation.setStatus(0);
            newAssociation.setType(53);

            WiSeScheduleAssociation previousAssociation =
                    Utility.findScheduleAssociationByKey(associations, device.getDeviceId(), fallbackGroup.getMeshGroupId(), schedule.getBrightness(), schedule.getTimestamp());

            // Devices without a previous row for this group are skipped. Previous rows of type 51
            // go to getFlags, and all others go to getState.
            if (previousAssociation != null) {
                if (previousAssociation.getAssociationType() == 51) {
                    associationStore.getFlags(newAssociation);
                    continue;
                }
                associationStore.getState(newAssociation);
            }
        }

        // The second call wins, so repeatDays ends up as targetGroup's mesh group id.
        schedule.setRepeatDays((int) targetGroup.getMeshId());
        schedule.setRepeatDays(targetGroup.getMeshGroupId());
        AppLogger.logDebug("dismiss", "dismiss progress....dismiss progress....");
        view.hideProgress();
        this.view.onScheduleDevicesChanged(schedule, pendingFailureDevices);
    }

    /**
     * The parameter i is the flag handed to finishScheduleUpdate: 518 from scheduleGroupItem, or
     * the caller's value from scheduleLastItem. Inside parseAdvertisement, that method's own i
     * shadows it.
     */
    private void sendToGroupDevices(final WiSeSchedule wiSeSchedule, final WiSeGroup wiSeGroup, final int i, ArrayList<WiSeDevice> arrayList) {
        if (arrayList == null || arrayList.size() <= 0) {
            this.view.hideProgress();
            this.view.onScheduleDevicesUpdated(wiSeSchedule, null);
            return;
        }
        final ListIterator<WiSeDevice> it = arrayList.listIterator();
        final ArrayList<WiSeDevice> successDevices = new ArrayList<>();
        final ArrayList<WiSeDevice> failureDevices = new ArrayList<>();
        final WiSeDevice[] wiSeDeviceArr = {null};

        ScanStatusListener statusListener = new ScanStatusListener() {
            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long j, int i) {
                return new byte[0];
            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long j) {

                if (operationError != null && operationError.getErrorCode() == 1000) {
                    return;
                }
                if (wiSeDeviceArr != null && wiSeDeviceArr.length > 0 && wiSeDeviceArr[0] != null) {
                    wiSeDeviceArr[0].setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 2));
                }
                deviceStore.insertWithFlag(wiSeDeviceArr[0], 519);
                failureDevices.add(wiSeDeviceArr[0]);
                if (it.hasNext()) {
                    wiSeDeviceArr[0] = it.next();
                    if (dispatchToMeshV2(wiSeSchedule, wiSeDeviceArr[0], this) == null) {
                        onScanError(wiSeDeviceArr[0].toMeshDevice(context), null, j);
                    }
                    return;
                }
                // Called once, after the last device has answered, with the full list arrayList
                // so finishScheduleUpdate can tell whether every device responded.
                finishScheduleUpdate(wiSeSchedule, successDevices, failureDevices, wiSeGroup, i, arrayList);
            }

            @Override
            public void onStatusResult(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long j) {

                if (wiSeDeviceArr != null && wiSeDeviceArr.length > 0 && wiSeDeviceArr[0] != null) {
                    wiSeDeviceArr[0].setSignalStrength((int) (wiSeMeshDevice.getOperationSequenceNumber() + 2));
                }
                deviceStore.insertWithFlag(wiSeDeviceArr[0], 519);
                successDevices.add(wiSeDeviceArr[0]);
                if (it.hasNext()) {
                    wiSeDeviceArr[0] = it.next();
                    if (dispatchToMeshV2(wiSeSchedule, wiSeDeviceArr[0], this) == null) {
                        onScanError(wiSeDeviceArr[0].toMeshDevice(context), null, j);
                    }
                    return;
                }
                finishScheduleUpdate(wiSeSchedule, successDevices, failureDevices, wiSeGroup, i, arrayList);
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResultArr) {

                AppLogger.logInfo("FileUtility", "ON SUCCESS SCHEDULE SCHEUDLE");
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long j) {

                AppLogger.logError("FileUtility", "ON FAILURE SCHEDULE SCHEUDLE");
            }
        };
        // Only the first device is sent here. A nonzero result code returns silently, and the walk
        // then depends on a listener callback.
        if (it.hasNext()) {
            wiSeDeviceArr[0] = it.next();
            OperationResult dispatchToMeshV2 = dispatchToMeshV2(wiSeSchedule, wiSeDeviceArr[0], statusListener);
            // A non-V2 first device returns null and gets no callback, so it is counted as failed
            // here and the walk moves on.
            if (dispatchToMeshV2 == null) {
                statusListener.onScanError(wiSeDeviceArr[0].toMeshDevice(context), null, 0L);
                return;
            }
            if (dispatchToMeshV2.getResultCode() == 0) {
                this.view.onSuccess(context.getString(ResourceUtil.getStringResourceId("pd_msg", context)));
                return;
            }
        }
    }

    @Override
    public void scheduleGroup(WiSeSchedule wiSeSchedule, int bri, long ts, int org) {
        // Must be set before any send, because callbacks of this walk read it.
        scheduleType = wiSeSchedule.getColorTemp();

        // bri, ts and org locate the newly selected group. The schedule's repeatDays locates the
        // group it is assigned to now.
        WiSeGroup selectedGroup = groupStore.getGroupByIndex(bri, ts, org);
        WiSeGroup assignedGroup = groupStore.getGroupByIndex(wiSeSchedule.getRepeatDays(), ts, org);

        // A negative slot gets a free one. With all 16 slots taken, pickRandomSlot gives -1, and
        // -1 is stored as the brightness.
        if (wiSeSchedule.getBrightness() < 0) {
            int brightness = this.pickRandomSlot();
            wiSeSchedule.setBrightness(brightness);
        }
        ArrayList<WiSeDevice> existingDevices = this.deviceQueryStore.getDeviceList(wiSeSchedule.getRepeatDays(), wiSeSchedule.getTimestamp(), 3);

        ArrayList<WiSeDevice> newDevices = deviceQueryStore.getDeviceList(bri, ts, 3);

        new ArrayList<>().addAll(newDevices);

        // Removes from existingDevices every device that equals one in newDevices, leaving devices
        // found only in the current group. For example, {A,B,C} minus {B,D} gives {A,C}; those
        // devices are later handled through sendToDevices.
        Iterables.removeAll((Iterable) existingDevices, (Collection) newDevices);


        Log.e("Size", "" + existingDevices.size());
        // The new device list is reloaded by the selected group's mesh group id and scene id,
        // replacing the bri and ts query.
        newDevices = this.deviceQueryStore.getDeviceList(selectedGroup.getMeshGroupId(), selectedGroup.getSceneId(), 3);

        ArrayList<WiSeDevice> realDevices = new ArrayList<>();
        int i = 0;
        while (true) {
            WiSeDevice device = null;

            if (i >= newDevices.size()) {
                break;
            }

            // A lastUpdate of 0 keeps the listed row as it is. Any other value is looked up as a
            // device id; for example, 42 gives getDeviceById(42).
            if (newDevices.get(i).getLastUpdate() == 0) {
                device = newDevices.get(i);
            } else if (newDevices.get(i).getLastUpdate() != 0) {
                device = this.deviceStore.getDeviceById(newDevices.get(i).getLastUpdate());
            }

            realDevices.add(device);
            i++;
        }

        newDevices.clear();

        // A null result from distinctDevices ends the call with no view notification.
        realDevices = Utility.distinctDevices(realDevices);

        if (realDevices == null) {
            return;
        }
        // The selected group is the one being scheduled. The previously assigned group and its
        // leftover devices become the fallback that saveScheduleResult hands to sendToDevices.
        sendScheduleToDevices(selectedGroup, assignedGroup, wiSeSchedule, realDevices, existingDevices);
    }

    @Override
    public void refreshSchedules() {
        Callback cb = new Callback<ArrayList<WiSeSchedule>>() {

            @Override
            public void onSuccess(ArrayList<WiSeSchedule> schedules) {
                view.onSchedulesLoaded(schedules);
            }

            @Override
            public void onError(UseCaseError e) {

            }
        };
        // Works like loadSchedules but queries through querySchedulesRange, and errors are
        // likewise dropped.
        this.scheduleStore.querySchedulesRange(0, 16, cb);
    }

    @Override
    public void scheduleGroupItem(WiSeSchedule schedule,
                                     int type,
                                     long deviceId,
                                     int appCompat,
                                     ArrayList<WiSeDevice> allDevices) {
        scheduleType = schedule.getColorTemp();

        if (scheduleType == 1107) {
            // For 1107, the mode is flipped before sending: 0 becomes 1, and any other value
            // becomes 0.
            schedule.setMode(schedule.getMode() == 0 ? 1 : 0);
        }
        WiSeGroup targetGroup = this.groupStore.getGroupByIndex(type, deviceId, appCompat);

        if (schedule.getBrightness() < 0) {
            int nSlot = this.pickRandomSlot();
            schedule.setBrightness(nSlot);
        }
        // For 105, the walk uses dispatchToMeshV2 and ends in finishScheduleUpdate with flag 518.
        // Otherwise it runs sendScheduleToDevices with no fallback group, so saveScheduleResult
        // reports to the view and stops.
        if (scheduleType == 105) {
            sendToGroupDevices(schedule, targetGroup, 518, allDevices);
        } else {
            sendScheduleToDevices(targetGroup, null, schedule, allDevices, null);
        }
    }

    @Override
    public void scheduleLastItem(WiSeSchedule schedule, int bri, int org) {
        // The group is located by the schedule's repeatDays and timestamp plus bri, and org is
        // passed on as the finish flag. Without a group, the view gets a null device list.
        WiSeGroup assignedGroup = this.groupStore.getGroupByIndex(schedule.getRepeatDays(), schedule.getTimestamp(), bri);
        if (assignedGroup != null) {
            sendToGroupDevices(schedule, assignedGroup, org, deviceQueryStore.getDeviceList(assignedGroup.getMeshGroupId(), assignedGroup.getSceneId(), 3));
            return;
        }
        this.view.hideProgress();
        this.view.onScheduleDevicesUpdated(schedule, null);
    }

    @Override
    public void updateSchedule(WiSeSchedule schedule) {
        // Uses the same type rule as createSchedule: a negative lastTriggerTime gives 51, and
        // anything else gives 52.
        schedule.setType(52);
        if (schedule.getLastTriggerTime() < 0) {
            schedule.setType(51);
        }
        schedule.setStatus(0);
        // The schedule is updated in the store after its type and status are set.
        scheduleStore.updateSchedule(schedule);
        this.loadSchedules();
    }

    @Override
    public void deleteSchedule(WiSeSchedule schedule) {
        WiSeSchedule localSchedule = this.scheduleStore.getScheduleByIndex(schedule.getBrightness(), schedule.getTimestamp());
        // A positive lastTriggerTime only calls getScheduleIdByKind and returns. Zero or a
        // negative value deletes the row by that id and the timestamp.
        if (localSchedule.getLastTriggerTime() > 0) {
            this.scheduleStore.getScheduleIdByKind(schedule.getBrightness(), schedule.getTimestamp());
            return;
        }
        scheduleStore.deleteScheduleByPair(localSchedule.getLastTriggerTime(), schedule.getTimestamp());
    }

    @Override
    public void clearSchedules() {
        ScheduleAssociationDaoImpl dao = new ScheduleAssociationDaoImpl(context);
        PreferenceStore ps = new PreferenceStore(context);
        // Associations are loaded for the organisation id kept under "sub_org" and handed to the
        // view.
        ArrayList<WiSeScheduleAssociation> iter = dao.getAssociationsForSchedule(ps.getLong("sub_org"));
        view.onScheduleAssociationsLoaded(iter);
    }

    /**
     * Creates a fresh local-only schedule: type 51, cleared times, a random free slot, a negative
     * id, and the current organisation as timestamp. With all 16 slots taken nothing is stored and
     * the view hears onError instead.
     */
    @Override
    public void enableSchedule(WiSeSchedule schedule) {
        schedule.setStatus(0);
        schedule.setType(51);
        schedule.setStartTime(0L);
        schedule.setStopTime(0L);

        // The slot is picked before the id, so a full table returns before any id is drawn or
        // anything is stored.
        int slot = this.pickRandomSlot();
        if (slot < 0) {
            this.view.onError(schedule, UseCaseError.create(2003, "All 16 schedule slots are taken."));
            return;
        }
        schedule.setBrightness(slot);

        int scheduleId = this.pickFreeNegativeId();
        schedule.setLastTriggerTime(scheduleId);

        PreferenceStore ps = new PreferenceStore(context);
        long orgId = ps.getLong("sub_org");
        // The timestamp field carries the organisation id, which is the second half of the slot
        // and timestamp pair used for lookups throughout.
        schedule.setTimestamp(orgId);

        scheduleStore.insert(schedule);
        this.view.onScheduleCreated(schedule);
    }

    @Override
    public void disableSchedule(WiSeSchedule schedule) {
        // Loads the devices associated with this slot and organisation and passes them to
        // onScheduleDevicesAssigned.
        ArrayList<WiSeDevice> devices = this.associationStore.getDevicesForAssociation(schedule.getBrightness(), schedule.getTimestamp());
        this.view.onScheduleDevicesAssigned(schedule, devices);
    }
}
