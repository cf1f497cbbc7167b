package com.samsung.lighting.domain.bridgeManagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.samsung.slp_lighting.R;

/**
 * Bridge commissioning screen (DeviceAdditionalSettingsActivity opens it to reconfigure a bridge), in its
 * plainest form: its title and one line telling what the screen is for.
 */
public class BridgeCommissioningActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_commissioning);
        setTitle(R.string.title_bridge_commissioning);
    }
}
