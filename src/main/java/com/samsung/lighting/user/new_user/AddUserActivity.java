/*
 * Runs a two-page flow for adding or editing a user: a basic details page and a privileges page,
 * held in a pager whose tabs ignore touches. Pages change only through selectUser, deselectUser
 * and back presses. A user passed under EXTRA_USER with a positive id puts the screen in edit
 * mode; otherwise it is in add mode. selectUser moves from details to privileges and finishes the
 * activity when called on the privileges page. deselectUser, and back on the privileges page,
 * carry the user back to the details page. onCreate builds a NewUserPresenter for the privileges
 * page once the pages exist.
 */
package com.samsung.lighting.user.new_user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.presentation.ui.activities.BaseActivity;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.callback2.UserCallback;
import com.samsung.lighting.user.UserSelector;
import com.samsung.lighting.presentation.ui.adapter.TabPagerAdapter;
import com.samsung.lighting.user.custom_views.NonSwipeViewPager;
import com.samsung.lighting.user.model.DialogOptions;
import com.samsung.lighting.user.presenter.NewUserPresenter;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class AddUserActivity extends BaseActivity implements UserCallback.UserListCallback
        , UserSelector {
    /**
     * Intent key for the user to edit; the list screen uses the same literal when it opens the
     * details screen.
     */
    public static final String EXTRA_USER = "wiseUser";
    private TabLayout tabLayout;
    private NonSwipeViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private final String tag = AddUserActivity.class.getCanonicalName();
    /**
     * The user being added or edited, null in add mode when no extra was given. onUserLoaded
     * replaces it, which changes later isMultiSelect and hasUser results, but the toolbar title
     * set in onCreate is not recomputed.
     */
    private WiSeUser user;

    private void readUserFromIntent() {
        if (getIntent() != null) {
            // A missing extra leaves user null, which means add mode.
            user = getIntent().getParcelableExtra(EXTRA_USER);
        }
    }

    private void bindViews() {
        tabLayout = findViewById(R.id.tabs_add_user);
        viewPager = findViewById(R.id.viewpager_add_user);
    }

    /**
     * isMultiSelect and hasUser are exact complements, so the title is the add title when there is
     * no user or its id is 0 or less, and the edit title otherwise.
     */
    private void setupAddOrEditToolbar() {
        Toolbar toolbar;
        if (isMultiSelect()) {
            toolbar = setupToolbarWithTitle(getString(R.string.add_new_user_page_title));
        } else if (hasUser()) {
            toolbar = setupToolbarWithTitle(getString(R.string.edit_user_page_title));

        } else {
            toolbar = null;
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Page 0 is details and page 1 is privileges; selectUser, deselectUser, onBackPressed and
     * initPermissionsPresenter look pages up by these indexes, so the add order must stay fixed.
     * Both pages get the same user reference, which may be null.
     */
    private void setupPages() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        AddUserDetailsFragment basicDetailFragment = AddUserDetailsFragment.newInstance();
        basicDetailFragment.setUser(user);
        pagerAdapter.addFragment(basicDetailFragment, getString(R.string.basic_details));
        AssignPrivilegesFragment assignPrivilegesFragment = AssignPrivilegesFragment.newInstance();
        assignPrivilegesFragment.updateUser(user);
        pagerAdapter.addFragment(assignPrivilegesFragment, getString(R.string.assign_permissions));
        viewPager.setAdapter(pagerAdapter);
    }


    private void linkTabs() {
        // Must run after setupPages, because the tabs are built from the adapter set there.
        tabLayout.setupWithViewPager(viewPager);
    }

    // Tab touches are consumed so pages change only through the fragments' flow.
    private void disableTabTouch() {
        // Takes the first child as the strip of tab views and must run after linkTabs; before that
        // there are no tabs to block.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch, so the tab never handles it.
                    return true;
                }
            });
        }
    }

    private void initPermissionsPresenter() {
        AssignPrivilegesFragment assignPrivilegesFragment = (AssignPrivilegesFragment) pagerAdapter.getItem(1);
        // The presenter is not kept in a field; it gets the privileges fragment and this activity.
        new NewUserPresenter(assignPrivilegesFragment, this);
    }

    @Override
    public void hideProgress() {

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
    public void onUserLoaded(WiSeUser user) {
        this.user = user;
    }

    @Override
    public void onUsersLoaded(ArrayList<WiSeUser> usersList) {

    }

    @Override
    public void onUserOrgAssociationsLoaded(ArrayList<WiSeUserOrgAssociation> wiSeUserOrgAssociations) {

    }

    @Override
    public void onSuccess(String message) {

    }

    @Override
    public boolean isMultiSelect() {
        // True in add mode: no user, or an id of 0 or below, such as a fresh user with id 0.
        return user == null || user.getUserId() <= 0;
    }

    @Override
    public void selectUser(WiSeUser selectedUser) {
        // On the details page, the chosen user goes to the privileges page, which is then shown
        // and refreshed by calling its onResume directly; on the privileges page, the same call
        // ends the flow.
        if (viewPager.getCurrentItem() == 0) {
            AssignPrivilegesFragment assignPrivilegesFragment = (AssignPrivilegesFragment) pagerAdapter.getItem(1);
            assignPrivilegesFragment.updateUser(selectedUser);
            viewPager.setCurrentItem(1);
            pagerAdapter.getItem(1).onResume();
        } else if (viewPager.getCurrentItem() == 1) {
            finish();
        }
    }

    @Override
    public void deselectUser(WiSeUser selectedUser) {
        // Acts only on the privileges page; on the details page the call does nothing.
        if (viewPager.getCurrentItem() == 1) {
            AddUserDetailsFragment detailsFragment = (AddUserDetailsFragment) pagerAdapter.getItem(0);
            detailsFragment.setUser(selectedUser);
            viewPager.setCurrentItem(0);
            pagerAdapter.getItem(0).onResume();
        }
    }

    @Override
    public WiSeUser getSelectedUser() {
        return user;
    }

    @Override
    public boolean hasUser() {
        return user != null && user.getUserId() > 0;
    }

    @Override
    public void onBackPressed() {
        // On the privileges page, back returns that page's current user to the details page
        // instead of leaving, so changes made there carry over.
        if (viewPager.getCurrentItem() == 1) {
            AssignPrivilegesFragment assignPrivilegesFragment = (AssignPrivilegesFragment) pagerAdapter.getItem(1);
            WiSeUser updatedUser = assignPrivilegesFragment.getUser();
            AddUserDetailsFragment detailsFragment = (AddUserDetailsFragment) pagerAdapter.getItem(0);
            detailsFragment.setUser(updatedUser);
            viewPager.setCurrentItem(0);
            pagerAdapter.getItem(0).onResume();
        } else if (viewPager.getCurrentItem() == 0) {
            AddUserDetailsFragment detailsFragment = (AddUserDetailsFragment) pagerAdapter.getItem(0);
            // On the details page, back asks for confirmation only if a field has input; otherwise
            // the screen closes at once.
            if (detailsFragment.hasAnyInput()) {
                confirmDiscard();
            } else {
                exitScreen();
            }
        }
    }

    private void exitScreen() {
        // Calls the base class's back handling rather than this override, which would run the page
        // logic again and call exitScreen again.
        super.onBackPressed();
        finish();
    }

    private void confirmDiscard() {
        // Confirming shows a toast and exits; cancelling only logs, and the screen stays open.
        DialogOptions options = new DialogOptions.Builder(getString(R.string.discard_user_add_input_msg))
                .setMessage(getString(R.string.discard_user_add_input_title))
                .setListener(new DialogOptions.Listener() {
                    @Override
                    public void onConfirm(Object data) {
                        ToastUtils.showToast(AddUserActivity.this, getString(R.string.discarded_changes));
                        exitScreen();
                    }

                    @Override
                    public void onCancel(Object data) {
                        AppLogger.logDebug(tag, "Not discarding the changes.");
                    }
                })
                .build();

        ProgressDialogHelper.showAlertDialog(this, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each step depends on the one before: the user is read before the toolbar and pages use
        // it, the pages exist before the tabs are linked and blocked, and the presenter comes last
        // because it needs page 1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_user_activity);
        readUserFromIntent();
        bindViews();
        setupAddOrEditToolbar();
        setupPages();
        linkTabs();
        disableTabTouch();
        initPermissionsPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
