/*
 * Entry screen that routes by the stored sign-in flag: when the flag is set it starts
 * DashboardActivity and finishes before any layout is set; otherwise it shows the sign-in host
 * layout and places the sign-in fragment, found by class name, into fl_sign_in.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

/**
 * The launcher. Signed in (preference is_logged_in), it goes on to the dashboard; signed out, it
 * hosts the sign-in fragment, which opens the first screen of the user's privileges when sign-in
 * succeeds and then finishes this activity.
 */
public class SignInActivity extends BaseActivity {

    /**
     * Hosted by name, as the dashboard hosts its pages.
     */
    private static final String SIGN_IN_FRAGMENT = "com.samsung.lighting.multi_account.add_user.SignInFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new PreferenceStore is read on every creation, so a flag changed elsewhere takes
        // effect on the next launch.
        if (new PreferenceStore(this).getBoolean("is_logged_in")) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_sign_in_host);
        // On re-creation the fragment manager restores the fragment it already holds, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_sign_in, Fragment.instantiate(this, SIGN_IN_FRAGMENT))
                    .commit();
        }
    }
}
