/*
 * Sends lighting-group operations over a BLE mesh and writes the results to local storage. When
 * the user has not skipped login, it also reports them to the cloud status service. operateGroup
 * checks BLE support, associated devices and location permission, sends the operation code with a
 * delay, and on the mesh callback updates the group before calling the caller's
 * GroupOperationListener. operateSuperGroup runs operateGroup for one linked group at a time,
 * starting each next group from inside its own listener and spacing the starts with the shared
 * operationStartTime field. operateDevicesSequentially chains sensor enable or disable requests
 * device by device in the same way, and collects successes and failures before it stores the
 * device-group links.
 */
package com.samsung.lighting.interactor;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.callback.GroupOperationListener;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.WiSeBaseModel;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.dao.GroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONException;

/**
 * Holds no mesh connection of its own; every operation builds mesh objects from stored models on
 * each call, and results come back through anonymous callbacks that capture final locals.
 */
public class GroupOperationInteractor {

    private static final String TAG = "GroupOperationInteractor";
    /**
     * Milliseconds timestamp, read and moved only by throttleOperation; it starts at construction
     * time, so a call within 200 ms of construction does nothing.
     */
    long lastThrottleTime = System.currentTimeMillis();
    private Context context;
    /**
     * Used only by operateSuperGroup to find the groups linked to a super group's mesh id and
     * scene id.
     */
    private GroupAssociationDao groupStore = null;
    /**
     * Receives the per-device writes: updateWithFlag from the sensor callbacks and updateByTempId
     * from updateDevicesAfterOperation.
     */
    private DeviceDao deviceStore = null;
    /**
     * Start time of the group currently running in a super-group chain; operateSuperGroup sets it
     * before the first member and each member success resets it after its wait, and every chain
     * run through this instance shares it.
     */
    long operationStartTime = 0;

    /**
     * Each instance builds its own stores from the given context; the helpers below also create a
     * fresh GroupStorage or association DAO on every call instead of keeping one.
     */
    public GroupOperationInteractor(Context context) {
        this.context = context;
        groupStore = new GroupAssociationDao(context);
        deviceStore = new DeviceRepositoryImpl(context);
    }

    /**
     * Copies hue, intensity, color, saturation, color mode and transition type from the super
     * group onto a member group in place, so the member is sent with the super group's settings;
     * it returns the same object it was given.
     */
    private WiSeGroup copyGroupFields(WiSeGroup newGroup, WiSeGroup groupSuper) {
        newGroup.setHue(groupSuper.getHue());
        newGroup.setIntensity(groupSuper.getIntensity());
        newGroup.setColor(groupSuper.getColor());
        newGroup.setSaturation(groupSuper.getSaturation());
        newGroup.setColorMode(groupSuper.getColorMode());
        newGroup.setTransitionType(groupSuper.getTransitionType());
        return newGroup;
    }

    /**
     * Increments the signal-strength counter on the device, or on its parent when it has one, then
     * sends enable when operation is 1 and disable for any other value. When the converted device
     * is null or not a WiSeMeshDeviceV2, nothing is sent and null is returned. The callback then
     * never fires, so a chain in operateDevicesSequentially stops at that device.
     */
    private OperationResult executeDeviceOperation(WiSeDevice group, WiSeMeshSensor wiSeMeshSensor, WiSeGroup groupMain, int operation, ResultCallback callback) {
        if (group.getParentDevice() == null) {
            group.setSignalStrength(group.getSignalStrength() + 1);
        } else {
            group.getParentDevice().setSignalStrength(group.getParentDevice().getSignalStrength() + 1);
        }
        WiSeMeshDevice meshDevice = null;
        OperationResult result = null;

        if (group != null) {
            meshDevice = group.toMeshDevice(context);
            if (meshDevice != null && meshDevice instanceof WiSeMeshDeviceV2) {
                // The group is converted again for each device request, so it carries the group's
                // current field values at the time of that send.
                WiSeMeshGroup meshGroup = groupMain.toMeshGroup(context);
                if (operation == 1) {
                    result = ((WiSeMeshDeviceV2) meshDevice).enableGroupSensor(context, meshGroup, wiSeMeshSensor, callback);
                } else {
                    result = ((WiSeMeshDeviceV2) meshDevice).disableGroupSensor(context, meshGroup, wiSeMeshSensor, callback);
                }
            }
        }
        return result;
    }

    /**
     * Sets status 0 and type 17 when the group already has a positive cloud id, otherwise 16, then
     * merges it into storage; saveGroupRecord sets the same fields but calls updateGroup instead
     * of merge.
     */
    private void updateGroupRecord(WiSeGroup group) {
        GroupDao groupDao = new GroupStorage(context);
        ((WiSeBaseModel) group).setStatus(0);
        ((WiSeBaseModel) group).setType(group.getCloudId() > 0 ? 17 : 16);
        groupDao.merge(group);
    }

    /**
     * Writes the group's operation state first, then saves the full record only when
     * isResultDeviceUpdate is false. Example: operateSuperGroup passes true before its chain
     * starts, so only the state is written, and passes false after the last member, so the record
     * is saved as well.
     */
    private void finishGroupOperation(WiSeGroup group, boolean isResultDeviceUpdate) {
        GroupDao groupDao = new GroupStorage(context);
        groupDao.updateGroupState(group);
        if (!isResultDeviceUpdate) {
            saveGroupRecord(group);
        }

        PreferenceStore pref = new PreferenceStore(context);

        // The cloud report is skipped when the skipped-login flag is set or when capacity is
        // negative; a JSONException while building it is logged and does not stop the method.
        if (!pref.getBoolean("is_skipped_log_in")) {
            if (group.getCapacity() >= 0) {
                CloudStatusManager cloudManager = CloudStatusManager.getInstance(context);
                try {
                    cloudManager.sendGroupState(group, group.getCapacity());
                } catch (JSONException e) {
                    Logger.error(TAG, "EXCEPTION OCCURRED WHILE ADDING GROUP OPERATION STATUS TO DB : " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Links each succeeded device to the group with flag 0 and each failed device with flag 1. On
     * both lists it resets status and operation status to 0 and sets type 26 when the added time
     * is negative, else 27, then saves the device by its temp id. A null list is simply skipped.
     */
    private void updateDevicesAfterOperation(ArrayList<WiSeDevice> successDevices, ArrayList<WiSeDevice> failedDevices, WiSeGroup group, int result) {
        DeviceGroupAssociationDao dgaDao = new DeviceGroupAssociationDaoImpl(context);
        if (successDevices != null) {
            for (WiSeDevice device : successDevices) {
                dgaDao.linkGroup(device.getDeviceId(), group, 0);
                ((WiSeBaseModel) device).setStatus(0);
                device.setOperationStatus(0);
                if (device.getAddedTime() < 0) {
                    ((WiSeBaseModel) device).setType(26);
                } else {
                    ((WiSeBaseModel) device).setType(27);
                }
                deviceStore.updateByTempId(device);
            }
        }
        if (failedDevices != null) {
            for (WiSeDevice device : failedDevices) {
                // The failed loop clears the operation status before linking rather than after,
                // but the values stored for the device end up the same as in the success loop.
                device.setOperationStatus(0);
                dgaDao.linkGroup(device.getDeviceId(), group, 1);
                ((WiSeBaseModel) device).setStatus(0);
                if (device.getAddedTime() < 0) {
                    ((WiSeBaseModel) device).setType(26);
                } else {
                    ((WiSeBaseModel) device).setType(27);
                }

                deviceStore.updateByTempId(device);
            }
        }
    }

    private void handleGroupAssociation(ArrayList<WiSeDevice> successDevices, ArrayList<WiSeDevice> failureDevices, WiSeGroupAssociation associationGp, boolean isAssociation) {
    }

    /**
     * Same status and type rule as updateGroupRecord (17 with a positive cloud id, else 16), but
     * the record goes through updateGroup, which finishGroupOperation relies on when it saves.
     */
    private void saveGroupRecord(WiSeGroup group) {
        GroupDao groupDao = new GroupStorage(context);
        ((WiSeBaseModel) group).setStatus(0);
        ((WiSeBaseModel) group).setType(group.getCloudId() > 0 ? 17 : 16);
        groupDao.updateGroup(group);
    }

    /**
     * Logs, at error level, the count that countGroups returns for the group's mesh group id and
     * the operation code; a null group logs nothing.
     */
    private void logOperationCodeUpdate(WiSeGroup group, int operationCode) {
        if (group != null) {
            GroupDao groupDao = new GroupStorage(context);
            if (groupDao != null) {
                AppLogger.logError(TAG, "Operation code updated count:" + groupDao.countGroups(group.getMeshGroupId(), operationCode));
            }
        }
    }

    /**
     * True only when the association store returns a non-empty list for the group's mesh group id
     * and scene id with flag 0; a null list counts as no devices, which makes operateGroupInternal
     * fail with 20012.
     */
    private boolean hasDevices(WiSeGroup group) {
        DeviceGroupAssociationDaoImpl associationDao = new DeviceGroupAssociationDaoImpl(context);
        ArrayList<WiSeDevice> devices = associationDao.getDeviceList(group.getMeshGroupId(), group.getSceneId(), 0);
        if (devices != null) {
            return (devices.size() > 0);
        }
        return false;
    }

    /**
     * Calls insertLink with 1501 and the group's ids and reports whether bit value 2 is set in the
     * returned int. Example: a return of 3 or 2 gives true, while 1 or 4 gives false.
     */
    private boolean hasOperationFlag(WiSeGroup group) {
        DeviceGroupAssociationDaoImpl associationDao = new DeviceGroupAssociationDaoImpl(context);
        int res = associationDao.insertLink(1501,
                group.getMeshGroupId(), group.getSceneId(), 0);
        return (res & 2) == 2;
    }

    /**
     * Enables (operation 1) or disables a sensor on the group for each device in list order, one
     * request at a time. The first request is sent here and each later one from the callback of
     * the previous reply. The return value is only the first send's result, or null for an empty
     * list or a non-V2 device. The outcome of the whole walk arrives through
     * listener.onDevicesUpdated or onGroupFinished.
     */
    public OperationResult operateDevicesSequentially(WiSeGroup newGroup, ArrayList<WiSeDevice> devices, int operation, WiSeMeshSensor meshSensor, boolean isAsso, GroupOperationListener listener) {
        // One-element arrays let the anonymous callback reassign the current device, iterator
        // position, last result and remembered parent, which captured plain locals could not be.
        final WiSeDevice[] device = new WiSeDevice[1];
        final ListIterator<WiSeDevice>[] iteratorDevice = new ListIterator[]{devices.listIterator()};
        final ArrayList<WiSeDevice> deviceSuccess = new ArrayList<WiSeDevice>();
        final ArrayList<WiSeDevice> deviceFailed = new ArrayList<WiSeDevice>();
        final OperationResult[] result = {null};
        final WiSeDevice[] parentDevice = {null};
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice wiSeMeshDevice, int i) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, int i, long l) {
                // The device's signal-strength field is overwritten with the reply's sequence
                // number plus one, and then the device, or its parent if it has one, is stored
                // with the operation value as the flag.
                device[0].setSignalStrength(wiSeMeshDevice.getSequenceNumber() + 1);
                if (device[0].getParentDevice() == null) {
                    deviceStore.updateWithFlag(device[0], operation);
                } else {
                    deviceStore.updateWithFlag(device[0].getParentDevice(), operation);
                }

                deviceSuccess.add(device[0]);
                // The success list is never empty at this point because the current device was
                // just added, so finishing from here always calls onDevicesUpdated with the device
                // count set to the operation value.
                if (!iteratorDevice[0].hasNext()) {
                    if (deviceSuccess.size() > 0) {
                        newGroup.setDeviceCount(operation);
                        updateDevicesAfterOperation(deviceSuccess, deviceFailed, newGroup, 0);
                        updateGroupRecord(newGroup);
                        listener.onDevicesUpdated(deviceSuccess, deviceFailed, newGroup, operation);
                    }
                } else {
                    // The branch is chosen by the device that just answered, not by the next one:
                    // if that device had no parent, the next device is sent to directly, whatever
                    // its own parent is.
                    if (device[0].getParentDevice() == null) {
                        device[0] = iteratorDevice[0].next();
                        Logger.info(TAG, "SENSOR DISABLE SUCCESS FOR" + device[0].getName());
                        result[0] = executeDeviceOperation(device[0], meshSensor, newGroup, operation, this);
                    } else {
                        // parentDevice is set once, from the first answering device that has a
                        // parent, and is then replaced by each visited device's parent on every
                        // step of the walk.
                        if (parentDevice[0] == null) {
                            parentDevice[0] = device[0].getParentDevice();
                        }
                        // Devices behind the same parent share its result; move on at the next parent
                        boolean sent = false;
                        do {
                            device[0] = iteratorDevice[0].next();
                            // A device gets a request only when its getLastUpdate value differs
                            // from the remembered parent's getAddedTime; otherwise it is counted
                            // as succeeded without any request. Example: remembered parent time 10
                            // and next devices with values 10, 10, 12: the first two join
                            // deviceSuccess and the third is sent to, which pauses the walk until
                            // its own callback fires.
                            if (device[0].getLastUpdate() != parentDevice[0].getAddedTime()) {
                                parentDevice[0] = device[0].getParentDevice();
                                Logger.info(TAG, "SENSOR DISABLE SUCCESS FOR" + device[0].getName());
                                result[0] = executeDeviceOperation(device[0], meshSensor, newGroup, operation, this);
                                sent = true;
                                break;
                            } else {
                                deviceSuccess.add(device[0]);
                                parentDevice[0] = device[0].getParentDevice();
                            }
                        } while (iteratorDevice[0].hasNext());
                        // Finishes only when the loop used up every remaining device without
                        // sending; if a request was sent, that request's callback finishes the
                        // chain later.
                        if (!sent && !iteratorDevice[0].hasNext() && deviceSuccess.size() > 0) {
                            newGroup.setDeviceCount(operation);
                            updateDevicesAfterOperation(deviceSuccess, deviceFailed, newGroup, 0);
                            updateGroupRecord(newGroup);
                            listener.onDevicesUpdated(deviceSuccess, deviceFailed, newGroup, operation);
                        }
                    }
                }
            }

            @Override
            public void onValue(WiSeMeshDevice wiSeMeshDevice, long l) {

            }

            @Override
            public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object o, int i, long l) {

            }

            @Override
            public void onError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, int i) {
                device[0].setSignalStrength(wiSeMeshDevice.getSequenceNumber() + 1);
                if (device[0].getParentDevice() == null) {
                    deviceStore.updateWithFlag(device[0], operation);
                } else {
                    deviceStore.updateWithFlag(device[0].getParentDevice(), operation);
                }
                deviceFailed.add(device[0]);
                // With nothing left, the group is updated only if at least one device succeeded,
                // and the device count is stored opposite to the success path: 0 after an enable
                // (operation 1) and 1 otherwise. If every device failed, no links or records are
                // written and only onGroupFinished is called.
                if (!iteratorDevice[0].hasNext()) {
                    if (deviceSuccess.size() > 0) {
                        updateDevicesAfterOperation(deviceSuccess, deviceFailed, newGroup, 1);
                        if (operation == 1) {
                            newGroup.setDeviceCount(0);
                        } else {
                            newGroup.setDeviceCount(1);
                        }
                        updateGroupRecord(newGroup);
                        listener.onDevicesUpdated(deviceSuccess, deviceFailed, newGroup, operation);
                    } else {
                        listener.onGroupFinished(newGroup, operation);
                    }
                } else {
                    if (device[0].getParentDevice() == null) {
                        device[0] = iteratorDevice[0].next();
                        result[0] = executeDeviceOperation(device[0], meshSensor, newGroup, operation, this);
                        Logger.info(TAG, "SENSOR DISABLE FAILED FOR" + device[0].getName());
                    } else {
                        if (parentDevice[0] == null) {
                            parentDevice[0] = device[0].getParentDevice();
                        }
                        // Failure mirrors the success walk: siblings under the same parent are
                        // counted as failed without being sent anything, and at a parent change
                        // the changing device is operated on.
                        boolean sent = false;
                        do {
                            device[0] = iteratorDevice[0].next();
                            if (device[0].getLastUpdate() != parentDevice[0].getAddedTime()) {
                                parentDevice[0] = device[0].getParentDevice();
                                result[0] = executeDeviceOperation(device[0], meshSensor, newGroup, operation, this);
                                Logger.info(TAG, "SENSOR DISABLE FAILED FOR" + device[0].getName());
                                sent = true;
                                break;
                            } else {
                                deviceFailed.add(device[0]);
                                parentDevice[0] = device[0].getParentDevice();
                            }
                        } while (iteratorDevice[0].hasNext());
                        // Unlike the success walk, this end check also covers the case where no
                        // device succeeded, which ends in onGroupFinished instead of
                        // onDevicesUpdated.
                        if (!sent && !iteratorDevice[0].hasNext()) {
                            if (deviceSuccess.size() > 0) {
                                updateDevicesAfterOperation(deviceSuccess, deviceFailed, newGroup, 1);
                                if (operation == 1) {
                                    newGroup.setDeviceCount(0);
                                } else {
                                    newGroup.setDeviceCount(1);
                                }
                                updateGroupRecord(newGroup);
                                listener.onDevicesUpdated(deviceSuccess, deviceFailed, newGroup, operation);
                            } else {
                                listener.onGroupFinished(newGroup, operation);
                            }
                        }
                    }
                }
            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long l, int i) {
                // No payload is supplied; each call returns an empty array.
                return new byte[0];
            }
        };
        // Only the first device is sent to here; for an empty list nothing is sent, null is
        // returned and no listener method is called.
        if (iteratorDevice[0].hasNext()) {
            device[0] = iteratorDevice[0].next();
            result[0] = executeDeviceOperation(device[0], meshSensor, newGroup, operation, callback);
            Logger.info(TAG, "SENSOR DISABLE FAILED FOR" + device[0].getName());
        }
        return result[0];
    }

    /**
     * Moves lastThrottleTime to the current time only when at least 200 ms have passed since it
     * last moved; calls inside that window return at once, and nothing else is changed in either
     * case.
     */
    public void throttleOperation(WiSeGroup groupMain, int delay) {
        if ((System.currentTimeMillis() - lastThrottleTime) < 200) {
            return;
        }
        lastThrottleTime = System.currentTimeMillis();
    }

    /**
     * Applies one operation code to every group linked to the super group's mesh id and scene id,
     * one group at a time. The final result goes to listener.onSuperGroup with the succeeded and
     * failed lists. It goes to onFailure with code 20010 when no groups are linked, or with the
     * last group's error when every group failed.
     */
    public void operateSuperGroup(WiSeGroup groupSuper, int operationCode, int delay, GroupOperationListener listener) {
        // Values below 2 are raised to 4, so 0, 1 or a negative value become 4 while 2 and above
        // are kept; the pause slot per group, delay times 100 ms, is therefore at least 200 ms.
        delay = (delay < 2) ? 4 : delay;
        // Counts the groups not yet started and gives earlier groups longer mesh delays; it stays
        // 0 when there is only one group.
        final int[] count = {0};
        ArrayList<WiSeGroup> groups = groupStore.getGroupsForLink(groupSuper.getMeshId(), groupSuper.getSceneId());
        if (groups != null && groups.size() > 0) {
            // Writes the super group's state and cloud report before any member runs, without
            // saving its full record.
            finishGroupOperation(groupSuper, true);
            final WiSeGroup[] group = new WiSeGroup[1];
            final ListIterator<WiSeGroup> iterator = groups.listIterator();
            final ArrayList<WiSeGroup> groupSuccess = new ArrayList<WiSeGroup>();
            final ArrayList<WiSeGroup> groupFailed = new ArrayList<WiSeGroup>();
            final int delayUnit = delay;
            GroupOperationListener operationListener = new GroupOperationListener() {
                @Override
                public void onDevicesUpdated(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> failedDevices, WiSeGroup newGroup, int resultCode) {

                }

                @Override
                public void onSuccess(WiSeGroup newGroup, int resultCode) {
                    // Wait out what is left of this group's delay slot before the next group starts
                    long diff = System.currentTimeMillis() - operationStartTime;
                    // Example: with delayUnit 4 the slot is 400 ms, so a group that answered 150
                    // ms after it started causes a 250 ms sleep, while one that took 500 ms causes
                    // none. The sleep blocks whichever thread delivers this callback.
                    long sleep = (delayUnit * 100) - diff;
                    Logger.verbose(TAG, "onGroupOperationSuccess(): Group operation app finished: " + System.currentTimeMillis() + ": Diff :" + diff + " Sleep : " + sleep);
                    if (sleep > 0) {
                        try {
                            Thread.sleep(sleep);
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    operationStartTime = System.currentTimeMillis();

                    Logger.debug(TAG, "onGroupOperationSuccess(): Group operation app started: " + operationStartTime);

                    logOperationCodeUpdate(newGroup, operationCode);
                    // Adds the member this chain sent, held in group[0], not the group object
                    // passed into the callback.
                    groupSuccess.add(group[0]);
                    if (!iterator.hasNext()) {
                        // 501 always reports on; 503, 504 and 507 only when the intensity is positive
                        int status = (operationCode == 501) ? 1
                                : ((operationCode == 507 || operationCode == 503 || operationCode == 504)
                                && groupSuper.getHue() > 0) ? 1 : 0;
                        // The computed on/off status is stored through setTransitionType before
                        // finishGroupOperation saves the super group's record.
                        groupSuper.setTransitionType(status);
                        finishGroupOperation(groupSuper, false);
                        if (listener != null) {
                            listener.onSuperGroup(groupSuper, groupSuccess, groupFailed, operationCode);
                        }
                    } else {
                        // Example for three groups and delayUnit 4: the first is sent with delay 8
                        // and count 3; after it, count drops to 2 and the second gets delay 4;
                        // after that, count 1 gives the third delay 0.
                        if (count[0] > 0) {
                            count[0]--;
                        }
                        int groupDelay = ((count[0] - 1) * delayUnit);
                        group[0] = iterator.next();
                        copyGroupFields(group[0], groupSuper);
                        operateGroup(group[0], groupDelay, operationCode, this);
                    }
                }

                @Override
                public void onSuperGroup(WiSeGroup group, ArrayList<WiSeGroup> operatedGroup, ArrayList<WiSeGroup> failuredGroup, int resultCode) {
                    Logger.debug(TAG, "SUPER_GROUp CALl");
                }

                @Override
                public void onGroupFinished(WiSeGroup newGroup, int resultCode) {

                }

                @Override
                public void onProgress(String message) {
                    if (listener != null)
                        listener.onProgress(message);
                }

                @Override
                public void onMessage(String message) {
                    if (listener != null)
                        listener.onMessage(message);
                }

                // A failure neither waits out the delay slot nor resets operationStartTime, so the
                // next group is sent right away.
                @Override
                public void onFailure(WiSeGroup newGroup, OperationError results, int operation) {
                    logOperationCodeUpdate(newGroup, operationCode);
                    groupFailed.add(group[0]);
                    if (!iterator.hasNext()) {
                        // A partial failure still saves the super group and reports onSuperGroup,
                        // using the same status rule as the success path.
                        if (groupSuccess.size() > 0) {
                            int status;
                            switch (operationCode) {
                                case 501:
                                    status = 1;
                                    break;
                                case 503:
                                case 504:
                                case 507: {
                                    status = (groupSuper.getHue() > 0 ? 1 : 0);
                                }
                                break;
                                default:
                                    status = 0;
                            }
                            groupSuper.setTransitionType(status);
                            finishGroupOperation(groupSuper, false);
                            if (listener != null) {
                                listener.onSuperGroup(groupSuper, groupSuccess, groupFailed, operationCode);
                            }
                        } else if (listener != null) {
                            listener.onFailure(groupSuper, results, operationCode);
                        }
                    } else {
                        group[0] = iterator.next();
                        if (count[0] > 0) {
                            count[0]--;
                        }
                        int groupDelay = ((count[0] - 1) * delayUnit);
                        copyGroupFields(group[0], groupSuper);
                        operateGroup(group[0], groupDelay, operationCode, this);
                    }
                }

                @Override
                public void onComplete() {
                    if (listener != null)
                        listener.onComplete();
                }
            };
            if (iterator.hasNext()) {
                group[0] = iterator.next();
                copyGroupFields(group[0], groupSuper);
                operationStartTime = System.currentTimeMillis();
                Logger.debug(TAG, "operateSuperGroup(): Group operation app started: " + operationStartTime);
                int groupDelay = 0;
                // count is set only when there are several groups, so the first of n groups is
                // sent with delay (n-1)*delay and a lone group with delay 0.
                if (groups.size() > 1) {
                    count[0] = groups.size();
                    groupDelay = ((count[0] - 1) * delay);
                }
                operateGroup(group[0], groupDelay, operationCode, operationListener);
            } else {
                if (listener != null)
                    listener.onFailure(groupSuper, new OperationError(20010, "No groups associated to this space"), operationCode);
            }
        } else {
            if (listener != null)
                listener.onFailure(groupSuper, new OperationError(20010, "No groups associated to this space"), operationCode);
        }
    }

    /**
     * Sends one operation code to one group's mesh after a series of checks. Each failed check
     * ends the call with a listener result: BLE unsupported (-1), no associated devices (20012), a
     * skippable code reported as success, or missing fine-location permission (-2). The priority
     * is incremented and the mesh group built before any check, so a rejected call still leaves
     * the higher priority on the object.
     */
    public void operateGroupInternal(WiSeGroup newGroup, int delay, int operationCode, GroupOperationListener listener, boolean isLocalOperation) {
        newGroup.setPriority(newGroup.getPriority() + 1);
        WiSeMeshGroup mesh = newGroup.toMeshGroup(context);

        if (VersionUtils.getBleSupport(context) == -1) {
            if (listener != null) {
                listener.onFailure(newGroup, new OperationError(-1, "BLE not supported"), operationCode);
            }
            return;
        }
        if (!hasDevices(newGroup)) {
            if (listener != null) {
                listener.onFailure(newGroup, new OperationError(20012, "No devices associated to this group"), operationCode);
            }
            return;
        }
        // hasOperationFlag is evaluated first, so insertLink runs for every code that reaches this
        // check; only codes 505, 523 and 506 then return success without sending when bit 2 is
        // clear.
        if (!hasOperationFlag(newGroup) && (operationCode == 505 || operationCode == 523 || operationCode == 506)) {
            if (listener != null) {
                listener.onSuccess(newGroup, operationCode);
            }
            return;
        }

        GroupOperationCallback callback = new GroupOperationCallback() {
            @Override
            public void onResult(WiSeMeshGroup wiSeMeshGroup, int i) {

            }

            @Override
            public void onResult(WiSeMeshGroup wiSeMeshGroup, long l) {

            }

            @Override
            public void notifyGroupStatus(WiSeMeshGroup wiSeMeshGroup, int i, long l) {
                // 501 always reports on; 503, 504 and 507 only when the intensity is positive
                int status = (operationCode == 501) ? 1
                        : ((operationCode == 507 || operationCode == 503 || operationCode == 504)
                        && newGroup.getHue() > 0) ? 1 : 0;

                Logger.info(TAG, "STATUS GROUP" + status);
                if (wiSeMeshGroup != null) {
                    // The mesh group's sequence number becomes the group's priority, and its color
                    // and brightness replace the stored color and hue; the status above was
                    // computed from the hue before this update.
                    newGroup.setPriority((int) wiSeMeshGroup.getSequenceNumber());
                    newGroup.setColor(wiSeMeshGroup.getColor());
                    newGroup.setHue(wiSeMeshGroup.getBrightness());
                }
                newGroup.setTransitionType(status);
                // With no listener the full record is not saved, and only the state update and
                // cloud report run; with a listener the record is saved too.
                finishGroupOperation(newGroup, (listener == null) ? true : false);
                if (listener != null) {
                    listener.onSuccess(newGroup, operationCode);
                }
            }

            @Override
            public void notifyGroupData(WiSeMeshGroup wiSeMeshGroup, Object o, int i, long l) {

            }

            @Override
            public void notifyGroupError(WiSeMeshGroup wiSeMeshGroup, OperationError operationError, int i) {
                // A null mesh group skips all storage writes and only forwards the error.
                if (wiSeMeshGroup == null) {
                    if (listener != null) {
                        listener.onFailure(newGroup, operationError, operationCode);
                    }
                    return;
                }
                newGroup.setPriority((int) wiSeMeshGroup.getSequenceNumber());
                // The record is saved even though the operation failed, so the stored priority
                // follows the mesh sequence number.
                finishGroupOperation(newGroup, false);
                if (listener != null) {
                    listener.onFailure(newGroup, operationError, operationCode);
                }
            }

            @Override
            public byte[] onDeviceResponse(BluetoothDevice bluetoothDevice, long l, int i) {
                // Returns a new six-byte array of zeros for every device response.
                return new byte[6];
            }
        };

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onFailure(newGroup, new OperationError(-2, "Permission denied"), operationCode);
            }
            return;
        }
        // A local send passes no callback and reports success right after the send call, so
        // notifyGroupStatus never runs and this method writes no group state.
        if (isLocalOperation) {
            mesh.sendOperationWithDelay(context, operationCode, delay, null);
            if (listener != null) {
                listener.onSuccess(newGroup, operationCode);
            }
        } else {
            Logger.info(TAG, "OPERATION DELAY" + delay);
            mesh.sendOperationWithDelay(context, operationCode, delay, callback);
        }
    }

    /**
     * Always a non-local send, so results come back through the mesh callback and update storage;
     * operateSuperGroup calls it for each member group.
     */
    public void operateGroup(WiSeGroup newGroup, int delay, int operationCode, GroupOperationListener listener) {
        operateGroupInternal(newGroup, delay, operationCode, listener, false);
    }

}
