/*
 * Robolectric tests for SDK initialization and the configuration screens. Each test starts with
 * Bluetooth LE reported present and the default adapter on. The first test walks
 * WiSeConnect.initialize through a valid network info (code 0), an info whose id or key getter is
 * overridden after construction (107), and a disabled adapter (105), checking isInitialized after
 * each. The other two open the checker activity and put the behaviour dialog over it through a
 * helper whose callback stores the saved settings in a one-element array, so the tests can read
 * what the dialog handed back.
 */
package com.evrabex.wiseconnect;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.evrabex.wiseconnect.configuration.BehaviourConfigActivity;
import com.evrabex.wiseconnect.configuration.WiSeBLECheckerActivity;
import com.evrabex.wiseconnect.configuration.WiSeBLESettingsActivity;
import com.evrabex.wiseconnect.commissioning.config.BehaviourSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: initializing the SDK, and its configuration screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WiSeConnectTest {

    /**
     * Sixteen-byte key used by every valid info here; the badKey case returns an eight-byte array
     * instead, which initialize answers with 107.
     */
    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both shadows are set before each test, so Bluetooth is on unless a test turns it off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void initializeChecksNetworkInfoAndBluetooth() {
        assertEquals(0, WiSeConnect.initialize(app, new WiseNetworkInfo(0x0123, KEY, 1)).getCode());
        assertTrue(WiSeConnect.isInitialized());

        // WiseNetworkInfo refuses a bad id or key when built, so an info whose values went bad
        // afterwards stands for an invalid one: 107, and the SDK is no longer initialized.
        WiseNetworkInfo badId = new WiseNetworkInfo(0x0123, KEY, 1) {
            @Override
            public long getNetworkId() {
                // The constructor's check has already passed, so this value only reaches
                // initialize through the getter.
                return 0x2001;
            }
        };
        assertEquals(107, WiSeConnect.initialize(app, badId).getCode());
        // The earlier successful call does not keep the SDK initialized once a later call fails.
        assertFalse(WiSeConnect.isInitialized());
        WiseNetworkInfo badKey = new WiseNetworkInfo(0x0123, KEY, 1) {
            @Override
            public byte[] getNetworkKey() {
                return new byte[8];
            }
        };
        assertEquals(107, WiSeConnect.initialize(app, badKey).getCode());

        // The info on the next line is valid, so the 105 comes only from the adapter being off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(105, WiSeConnect.initialize(app, new WiseNetworkInfo(0x0123, KEY, 1)).getCode());
        assertFalse(WiSeConnect.isInitialized());
    }

    @Test
    public void configurationScreensOpenWithTheirLayouts() {
        // setup() drives the activity through create, start and resume, so its layout is inflated
        // before findViewById is used.
        WiSeBLECheckerActivity checker = Robolectric.buildActivity(WiSeBLECheckerActivity.class).setup().get();
        View main = checker.findViewById(R.id.ll_main);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(app.getString(R.string.advertise_operation),
                ((TextView) checker.findViewById(R.id.tv_advertise)).getText().toString());

        ActivityController<WiSeBLESettingsActivity> settings = Robolectric.buildActivity(WiSeBLESettingsActivity.class).setup();
        assertNotNull(settings.get().findViewById(R.id.toolbar));

        // A one-element array lets the anonymous callback, which may only capture final locals,
        // pass the saved settings back to the test.
        final BehaviourSettings[] saved = new BehaviourSettings[1];
        BehaviourConfigActivity dialog = behaviourDialog(checker, saved);
        dialog.show();
        dialog.getViews().indexInput.setText("12");
        dialog.getViews().configContinueButton.performClick();
        // Only the index was typed, so the channel count of 1 is the dialog's own value.
        assertEquals(12, saved[0].getConfigurationIndex());
        assertEquals(1, saved[0].getNumberOfChannels());
    }

    @Test
    public void theBehaviourDialogSavesTheStoredChannelCount() {
        WiSeBLECheckerActivity checker = Robolectric.buildActivity(WiSeBLECheckerActivity.class).setup().get();
        final BehaviourSettings[] saved = new BehaviourSettings[1];
        BehaviourConfigActivity dialog = behaviourDialog(checker, saved);
        // Opened on a light's settings with 3 channels and saved unchanged.
        BehaviourSettings stored = new BehaviourSettings();
        stored.setNumberOfChannels(3);
        stored.setConfigurationIndex(7);
        // Settings are given before show, and continue is pressed with no edits, so the saved
        // values 7 and 3 come from these stored settings.
        dialog.setSettings(stored);
        dialog.show();
        dialog.getViews().configContinueButton.performClick();
        assertEquals(7, saved[0].getConfigurationIndex());
        assertEquals(3, saved[0].getNumberOfChannels());
    }

    /** The behaviour dialog over the checker screen; a save puts its settings in saved[0]. */
    private static BehaviourConfigActivity behaviourDialog(WiSeBLECheckerActivity checker, final BehaviourSettings[] saved) {
        // onCancel does nothing, so a cancel leaves saved[0] null.
        return new BehaviourConfigActivity(checker, new BehaviourConfigActivity.BehaviourCallback() {
            @Override
            public void onSave(BehaviourSettings s) {
                saved[0] = s;
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
