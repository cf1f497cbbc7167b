/*
 * Lists the account's locations and lets the user create one or open one. onResume asks the
 * presenter for up to 100 locations, which come back through onOrganizationsLoaded into the
 * adapter. The add button checks the typed name and has the presenter create the location;
 * onOrganizationCreated then reloads the list and starts an offline sync, whose onComplete with -2
 * reloads again and starts the cloud sync. A tap on a row goes to the presenter's
 * selectOrganization, and onOrganizationSelected writes the location into preferences before
 * openCurrentLocation reads it back to choose the next screen. onDestroy removes this activity as
 * a listener of the offline sync manager.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback2.OrganizationCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.presentation.ui.adapter.OrganizationAdapter;
import com.samsung.lighting.presenter.impl.OrganizationPresenter;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.user.ValueCallback;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.UserPrivilegeUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.lighting.widget.group_scene.fixed.FixedGroupSceneWidgetProvider;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

/**
 * The locations of the account (OrganizationPresenter, OrganizationAdapter): a name and '+' create
 * one, a tap picks one. The picked location is stored as the account's current one and the first
 * screen the user's privileges allow there opens; deleted locations cannot be picked (the adapter
 * ignores their taps).
 */
public class LocationActivity extends NavigationViewActivity
        implements OrganizationCallback.OrganizationListCallback, ViewEventListener, BeaconEventListener {

    /**
     * The only size ever passed to moveOrganization, always with 0 as its first argument, so no
     * further page of locations is requested from this screen.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Created in onCreate with this activity as both of its arguments; every load, create and
     * select on this screen goes through it.
     */
    private OrganizationPresenter presenter;
    private OrganizationAdapter adapter;
    /**
     * Read by the add button, and cleared only after a create succeeds.
     */
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base onCreate inflates createContentView into its content frame, so
        // the findViewById calls below only find the location views once it has returned.
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.title_location));
        presenter = new OrganizationPresenter(this, this);
        adapter = new OrganizationAdapter();
        // Row taps come back to this activity as onItemClick.
        adapter.setItemListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_locations);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        nameInput = (EditText) findViewById(R.id.et_location_name);
        findViewById(R.id.iv_add_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so surrounding spaces are neither validated nor stored as part of the
                // name.
                String name = nameInput.getText().toString().trim();
                String error = new InputValidator(LocationActivity.this).validateName(name);
                // Setting a null error clears the field's earlier message, so a valid name also
                // removes a previous warning.
                nameInput.setError(error);
                if (error == null) {
                    WiSeOrganization organization = new WiSeOrganization();
                    organization.setOrgName(name);
                    // the first of the bundled location icons; the sync sends only locations with one
                    organization.setIconId(1);
                    // The outcome comes back through this activity's OrganizationCallback methods,
                    // not as a return value.
                    presenter.createOrganization(organization);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so locations changed on another screen appear when the user
        // returns here.
        loadLocations();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the sync manager no longer holds this activity once
        // the screen is gone.
        OfflineSyncManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void loadLocations() {
        presenter.moveOrganization(0, PAGE_SIZE);
    }

    /**
     * As the account list opens a location: the screen of the first privilege the user holds there.
     */
    private void openCurrentLocation() {
        // Written by onOrganizationSelected just before this call. A value of 0 or less means
        // there is no location to open and leads to the toast in the else branch.
        long currentSpace = SamsungApp.getPreferences().getLong("sub_org");
        // Sent whether or not a location can be opened, because the current location in
        // preferences has just been rewritten.
        FixedGroupSceneWidgetProvider.sendUpdateBroadcast(this);
        if (currentSpace > 0) {
            long userId = SamsungApp.getPreferences().getLong("user_id");
            // The user's privileges in this location, read from local storage. findFirstPrivilege
            // hands the one it picks, or null, to the callback below.
            ArrayList<WiSeUserPrivilege> privileges = new UserPrivilegeStore(this).getPrivilegesPair(userId, currentSpace);
            new UserPrivilegeUtils(this).findFirstPrivilege(privileges, new ValueCallback<WiSeUserPrivilege>() {
                @Override
                public void onValue(WiSeUserPrivilege value) {
                    // without a privilege (yet) the list stays, and says so
                    Intent intent = createLocationIntent(value);
                    // A screen is started only if the activity is not already closing. A non-null
                    // intent that arrives after that is dropped, with no toast.
                    if (intent != null && !isFinishing()) {
                        startActivity(intent);
                        // The location list is finished, so Back from the opened screen does not
                        // return to it.
                        finish();
                    } else if (intent == null) {
                        ToastUtils.showToast(LocationActivity.this, getString(R.string.no_privileges_found));
                    }
                }
            });
        } else {
            ToastUtils.showToast(this, getString(R.string.please_select_or_create_location));
        }
    }

    /**
     * The screen of a privilege (its expire-time value): 0 dashboard, 1 commissioning, 2 devices,
     * 3 and 4 the group list with EXTRA_IS_PARENT 2 or 0, 5 scenes, 6 schedules; null for none.
     */
    private Intent createLocationIntent(WiSeUserPrivilege privilege) {
        if (privilege == null) {
            return null;
        }
        Intent intent = new Intent();
        // Example: a privilege with expire time 4 opens GroupListActivity with EXTRA_IS_PARENT 0,
        // the same screen the drawer's nav_group_setting item opens.
        if (privilege.getExpireTime() == 0L) {
            intent.setClass(this, DashboardActivity.class);
        } else if (privilege.getExpireTime() == 1L) {
            intent.setClass(this, DeviceCommissioningActivity.class);
        } else if (privilege.getExpireTime() == 2L) {
            intent.setClass(this, DeviceListActivity.class);
        } else if (privilege.getExpireTime() == 3L) {
            intent.setClass(this, GroupListActivity.class);
            intent.putExtra("EXTRA_IS_PARENT", 2);
        } else if (privilege.getExpireTime() == 4L) {
            intent.setClass(this, GroupListActivity.class);
            intent.putExtra("EXTRA_IS_PARENT", 0);
        } else if (privilege.getExpireTime() == 5L) {
            intent.setClass(this, SceneActivity.class);
        } else if (privilege.getExpireTime() == 6L) {
            intent.setClass(this, ScheduleActivity.class);
        } else {
            // Any other value, such as 7 or -1, gives null, which openCurrentLocation reports as
            // no privileges found.
            return null;
        }
        return intent;
    }

    @Override
    public void onOrganizationsLoaded(ArrayList<WiSeOrganization> validResults) {
        // Replaces the adapter's whole list with the loaded page.
        adapter.setOrganizations(validResults);
    }

    @Override
    public void onOrganizationCreated(WiSeOrganization newOrganization) {
        // The field is emptied only on success, so a failed create keeps the typed name for
        // another try.
        nameInput.setText("");
        loadLocations();
        // the new location gets its cloud id from the sync; the list is read again when it ends
        OfflineSyncManager.getInstance().sync(this, this);
    }

    /**
     * Stores the location as AccountSessionManager.storeAccountPreferences stores an account's
     * location, with the network of the location, then opens it.
     */
    @Override
    public void onOrganizationSelected(WiSeOrganization existingOrganization) {
        PreferenceStore preferences = new PreferenceStore(this);
        // Stored before anything else, because openCurrentLocation reads sub_org from preferences
        // rather than taking the organization as an argument.
        preferences.putLong("sub_org", existingOrganization.getOrgId());
        preferences.putString("selected_sub_org_name", existingOrganization.getOrgName());
        // Example: a location created here that still has id 0 is stored with
        // IS_SYNCED_PREFERENCE_API false, and openCurrentLocation then shows the select-or-create
        // toast instead of opening it.
        if (existingOrganization.getOrgId() <= 0) {
            preferences.putBoolean("IS_SYNCED_PREFERENCE_API", false);
        } else {
            preferences.putBoolean("IS_SYNCED_PREFERENCE_API", true);
        }
        // The network id and key are written together with the location, so after a pick the
        // stored network values belong to the current location.
        preferences.putLong("network_id1", existingOrganization.getNetworkId());
        preferences.putString("network_key", existingOrganization.getNetworkKey());
        openCurrentLocation();
    }

    @Override
    public void onItemClick(Object itemPojo, View v, int position, int tag) {
        // The cast requires that the adapter hands only WiSeOrganization items to this listener.
        presenter.selectOrganization((WiSeOrganization) itemPojo);
    }

    @Override
    public void onComplete(int requestCode) {
        // Other request codes from the sync listener are ignored on this screen.
        if (requestCode == -2) {
            loadLocations();
            // then the cloud's side, the new location's privileges among it, as sign-in starts the sync
            SyncManager.getInstance().startWithListener(this, -2, null);
        }
    }

    @Override
    public void onOrganizationError(String s) {
        // Presenter errors are only shown as a toast; the list is not reloaded and the typed name
        // stays.
        ToastUtils.showToast(this, s);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    /**
     * This and the following empty methods are required by the implemented interfaces; deletes,
     * updates, dialogs, results and beacon detections change nothing on this screen.
     */
    @Override
    public void onOrganizationDeleted(WiSeOrganization existingOrg) {
    }

    @Override
    public void onOrganizationUpdated(WiSeOrganization updatedOrganization) {
    }

    @Override
    public void showDialog(String title, String message, ResultCallback dialogClickCallback) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onError(Object tag, UseCaseError error) {
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onItemLongClick(Object itemPojo, View v, int position, int tag) {
    }

    @Override
    public void onItemTouch(Object itemPojo, View v, int positions, int tag) {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onResult(int requestCode, ApiError error) {
    }

    @Override
    public void onDetected(int requestCode, int value, int state) {
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handled by the base class's navigateTo. The location item itself only closes the drawer,
        // because getNavigationMenuItemId returns nav_location.
        return navigateTo(item, this);
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the base class adds the returned view to its content frame.
        return LayoutInflater.from(this).inflate(R.layout.activity_location, null, false);
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.nav_location;
    }
}
