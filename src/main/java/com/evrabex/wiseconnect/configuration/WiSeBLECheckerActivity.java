package com.evrabex.wiseconnect.configuration;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.wiseconnect.R;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.VersionUtils;

/**
 * Shows which Bluetooth operations the device supports.
 */
public class WiSeBLECheckerActivity extends AppCompatActivity {
    private TextView classicText, connectableText, advertiseText;
    private ImageView classicIcon, connectableIcon, advertiseIcon;
    Button continueButton;
    LinearLayout mainLayout;
    Toolbar toolbar;
    /**
     * Static, so a color set through setPrimaryColor applies to every instance and stays for the
     * rest of the process; zero means "not set".
     */
    static int primaryColor;

    /**
     * Sets the primary color for the activity
     * This color will be used as background of the supported status icons
     *
     * @param color The color to set as primary (in integer format)
     */
    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }

    /**
     * Updates the UI to show Bluetooth capabilities status
     *
     * @param advertiseSupported Whether advertise mode is supported by the device
     */
    private void updateStatusViews(boolean advertiseSupported) {


        classicText.setText(getString(R.string.remote_operation));
        connectableText.setText(getString(R.string.connectable_operation));
        advertiseText.setText(getString(R.string.advertise_operation));

        //  all common features are supported (they will be supported always)
        classicIcon.setImageResource(R.drawable.ic_done);
        classicIcon.setBackgroundColor(primaryColor);

        connectableIcon.setImageResource(R.drawable.ic_done);
        connectableIcon.setBackgroundColor(primaryColor);

        //  check advertise feature separately
        if (advertiseSupported) {
            advertiseIcon.setImageResource(R.drawable.ic_done);
            advertiseIcon.setBackgroundColor(primaryColor);

        } else {
            advertiseText.setText(getString(R.string.not_support_advertise_operation));
            advertiseIcon.setImageResource(R.drawable.ic_clear);
            advertiseIcon.setBackgroundColor(Color.RED);
        }
    }

    /**
     * Shows the content after a delay of 3 seconds
     * Also triggers a status update
     */
    private void showContentDelayed() {
        // The Handler binds to the calling thread's looper, so this must be called from the main
        // thread; the views are touched three seconds later even if the activity has finished by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //set all required views to visible
                mainLayout.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                updateStatus();
            }
        }, 3000);
    }

    /**
     * Refreshes the Bluetooth state and updates UI accordingly
     */
    private void refreshBluetoothState() {

        BluetoothAdapter.getDefaultAdapter();

        // With Bluetooth off the content and continue button stay as the layout left them, so the
        // user cannot continue until it is enabled and onResume runs this again.
        if (BleStatusChecker.isBluetoothEnabled(this)) {

            mainLayout.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            updateStatus();

        }

    }

    /**
     * Updates the status display based on device capabilities
     */
    private void updateStatus() {

        int supportLevel = VersionUtils.getBleSupportLevel(this);

        // Zero counts as unset, so a caller passing a fully transparent color (value 0) also ends
        // up with the app's colorPrimary.
        if (primaryColor == 0) {
            //if user trying to find without primary color calling setPrimaryColor function then app preference primary color will be set
            primaryColor = getResources().getColor(R.color.colorPrimary);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            //check advertise feature separately else all will be fine

            updateStatusViews(supportLevel == 2);
        } else {
            //Display not support message if bluetooth not supported
            showUnsupportedStatus();
        }
    }

    /**
     * Shows UI elements indicating that Bluetooth is not supported
     */
    private void showUnsupportedStatus() {
        classicText.setText(getString(R.string.remote_operation_only));
        connectableText.setText(getString(R.string.not_support_connectable_operation));
        advertiseText.setText(getString(R.string.not_support_advertise_operation));

        //  set unsupported message to ui
        classicIcon.setImageResource(R.drawable.ic_clear);
        classicIcon.setBackgroundColor(Color.RED);

        connectableIcon.setImageResource(R.drawable.ic_clear);
        connectableIcon.setBackgroundColor(Color.RED);

        advertiseIcon.setImageResource(R.drawable.ic_clear);
        advertiseIcon.setBackgroundColor(Color.RED);
    }

    /**
     * Initializes all UI components and sets up basic UI configuration
     */
    private void initViews() {
        //  views of check status i.e the TextView and image for each operation
        classicText = (TextView) findViewById(R.id.tv_classic);
        connectableText = (TextView) findViewById(R.id.tv_connectable);
        advertiseText = (TextView) findViewById(R.id.tv_advertise);

        classicIcon = (ImageView) findViewById(R.id.iv_classic);
        continueButton = (Button) findViewById(R.id.btn_continue);
        connectableIcon = (ImageView) findViewById(R.id.iv_connectable);
        advertiseIcon = (ImageView) findViewById(R.id.iv_advertise);


        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorToolbar));
        toolbar.setTitleTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed already finishes the activity; the result set after it is
        // RESULT_CANCELED with an empty intent.
        super.onBackPressed();
        Intent data = new Intent();

        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_checker);
        initViews();
        // Runs after initViews because it reads mainLayout and continueButton, which would still
        // be null before it.
        refreshBluetoothState();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        //refresh the status
        refreshBluetoothState();
    }
}
