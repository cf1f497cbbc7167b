/*
 * One-screen notice that picks its message from the isCreateAccount extra, where the default of
 * false gives the general message. Its button writes the three flags that keep the screen from
 * being shown again, then finishes.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

/**
 * Shown over the main screens until the intro was seen (INTRO_SCREEN_SHOWN), and again while a
 * data-sync alert or a new account (IS_CREATE_ACCOUNT) is pending. Its button marks all three as
 * done and closes it.
 */
public class WelcomeScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        boolean createAccount = getIntent().getBooleanExtra("isCreateAccount", false);
        ((TextView) findViewById(R.id.tv_welcome_message)).setText(createAccount
                ? R.string.welcome_message_new_account : R.string.welcome_message);
        ((Button) findViewById(R.id.btn_get_started)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three flags are written together, so one tap clears the intro, the sync
                // alert and the new-account state at once; no result is set, so callers only see
                // the activity finish.
                PreferenceStore preferences = new PreferenceStore(WelcomeScreenActivity.this);
                preferences.putBoolean("INTRO_SCREEN_SHOWN", true);
                preferences.putBoolean("SHOW_DATA_SYNC_ALERT", false);
                preferences.putBoolean("IS_CREATE_ACCOUNT", false);
                finish();
            }
        });
    }
}
