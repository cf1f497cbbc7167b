package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;

import com.samsung.slp_lighting.R;

/**
 * Create account screen, in its plainest form: the toolbar with its title and one line telling what the
 * screen is for.
 */
public class SignUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setupToolbarWithTitle(getString(R.string.title_sign_up));
    }
}
