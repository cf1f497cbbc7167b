package com.samsung.lighting.user.view_edit_user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.presentation.ui.activities.BaseActivity;
import com.samsung.lighting.user.new_user.AddUserActivity;
import com.samsung.lighting.util.AppLogger;
import com.samsung.slp_lighting.R;

/**
 * <p>
 * This activity used to view or edit user details.
 */
public class ViewEditUserDetailsActivity extends BaseActivity implements ViewEditUserBasicDetailsFragment.BasicDetailsListener,
        EditUserLocationsFragment.OnOrganizationSelectedListener {

    private final String tag = ViewEditUserDetailsActivity.class.getCanonicalName();


    /**
     * The same key is used to send the user on to AddUserActivity.
     */
    public static final String EXTRA_USER = "wiseUser";
    private WiSeUser user;

    /**
     * Read the user passed in the intent; finish the activity if there is no intent.
     */
    private void readUserFromIntent() {
        if (getIntent() == null) {
            AppLogger.logError(tag, "Invalid WiSeUser details. Finishing the activity.");
            finish();
        } else {
            user = (WiSeUser) getIntent().getParcelableExtra(EXTRA_USER);
        }
    }

    //on status 4 zero the text view will be hide
    private void updateEditDetailsVisibility() {
        if (user != null) {
            TextView txtViewDisable = (TextView) findViewById(R.id.text_view_edit_user_details);
            if (user.getUserStatus() == 0) {
                txtViewDisable.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show basic details of user.
     *
     * @see ViewEditUserBasicDetailsFragment.
     */
    private void showBasicDetails() {
        ViewEditUserBasicDetailsFragment userBasicDetailsFragment = ViewEditUserBasicDetailsFragment.newInstance(user);
        if (userBasicDetailsFragment != null) {
            com.samsung.lighting.util.FragmentUtils.replaceFragment(getSupportFragmentManager(), userBasicDetailsFragment, R.id.view_edit_user_details_fragment_container);
        } else {
            AppLogger.logError(tag, "Can't load null ViewEditUserDetailsFragment.");
        }
    }

    /**
     * Show locations of assigned to user.
     *
     * @see com.samsung.lighting.user.view_edit_user.EditUserLocationsFragment.
     */
    private void showLocations() {
        EditUserLocationsFragment editUserLocationsFragment = EditUserLocationsFragment.newInstance(user);
        if (editUserLocationsFragment != null) {
            com.samsung.lighting.util.FragmentUtils.replaceFragment(getSupportFragmentManager(), editUserLocationsFragment, R.id.view_edit_user_locations_fragment_container);
        } else {
            AppLogger.logError(tag, "Can't load null ViewEditUserLocationsFragment.");
        }
    }

    /**
     * Show users privileges.
     *
     * @see EditUserPrivilegesFragment.
     */
    private void showPrivileges() {
        EditUserPrivilegesFragment editUserPrivilegesFragment = EditUserPrivilegesFragment.newInstance(user);
        if (editUserPrivilegesFragment != null) {
            com.samsung.lighting.util.FragmentUtils.replaceFragment(getSupportFragmentManager(), editUserPrivilegesFragment, R.id.view_edit_user_privileges_fragment_container);
        } else {
            AppLogger.logError(tag, "Can't load null ViewEditUserPrivilegesFragment.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_edit_user_details_activity);

        setupToolbarWithTitle(getString(R.string.view_edit_user_details_page_title));

        // The user must be read before the fragments below are created, because each of them
        // receives it.
        readUserFromIntent();

        //hide the static text based on userStatus
        updateEditDetailsVisibility();

        showBasicDetails();

        showLocations();

        showPrivileges();

    }

    @Override
    public void onOrganizationSelected(@NonNull WiSeOrganization organization) {
        // Forwards the organization chosen in the locations fragment to the privileges fragment,
        // if that fragment is currently in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_edit_user_privileges_fragment_container);
        if (fragment instanceof EditUserPrivilegesFragment) {
            ((EditUserPrivilegesFragment) fragment).onOrganizationSelected(organization);
        }
    }

    @Override
    public void onUserUpdated(@NonNull WiSeUser updatedUser) {
        if (user != null) {
            // Only userStatus is copied from the updated user. The text view is then re-evaluated,
            // and the locations spinner is disabled.
            user.setUserStatus(updatedUser.getUserStatus());

            //on status 4 zero the text view will be hide
            updateEditDetailsVisibility();

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_edit_user_locations_fragment_container);
            if (fragment instanceof EditUserLocationsFragment) {
                ((EditUserLocationsFragment) fragment).setSpinnerEnabled(false);
            }
        }
    }

    /**
     * Edit user details tapped.
     * Starts {@link AddUserActivity} to edit user details.
     *
     * @param view edit view
     */
    public void editUserDetailsTapped(View view) {
        Intent editIntent = new Intent(this, AddUserActivity.class);
        editIntent.putExtra(EXTRA_USER, user);
        startActivity(editIntent);
    }

}
