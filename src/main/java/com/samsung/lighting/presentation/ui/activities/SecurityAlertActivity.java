/*
 * The launch extra is read once in onCreate and decides both the button's label and whether the
 * button opens sign-up before closing.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.slp_lighting.R;

/**
 * The privacy notice. Opened from sign-in's create-account button (extra isFromUserAction 0), its
 * button goes on to sign-up; opened from the privacy link (1), it only closes.
 */
public class SecurityAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_alert);
        setupToolbarWithTitle(getString(R.string.title_security_alert));
        // A missing extra defaults to 1, so a launch without it behaves like the privacy link: the
        // okay label, and the button only closes.
        final boolean fromCreateAccount = getIntent().getIntExtra("isFromUserAction", 1) == 0;
        Button button = (Button) findViewById(R.id.btn_accept);
        button.setText(fromCreateAccount ? R.string.accept_and_continue : R.string.alert_button_okay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromCreateAccount) {
                    startActivity(new Intent(SecurityAlertActivity.this, SignUpActivity.class));
                }
                // The screen finishes in both cases, so after accepting, the notice is not on the
                // back stack behind sign-up.
                finish();
            }
        });
    }
}
