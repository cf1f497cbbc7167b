/*
 * Shows an organization's users in a grid. Tapping a user, or the header row for the signed-in
 * user, opens the view/edit screen, and the add button opens the add-user screen when a network is
 * available. onCreate builds the header, grid, add button and pull-to-refresh once. Each onResume
 * refreshes drawer privileges, requests the first page of users, starts an offline sync and a
 * server sync, and loads the header user. Results come back through presenter and sync callbacks:
 * onUsersLoaded replaces the adapter contents on the UI thread, and matching sync events, user
 * updates and deletions request the first page again.
 */
package com.samsung.lighting.user.listing;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.presentation.ui.activities.NavigationViewActivity;
import com.samsung.lighting.presentation.ui.adapter.UserListAdapter;
import com.samsung.lighting.presentation.ui.custom_views.RoundedImageView;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.callback2.UserCallback;
import com.samsung.lighting.presenter.impl.UserPresenter;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.user.new_user.AddUserActivity;
import com.samsung.lighting.user.view_edit_user.ViewEditUserDetailsActivity;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.UserPrivilegeUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ApiError;

import java.util.ArrayList;

public class UserListActivity extends NavigationViewActivity implements View.OnClickListener
        , UserCallback.UserEditCallback, BeaconEventListener, ViewEventListener {
    /**
     * Number of users asked for per request; every caller here passes offset 0, so each request
     * covers offsets 0 to 99.
     */
    private static final int PAGE_SIZE = 100;
    private RoundedImageView userIcon;
    private TextView userNameView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in setupHeaderListener, so it is null until onCreate has run; fetchUsers and
     * updateHeaderUser depend on that order.
     */
    private UserCallback presenter;
    /**
     * Last value delivered to onUserLoaded. When it is null, tapping the header does nothing,
     * because onItemClick ignores anything that is not a WiSeUser.
     */
    private WiSeUser currentUser;
    private UserListAdapter userAdapter;

    /**
     * Registers this activity as both the header's click listener and the adapter's item listener;
     * the grid's column count comes from an integer resource.
     */
    private void setupHeaderListener() {
        presenter = new UserPresenter(context, this);
        userNameView = findViewById(R.id.tv_user_name);
        userIcon = findViewById(R.id.iv_user_icon);
        RelativeLayout relativeLayout = findViewById(R.id.rl_user);
        relativeLayout.setVisibility(View.VISIBLE);
        TextView title = findViewById(R.id.tvCaption);
        title.setText(getText(R.string.users));
        refreshLayout = findViewById(R.id.srl_device);
        setSwipeRefreshColors(refreshLayout);
        RecyclerView listView = findViewById(R.id.recyclerview);
        listView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.dashboard_group_grid_column));
        listView.setLayoutManager(gridLayoutManager);
        listView.setHasFixedSize(true);
        userAdapter = new UserListAdapter();
        listView.setAdapter(userAdapter);
        relativeLayout.setOnClickListener(this);
        userAdapter.setListener(this);
    }

    /**
     * A swipe requests the first page at once and also starts a sync, whose completion requests it
     * again through onDetected.
     */
    private void loadAccountMenu() {
        ImageView addUserFab = findViewById(R.id.fabAdd);
        addUserFab.setVisibility(View.VISIBLE);
        addUserFab.setOnClickListener(this);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchUsers(0);
                attachContentView();
            }
        });
    }

    /**
     * Puts the admin placeholder drawable in the header icon; no other method here changes the
     * icon.
     */
    private void removeAccountMenuItems() {
        userIcon.setImageDrawable(getResources().getDrawable(R.drawable.admin_placeholder));
    }

    /**
     * Turns the spinner on before starting both syncs; only onDetected, for sync type 270 with
     * result -1, or onResult turns it off.
     */
    private void attachContentView() {
        setRefreshing(refreshLayout, true);
        OfflineSyncManager.getInstance().sync(context, this);
        // This activity is the listener, so the server sync reports back through its
        // BeaconEventListener callbacks.
        SyncManager.getInstance().startWithListener(context, 270, this);
    }

    private void showUserName(WiSeUser user) {
        // Splits the phone value on '@' with AppUtility.splitFirstPart; a null or blank result
        // leaves the header text as it was.
        String name = AppUtility.splitFirstPart(user.getPhone(), "@");
        if (name != null && !name.trim().equals(""))
            userNameView.setText(name);
    }

    /**
     * Shows in the drawer only the items that the signed-in user's privileges allow.
     */
    private void loadUserPrivileges() {
        new UserPrivilegeUtils(this).updateMenuForPrivileges(navigationView.getMenu(), new ArrayList<WiSeUserPrivilege>());
    }

    /**
     * Results arrive asynchronously in onUsersLoaded, which posts the adapter update to the UI
     * thread.
     */
    private void fetchUsers(int start) {
        presenter.loadUsersByOrg(2, start, PAGE_SIZE);
    }

    private void updateHeaderUser() {
        // The signed-in user's id is read from the app preferences under "user_id"; the presenter
        // answers in onUserLoaded.
        long userId = SamsungApp.getPreferences().getLong("user_id");
        presenter.loadUser(userId);
    }


    @Override
    public void hideProgress() {

    }

    /**
     * Only result -1 together with that sync type ends the refresh and reloads; every other result
     * or type is ignored here.
     */
    @Override
    public void onDetected(int eventResult, int syncType, int type) {
        // 270 is the sync type started in attachContentView()
        if (eventResult == -1 && syncType == 270) {
            setRefreshing(refreshLayout, false);
            fetchUsers(0);
        }
    }

    @Override
    public void onResult(int eventResult, ApiError apiError) {
        // Any result, with or without an ApiError, stops the spinner without reloading the list.
        setRefreshing(refreshLayout, false);
    }

    @Override
    public void onUserLoaded(WiSeUser user) {
        // Stored even when null, so a failed load also clears the user that the header click
        // opens.
        currentUser = user;
        if (user != null) {
            showUserName(user);
        }
    }

    @Override
    public void onError(Object o, UseCaseError error) {

    }


    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showDialog(String dialogType, String selectedDevice, ResultCallback resultCallback) {

    }

    @Override
    public void onItemClick(Object o, View view, int action, int position) {
        // The user travels as an extra under "wiseUser", the same key AddUserActivity.EXTRA_USER
        // holds.
        if (o instanceof WiSeUser) {
            startActivity(
                    new Intent(this, ViewEditUserDetailsActivity.class)
                            .putExtra("wiseUser", (WiSeUser) o)
            );
        }

    }

    @Override
    public void onItemLongClick(Object o, View view, int action, int position) {

    }

    @Override
    public void onItemTouch(Object o, View view, int action, int position) {

    }

    @Override
    public void onUsersLoaded(final ArrayList<WiSeUser> wiSeUsers) {
        // The adapter must be changed on the main thread, and this callback is not guaranteed to
        // arrive there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userAdapter.setUsers(wiSeUsers);
            }
        });

    }

    @Override
    public void onUserOrgAssociationsLoaded(ArrayList<WiSeUserOrgAssociation> wiSeUserOrgAssociations) {

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return navigateTo(item, this);
    }

    @Override
    public void onSuccess(String message) {

    }

    /**
     * An edit here, or the deletion below, reloads the first page so the grid matches the change.
     */
    @Override
    public void onUserUpdated(WiSeUser user) {
        fetchUsers(0);
    }

    @Override
    public void onUserDeleted(WiSeUser user) {
        fetchUsers(0);
    }

    @Override
    public void onUserRoleAssigned(WiSeUser user) {

    }

    @Override
    public void onError(int messageResId) {

    }

    @Override
    public void onComplete(int eventResult) {
        // Only a completion result of -2 reloads the first page; other results do nothing.
        if (eventResult == -2)
            fetchUsers(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAdd:
                // Offline, a toast is shown and no screen opens.
                if (NetworkUtil.isNetworkAvailable(UserListActivity.this)) {
                    startActivity(new Intent(UserListActivity.this, AddUserActivity.class));
                } else {
                    ToastUtils.showToast(this, getString(R.string.offline_error));
                }
                break;
            case R.id.rl_user:
                // Uses the same path as a grid tap; onItemClick does not read action -1 or
                // position 0.
                onItemClick(currentUser, view, -1, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setupHeaderListener creates refreshLayout and userIcon, which
        // loadAccountMenu and removeAccountMenuItems then use.
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.user_list));
        setupHeaderListener();
        loadAccountMenu();
        removeAccountMenuItems();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the list, drawer and header are refreshed after
        // the add or details screen closes, and a new sync starts each time.
        super.onResume();
        loadUserPrivileges();
        fetchUsers(0);
        attachContentView();
        updateHeaderUser();
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the base class receives the returned view.
        return LayoutInflater.from(this).inflate(R.layout.activity_list_master, null, false);
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.nav_user_settings;
    }
}
