/*
 * Hosts the favourites screen as a tab pager holding one FavouriteFragment per allowed kind of
 * favourite. onCreate finds the tab and pager views, creates an empty TabPagerAdapter and loads
 * the user's privileges behind a progress dialog. The callback adds a group tab for a privilege
 * whose getExpireTime() is 4 and a scene tab for 5. It then binds the pager to the tabs, or shows
 * a toast when no tab was added. As a TabControlListener, the activity lets fragments lock swiping
 * and tab taps while the user reorders.
 */
package com.samsung.lighting.favourite.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.presentation.ui.activities.NavigationViewActivity;
import com.samsung.lighting.user.ValueCallback;
import com.samsung.lighting.presentation.ui.adapter.TabPagerAdapter;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.UserPrivilegeUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class FavouriteListActivity extends NavigationViewActivity implements TabControlListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private final String tag = FavouriteListActivity.class.getSimpleName();
    private TabPagerAdapter pagerAdapter;

    /**
     * Runs only after the privilege callback has added every fragment, so the tab strip is built
     * from the full list.
     */
    private void setupHeaderListener() {
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Only looks up the views. It must run before the paging and tab methods, which use both
     * fields.
     */
    private void updateHeaderUser() {
        tabLayout = (TabLayout) findViewById(R.id.tabs_favorite);

        viewPager = (ViewPager) findViewById(R.id.view_pager_favourite);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return navigateTo(item, this);
    }

    /**
     * A fake drag in progress keeps user swipes from moving the pager. endFakeDrag is called only
     * while one is active, because ViewPager throws when no fake drag is in progress.
     */
    @Override
    public void setPagingEnabled(boolean enabled) {
        if (viewPager != null) {
            try {
                if (!enabled) {
                    viewPager.beginFakeDrag();
                } else
                    if (viewPager.isFakeDragging()) {
                        viewPager.endFakeDrag();
                    }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void setTabsEnabled(boolean enabled) {
        // TabLayout's first child is the strip that holds one view per tab. Each tab's clickable
        // flag is set, not only the strip's enabled flag.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        tabStrip.setEnabled(enabled);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(enabled);
        }
    }

    /**
     * Shows the progress dialog, which the privilege callback hides once the tabs are decided.
     */
    private void hideProgress() {

        ToastUtils.showProgress(this, getString(R.string.pd_msg));

        new UserPrivilegeUtils(this).loadCurrentPrivileges(new ValueCallback<ArrayList<WiSeUserPrivilege>>() {
            @Override
            public void onValue(ArrayList<WiSeUserPrivilege> privileges) {
                // A failed load gives null: no tabs, and the toast below
                if (privileges == null) {
                    privileges = new ArrayList<>();
                }
                // One tab per granted privilege: 4 for groups, 5 for scenes
                for (WiSeUserPrivilege privilege : privileges) {
                    FavouriteFragment fragment;
                    if (privilege.getExpireTime() == 4L) {

                        fragment = FavouriteFragment.newInstance(0);
                        pagerAdapter.addFragment(fragment, getString(R.string.group));
                    } else if (privilege.getExpireTime() == 5L) {
                        fragment = FavouriteFragment.newInstance(3);
                        pagerAdapter.addFragment(fragment, getString(R.string.scene));
                    }
                }

                ToastUtils.hideProgress(FavouriteListActivity.this);
                // Zero pages means no privilege matched 4 or 5, so the pager is left without an
                // adapter.
                if (pagerAdapter.getCount() > 0) {
                    setupHeaderListener();
                } else {
                    ToastUtils.showToast(FavouriteListActivity.this, getString(R.string.no_privilige));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.favorite));

        updateHeaderUser();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        hideProgress();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_favorite_list, null, false);
        return view;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.nav_favorite;
    }
}
