/*
 * Adds a sign-out path to the base application. A local broadcast with the action
 * ACTION_INVALID_AUTH triggers logout. logout stops syncing, drops queued requests and cached
 * images, and wipes preferences except the user name and server URL. It then sets the sync status
 * and opens the sign-in screen on a fresh task. The receiver is registered in onCreate after the
 * base setup and a notification channel, and it is unregistered in onTerminate.
 */
package com.samsung.lighting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.lighting.data.ImageStore;
import com.samsung.lighting.presentation.ui.activities.SignInActivity;
import com.samsung.lighting.notification.NotificationHelper;
import com.samsung.lighting.storage.dao.PendingSyncChecker;
import com.samsung.lighting.storage.device2.SyncStateStore;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ToastUtils;
import com.jaldevex.cloud.request.RequestQueue;
import com.samsung.slp_lighting.R;

public class SamsungCompatApplication extends SamsungApp {


    private BroadcastReceiver invalidAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_INVALID_AUTH".equals(action)) {
                logout();
            }
        }
    };

    private void clearLocalData() {
        ImageStore.getInstance().clearAll();
    }

    public void logout() {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        // This store is used only through SyncStateStore, to write a status once preferences are
        // reset.
        SyncStateStore syncStateStore = new PendingSyncChecker(this);
        clearLocalData();
        // The offline queue flag, the sync manager and the request queue are all reset, so no
        // queued work from the old session stays pending.
        OfflineSyncManager.getInstance().setQueuePending(false);
        SyncManager.getInstance().stop();
        RequestQueue.getInstance().clear();
        // The user name and the server setting are read before clear so they can be put back
        // afterwards, since clear wipes them too.
        String userName = preferenceStore.getString("user_name");
        String serverUrl = preferenceStore.getString("my_url");
        preferenceStore.clear();
        preferenceStore.putString("user_name", userName);
        preferenceStore.putString("my_url", serverUrl);
        syncStateStore.setStatus(1);
        Intent loginIntent = new Intent(this, SignInActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing activities in the task and leaves
        // sign-in as the only one. NEW_TASK is also required to start an activity from an
        // application context.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);

        ToastUtils.showMessage(this, getString(R.string.login_session_invalid));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper.getInstance().createChannel(this);
        // The receiver is registered after super.onCreate, so the base setup has run before any
        // logout can happen.
        LocalBroadcastManager.getInstance(this).registerReceiver(invalidAuthReceiver, new IntentFilter("ACTION_INVALID_AUTH"));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(invalidAuthReceiver);
    }
}
