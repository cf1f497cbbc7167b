/*
 * When a broadcast arrives while the network is available, starts both the offline sync and the
 * cloud sync. It passes itself as the listener, and every listener callback does nothing.
 */
package com.samsung.lighting.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.jaldevex.cloud.utils.ApiError;

public class ConnectivityReceiver extends BroadcastReceiver implements BeaconEventListener {

    String TAG = "ConnectivityReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is never read, so only whether a network is available right now
        // decides what happens. Without one, the broadcast is ignored.
        if (NetworkUtil.isNetworkAvailable(context)) {
            OfflineSyncManager.getInstance().startSync(context, this);
            SyncManager.getInstance().startWithListener(context, -1, this);
            AppLogger.logDebug(TAG, "GOT NETWORK , START SYNCING....");
        }
    }

    @Override
    public void onResult(int requestCode, ApiError apiError) {

    }

    @Override
    public void onComplete(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onDetected(int operation, int type, int count) {

    }
}
