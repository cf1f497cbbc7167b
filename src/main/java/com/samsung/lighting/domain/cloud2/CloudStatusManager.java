/*
 * Queues device and group state changes as JSON status records in a local store and pushes them to
 * a cloud service on a repeating timer. sendDeviceState and sendGroupState each build one record,
 * save it through store.saveCloudDevice under a device or mesh id, and then start the timer. Each
 * timer tick runs syncWithCloud on the main thread. syncWithCloud sends the records returned by
 * store.getCloudDevices in one request, using credentials read from preferences, and on success
 * passes each returned result to store.linkCloudDevice. When the store returns no records the
 * timer is stopped, and the syncInProgress flag, shared by ticks and callbacks, holds back new
 * ticks while a request is pending.
 */
package com.samsung.lighting.domain.cloud2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.device2.CloudDeviceStore;
import com.samsung.lighting.storage.dao.OperationDao;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.StatusUpdateModel;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.direct.DirectOperationRequest;
import com.jaldevex.cloud.direct.DirectOperationResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeDimmableBulb;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one shared instance per process, obtained through getInstance, so every caller shares
 * the same timer, the same syncInProgress flag and the same store.
 */
public class CloudStatusManager {

    private static final String TAG = "CloudStatusManagement";
    /**
     * 30 * 1000 ms gives 30 seconds between timer ticks.
     */
    private static final int SYNC_INTERVAL_MS = 30 * 1000;
    private static CloudStatusManager instance = null;
    /**
     * Holds the pending status records; the constructor always sets it to an OperationDao.
     */
    CloudDeviceStore store;
    private Context context = null;
    private PreferenceStore prefs = null;
    private Timer timer = null;
    /**
     * True from just before a request is sent until its success or failure callback runs, or until
     * an exception in syncWithCloud clears it.
     */
    private boolean syncInProgress = false;

    private CloudStatusManager(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);
        this.store = new OperationDao(context);
    }

    /**
     * Builds the instance with the first caller's context only; on later calls the context
     * argument is ignored and the existing instance is returned.
     */
    public static CloudStatusManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudStatusManager(context);
        }
        return instance;
    }

    /**
     * Does nothing while a timer exists, so each save in sendDeviceState or sendGroupState can
     * call this without adding a second timer.
     */
    private void startPeriodicSync() {
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // the request queue is driven from the main thread, where its answers arrive:
                    // a tick from the timer's own thread could take over the request in flight
                    // and hand its answer to the tick's callback, so the tick runs there too
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // skip this tick while a previous request is still pending
                            if (!syncInProgress)
                                syncWithCloud(null);
                        }
                    });
                }
            };
            // The first tick runs at once (delay 0), then one runs every SYNC_INTERVAL_MS until
            // stopPeriodicSync cancels the timer.
            timer.schedule(task, 0, SYNC_INTERVAL_MS);
        }
    }

    /**
     * Clearing the field matters because a cancelled java.util.Timer cannot schedule again; the
     * next startPeriodicSync then builds a fresh one.
     */
    private void stopPeriodicSync() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception mException) {
            AppLogger.logError(TAG, "EXCEPTION OCCURRED WHILE STOPPING OR CANCELING A TIMER THREAD!!! " + mException.getLocalizedMessage());
            stopPeriodicSync();
        }

    }

    /**
     * Turns a GroupInfo into keys pwm1 to pwm7 plus rgb; only the three float values are
     * formatted, and the other values are put as returned. If a put throws JSONException, the
     * trace is printed and the partly filled object is returned.
     */
    public JSONObject buildPwmJson(GroupInfo groupInfo) {
        JSONObject jb = new JSONObject();
        try {
            // The pattern always prints five decimals and drops a zero integer part: 0.5 becomes
            // ".50000" and 12.3 becomes "12.30000".
            DecimalFormat decimalFormat = new DecimalFormat("#.00000");
            jb.put("pwm1", decimalFormat.format(groupInfo.getHue()));
            jb.put("pwm2", decimalFormat.format(groupInfo.getSaturation()));
            jb.put("pwm3", decimalFormat.format(groupInfo.getBrightness()));
            jb.put("pwm4", groupInfo.getMutedState());
            jb.put("pwm5", groupInfo.getHiddenState());
            jb.put("pwm6", groupInfo.getLockState());
            jb.put("pwm7", groupInfo.getArchiveState());
            jb.put("rgb", groupInfo.getPinState());
            return jb;
        } catch (JSONException mE) {
            ThrowableExtension.printStackTrace(mE);
        }
        return jb;
    }

    /**
     * Builds a record holding the mesh device's operation sequence number, opId and the current
     * time, adds fields chosen by the mesh device's concrete class, and saves it. A JSONException
     * from put reaches the caller before anything is saved.
     */
    public void sendDeviceState(WiSeDevice device, int opId) throws JSONException {

        WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(context);

        JSONObject statusJson = new JSONObject();

        statusJson.put("phoneOperationId", wiSeMeshDevice.getOperationSequenceNumber());
        statusJson.put("operationId", opId);
        statusJson.put("timeStamp", System.currentTimeMillis());


        // Branches are tested in this order, and only the first matching class adds fields; a mesh
        // type that matches none of them keeps only the three common fields.
        if (wiSeMeshDevice instanceof WiseMeshTwoToneBulb || wiSeMeshDevice instanceof WiSeMeshRGBWLed) {
            if (wiSeMeshDevice instanceof WiseMeshTwoToneBulb) {
                WiseMeshTwoToneBulb twoToneBulb = (WiseMeshTwoToneBulb) wiSeMeshDevice;
                statusJson.put("cool", twoToneBulb.getCool());
                statusJson.put("intensity", twoToneBulb.getBrightness());

            } else {
                WiSeMeshRGBWLed wiSeMeshRGBWLed = (WiSeMeshRGBWLed) wiSeMeshDevice;
                statusJson.put("cool", wiSeMeshRGBWLed.getWhite());
                statusJson.put("intensity", wiSeMeshRGBWLed.getBrightness());
                int color = wiSeMeshRGBWLed.getColor();
                AppLogger.logDebug("CloudStatusManagement", "COLOR  :   : " + color);
                statusJson.put("rgb", Utility.rgbToString(color));
            }

        } else if (wiSeMeshDevice instanceof WiSeMeshT5Tube || wiSeMeshDevice instanceof WiSeDimmableBulb || wiSeMeshDevice instanceof WiseMeshFan || wiSeMeshDevice instanceof WiSeMeshWindSensor) {
            // Each of these four types stores its level under the same "intensity" key, read
            // through the getter that type provides.
            if (wiSeMeshDevice instanceof WiSeDimmableBulb) {

                statusJson.put("intensity", ((WiSeDimmableBulb) wiSeMeshDevice).getIntensity());

            } else if (wiSeMeshDevice instanceof WiseMeshFan) {

                statusJson.put("intensity", ((WiseMeshFan) wiSeMeshDevice).getIntensity());

            } else if (wiSeMeshDevice instanceof WiSeMeshT5Tube) {

                statusJson.put("intensity", ((WiSeMeshT5Tube) wiSeMeshDevice).getLevel());

            } else if (wiSeMeshDevice instanceof WiSeMeshWindSensor) {
                statusJson.put("intensity", ((WiSeMeshWindSensor) wiSeMeshDevice).getWindSpeed());
            }


        } else if (wiSeMeshDevice instanceof WiSeMeshRGB) {

            int color = wiSeMeshDevice instanceof WiSeMeshRGB ? ((WiSeMeshRGB) wiSeMeshDevice).getColor() : 0;
            statusJson.put("rgb", Utility.rgbToString(color));

        } else if (wiSeMeshDevice instanceof WiSeMeshMultiSensor) {

            // Only opId 34 adds the sensor's timer value; for any other opId a multi-sensor record
            // carries just the common fields.
            if (opId == 34)
                statusJson.put("timer", ((WiSeMeshMultiSensor) wiSeMeshDevice).getTimer());

        } else if (wiSeMeshDevice instanceof WiSeMeshShutter) {

            // Shutters store the generic getValue result under "status".
            statusJson.put("status", wiSeMeshDevice.getValue());

        } else if (wiSeMeshDevice instanceof DimmerSwitchDualTone) {

            DimmerSwitchDualTone tone = (DimmerSwitchDualTone) wiSeMeshDevice;

            statusJson.put("cool", tone.getCool());

            statusJson.put("intensity", tone.getIntensity());

        }

        // Saving needs an id above 0, but the timer starts either way; if the store then returns
        // nothing, the first tick stops the timer again. The (int) casts keep only the low 32 bits
        // of the long sequence number and last-seen time.
        if (device.getDeviceId() > 0) {
            // The fourth argument, 1, is passed where sendGroupState passes the group's groupType
            // value.
            store.saveCloudDevice(device.getDeviceId(), (int) wiSeMeshDevice.getOperationSequenceNumber(), statusJson.toString(), 1, (int) device.getLastSeenTime());
        }
        startPeriodicSync();
    }

    /**
     * Builds a group record from the group's fields and opId, saves it under the mesh id when that
     * id is above 0, and starts the timer. The method writes back to the group itself: for opId
     * 506 hue takes the delay, and for 505 it takes the dim level.
     */
    public void sendGroupState(WiSeGroup group, int opId) throws JSONException {

        JSONObject statusJson = new JSONObject();

        statusJson.put("groupType", group.getGroupType());

        statusJson.put("phoneOperationId", group.getPriority());

        statusJson.put("status", group.getTransitionType());

        statusJson.put("operationId", opId);

        statusJson.put("timeStamp", System.currentTimeMillis());

        if (opId == 506) {
            group.setHue(group.getDelay());
        }

        if (opId == 505) {
            group.setHue(group.getDimLevel());
        }

        // Hue is read after the opId checks above, so for 505 or 506 the "intensity" field carries
        // the substituted value; any other opId leaves hue unchanged.
        statusJson.put("intensity", group.getHue());

        statusJson.put("cool", group.getIntensity());

        statusJson.put("warm", group.getIntensity());

        int groupColor = group.getColor();

        statusJson.put("rgb", Utility.rgbToString(groupColor));

        String jsonString = statusJson.toString();

        int operationType = group.getGroupType();

        // The scene id is cast to int for the last argument, where sendDeviceState passes the
        // last-seen time.
        if (group.getMeshId() > 0)
            store.saveCloudDevice(group.getMeshId(), group.getPriority(), jsonString, operationType, (int) group.getSceneId());
        startPeriodicSync();
    }

    // API Call
    public void syncWithCloud(final CloudCallback callback) {
        // A non-null callback receives failure code 406 when log-in was skipped, when there is no
        // network, or when an exception is thrown. It receives success with a null response when
        // nothing is pending. Otherwise the request is sent and its outcome arrives in
        // cloudCallback.
        try {
            // When is_skipped_log_in is true nothing is sent and the timer is not stopped, so each
            // tick repeats this check.
            if (!prefs.getBoolean("is_skipped_log_in")) {
                // With no network the records stay in the store and the timer keeps running, so a
                // later tick retries them.
                if (NetworkUtil.isConnected(context)) {
                    DirectOperationRequest request = new DirectOperationRequest();
                    ArrayList<StatusUpdateModel> deviceList = store.getCloudDevices();
                    // A null or empty list means nothing is pending: the else branch reports
                    // success and stops the timer.
                    if (deviceList != null && deviceList.size() > 0) {
                        // Phone id, token and organisation ids are read from preferences on every
                        // call, so changed values take effect from the next sync.
                        request.setPhoneId(prefs.getLong("phone_long_id"));
                        request.setToken(prefs.getString("web_token"));
                        request.setOrganizationId(prefs.getLong("root_org"));
                        request.setSubOrganizationId(prefs.getLong("sub_org"));
                        request.setOperations(deviceList);
                        CloudCallback cloudCallback = new CloudCallback() {
                            @Override
                            public void onSuccess(CloudRequest request, ApiResponse response) {
                                // The flag is cleared first so that later ticks can send again
                                // even if the handling below throws.
                                syncInProgress = false;
                                DirectOperationResponse deviceStatusResponse = (DirectOperationResponse) response;
                                if (deviceStatusResponse != null) {
                                    AppLogger.logVerbose(TAG, "RESPONSE STATUS : " + deviceStatusResponse.getStatusMessage() + "RESPONSE MESSAGE : " + deviceStatusResponse.getStatusMessage());
                                    // Each non-null result links its phone operation id to the
                                    // server's long id and group-or-device id, and all linking
                                    // finishes before the caller's callback runs.
                                    for (StatusUpdateModel deviceStatusItem : deviceStatusResponse.getResults()) {
                                        if (deviceStatusItem != null) {
                                            AppLogger.logVerbose(TAG, "RESPONSE STATUS : " + deviceStatusItem.getColorCode());
                                            store.linkCloudDevice(deviceStatusItem.getPhoneOperationId(), deviceStatusItem.getLongId(), deviceStatusItem.getGroupOrDeviceId());
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onSuccess(request, response);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(CloudRequest request, ApiError error) {
                                syncInProgress = false;
                                if (callback != null) {
                                    callback.onFailure(request, error);
                                }
                            }
                        };
                        // Set before execute, so that a timer tick arriving while the request is
                        // in flight is skipped. If execute throws, the catch below clears the
                        // flag so later ticks can sync again.
                        syncInProgress = true;
                        CloudManager.getInstance().getHeartbeatService().operateDevices(request, cloudCallback);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(request, null);
                        }
                        // This ends the loop that a send call started; the next sendDeviceState or
                        // sendGroupState starts it again.
                        stopPeriodicSync();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
                    }
                    AppLogger.logError(TAG, "No INTERNET CONNECTION UPDATING IS PENDING...");
                }
            } else {
                if (callback != null) {
                    callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
                }
                AppLogger.logError(TAG, "UNEXPECTED CALL .USER IS NOT LOGGED IN. NO NEED TO UPDATE DATA WITH SERVER...");
            }

        } catch (Exception mE) {
            // Reached also from reading preferences or the store; the callback gets the same 406
            // failure as in the no-network case.
            syncInProgress = false;
            if (callback != null) {
                callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            }
            AppLogger.logError(TAG, "EXCEPTION CAUGHT : " + mE.getMessage());
        }
    }
}
