/*
 * Runs one favourites tab: it reads stored favourites for the tab's view type and passes them to
 * the View2. It also starts a sync, reloads when that sync ends and persists reordered or removed
 * favourites. The fragment creates it, and the constructor hands it to the view through
 * setPresenter. loadFavorites records the view type, registers with SyncManager and starts sync
 * event 210 for view type 0 or 220 for view type 3. onDetected, onComplete and onResult turn the
 * end of a sync into setRefreshing(false) and onSyncEnded. onDestroyed unregisters from
 * SyncManager. Many of the other callbacks have empty bodies.
 */
package com.samsung.lighting.favourite.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.samsung.lighting.callback.DeviceGroupView;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.interactor.DeviceGroupLinker;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ApiError;

import java.util.ArrayList;
import java.util.List;

public class FavouriteListPresenter implements DeviceGroupView, FavouriteListContract.Presenter, BeaconEventListener {
    public static final boolean DEBUG_ENABLED = true;
    public static final boolean DEBUG_DISABLED = false;
    private final FavouriteListContract.View2 view;
    private final Context context;
    // The tab's view type, so a sync's end reloads only the tab that belongs to its event.
    private int viewType = -1;

    /**
     * Checks both arguments, then registers with the view, whose setPresenter rejects null as
     * well.
     */
    public FavouriteListPresenter(@NonNull FavouriteListContract.View2 view, @NonNull Context context) {
        this.view = Preconditions.checkNotNull(view, "Favorite view cannot be null.");
        this.context = Preconditions.checkNotNull(context, "Favorite context cannot be null.");
        view.setPresenter(this);
    }

    @Override
    public void onDetected(int state, int event, int errorId) {
        // State -1 with event 210 or 220 is handled as the end of a sync. Event 210 maps to tab 0
        // and 220 to tab 3. For example, event 220 reloads when viewType is 3, but with viewType 0
        // it only stops the spinner and calls onSyncEnded.
        if (state == -1 && (event == 220 || event == 210)) {
            Log.i(FavouriteListPresenter.class.getSimpleName(), "onSyncStatusChanged" + event);
            this.view.setRefreshing(false);
            this.view.onSyncEnded();
            if ((event == 210 ? 0 : 3) == this.viewType) {
                reloadFavorites(this.viewType, false);
            }
        }
    }

    @Override
    public void loadFavorites(int viewType) {
        this.viewType = viewType;
        SyncManager syncManager = SyncManager.getInstance();
        // Registers for sync events even for an unknown view type, which then only turns the
        // spinner off and starts no sync.
        syncManager.addListener(this);
        this.view.setRefreshing(true);

        switch (viewType) {
            case 0: {
                syncManager.startWithListener(this.context, 210, this);
                break;
            }
            case 3: {
                syncManager.startWithListener(this.context, 220, this);
                break;
            }
            default: {
                this.view.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResult(int type, ApiError error) {
        // Ends the same way as a finished sync. The error is not shown to the user.
        Log.i(FavouriteListPresenter.class.getSimpleName(), "onSyncFailed" + type);
        this.view.setRefreshing(false);
        this.view.onSyncEnded();
    }

    @Override
    public void reloadFavorites(final int viewType, final boolean refresh) {
        // Both callbacks turn off the spinner that was switched on before the query. On success
        // with an empty result, the view gets the empty state and, for view types 0 and 3, a
        // browse hint.
        Callback<List<WiSeGroup>> callback = new Callback<List<WiSeGroup>>() {
            @Override
            public void onError(UseCaseError error) {
                FavouriteListPresenter.this.view.setRefreshing(false);
            }

            @Override
            public void onSuccess(List<WiSeGroup> groups) {
                FavouriteListPresenter.this.view.setRefreshing(false);
                if (groups != null && groups.size() > 0) {
                    FavouriteListPresenter.this.view.setListVisible(true);
                    FavouriteListPresenter.this.view.setEmptyVisible(false);
                    FavouriteListPresenter.this.view.showGroups(groups);
                } else {
                    FavouriteListPresenter.this.view.setEmptyVisible(true);
                    FavouriteListPresenter.this.view.showGroups(null);
                    switch (viewType) {
                        case 0: {
                            FavouriteListPresenter.this.view.showBrowseTitle(FavouriteListPresenter.this.context.getString(R.string.fav_browse_groups));
                            break;
                        }
                        case 3: {
                            FavouriteListPresenter.this.view.showBrowseTitle(FavouriteListPresenter.this.context.getString(R.string.fav_browse_scenes));
                        }
                    }
                    FavouriteListPresenter.this.view.setListVisible(false);
                }
                // refresh true leads to view.reloadGroups, then loadFavorites, then a sync. When
                // that sync ends, the view reloads with refresh false, and the chain stops there.
                if (refresh) {
                    FavouriteListPresenter.this.view.reloadGroups();
                }
            }
        };
        this.view.setRefreshing(true);
        GroupStorage groupStorage = new GroupStorage(this.context);
        groupStorage.queryGroupList(callback, viewType, 0, 4);
    }

    @Override
    public void saveFavoriteOrder(@NonNull List<WiSeGroup> groups) {
        // One linker is shared by every group, with this presenter as the view for its callbacks.
        DeviceGroupLinker linker = new DeviceGroupLinker(this.context, this);

        for (WiSeGroup group : groups) {
            linker.persistGroup(group);
        }
    }

    @Override
    public List<WiSeGroup> numberGroups(@NonNull List<WiSeGroup> groups) {
        if (groups == null) {
            return null;
        }
        // Non-null groups get consecutive positions starting at 1
        ArrayList<WiSeGroup> numberedGroups = new ArrayList<>();
        // Example: [A, null, B] gives A fade time 1 and B fade time 2, and returns [A, B].
        int i = 1;
        for (WiSeGroup group : groups) {
            if (group != null) {
                group.setFadeTime(i++);
                numberedGroups.add(group);
            }
        }
        return numberedGroups;
    }

    @Override
    public void onDeviceGroupUpdated(WiSeDevice device) {

    }

    @Override
    public void showLdrWarning(WiSeDevice device, WiSeGroup group, int id, int code) {
    }

    @Override
    public void showDevices(ArrayList<WiSeDevice> devices) {

    }

    @Override
    public void showDevicesForGroup(ArrayList<WiSeDevice> devices, WiSeGroup group) {
    }

    public void onDevicesChanged(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> removed) {

    }

    @Override
    public void showRecentDevices(ArrayList<WiSeDevice> removed) {

    }

    @Override
    public void showSensorAssociations(ArrayList<WiSeSensorAssociation> sensors) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onSensorLinkUpdated(WiSeDevice device) {

    }

    @Override
    public void showDeviceGroupAssociations(ArrayList<WiSeDeviceGroupAssociation> associations) {

    }

    @Override
    public void showProgress(String message) {

    }

    @Override
    public void onSensorDisabled(WiSeDevice device) {

    }

    @Override
    public void showMessage(String name) {

    }

    @Override
    public void onError(int type) {
        // Only logs; the refresh indicator is left unchanged.
        Log.i("Sync", "onSyncStarted" + type);
    }

    @Override
    public void onComplete(int type) {
        // Handled like onResult: the spinner stops and the view re-reads storage.
        Log.i(FavouriteListPresenter.class.getSimpleName(), "onSyncCompleted" + type);
        this.view.setRefreshing(false);
        this.view.onSyncEnded();
    }

    @Override
    public void onGroupRemoved() {

    }

    @Override
    public void showGroup(WiSeGroup group) {

    }

    @Override
    public void onSensorDisableFailed(WiSeDevice removed) {

    }

    public void onRefresh() {

    }

    @Override
    public void onDestroyed() {
        // After this, SyncManager events no longer reach this presenter or its view.
        SyncManager.getInstance().removeListener(this);
    }

    public void onReady() {

    }
}
