/*
 * Shared shell for the screens reached from the drawer. onCreate sets up the drawer layout and
 * toolbar, inserts the subclass's content view into the content frame and checks the subclass's
 * drawer item. onResume decides again which drawer items are visible, from the user's privileges
 * and user type, each time the screen comes back. Subclasses pass onNavigationItemSelected on to
 * navigateTo, which maps a menu id to a screen and starts it from the given activity, or runs the
 * logout itself.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.interactor.LogoutManager;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.multi_account.AccountFactory;
import com.samsung.lighting.multi_account.list.ManageAccountsActivity;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.UserPrivilegeUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Base of the screens reached from the navigation drawer. A subclass gives its content view and
 * the drawer item it stands for; the drawer's items open the main screens (the favourite and
 * user lists by name, as they are screens built on this one).
 */
public abstract class NavigationViewActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to this in onCreate, for subclasses that need a Context.
     */
    protected Context context;
    /**
     * Null until onCreate finds it, which is why navigateTo and onBackPressed check it first.
     */
    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;

    /**
     * The content of the screen, put below the toolbar.
     */
    protected abstract View createContentView();

    /**
     * The drawer item of this screen (checked in the drawer), or 0 for none.
     */
    protected abstract int getNavigationMenuItemId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // createContentView is called here, inside super.onCreate of the subclass, so it runs
        // before the rest of the subclass's onCreate and cannot use fields or views that onCreate
        // sets later.
        setContentView(R.layout.activity_navigation_view);
        ((FrameLayout) findViewById(R.id.fl_content)).addView(createContentView());
        // Must come before the toggle below, which is given the toolbar field.
        setupToolbar();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.inflateMenu(R.menu.menu_navigation_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        // 0 means the screen has no drawer item, so nothing is checked.
        if (getNavigationMenuItemId() != 0) {
            navigationView.setCheckedItem(getNavigationMenuItemId());
        }
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the drawer's items start hidden: those the user's privileges and user type allow are shown
        UserPrivilegeUtils privilegeUtils = new UserPrivilegeUtils(this);
        // Done on every resume, not only in onCreate, so a change of location or user made on
        // another screen shows in the drawer on return.
        privilegeUtils.updateMenuForPrivileges(navigationView.getMenu(), new ArrayList<WiSeUserPrivilege>());
        // Applied after the privilege pass, so it works on the menu as that pass left it.
        privilegeUtils.setMenuForUserType(navigationView.getMenu());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the screen of a drawer item (the one of the current screen only closes the drawer).
     * Returns whether the item was handled.
     */
    protected boolean navigateTo(@NonNull MenuItem item, Activity activity) {
        if (drawerLayout != null) {
            // The drawer closes for every item, including ids that end in a return of false.
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        int id = item.getItemId();
        // Example: in LocationActivity, tapping nav_location matches the screen's own id and
        // returns true without starting a second copy.
        if (id == getNavigationMenuItemId()) {
            return true;
        }
        // The DashboardActivity target is only a default: each branch sets its own class, and an
        // unknown id returns false before the intent is used.
        Intent intent = new Intent(activity, DashboardActivity.class);
        if (id == R.id.nav_lighting_control) {
            intent.setClass(activity, DashboardActivity.class);
        } else if (id == R.id.nav_favorite) {
            // Set by class name as a string, so a wrong name shows up only when the item is
            // tapped, not at compile time.
            intent.setClassName(activity, "com.samsung.lighting.favourite.list.FavouriteListActivity");
        } else if (id == R.id.nav_wireless_setting) {
            intent.setClass(activity, DeviceCommissioningActivity.class);
        } else if (id == R.id.nav_device_setting) {
            intent.setClass(activity, DeviceListActivity.class);
        } else if (id == R.id.nav_parent_group_setting) {
            intent.setClass(activity, GroupListActivity.class);
            // The values 2 and 0 are the same ones LocationActivity uses for privilege types 3 and
            // 4.
            intent.putExtra("EXTRA_IS_PARENT", 2);
        } else if (id == R.id.nav_group_setting) {
            intent.setClass(activity, GroupListActivity.class);
            intent.putExtra("EXTRA_IS_PARENT", 0);
        } else if (id == R.id.nav_scene_setting) {
            intent.setClass(activity, SceneActivity.class);
        } else if (id == R.id.nav_schedule) {
            intent.setClass(activity, ScheduleActivity.class);
        } else if (id == R.id.nav_location) {
            intent.setClass(activity, LocationActivity.class);
        } else if (id == R.id.nav_accounts) {
            intent.setClass(activity, ManageAccountsActivity.class);
        } else if (id == R.id.nav_user_settings) {
            intent.setClassName(activity, "com.samsung.lighting.user.listing.UserListActivity");
        } else if (id == R.id.nav_meshota) {
            intent.setClass(activity, OtaUpdateActivity.class);
        } else if (id == R.id.nav_change_password) {
            intent.setClass(activity, ChangePasswordActivity.class);
        } else if (id == R.id.nav_logout) {
            // Logout starts no screen here; its callback decides what opens next.
            logout(activity);
            return true;
        } else {
            return false;
        }
        // Started from the given activity, which is not finished, so Back from the new screen
        // returns to it.
        activity.startActivity(intent);
        return true;
    }

    /**
     * Logs the signed-in account out as the account list logs an account out, then shows the
     * accounts left on the phone.
     */
    private void logout(final Activity activity) {
        // The account to log out is built from preferences at the moment startLogout is called.
        new LogoutManager(activity, new LogoutManager.LogoutCallback() {
            @Override
            public void onLogoutSuccess(@Nonnull Account account) {
                // the screens of the account that signed out are closed
                Intent accounts = new Intent(activity, ManageAccountsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK,
                // so both are set to start the account list as the only screen of a fresh task.
                accounts.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(accounts);
                activity.finish();
            }

            @Override
            public void onLogoutAborted(@Nonnull Account account) {
                // On abort no screen changes; only the toast is shown.
                ToastUtils.showToast(activity, activity.getString(R.string.account_removed_failed));
            }
        }).startLogout(AccountFactory.loadFromPreferences(activity));
    }
}
