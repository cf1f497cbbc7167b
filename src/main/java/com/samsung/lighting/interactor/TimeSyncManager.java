/*
 * Keeps phone, server and the lighting mesh in time sync. syncTimeWithServer asks the cloud for
 * server time in seconds and compares it with the phone clock in isTimeOutOfSync. It then pushes
 * either the server time or the phone time to the mesh through syncTimeToMesh, which sends a group
 * operation over BLE and saves its status locally and, for logged-in users, to the cloud. Each
 * syncTimeWithServer call schedules one more call after the configured interval, so the sync
 * repeats on its own. The drift from the last check is kept in syncDiffMinutes, and the interval
 * in a static field shared by all instances.
 */
package com.samsung.lighting.interactor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.callback.TimeSyncView;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.timesync.TimeSyncRequest;
import com.jaldevex.cloud.timesync.TimeSyncResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class TimeSyncManager {

    private static final int MAX_RETRIES = 1;
    private static long ONE_MINUTE_MILLIS = 1 * 60 * 1000;  /* 1 minutes */
    private static long TWELVE_HOURS_MILLIS = 12 * 60 * 60 * 1000;  /* 12 hours */
    /**
     * Default repeat interval. syncTimeWithServer overwrites it from the "TIME_SYNC_INTERVAL"
     * preference, and because it is static the new value stays in effect for every instance
     * afterwards.
     */
    private static long THIRTY_MINUTES_MILLIS = 30 * 60 * 1000;  /* 30 minutes */

    /* difference between server and phone time, in minutes */
    private long syncDiffMinutes = 0;

    TimeSyncView timeView;
    private String logTag = TimeSyncManager.class.getName();
    Context context;
    private GroupDao groupStore;
    private PreferenceStore preferences;

    public TimeSyncManager(Context context, TimeSyncView timeSyncView) {
        this.context = context;
        groupStore = new GroupStorage(context);
        preferences = new PreferenceStore(this.context);
        timeView = timeSyncView;

        try {
            // Exceptions from the mesh library's initialisation are printed and swallowed, so the
            // manager is still built and later BLE calls can fail instead.
            WiSeConnect.initialize(this.context, Utility.buildNetworkInfo(context));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void saveGroupOperationStatus(WiSeGroup group, int status) {
        GroupDao groupStorage = new GroupStorage(context);
        if (groupStorage != null) {
            // The group is always saved locally first, whatever the status.
            groupStorage.updateGroup(group);
        }

        boolean isLoggedIn = !new PreferenceStore(context).getBoolean("is_skipped_log_in");
        // The cloud is updated only when the user did not skip login and the status is
        // non-negative; a JSON error is logged and not reported further.
        if (isLoggedIn && status >= 0) {

            CloudStatusManager mCloudStatusManager = CloudStatusManager.getInstance(this.context);
            try {
                mCloudStatusManager.sendGroupState(group, status);
            } catch (final JSONException e) {
                Logger.error(logTag, "EXCEPTION OCCURRED WHILE ADDING GROUP OPERATION STATUS TO DB : " + e.getLocalizedMessage());
            }
        }
    }

    private void showServerDate(long endTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(endTime);

        // The pattern is applied in the device's default time zone, for example 1700000000000 ms
        // becomes a local "dd/MM/yyyy HH:mm:ss" string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dateString = simpleDateFormat.format(c.getTime());

        Logger.verbose(logTag, "Date month year " + dateString);

        timeView.showDate(dateString);
    }

    private boolean shouldShowFirstTimeAlert() {
        boolean isAlertShown = preferences.getBoolean("first_time_alert");
        Logger.verbose(logTag, "isAlertShown" + isAlertShown);
        if (!isAlertShown) {
            // The flag is set as it is read, so this returns true once per install and false on
            // every later call.
            preferences.putBoolean("first_time_alert", true);
            return true;
        }
        return false;

    }

    private boolean isTimeOutOfSync(long timeFromServer) {
        // Both values are in seconds, because the server time is compared before it is scaled to
        // milliseconds.
        long timeFromPhone = System.currentTimeMillis() / 1000;
        long timeDiff = timeFromServer - timeFromPhone;

        long oneMinuteInSeconds = TimeUnit.SECONDS.toMinutes(60);

        // Integer division truncates toward zero, for example a drift of +90 s gives 1 minute and
        // counts as out of sync, while -30 s gives 0 and counts as in sync. A negative result
        // needs at least 60 s behind.
        syncDiffMinutes = TimeUnit.SECONDS.toMinutes(timeDiff);

        Logger.verbose(logTag, "time in server : " + timeFromServer +
                " time in phone : " + timeFromPhone +
                " time diff :" + timeDiff + "time diff in sensor : " + syncDiffMinutes
        );

        return syncDiffMinutes >= 1 || syncDiffMinutes <0;
    }

    /**
     * Fill request parameters.
     *
     * @param request , the request whose params needs to get filled.
     * @return the filled request
     */
    protected CloudRequest fillRequestParams(CloudRequest request) {
        /*
         * Get the parameters from the preferences and wrap them to the request
         */
        request.setToken(preferences.getString("web_token"));
        // Sends the stored web token, phone id and root organisation; request id 0 is used for
        // every time-sync call.
        request.setPhoneId(preferences.getLong("phone_long_id"));
        request.setOrganizationId(preferences.getLong("root_org"));
        request.setRequestId(0L);
        return request;
    }

    public OperationResult syncTimeToMesh(final long serverTime) {

       // Loads the group stored at index 0 for the saved "sub_org" value; without it no operation
       // is sent and null is returned.
       final WiSeGroup wiseGroup = groupStore.getGroupByIndex(0,
                preferences.getLong("sub_org"), 0);
        if (wiseGroup != null) {
            // The priority is raised on each sync before the group is sent and saved.
            wiseGroup.setPriority(wiseGroup.getPriority() + 1);

            GroupOperationCallback mGroupOperationCallback = new GroupOperationCallback() {

                @Override
                public void onResult(WiSeMeshGroup wiSeMeshGroup, int i) {

                }

                @Override
                public void notifyGroupStatus(WiSeMeshGroup wiSeMeshGroup, int i, long l) {
                    // The mesh group id is set back to 0 before the group is saved, so the
                    // temporary 127 used for sending is not stored.
                    wiseGroup.setMeshGroupId(0);
                    saveGroupOperationStatus(wiseGroup, i);
                    Log.e(logTag, "Time sync operation success");
                }

                @Override
                public void onResult(WiSeMeshGroup wiSeMeshGroup, long l) {

                }

                @Override
                public void notifyGroupError(WiSeMeshGroup wiSeMeshGroup, OperationError operationError, int i) {
                    Log.e(logTag, "Time sync operation success");
                }

                @Override
                public void notifyGroupData(WiSeMeshGroup wiSeMeshGroup, Object o, int i, long l) {

                }

                @Override
                public byte[] onDeviceResponse(BluetoothDevice bluetoothDevice, long l, int i) {
                    return new byte[0];
                }
            };

            // The operation is sent with mesh group id 127 and the given time as last-modified
            // value.
            wiseGroup.setMeshGroupId(127);

            Log.e("Time", "Server Time " + serverTime + " Sys Time " + System.currentTimeMillis());

            wiseGroup.setLastModified(serverTime);

            if (wiseGroup != null && context != null) {
                // Needs both mesh network info and BLE enabled; if either is missing the method
                // returns null and nothing is sent.
                if (wiseGroup.toMeshGroup(context).getNetworkInfo() != null) {
                    if (BleStatusChecker.isBleEnabled()) {
                        OperationResult result = wiseGroup.toMeshGroup(context).
                                sendOperationWithCallback(context, 75, mGroupOperationCallback);

                        Log.e(logTag, result.getStatus() == 0 ? "OPeration started" : "OPeration failed " + result.getMessage());

                        // A status of 0 means the operation started; the outcome arrives later in
                        // notifyGroupStatus.
                        return result;
                    }
                }
            }
        }
        return null;
    }

    public void syncTimeWithServer() {
        // Records when the sync was requested, before any reply arrives.
        preferences.putLong("sync_api_call_time", System.currentTimeMillis());

        final CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest requestObject, ApiResponse data) {
                TimeSyncResponse response = (TimeSyncResponse) data;

                // The raw server string is stored before it is checked, so an empty value is saved
                // too.
                preferences.putString("TIME_FROM_SERVER", response.getServerTime());

                if (!TextUtils.isEmpty(response.getServerTime())) {
                    // Server time is in seconds and is multiplied by 1000 below wherever
                    // milliseconds are needed.
                    long timeFromServer = Long.parseLong(response.getServerTime());
                    boolean isFirstTimeSync = preferences.getBoolean("first_time_server_sync");

                    if (isTimeOutOfSync(timeFromServer)) {
                        showServerDate(timeFromServer * 1000);

                        // When the drift is at least a minute, the date is shown and the server
                        // time is pushed to the mesh.
                        syncTimeToMesh(timeFromServer * 1000);

                    } else {
                        if (!isFirstTimeSync) {
                            preferences.putBoolean("first_time_server_sync", true);
                        }
                        // When the clocks agree, the first-sync flag is set and the phone's own
                        // time is pushed instead.
                        syncTimeToMesh(System.currentTimeMillis());

                    }
                }

            }

            // Failures are ignored; the next scheduled run simply tries again.
            @Override
            public void onFailure(CloudRequest requestObject, ApiError error) {
            }
        };


        TimeSyncRequest timeSyncRequest = new TimeSyncRequest();
        timeSyncRequest = (TimeSyncRequest) fillRequestParams(timeSyncRequest);
        com.jaldevex.cloud.timesync.TimeSyncManager timeSyncApi = new com.jaldevex.cloud.timesync.TimeSyncManager();
        timeSyncApi.requestTimeSync(timeSyncRequest, callback);


        int timeSyncIntervalSettings = preferences.getIntOrMinusOne("TIME_SYNC_INTERVAL");
        // The preference is in minutes, for example 15 gives 900000 ms; zero or a negative value
        // keeps the current interval.
        if (timeSyncIntervalSettings > 0) {
            THIRTY_MINUTES_MILLIS = timeSyncIntervalSettings * 60 * 1000;
        }


        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Starts the next cycle, which creates its own Timer, before this one-shot timer
                // is cancelled, so the repeating chain keeps going.
                syncTimeWithServer();
                timer.cancel();
                timer.purge();
            }
        }, THIRTY_MINUTES_MILLIS);

    }


}
