package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;

import com.samsung.slp_lighting.R;

/**
 * Reset password screen, in its plainest form: the toolbar with its title and one line telling what the
 * screen is for.
 */
public class ResetPassowrdOTPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passowrd_otp);
        setupToolbarWithTitle(getString(R.string.title_reset_passowrd_otp));
    }
}
