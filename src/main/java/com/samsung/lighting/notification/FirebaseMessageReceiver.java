/*
 * Handles incoming Firebase push messages by parsing the JSON string in the "message" data entry
 * and acting on its integer "type". One type code starts a sync through SyncManager. Two other
 * codes hand the whole JSON object to NotificationHelper, which posts an update notice. Messages
 * with any other type are dropped, and a body that is not valid JSON produces a toast showing the
 * parser's error.
 */
package com.samsung.lighting.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.ToastUtils;
import com.jaldevex.cloud.utils.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessageReceiver extends FirebaseMessagingService {
    /**
     * Compared with optInt("type"), which yields 0 when the key is missing or not numeric, so a
     * message with no type matches none of these codes.
     */
    private static int typeRefresh = 0x40;
    /**
     * 0x10 and 0x11 (16 and 17) lead to the same notification path.
     */
    private static int typeOtaUpdate = 0x10;
    private static int typeOtaAlert = 0x11;

    private void handleOtaMessage(JSONObject jsonObject) {
        NotificationHelper.getInstance().showOtaNotification(getBaseContext(), jsonObject);
    }

    private void requestSync() {
        // All four callbacks are empty, so no detection, result, error or completion from this
        // sync reaches the service.
        SyncManager.getInstance().startWithListener(getBaseContext(), -1, new BeaconEventListener() {
            @Override
            public void onDetected(int deviceId, int rssi, int gatewayId) {
            }

            @Override
            public void onResult(int gatewayId, ApiError error) {
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onComplete(int syncStatus) {
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages without a data map or without a "message" entry are ignored silently.
        if (remoteMessage != null && remoteMessage.getData() != null) {
            String messageBody = remoteMessage.getData().get("message");
            if (messageBody != null) {
                try {
                    JSONObject jsonObject = new JSONObject(messageBody);
                    if (jsonObject.optInt("type") == typeRefresh) {
                        requestSync();
                    } else if (jsonObject.optInt("type") == typeOtaUpdate
                            || jsonObject.optInt("type") == typeOtaAlert) {
                        handleOtaMessage(jsonObject);
                    }
                } catch (JSONException e) {
                    // The parse failure is printed and shown as a toast, and it is not rethrown,
                    // so that message is dropped.
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    ToastUtils.show(this, e.getLocalizedMessage());
                }
            }
        }
    }
}
