/*
 * Runs the logout flow for one account, choosing among a server-side logout, a sync-first logout
 * and a forced local logout through a chain of dialogs and cloud callbacks. startLogout must be
 * called first, because it stores the account that performLogout later reads. When
 * PendingSyncChecker reports ready, the user is offered sync-and-logout: it syncs with the cloud,
 * runs the offline sync, then asks the server to end the session. Otherwise the server request
 * goes out directly when a network is available, or a force-logout dialog appears when it is not.
 * Each confirmed logout ends in performLogout, which clears local state and notifies the
 * LogoutCallback.
 */
package com.samsung.lighting.interactor;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.data.ImageStore;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.storage.dao.AccountStore;
import com.samsung.lighting.storage.dao.PendingSyncChecker;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ResourceUtil;
import com.samsung.lighting.util.ToastUtils;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;

public class LogoutManager  {

    private Context context;
    /**
     * Null until startLogout runs; performLogout reads its cloud id.
     */
    private Account account;
    /**
     * Receives the account once the logout finishes locally.
     */
    private LogoutCallback callback;

    public LogoutManager(@javax.annotation.Nonnull Context context, @javax.annotation.Nonnull LogoutCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. The positive button rechecks
     * the network before syncing, the neutral one goes to the force-logout dialog, and the
     * negative one only dismisses.
     */
    private void showSyncOrLogoutDialog() {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(ResourceUtil.getStringResourceId("alert.msg.forceLogOut_no_network", context)))
                .setMessage(context.getString(ResourceUtil.getStringResourceId("alert_pending_data_sync", context)))
                .setCancelable(false)
                .setPositiveButton(context.getString(ResourceUtil.getStringResourceId("sync_and_logout", context)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (NetworkUtil.isNetworkAvailable(context))
                            syncThenLogout();
                        else
                            showForceLogoutDialog(context.getString(ResourceUtil.getStringResourceId("alert.msg.forceLogOut_no_network", context)));
                    }
                })
                .setNeutralButton(ResourceUtil.getStringResourceId("force_logout", context), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showForceLogoutDialog(context.getString(ResourceUtil.getStringResourceId("alert_pending_data_sync", context)));
                    }
                })
                .setNegativeButton(context.getString(ResourceUtil.getStringResourceId("cancel", context)), null).show();
    }

    /**
     * On yes it calls requestLogout. Any exception while building or showing the dialog is printed
     * and swallowed, which leaves the flow stopped with no callback.
     */
    private void showLogoutConfirmDialog(String message) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(ResourceUtil.getStringResourceId("logout", context)))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(ResourceUtil.getStringResourceId("yes", context)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestLogout();
                        }
                    })
                    .setNegativeButton(context.getString(ResourceUtil.getStringResourceId("no", context)), null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offline sync and logout continue whether the cloud sync succeeds or fails, so a failed
     * cloud sync does not block logging out.
     */
    private void syncThenLogout() {
        CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest cloudRequest, ApiResponse apiResponse) {
                startSyncAndLogout();
            }

            @Override
            public void onFailure(CloudRequest cloudRequest, ApiError apiError) {
                startSyncAndLogout();
            }
        };
        CloudStatusManager.getInstance(context).syncWithCloud(callback);
    }

    /**
     * Yes runs performLogout without contacting the server. No only dismisses, and no callback
     * fires.
     */
    private void showForceLogoutDialog(String message) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(ResourceUtil.getStringResourceId("force_logout", context)))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(ResourceUtil.getStringResourceId("yes", context)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            performLogout();
                        }
                    })
                    .setNegativeButton(context.getString(ResourceUtil.getStringResourceId("no", context)), null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener reacts only to event type -2. Completion of that event moves on to
     * requestLogout, while a result for it opens the force-logout dialog. In both cases the
     * listener first dismisses progress and unregisters itself, so a later event cannot start
     * logout a second time.
     */
    private void startSyncAndLogout() {
        BeaconEventListener remoteOperationSyncListener = new BeaconEventListener() {
            @Override
            public void onDetected(int eventType, int shortId, int subnetId) {

            }

            @Override
            public void onResult(int eventType, ApiError error) {
                if (eventType == -2) {
                    ToastUtils.dismissProgress(context);
                    OfflineSyncManager.getInstance().removeListener(this);
                    showForceLogoutDialog(context.getString(ResourceUtil.getStringResourceId("alert.msg.force_logout_after_sync_failed", context)));
                }
            }

            @Override
            public void onError(int eventType) {

            }

            @Override
            public void onComplete(int eventType) {
                if (eventType == -2) {
                    ToastUtils.dismissProgress(context);
                    OfflineSyncManager.getInstance().removeListener(this);
                    requestLogout();
                }

            }
        };
        SyncManager.getInstance().resume();
        OfflineSyncManager.getInstance().resume();
        ToastUtils.showProgress(context, context.getString(ResourceUtil.getStringResourceId("pd_msg", context)));
        // The progress shown just above stays visible until the listener dismisses it for event
        // type -2.
        OfflineSyncManager.getInstance().startSync(context,remoteOperationSyncListener);
    }

    /**
     * Without a network it goes straight to the force-logout dialog. Otherwise it calls fetchList
     * and branches on the response status. 20001 completes the logout. 20003 first deletes the
     * stored accounts that share the request's session token, then offers a forced logout. Any
     * other status, or a failure, also offers the forced logout.
     */
    private void requestLogout() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            CloudCallback callback = new CloudCallback() {
                @Override
                public void onSuccess(CloudRequest cloudRequest, ApiResponse apiResponse) {
                    ToastUtils.dismissProgress(context);
                    if (apiResponse.statusCode == 20001) {
                        performLogout();
                    } else if (apiResponse.statusCode == 20003) {
                        new AccountStore(context).deleteAccountsBySessionToken(cloudRequest.getToken());
                        showForceLogoutDialog(context.getString(ResourceUtil.getStringResourceId("alert.msg.forceLogOut", context)));
                    } else {
                        showForceLogoutDialog(context.getString(ResourceUtil.getStringResourceId("alert.msg.forceLogOut", context)));
                    }

                }

                @Override
                public void onFailure(CloudRequest cloudRequest, ApiError apiError) {
                    ToastUtils.dismissProgress(context);
                    showForceLogoutDialog(context.getString(ResourceUtil.getStringResourceId("alert.msg.forceLogOut", context)));
                }
            };
            CloudApi cloudApi = new CloudApi(context);
            ErrorInfo errorInfo = cloudApi.fetchList(callback);
            // Progress is shown only when the send returns code 0; the callback later dismisses it
            // on every path.
            if (errorInfo.getCode() == 0) {
                ToastUtils.showProgress(context, context.getString(ResourceUtil.getStringResourceId("pd_msg", context)));
            }
        } else {
            showForceLogoutDialog(context.getString(ResourceUtil.getStringResourceId("alert.msg.forceLogOut", context)));
        }
    }

    /**
     * Runs in a fixed order: image cache cleared, offline queue marked not pending, SyncManager
     * stopped and request queue emptied, all before preferences are wiped. account must already be
     * set by startLogout, or getCloudId fails.
     */
    private void performLogout() {
        stopBackgroundTasks();
        OfflineSyncManager.getInstance().setQueuePending(false);
        SyncManager.getInstance().stop();
        RequestQueue.getInstance().clear();
        // the server setting stays, as the application's logout keeps it
        String serverUrl = new PreferenceStore(context).getString("my_url");
        new PreferenceStore(context).clear();
        new PreferenceStore(context).putString("my_url", serverUrl);
        // Writes the account's sync timestamp after the preference wipe.
        new PendingSyncChecker(context).setTimestamp(account.getCloudId());
        new AccountStore(context).getAccountById(account.getCloudId());
        if (callback != null) {
            callback.onLogoutSuccess(account);
        }
    }

    /**
     * At present this only clears the ImageStore singleton.
     */
    private void stopBackgroundTasks() {
        ImageStore.getInstance().clearAll();
    }

    /**
     * When PendingSyncChecker.isReady is true, the sync-or-logout dialog is shown regardless of
     * network state. The network is checked only after the user chooses to sync.
     */
    public void startLogout(@javax.annotation.Nonnull Account account) {
        this.account = account;
        PendingSyncChecker syncChecker = new PendingSyncChecker(context);
        if (syncChecker.isReady()) {
            showSyncOrLogoutDialog();
        } else if (NetworkUtil.isNetworkAvailable(context)) {
            requestLogout();
        } else {
            showForceLogoutDialog(context.getString(ResourceUtil.getStringResourceId("alert.msg.forceLogOut_no_network", context)));
        }
    }

    public interface LogoutCallback {
        /**
         * Called from performLogout with the account stored by startLogout.
         */
        void onLogoutSuccess(@javax.annotation.Nonnull Account account);
        void onLogoutAborted(@javax.annotation.Nonnull Account account);
    }
}
