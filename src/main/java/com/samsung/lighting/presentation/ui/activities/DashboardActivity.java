/*
 * Builds the lighting dashboard as a ViewPager with two fragment pages and a TabLayout that is
 * driven by it. The page fragments are created by class name with the arguments they expect. Once
 * the pager is set up, the screen starts a clock check against the server. When the clocks differ,
 * that check reports back through showDate, which asks the user to set the phone's time. The
 * drawer and the content view come through NavigationViewActivity's hooks.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.samsung.lighting.callback.TimeSyncView;
import com.samsung.lighting.interactor.TimeSyncManager;
import com.samsung.lighting.presentation.ui.adapter.TitledFragmentAdapter;
import com.samsung.lighting.util.AppUtility;
import com.samsung.slp_lighting.R;

/**
 * The lighting control screen: two tabs, the groups (GroupDashboardFragment in group mode) and the
 * scenes (SceneDashboardFragment), each a grid of tiles above the controls of the selected one.
 */
public class DashboardActivity extends NavigationViewActivity implements TimeSyncView {

    /**
     * The pages are made by name (Fragment.instantiate), with the arguments their newInstance
     * methods put.
     */
    private static final String GROUP_PAGE = "com.samsung.lighting.presentation.ui.dashboard.GroupDashboardFragment";
    private static final String SCENE_PAGE = "com.samsung.lighting.presentation.ui.dashboard.SceneDashboardFragment";

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById below finds the pager, so the layout from createContentView is already in
        // place once super.onCreate returns.
        setTitleText(getString(R.string.title_dashboard));
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        Bundle groupArgs = new Bundle();
        // display mode 0: groups (2 would list spaces)
        groupArgs.putInt("parentWindow", 0);
        // The group page is added first, so tab 0 is groups and tab 1 is scenes, and each title is
        // paired with its page in the same order.
        adapter.addFragment(Fragment.instantiate(this, GROUP_PAGE, groupArgs), getString(R.string.tab_groups));
        adapter.addFragment(Fragment.instantiate(this, SCENE_PAGE), getString(R.string.tab_scenes));
        viewPager = (ViewPager) findViewById(R.id.view_pager_dashboard);
        // The adapter has to be set before setupWithViewPager, because the tabs take their count
        // and titles from it.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs_dashboard)).setupWithViewPager(viewPager);
        // the phone's clock is checked against the server's (and the lights are given the time)
        new TimeSyncManager(this, this).syncTimeWithServer();
    }

    /**
     * The phone's clock is out of step with the server's: the user is asked to set it.
     */
    @Override
    public void showDate(String date) {
        AppUtility.showUpdateTimeDialog(this, date);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every drawer choice goes to the shared navigateTo, which gets this activity as the
        // context.
        return navigateTo(item, this);
    }

    @Override
    protected View createContentView() {
        // The layout is inflated with no parent and is not attached, so the view is only handed
        // back to the caller.
        return LayoutInflater.from(this).inflate(R.layout.activity_dashboard, null, false);
    }

    @Override
    protected int getNavigationMenuItemId() {
        // This is the drawer item id that this screen reports as its own.
        return R.id.nav_lighting_control;
    }
}
