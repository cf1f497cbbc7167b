/*
 * Puts a Toolbar in as the action bar and shows the screen's title in a separate text view inside
 * it.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.samsung.slp_lighting.R;

/**
 * Security warning screen, in its plainest form: the toolbar with its title and one line telling what the
 * screen is for. Not a BaseActivity: its resume check would start this screen again on the rooted phone
 * it warns about.
 */
public class SecurityWarningActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_warning);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is blanked so that the title appears only in toolbar_title and
        // not twice.
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_security_warning);
    }
}
