/*
 * Runs beacon operations on a mesh lighting device and records their results in the local beacon
 * store. Each public entry point stores its DeviceInfo in config, calls loadConfig to copy ids,
 * the device and the beacon objects into fields, then starts an asynchronous call on
 * WiSeConnect.getBeacons(context) with a callback. The immediate status code only picks a progress
 * message or an error for the view. The callback later persists the device, then writes beacon
 * records through sendBeaconConfig, saveLog or saveCloudBeacon, and reports the outcome to the
 * BeaconActionCallback. All of these steps share the instance fields, so each new entry point call
 * overwrites the state that a pending callback from an earlier call will read.
 */
package com.samsung.lighting.interactor;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.lighting.callback.BeaconActionCallback;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.model.BeaconSession;
import com.samsung.lighting.model.DeviceInfo;
import com.samsung.lighting.model.LibraryBeaconRecord;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.ErrorInfo;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.configure.ConfigureRequest;
import com.jaldevex.cloud.beacon.configure.ConfigureResponse;
import com.jaldevex.cloud.beacon.addlibrary.AddLibraryResponse;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.BeaconConfigurationCallback;
import com.evrabex.wiseconnect.beacon.BeaconEnableDisableCallback;
import com.evrabex.wiseconnect.beacon.WiSeAltBeacon;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneBeacon;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneUrlBeacon;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.OperationError;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fields are filled by loadConfig at the start of every public operation and read again when the
 * SDK callbacks fire, so one instance serves one operation at a time.
 */
public class ConfigureBeaconInteractor {

    /**
     * Receives every outcome: the progress message, validation and SDK errors, and the enabled,
     * disabled, deleted or success result.
     */
    BeaconActionCallback view;
    Context context;
    /**
     * Stores the device after each SDK callback, with flag -1 in most paths and 1 in the configure
     * failure path.
     */
    DeviceDao deviceStore;
    String tag = "ConfigureBeaconInteractor";
    /**
     * Built from device by loadConfig through toMeshDevice. Callbacks and record builders read its
     * type, description and name from here.
     */
    WiSeMeshDevice meshDevice;
    WiSeDevice device;
    /**
     * Only one of these four format-specific beacons is assigned per loadConfig, the one chosen by
     * getBatteryLevel. The others keep whatever an earlier call left in them.
     */
    WiSeBeaconData beaconData;
    WiSeAltBeacon altBeacon;
    WiSeEddystoneBeacon eddystoneBeacon;
    WiSeEddystoneUrlBeacon eddystoneUrlBeacon;
    /**
     * Target of the listener, enable, disable and delete calls. It is overwritten on every
     * loadConfig, possibly with null.
     */
    WiSeMeshBeacon meshBeacon;
    DeviceInfo config;
    WiSeBeaconRepository beaconStore;
    /**
     * cloudId comes from config.getCloudId and localId from config.getLastSeen. They key
     * listened-beacon records and their deletion.
     */
    long cloudId = 0;
    long localId = 0;
    /**
     * Read from config.getRetryCount and sent as the request beacon's offset.
     */
    int meshId = 0;
    /**
     * Read from config.getChannel. It is the device slot passed to the SDK calls and to
     * sendBeaconConfig.
     */
    int slot;
    /**
     * Starts as config.getDeviceTypeValue. It may be replaced by loadBeaconName before saveLog or
     * saveCloudBeacon use it.
     */
    String beaconName = "";
    /**
     * Set to 3 by the configure success callback, which makes showBeaconResult and
     * saveRequestBeacon report onSuccess instead of enabled or disabled. Nothing in this class
     * sets it back to 0.
     */
    int resultState = 0;
    /**
     * Static, so all instances share it. It holds the last negative id drawn by saveNewBeacon.
     */
    public static long offlineBeaconId = 0;

    /**
     * beaconStore is not created here but in loadConfig, so any helper that touches beaconStore
     * needs one of the public operations to have run first.
     */
    public ConfigureBeaconInteractor(Context context, BeaconActionCallback view) {
        this.context = context;
        this.view = view;
        deviceStore = new DeviceRepositoryImpl(context);
    }

    /**
     * Maps a BeaconSession onto a new WiseCloudBeacon for saveNewBeacon. It takes the device type
     * and description from meshDevice. The second setDeviceId, which uses device.getDeviceId(),
     * replaces the value taken from the session's end time. It marks the beacon as ADD_BEACON with
     * sync status 0, and needs device and meshDevice to be loaded.
     */
    private WiseCloudBeacon buildCloudBeacon(BeaconSession beaconSession) {
        WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
        wiseCloudBeacon.setBeaconName(beaconSession.getNote());
        wiseCloudBeacon.setUuid(beaconSession.getSessionKey());
        wiseCloudBeacon.setDeviceBeaconId((int) beaconSession.getStartTime());
        wiseCloudBeacon.setMajor(beaconSession.getStart());
        wiseCloudBeacon.setMinor(beaconSession.getEnd());
        wiseCloudBeacon.setPrefix(beaconSession.getDescription());
        wiseCloudBeacon.setDeviceType(meshDevice.getType());
        wiseCloudBeacon.setDeviceId(beaconSession.getEndTime());
        wiseCloudBeacon.setBeaconState(beaconSession.getLevel());
        wiseCloudBeacon.setDeviceDescription(meshDevice.getDescription());
        wiseCloudBeacon.setDeviceId(device.getDeviceId());
        wiseCloudBeacon.setOperationType(ErrorCodes.ADD_BEACON);
        wiseCloudBeacon.setSyncStatus(0);
        return wiseCloudBeacon;
    }

    /**
     * Stores a configured beacon and picks the view result. res 1 shows enabled and res 0 shows
     * disabled. Any other value, or resultState 3, gives onSuccess. For example, after a configure
     * success resultState is 3, so res 0 still ends in onSuccess.
     */
    private void showBeaconResult(long cloudId, WiseCloudBeacon wiseCloudBeacon, int res) {
        wiseCloudBeacon.setTimestamp(cloudId);
        wiseCloudBeacon.setWindow(0);
        // The insert result is turned into a string only for the log line that follows.
        String saveBeaconUrl = "" + beaconStore.insertConfiguredBeacon(wiseCloudBeacon);
        AppLogger.logInfo(tag, "URL" + saveBeaconUrl);
        if (res == 1 && resultState != 3) {
            view.showEnabled();
        } else if (res == 0 && resultState != 3) {
            view.showDisabled();
        } else {
            view.onSuccess();
        }
    }


    /**
     * Handles one successful cloud result entry. Beacon state 2 removes the listened record keyed
     * by localId and cloudId. Otherwise it saves a record already marked synced (status 1) whose
     * action is config's connection state.
     */
    private void logBeaconResult(WiseCloudBeacon wiseCloudBeacon) {
        if (wiseCloudBeacon.getBeaconState() == 2) {
            beaconStore.deleteListenedBeacon(localId, cloudId);
            view.showDeleted();
        } else {
            long sessionId = wiseCloudBeacon.getBeaconId();
            long endTime = wiseCloudBeacon.getDeviceId();
            LibraryBeaconRecord log = new LibraryBeaconRecord();
            log.setBeaconCloudId(sessionId);
            log.setDeviceCloudId(endTime);
            log.setAction(config.getConnectionState());
            log.setBeaconMeshId(wiseCloudBeacon.getDeviceBeaconId());
            log.setSyncStatus(1);
            log.setDeviceUuid(meshDevice.getDescription());
            beaconStore.saveListenedBeacon(log);
            // config.getSubtitle() must be non-null here. "Disable" ends in showDisabled and any
            // other text in onSuccess.
            if (config.getSubtitle().equals("Disable")) {
                view.showDisabled();
            } else {
                view.onSuccess();
            }
        }
    }

    /**
     * Saves a beacon locally before it exists in the cloud. It goes into the library table under a
     * new negative id with operation type 32 and sync status 0. A listened record then links the
     * device to that same id so both rows can be matched later.
     */
    private void saveNewBeacon(WiseCloudBeacon wiseCloudBeacon, int state) {
        wiseCloudBeacon.setBeaconState(state);
        // A fresh negative offline id is generated for every beacon saved here and kept in the
        // static offlineBeaconId.
        offlineBeaconId = generateOfflineId(1);
        wiseCloudBeacon.setBeaconId(offlineBeaconId);
        wiseCloudBeacon.setOperationType(32);
        wiseCloudBeacon.setSyncStatus(0);
        wiseCloudBeacon.setCreatedTime(System.currentTimeMillis());
        wiseCloudBeacon.setUpdatedTime(System.currentTimeMillis());
        wiseCloudBeacon.setDeviceType(meshDevice.getType());
        wiseCloudBeacon.setDeviceDescription(meshDevice.getDescription());
        if (wiseCloudBeacon != null) {
            String saveBeaconUrl = "" + beaconStore.insertLibraryBeacon(wiseCloudBeacon);
            AppLogger.logInfo(tag, "URL" + saveBeaconUrl);
            LibraryBeaconRecord log = new LibraryBeaconRecord();
            log.setDeviceCloudId(device.getDeviceId());
            log.setDeviceUuid(meshDevice.getDescription());
            log.setAction(state);
            log.setBeaconCloudId(offlineBeaconId);
            log.setBeaconMeshId(wiseCloudBeacon.getDeviceBeaconId());
            // The same offline priority 46 is used for unsynced listened records in saveLog's
            // online path.
            log.setOfflinePriority(46);
            log.setSyncStatus(0);
            log.setCreatedTime(System.currentTimeMillis());
            log.setUpdatedTime(System.currentTimeMillis());
            log.setStatus(meshDevice.getType());
            log.setDeviceUuid(meshDevice.getDescription());
            beaconStore.saveListenedBeacon(log);
            // Only state 1 counts as success here. Every other state, including 2, is shown as
            // disabled.
            if (state == 1) {
                view.onSuccess();
            } else {
                view.showDisabled();
            }
        }
    }


    /**
     * Stores the beacon from a ConfigureRequest under a negative id drawn against the configured
     * table (type 0). The request must carry at least one beacon.
     */
    private void saveRequestBeacon(ConfigureRequest configureRequest, int state) {
        long sessionId = generateOfflineId(0);
        WiseCloudBeacon wiseCloudBeacon = null;
        // The loop keeps only the last list element. With three beacons, only the one at index 2
        // is saved.
        for (int i = 0; i < configureRequest.getBeacons().size(); i++) {
            wiseCloudBeacon = configureRequest.getBeacons().get(i);
        }
        wiseCloudBeacon.setBeaconId(sessionId);
        wiseCloudBeacon.setOperationType(configureRequest.getOperationType());
        wiseCloudBeacon.setSyncStatus(0);
        wiseCloudBeacon.setCreatedTime(System.currentTimeMillis());
        wiseCloudBeacon.setUpdatedTime(System.currentTimeMillis());
        if (wiseCloudBeacon != null) {
            String saveBeaconUrl = "" + beaconStore.insertConfiguredBeacon(wiseCloudBeacon);
            AppLogger.logInfo(tag, "URL" + saveBeaconUrl);
            // Uses the same outcome rule as showBeaconResult: 1 means enabled and 0 means
            // disabled, unless resultState is 3, in which case or for any other state the result
            // is onSuccess.
            if (state == 1 && resultState != 3) {
                view.showEnabled();
            } else if (state == 0 && resultState != 3) {
                view.showDisabled();
            } else {
                view.onSuccess();
            }
        }
    }

    /**
     * Processes a cloud reply by casting it to AddLibraryResponse. A reply of another ApiResponse
     * type throws ClassCastException. A null reply shows the generic error with code -1.
     */
    private void handleCloudResponse(ApiResponse apiResponse) {
        AddLibraryResponse children = (AddLibraryResponse) apiResponse;
        if (children != null) {
            ArrayList<ConfigureResponse.BeaconEntry> beaconEntries = children.getBeaconResults();
            // Stops at the first missing entry
            for (int i = 0; i < beaconEntries.size() && beaconEntries.get(i) != null; i++) {
                WiseCloudBeacon beaconInfo = beaconEntries.get(i).getBeacon();
                ErrorInfo errorInfo = beaconEntries.get(i).getError();
                // Error code 1 marks a successful entry. Every failing entry raises its own
                // showError call, so one reply can produce several errors alongside successes.
                if (errorInfo.getCode() == 1) {
                    logBeaconResult(beaconInfo);
                } else {
                    view.showError(errorInfo.getCode(), errorInfo.getMessage());
                }
            }
        } else {
            String errorHubId = context.getString(DeviceNameHelper.getResourceId(context, "string", "something_went_wrong"));
            view.showError(-1, errorHubId);
        }
    }

    /**
     * Draws a negative id in the range -1 to -65025 (nextInt(65025) gives 0 to 65024, plus 1,
     * negated). Type 0 checks it against the configured beacon table and any other type against
     * the library table, and it draws again on a clash. A draw of 41 becomes -42.
     */
    private long generateOfflineId(int type) {
        Random random = new Random();
        long sessionId = (random.nextInt(65025) + 1) * -1;
        AppLogger.logVerbose(tag, "OFFLINE BEACON CLOUD ID " + sessionId);
        if (type == 0) {
            if (beaconStore.hasConfiguredCloudId(sessionId)) {
                return generateOfflineId(type);
            }
        } else if (beaconStore.hasLibraryBeaconCloudId(sessionId)) {
            return generateOfflineId(type);
        }
        return sessionId;
    }

    /**
     * Copies the operation's inputs from config into fields. It must run before any helper,
     * because it also creates beaconStore.
     */
    private void loadConfig() {
        cloudId = config.getCloudId();
        localId = config.getLastSeen();
        // With no device in config, device and meshDevice keep their earlier values. On a fresh
        // instance they stay null, and the entry points then take their error or no-op branch.
        if (config.getDevice() != null) {
            device = config.getDevice();
            meshDevice = device.toMeshDevice(context);
        }

        // getBatteryLevel selects the beacon format: 1 for plain beacon data, 2 AltBeacon, 3
        // Eddystone, 4 Eddystone URL. Any other value assigns none of them.
        if (config.getBatteryLevel() == 1) {
            if (config.getBeaconData() != null) {
                beaconData = config.getBeaconData();
            }
        }
        if (config.getBatteryLevel() == 2) {
            if (config.getAltBeacon() != null) {
                altBeacon = config.getAltBeacon();
            }
        }
        if (config.getBatteryLevel() == 3) {
            if (config.getEddystoneBeacon() != null) {
                eddystoneBeacon = config.getEddystoneBeacon();
            }
        }
        if (config.getBatteryLevel() == 4) {
            if (config.getEddystoneUrlBeacon() != null) {
                eddystoneUrlBeacon = config.getEddystoneUrlBeacon();
            }
        }
        meshBeacon = config.getMeshBeacon();
        beaconName = config.getDeviceTypeValue();


        // A new repository is created on every load, so the store always uses the current context.
        beaconStore = new WiSeBeaconRepository(context);
        slot = config.getChannel();
        meshId = config.getRetryCount();
    }


    /**
     * Checks the config's beacon fields in a fixed order and reports only the first failure
     * through showValidationError. The order is prefix, advertising interval, tx power, minor,
     * major and UUID. It returns true only when all of them pass.
     */
    private boolean validateInput() {

        String prefix = config.getDescription();
        String uuidPrefix = config.getImageUrl();
        String minor = config.getThumbnailUrl();
        String major = config.getIconUrl();
        String advertisingInterval = config.getDeviceId();
        String txPower = config.getDeviceNameValue();
        // Both values are parsed as hex before any check, so a null or non-hex string throws
        // NumberFormatException instead of producing a validation message. For example, "0A" is
        // 10, which is above 6 and is rejected as an invalid advertising interval.
        int advint = Integer.parseInt(advertisingInterval, 16);
        int txPow = Integer.parseInt(txPower, 16);

        // The prefix must be 8 hex characters, not all zeros, and decode to 4 bytes.
        if ((!TextUtils.isEmpty(prefix)) && (prefix.length() == 8) && (!prefix.equals("00000000")) && ((ByteUtils.hexToBytes(prefix)).length == 4)) {
            // Valid advertising interval values are 1 to 6. Tx power below allows 1 to 7.
            if (advint > 6 || advint <= 0) {
                view.showValidationError("Invalid Advertising Interval");
            } else {
                if ((txPow > 7) || (txPow <= 0)) {
                    view.showValidationError("Invalid Tx/Rx Power");
                } else {
                    // Minor and major must each be 4 hex characters, not all zeros, and decode to
                    // 2 bytes.
                    if ((!TextUtils.isEmpty(minor)) && (minor.length() == 4) && (!minor.equals("0000")) && ((ByteUtils.hexToBytes(minor)).length == 2)) {
                        if ((!TextUtils.isEmpty(major)) && (major.length() == 4) && (!major.equals("0000")) && ((ByteUtils.hexToBytes(major)).length == 2)) {
                            // The UUID must be 32 hex characters, not all zeros, and decode to 16
                            // bytes.
                            if ((!TextUtils.isEmpty(uuidPrefix)) && (uuidPrefix.length() == 32) && (!uuidPrefix.equals("00000000000000000000000000000000")) &&
                                    ((ByteUtils.hexToBytes(uuidPrefix)).length == 16)) {
                                return true;
                            } else {
                                view.showValidationError("Invalid Uuid");
                            }
                        } else {
                            view.showValidationError("Invalid Major");
                        }
                    } else {
                        view.showValidationError("Invalid Prefix");
                    }
                }
            }
        } else {
            view.showValidationError("Invalid Prefix");
        }
        return false;
    }


    /**
     * Picks a positive local id from 1 to 65025 for a beacon saved offline. It draws again when
     * the id is already in the library table or is 127, 128 or 255. A draw of 254, for example,
     * gives 255 and is retried.
     */
    private int generateUniqueId() {
        Random random = new Random();
        int id = random.nextInt(65025) + 1;
        if (beaconStore.hasLibraryBeacon(id) || id == 255 || id == 127 || id == 128) {
            return generateUniqueId();
        }
        return id;
    }

    /**
     * Builds a beacon from config alone. Major and minor are parsed as hex, so "00FF" becomes 255,
     * and a non-hex value throws NumberFormatException.
     */
    public WiseCloudBeacon buildBeacon() {
        WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
        wiseCloudBeacon.setUuid(config.getImageUrl());
        wiseCloudBeacon.setMajor(Integer.parseInt(config.getIconUrl(), 16));
        wiseCloudBeacon.setMinor(Integer.parseInt(config.getThumbnailUrl(), 16));
        wiseCloudBeacon.setPrefix(config.getDescription());
        return wiseCloudBeacon;
    }

    /**
     * When the mesh id matches at least one row, the name is taken from the first row's
     * device_beacon_name column. Otherwise beaconName is left as it was.
     */
    void loadBeaconName(int id) {
        Cursor cursor = beaconStore.queryByMeshId(id);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            beaconName = cursor.getString(cursor.getColumnIndex("device_beacon_name"));
        }
    }

    /**
     * Configures a beacon of the format chosen by getBatteryLevel into the device slot. The later
     * callback stores the result through sendBeaconConfig.
     */
    public void configureBeacon(final DeviceInfo info) {
        config = info;
        int result = 0;
        loadConfig();

        // The SDK reports success through onListenerConfigured and failure through onConfigured,
        // which carries an OperationError.
        BeaconConfigurationCallback configurationCallback = new BeaconConfigurationCallback() {
            @Override
            public void onListenerConfigured(WiSeMeshDevice wiseMeshDevice, WiSeMeshBeacon wiseMeshBeacon) {

                AppLogger.logInfo(tag, "onSuccess(WiSeMeshBeacon beacon)");
                // The sequence number (kept in the signal strength) is moved on and stored after
                // every beacon reply, success or failure; configure, register and delete steps add
                // 5, enable and disable steps add 1.
                device.setSignalStrength(device.getSignalStrength() + 5);

                // The success path stores the device with flag -1, while the failure path below
                // uses 1.
                deviceStore.insertWithFlag(device, -1);

                wiseMeshBeacon.setBeaconName(meshDevice.getDeviceName() + " as beacon from slot " + slot);

                AppLogger.logInfo(tag, "updation success>>>>>   ");

                // Set before sendBeaconConfig so that showBeaconResult reports onSuccess whatever
                // state value it is given.
                resultState = 3;

                String state = info.getSubtitle();
                String type = info.getDisplayName();

                // Maps subtitle and display name to the state that sendBeaconConfig receives.
                // "Disable" with "ReConfigure" gives 1, "Enable" with "ReConfigure" gives 0, and
                // every other combination gives 2. Both strings must be non-null.
                int a = 2;
                if (state.equals("Disable")) {
                    if (type.equals("ReConfigure")) {
                        a = 1;
                    }
                }
                if (state.equals("Enable")) {
                    if (type.equals("ReConfigure")) {
                        a = 0;
                    }
                }

                sendBeaconConfig(wiseMeshBeacon, a, slot);
            }

            @Override
            public void onConfigured(WiSeMeshDevice wiseMeshDevice, WiSeBeaconData wiSeBeaconData, OperationError wiSeError) {
                AppLogger.logInfo(tag, "onFailure(WiSeMeshBeacon beacon)");
                device.setSignalStrength(device.getSignalStrength() + 5);
                deviceStore.insertWithFlag(device, 1);
                AppLogger.logError(tag, "Error" + wiSeError.getMessage());
                // Code 1000 is not shown from this callback.
                if (wiSeError.getCode() != 1000) {
                    view.showError(wiSeError.getCode(), (context.getString(DeviceNameHelper.getResourceId(context, "string", "msg_beaconConfigurationFailed"))));
                }
            }
        };

        // All four branches handle the status code the same way. 0 shows the pd_msg progress text,
        // 1000 shows an error carrying the code as its text, and any other code shows nothing. If
        // a required object is null, nothing is reported at all.
        if (info.getBatteryLevel() == 1) {
            if (beaconData != null && meshDevice != null && configurationCallback != null) {
                if (WiSeConnect.getBeacons(context) != null) {
                    result = WiSeConnect.getBeacons(context).configureBeacon(meshDevice, beaconData, slot, configurationCallback).getStatusCode();
                    if (result != 0) {
                        if (result == 1000) {
                            view.showError(result, "" + result);
                        }
                    } else {
                        view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                    }
                }
            }
        } else if (info.getBatteryLevel() == 2) {
            if (altBeacon != null && meshDevice != null && configurationCallback != null) {
                if (WiSeConnect.getBeacons(context) != null) {
                    result = WiSeConnect.getBeacons(context).configureBeacon(meshDevice, (WiSeBeaconData) altBeacon, slot, configurationCallback).getStatusCode();
                    if (result != 0) {
                        if (result == 1000) {
                            view.showError(result, "" + result);
                        }
                    } else {
                        view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                    }
                }
            }
        } else if (info.getBatteryLevel() == 3) {
            if (eddystoneBeacon != null && meshDevice != null && configurationCallback != null) {
                if (WiSeConnect.getBeacons(context) != null) {
                    result = WiSeConnect.getBeacons(context).configureBeacon(meshDevice, (WiSeBeaconData) eddystoneBeacon, slot, configurationCallback).getStatusCode();
                    if (result != 0) {
                        if (result == 1000) {
                            view.showError(result, "" + result);
                        }
                    } else {
                        view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                    }
                }
            }
        } else if (info.getBatteryLevel() == 4) {
            if (eddystoneUrlBeacon != null && meshDevice != null && configurationCallback != null) {
                if (WiSeConnect.getBeacons(context) != null) {
                    result = WiSeConnect.getBeacons(context).configureBeacon(meshDevice, (WiSeBeaconData) eddystoneUrlBeacon, slot, configurationCallback).getStatusCode();
                    if (result != 0) {
                        if (result == 1000) {
                            view.showError(result, "" + result);
                        }
                    } else {
                        view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                    }
                }
            }
        }
    }

    /**
     * Records the outcome of a listener operation. The "is_skipped_log_in" preference selects
     * between the online rules, driven by config's connection state, and the offline rules, driven
     * by the log's action.
     */
    public void saveLog(LibraryBeaconRecord log) {
        boolean isOffline = new PreferenceStore(context).getBoolean("is_skipped_log_in");
        WiseCloudBeacon wiseCloudBeacon = buildBeacon();
        wiseCloudBeacon.setBeaconName(beaconName);
        wiseCloudBeacon.setBeaconId(log.getBeaconCloudId());
        String version = wiseCloudBeacon.getUuid();
        int interval = wiseCloudBeacon.getMajor();
        int tx = wiseCloudBeacon.getMinor();
        String key = wiseCloudBeacon.getPrefix();
        BeaconSession session = new BeaconSession(interval, tx, version, key, log.getAction(), beaconName, log.getBeaconMeshId(), device.getDeviceId());
        if (!isOffline) {
            // Online, only connection state 2 removes the record. An action-2 log with any other
            // connection state is saved as a normal listened record.
            if (config.getConnectionState() == 2) {
                // Negative ids were only stored locally
                if (localId < 0) {
                    beaconStore.deleteListenedBeacon(localId, cloudId);
                } else {
                    beaconStore.markListenedBeaconDeleted(localId, cloudId);
                }
                view.showDeleted();
                return;
            }
            // The listened record uses localId as its beacon cloud id and is left unsynced (status
            // 0) with priority 46.
            LibraryBeaconRecord beaconRecord = new LibraryBeaconRecord();
            beaconRecord.setBeaconCloudId(localId);
            beaconRecord.setDeviceCloudId(device.getDeviceId());
            beaconRecord.setAction(log.getAction());
            beaconRecord.setBeaconMeshId(log.getBeaconMeshId());
            beaconRecord.setSyncStatus(0);
            beaconRecord.setOfflinePriority(46);
            beaconRecord.setDeviceUuid(meshDevice.getDescription());
            beaconStore.saveListenedBeacon(beaconRecord);

            // Online, "Disable" shows disabled and every other subtitle falls through to
            // onSuccess.
            if (config.getSubtitle().equals("Disable")) {
                view.showDisabled();
                return;
            }
        } else {
            // Offline, action 2 deletes the record outright, whatever the sign of localId.
            if (log.getAction() == 2) {
                beaconStore.deleteListenedBeacon(localId, cloudId);
                if (view == null)
                    return;
                view.showDeleted();
                return;
            }
            LibraryBeaconRecord beaconRecord = new LibraryBeaconRecord();
            beaconRecord.setBeaconCloudId(localId);
            beaconRecord.setDeviceCloudId(device.getDeviceId());
            beaconRecord.setAction(log.getAction());
            beaconRecord.setBeaconMeshId(log.getBeaconMeshId());
            beaconRecord.setDeviceUuid(meshDevice.getDescription());
            beaconStore.saveListenedBeacon(beaconRecord);
            // The null checks on view cover only the offline branch. The online branch and the
            // final onSuccess call view directly.
            if (view == null)
                return;
            // Offline, action 1 gives showEnabled, 0 gives showDisabled, and any other value falls
            // through to onSuccess. For example, registerBeacon's action 1 shows enabled.
            if (log.getAction() == 1) {
                view.showEnabled();
                return;
            }
            if (log.getAction() == 0) {
                view.showDisabled();
                return;
            }
        }
        view.onSuccess();
    }


    /**
     * Saves a beacon after a listener state change. Its name and mesh type come from the SDK
     * beacon, and the rest comes from config through buildBeacon.
     */
    public void saveCloudBeacon(WiSeMeshBeacon beacon, int state) {
        boolean isOffline = new PreferenceStore(context).getBoolean("is_skipped_log_in");
        String name = beacon.getBeaconName();
        int type = beacon.getMeshType();
        WiseCloudBeacon wiseCloudBeacon = buildBeacon();
        wiseCloudBeacon.setBeaconName(name);
        wiseCloudBeacon.setDeviceBeaconId(type);
        String version = wiseCloudBeacon.getUuid();
        int interval = wiseCloudBeacon.getMajor();
        int tx = wiseCloudBeacon.getMinor();
        String key = wiseCloudBeacon.getPrefix();
        BeaconSession session = new BeaconSession(interval, tx, version, key, state, name, type, device.getDeviceId());
        // Online, the beacon is saved through saveNewBeacon under a fresh offline id; offline,
        // it gets a fresh positive id from generateUniqueId.
        if (!isOffline) {
            saveNewBeacon(buildCloudBeacon(session), state);
        } else {
            // The positive id from generateUniqueId is shared by the library row and the listened
            // record so the two stay linked.
            long offlineId = generateUniqueId();
            wiseCloudBeacon.setBeaconId(offlineId);
            beaconStore.insertLibraryBeacon(wiseCloudBeacon);
            LibraryBeaconRecord log = new LibraryBeaconRecord();
            log.setBeaconCloudId(offlineId);
            log.setDeviceCloudId(device.getDeviceId());
            log.setAction(state);
            log.setBeaconMeshId(wiseCloudBeacon.getDeviceBeaconId());
            log.setDeviceUuid(meshDevice.getDescription());
            beaconStore.saveListenedBeacon(log);
            view.onSuccess();
        }
    }

    /**
     * Turns config into a WiseCloudBeacon and ConfigureRequest for the given slot and state, then
     * stores the beacon through showBeaconResult. With config null it shows the generic error with
     * code -1 instead.
     */
    public void sendBeaconConfig(WiSeMeshBeacon wiseMeshBeacon, int state, int slot) {

        if (config != null) {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            ConfigureRequest request = new ConfigureRequest();
            WiseCloudBeacon beacon = new WiseCloudBeacon();
            beacon.setOffset(meshId);
            // Creating a beacon to add in the service call
            if (config.getBatteryLevel() == 1) {
                // Major and minor are filled only for format 1, parsed from hex.
                int major = Integer.parseInt(config.getIconUrl(), 16);
                int minor = Integer.parseInt(config.getThumbnailUrl(), 16);
                beacon.setMajor(major);
                beacon.setMinor(minor);
            }
            // Tx power is parsed as hex, as in validateInput.
            int txpower = Integer.parseInt(config.getDeviceNameValue(), 16);
            String uuid = config.getImageUrl();
            String prefix = config.getDescription();
            // The hex advertising interval is stored as the channel, so "05" becomes 5.
            int advInterval = Integer.parseInt(config.getDeviceId(), 16);

            beacon.setBeaconName(config.getDeviceTypeValue());
            beacon.setUuid(uuid);
            beacon.setSlot(slot);
            beacon.setDeviceType(meshDevice.getType());
            beacon.setTag(prefix);
            // The timestamp carries localId, and showBeaconResult below sets the same value again
            // from it.
            beacon.setTimestamp(localId);
            beacon.setTxPower(txpower);
            // Firmware starts as the zone name. Formats 3 and 4 replace it further down.
            beacon.setFirmware(config.getZoneName());
            beacon.setChannel(advInterval);
            beacon.setNamespaceId(config.getOwnerName());
            beacon.setConfigured(1);
            // The state chosen by the callback (0, 1 or 2) travels in priority and also selects
            // the view outcome in showBeaconResult.
            beacon.setPriority(state);
            // The timeout field carries cloudId.
            beacon.setTimeout(cloudId);
            beacon.setType(config.getOwnerName());
            beacon.setSignalLevel(config.getBatteryLevel());

            if (config.getBatteryLevel() == 2) {

                // Format 2 parses scene and group names as hex and stores them as decimal strings,
                // so "1F" becomes "31".
                int advIntervalY = Integer.parseInt(config.getSceneName(), 16);
                int advertiseIntervalZ = Integer.parseInt(config.getGroupName(), 16);
                beacon.setSerial(advIntervalY + "");
                beacon.setLabel(advertiseIntervalZ + "");
            }
            beacon.setDescription(config.getNickname());
            beacon.setType(config.getOwnerName());
            beacon.setRssi(config.getSortIndex());
            beacon.setExtra(config.getMacAddress());
            beacon.setUrl(config.getHardwareVersion());
            beacon.setInstanceId(config.getFirmwareVersion());

            if (config.getBatteryLevel() == 3 || config.getBatteryLevel() == 4) {
                // For Eddystone formats the tx power hex is stored in decimal as firmware, so "0A"
                // becomes "10".
                int adv = Integer.parseInt(config.getDeviceNameValue(), 16);
                String advInt = adv + "";
                beacon.setFirmware(advInt);
            }
            // This replaces the namespace id that was set from the owner name above.
            beacon.setNamespaceId(config.getSerialNumber());
            beacon.setTitle(config.getManufacturer());
            beacon.setWindow(0);

            request.setOperationType(ErrorCodes.CONFIGURE_BEACON);
            request.addBeacon(beacon);
            // The phone id, web token and root org are read from stored preferences and must have
            // been saved earlier.
            request.setPhoneId(preferenceStore.getLong("phone_long_id"));
            request.setToken(preferenceStore.getString("web_token"));
            request.setRootOrgId(preferenceStore.getLong("root_org"));

            boolean isOffline = new PreferenceStore(context).getBoolean("is_skipped_log_in");
            String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "beacon_config_operation_success"));

            long id = beacon.getTimestamp();
            // The beacon's timestamp is localId at this point.
            showBeaconResult(id, beacon, state);

        } else {
            String errorHubId = context.getString(DeviceNameHelper.getResourceId(context, "string", "something_went_wrong"));
            view.showError(-1, errorHubId);
        }

    }

    /**
     * Enables or disables the beacon in the device slot, chosen by whether the subtitle is exactly
     * "Enable". Success stores the beacon through sendBeaconConfig, and failure shows an enable-
     * or disable-specific message.
     */
    public void enableOrDisableBeacon(final DeviceInfo info) {

        config = info;
        loadConfig();

        BeaconEnableDisableCallback changeStateCallback = new BeaconEnableDisableCallback() {

            @Override
            public void onEnableDisableListener(WiSeMeshDevice wiseMeshDevice, WiSeMeshBeacon wiseMeshBeacon, int i) {

                AppLogger.logInfo(tag, "onSuccess(WiSeMeshBeacon beacon enable)");

                // Enable and disable steps advance the stored device by 1, and both callbacks here
                // store it with flag -1.
                device.setSignalStrength(device.getSignalStrength() + 1);
                deviceStore.insertWithFlag(device, -1);

                String state = info.getSubtitle();
                // "Disable" sends state 0 and any other subtitle sends 1, so showBeaconResult then
                // shows disabled or enabled unless resultState is already 3.
                int a = 1;
                if (state.equals("Disable")) {
                    a = 0;
                }
                sendBeaconConfig(wiseMeshBeacon, a, slot);
            }

            @Override
            public void onEnableDisable(WiSeMeshDevice wiseMeshDevice, WiSeBeaconData wiSeBeaconData, OperationError wiSeError, int i) {

                AppLogger.logInfo(tag, "onLinkingFailed(WiSeMeshBeacon beacon enable)");

                device.setSignalStrength(device.getSignalStrength() + 1);
                deviceStore.insertWithFlag(device, -1);

                String state = info.getSubtitle();
                if (state.equals("Enable")) {
                    view.showError(wiSeError.getCode(), context.getString(DeviceNameHelper.getResourceId(context, "string", "beacon_enable_opration_failed")));
                } else {
                    view.showError(wiSeError.getCode(), context.getString(DeviceNameHelper.getResourceId(context, "string", "beacon_disable_opration_failed")));
                }
            }
        };
        // getSubtitle must be non-null, and any text other than "Enable" is treated as disable.
        boolean state = info.getSubtitle().equals("Enable");
        if (meshBeacon != null && meshDevice != null && changeStateCallback != null && WiSeConnect.getBeacons(context) != null) {
            int result;

            if (state == false) {

                // Known device models are disabled through disableBeaconAlt and all others through
                // disableBeacon. Enabling has a single path.
                if (Utility.isKnownDeviceModel(meshDevice.getModelNumber())) {
                    result = WiSeConnect.getBeacons(context).disableBeaconAlt(meshDevice, meshBeacon, slot, changeStateCallback).getStatusCode();

                    // Status handling: 0 shows the progress text, 1000 asks the user to enable
                    // Bluetooth, and any other code is shown as unknown.
                    if (result != 0) {
                        if (result != 1000) {
                            view.showError(result, "Unknown error code :" + result);

                        } else {
                            view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                        }
                    } else {
                        view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                    }
                } else {
                    result = WiSeConnect.getBeacons(context).disableBeacon(meshDevice, meshBeacon, slot, changeStateCallback).getStatusCode();

                    if (result != 0) {
                        if (result != 1000) {
                            view.showError(result, "Unknown error code :" + result);

                        } else {
                            view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                        }
                    } else {
                        view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                    }
                }
            } else {

                result = WiSeConnect.getBeacons(context).enableBeacon(meshDevice, meshBeacon, slot, changeStateCallback).getStatusCode();

                if (result != 0) {
                    if (result != 1000) {
                        view.showError(result, "Unknown error code :" + result);

                    } else {
                        view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                    }
                } else {
                    view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                }
            }
        } else {
            String errorHubId = context.getString(DeviceNameHelper.getResourceId(context, "string", "something_went_wrong"));
            view.showError(-1, errorHubId);
        }
    }

    /**
     * Writes the beacon listener settings to the device after validateInput passes. Success
     * reports showWriteResult with the meshBeacon field, not the beacon passed to the callback.
     */
    public void writeBeacon(final DeviceInfo info) {
        config = info;
        loadConfig();

        BeaconConfigurationCallback writeBeaconConfigurationCallback = new BeaconConfigurationCallback() {
            @Override
            public void onListenerConfigured(WiSeMeshDevice wiseMeshDevice, WiSeMeshBeacon wiseMeshBeacon) {

                AppLogger.logInfo(tag, "onSuccess(WiSeMeshBeacon beacon)");

                device.setSignalStrength(device.getSignalStrength() + 5);
                AppLogger.logVerbose(tag, "SEQUENCE NUMBER..." + wiseMeshDevice.getSequenceNumber() + ":" + meshDevice.getSequenceNumber());

                deviceStore.insertWithFlag(device, -1);

                view.showWriteResult(meshBeacon, 1);
            }

            @Override
            public void onConfigured(WiSeMeshDevice wiseMeshDevice, WiSeBeaconData wiSeBeaconData, OperationError wiSeError) {

                AppLogger.logInfo(tag, "onFailure(WiSeMeshBeacon beacon)");

                device.setSignalStrength(device.getSignalStrength() + 5);
                deviceStore.insertWithFlag(device, -1);
                AppLogger.logError(tag, "Error" + wiSeError.getMessage());

                if (wiSeError.getCode() != 1000) {
                    view.showError(wiSeError.getCode(), (context.getString(DeviceNameHelper.getResourceId(context, "string", "msg_beaconConfigurationFailed"))));
                }
            }
        };

        // Validation runs before the null checks. A failed validation shows its own message and
        // then the generic -1 error from the else branch.
        Boolean input = validateInput();

        if (meshBeacon != null && meshDevice != null && writeBeaconConfigurationCallback != null && input && WiSeConnect.getBeacons(context) != null) {
            int result = WiSeConnect.getBeacons(context).configureBeaconListener(meshDevice, meshBeacon, writeBeaconConfigurationCallback).getStatusCode();
            // Here 1000 shows nothing and every other nonzero code shows the Bluetooth message.
            if (result != 0) {
                if (result != 1000) {
                    view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                }
            } else {
                view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
            }
        } else {
            String errorHubId = context.getString(DeviceNameHelper.getResourceId(context, "string", "something_went_wrong"));
            view.showError(-1, errorHubId);
        }
    }


    /**
     * Turns the beacon listener on when the connection state is 1 and off otherwise, after
     * validateInput. When a check fails, nothing is reported here apart from any validation
     * message.
     */
    public void changeBeaconState(final DeviceInfo info) {

        config = info;
        loadConfig();

        BeaconEnableDisableCallback changeBeaconStateCallback = new BeaconEnableDisableCallback() {
            @Override
            public void onEnableDisableListener(WiSeMeshDevice wiseMeshDevice, WiSeMeshBeacon wiseMeshBeacon, int i) {

                AppLogger.logInfo(tag, "onSuccess(WiSeMeshBeacon beacon enable)");

                device.setSignalStrength(device.getSignalStrength() + 1);
                deviceStore.insertWithFlag(device, -1);

                // The stored name for this mesh type replaces beaconName before saveCloudBeacon
                // uses it as the beacon's name.
                loadBeaconName(meshBeacon.getMeshType());

                meshBeacon.setBeaconName(beaconName);
                // The connection state becomes the saved state, so 1 is stored as enabled and 0 as
                // disabled.
                saveCloudBeacon(meshBeacon, info.getConnectionState());
            }

            @Override
            public void onEnableDisable(WiSeMeshDevice wiseMeshDevice, WiSeBeaconData wiSeBeaconData, OperationError wiSeError, int i) {

                AppLogger.logInfo(tag, "onLinkingFailed(WiSeMeshBeacon beacon enable)");

                device.setSignalStrength(device.getSignalStrength() + 1);
                deviceStore.insertWithFlag(device, -1);

                String state = info.getSubtitle();
                if (state.equals("Enable")) {
                    view.showError(wiSeError.getCode(), context.getString(DeviceNameHelper.getResourceId(context, "string", "beacon_enable_opration_failed")));
                } else {
                    view.showError(wiSeError.getCode(), context.getString(DeviceNameHelper.getResourceId(context, "string", "beacon_disable_opration_failed")));
                }
            }
        };

        Boolean input = validateInput();

        if (meshBeacon != null && meshDevice != null && changeBeaconStateCallback != null && input && WiSeConnect.getBeacons(context) != null) {

            int result = 0;

            if (info.getConnectionState() == 1) {
                result = WiSeConnect.getBeacons(context).enableListener(meshDevice, meshBeacon, changeBeaconStateCallback, 0).getStatusCode();

                if (result != 0) {
                    if (result != 1000) {
                        view.showError(result, "Unknown error code :" + result);

                    } else {
                        view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                    }
                } else {
                    view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                }
            } else {
                result = WiSeConnect.getBeacons(context).disableListener(meshDevice, meshBeacon, changeBeaconStateCallback, 0).getStatusCode();

                if (result != 0) {
                    if (result != 1000) {
                        view.showError(result, "Unknown error code :" + result);

                    } else {
                        view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                    }
                } else {
                    view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                }
            }
        }
    }

    /**
     * Registers the beacon listener on the device. On success it records action 1 through saveLog.
     */
    public void registerBeacon(final DeviceInfo info) {
        config = info;
        loadConfig();

        BeaconConfigurationCallback configurationCallback = new BeaconConfigurationCallback() {
            @Override
            public void onListenerConfigured(WiSeMeshDevice wiseMeshDevice, WiSeMeshBeacon wiseMeshBeacon) {
                AppLogger.logInfo(tag, "onSuccess(WiSeMeshBeacon beacon enable)");

                device.setSignalStrength(device.getSignalStrength() + 5);
                deviceStore.insertWithFlag(device, -1);

                LibraryBeaconRecord log = new LibraryBeaconRecord();
                log.setAction(1);
                // The device cloud id comes from the config's cloud id, and the beacon cloud id
                // from getLastSeen, which is the same value loadConfig put into localId.
                log.setDeviceCloudId(info.getCloudId());
                log.setBeaconCloudId(info.getLastSeen());
                log.setBeaconMeshId(meshBeacon.getMeshType());
                saveLog(log);
            }

            @Override
            public void onConfigured(WiSeMeshDevice wiseMeshDevice, WiSeBeaconData wiSeBeaconData, OperationError wiSeError) {
                AppLogger.logInfo(tag, "onLinkingFailed(WiSeMeshBeacon beacon enable)");

                device.setSignalStrength(device.getSignalStrength() + 5);
                deviceStore.insertWithFlag(device, -1);

                if (wiSeError.getCode() != 1000) {
                    view.showError(wiSeError.getCode(), (context.getString(DeviceNameHelper.getResourceId(context, "string", "msg_beaconConfigurationFailed"))));
                }
            }
        };

        if (meshBeacon != null && meshDevice != null && configurationCallback != null && WiSeConnect.getBeacons(context) != null) {
            int result = WiSeConnect.getBeacons(context).configureBeaconListener(meshDevice, meshBeacon, configurationCallback).getStatusCode();
            if (result != 0) {
                if (result != 1000) {
                    view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                }
            } else {
                view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
            }
        } else {
            String errorHubId = context.getString(DeviceNameHelper.getResourceId(context, "string", "something_went_wrong"));
            view.showError(-1, errorHubId);
        }
    }

    /**
     * The parameter has the same name as the field. The callback below changes this same object,
     * which saveLog then reads as this.config.
     */
    public void updateBeaconState(final DeviceInfo config) {
        this.config = config;
        loadConfig();

        BeaconEnableDisableCallback updateBeaconConfigCallback = new BeaconEnableDisableCallback() {
            @Override
            public void onEnableDisableListener(WiSeMeshDevice wiseMeshDevice, WiSeMeshBeacon wiseMeshBeacon, int i) {

                AppLogger.logVerbose(tag, "OnSuccess(WiSeMeshBeacon beacon delete)");

                device.setSignalStrength(device.getSignalStrength() + 1);
                deviceStore.insertWithFlag(device, -1);
                String state = config.getSubtitle();

                wiseMeshBeacon.setBeaconName(meshDevice.getDeviceName() + " as beacon from slot ");
                // The subtitle is turned into connection state 0 or 1 before saveLog. The online
                // branch of saveLog therefore never sees 2, and always saves a record instead of
                // deleting one.
                if (state.equals("Disable")) {
                    config.setConnectionState(0);
                } else {
                    config.setConnectionState(1);
                }
                LibraryBeaconRecord log = new LibraryBeaconRecord();
                log.setAction(config.getConnectionState());
                log.setDeviceCloudId(cloudId);
                log.setBeaconCloudId(localId);
                log.setBeaconMeshId(wiseMeshBeacon.getMeshType());
                saveLog(log);

                AppLogger.logVerbose(tag, "Beacon ENABLE/DISABLE success  ... : SEQUENCE NUMBER... :" + meshDevice.getSequenceNumber());

            }

            @Override
            public void onEnableDisable(WiSeMeshDevice wiseMeshDevice, WiSeBeaconData wiSeBeaconData, OperationError wiSeError, int i) {
                AppLogger.logInfo(tag, "onLinkingFailed(WiSeMeshBeacon beacon enable)");
                device.setSignalStrength(device.getSignalStrength() + 1);
                deviceStore.insertWithFlag(device, -1);

                String state = config.getSubtitle();
                if (state.equals("Enable")) {
                    view.showError(wiSeError.getCode(), context.getString(DeviceNameHelper.getResourceId(context, "string", "beacon_enable_opration_failed")));
                } else {
                    view.showError(wiSeError.getCode(), context.getString(DeviceNameHelper.getResourceId(context, "string", "beacon_disable_opration_failed")));
                }
            }
        };

        if (meshBeacon != null && meshDevice != null && updateBeaconConfigCallback != null && WiSeConnect.getBeacons(context) != null) {

            int result = 0;
            // Connection state 1 calls enableListener and any other value calls disableListener.
            if (config.getConnectionState() == 1) {
                result = WiSeConnect.getBeacons(context).enableListener(meshDevice, meshBeacon, updateBeaconConfigCallback, 0).getStatusCode();

                if (result != 0) {
                    if (result != 1000) {
                        view.showError(result, "Unknown error code :" + result);

                    } else {
                        view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                    }
                } else {
                    view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                }
            } else {
                result = WiSeConnect.getBeacons(context).disableListener(meshDevice, meshBeacon, updateBeaconConfigCallback, 0).getStatusCode();

                if (result != 0) {
                    if (result != 1000) {
                        view.showError(result, "Unknown error code :" + result);

                    } else {
                        view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                    }
                } else {
                    view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
                }
            }
        } else {
            String errorHubId = context.getString(DeviceNameHelper.getResourceId(context, "string", "something_went_wrong"));
            view.showError(-1, errorHubId);
        }

    }

    /**
     * Removes the beacon listener from the device. Success sends an action-2 log to saveLog, which
     * deletes the local record offline, or online when config's connection state is 2.
     */
    public void deleteBeacon(final DeviceInfo config) {
        this.config = config;
        loadConfig();

        BeaconEnableDisableCallback deleteBeaconCallback = new BeaconEnableDisableCallback() {
            @Override
            public void onEnableDisableListener(WiSeMeshDevice wiseMeshDevice, WiSeMeshBeacon wiseMeshBeacon, int i) {
                AppLogger.logVerbose(tag, "OnSuccess(WiSeMeshBeacon beacon delete)");

                // Delete steps advance the stored device by 5, the same as configure steps.
                device.setSignalStrength(device.getSignalStrength() + 5);
                deviceStore.insertWithFlag(device, -1);

                LibraryBeaconRecord log = new LibraryBeaconRecord();
                log.setAction(2);
                log.setDeviceCloudId(cloudId);
                log.setBeaconCloudId(localId);
                log.setBeaconMeshId(wiseMeshBeacon.getMeshType());
                saveLog(log);

                AppLogger.logVerbose(tag, "Beacon DELETE success  ... : SEQUENCE NUMBER... :" + meshDevice.getSequenceNumber());

            }

            @Override
            public void onEnableDisable(WiSeMeshDevice wiseMeshDevice, WiSeBeaconData wiSeBeaconData, OperationError wiSeError, int i) {
                AppLogger.logInfo(tag, "onLinkingFailed(WiSeMeshBeacon beacon enable)");
                device.setSignalStrength(device.getSignalStrength() + 5);
                deviceStore.insertWithFlag(device, -1);
                // Unlike the other failure callbacks, this one shows the SDK's own error message
                // rather than a resource string.
                view.showError(wiSeError.getCode(), wiSeError.getMessage());
            }
        };

        if (meshBeacon != null && meshDevice != null && deleteBeaconCallback != null && WiSeConnect.getBeacons(context) != null) {

            // The last argument is -1 here, while enableListener and disableListener are called
            // with 0.
            int result = WiSeConnect.getBeacons(context).deleteListener(meshDevice, meshBeacon, deleteBeaconCallback, -1).getStatusCode();

            if (result != 0) {
                if (result != 1000) {
                    view.showError(result, "Unknown error code :" + result);
                } else {
                    view.showError(result, "Please enable Bluetooth, and retry performed operation.");
                }
            } else {
                view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
            }
        } else {
            String errorHubId = context.getString(DeviceNameHelper.getResourceId(context, "string", "something_went_wrong"));
            view.showError(-1, errorHubId);
        }

    }


}
