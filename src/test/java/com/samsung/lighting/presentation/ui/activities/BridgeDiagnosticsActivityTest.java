/*
 * Tests the bridge diagnostics screen, fed by StandInLight advertising diagnostic records. open()
 * signs in with the shared network, stores a bridge through DeviceScreens, and builds the activity
 * with the DEVICE_UUID and cloudId extras. One test advertises two records and expects only the
 * bridge's own frame to be listed. The other starts the BLE scanner service with Bluetooth off and
 * expects the failure toast.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.lighting.SamsungApp;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.light.StandInLight;

/**
 * The diagnostics of a bridge, opened as the additional settings open them (DEVICE_UUID, cloudId):
 * each status frame the bridge sends is listed; another bridge's frame is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class BridgeDiagnosticsActivityTest {

    /** Signs in, stores a bridge and opens its diagnostics as the additional settings open them. */
    private static BridgeDiagnosticsActivity open(Context context) throws Exception {
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice bridge = DeviceScreens.light(13001, "2.3.0");
        DeviceScreens.save(context, bridge);
        Intent intent = new Intent(context, BridgeDiagnosticsActivity.class);
        intent.putExtra("DEVICE_UUID", bridge.getUuid());
        intent.putExtra("cloudId", bridge.getDeviceId());
        return Robolectric.buildActivity(BridgeDiagnosticsActivity.class, intent).setup().get();
    }

    @Test
    public void theBridgesStatusFramesAreListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BridgeDiagnosticsActivity screen = open(context);

        StandInLight light = new StandInLight("00:11:22:33:44:CC", new byte[]{1, 2, 3, 4, 5, 6}, 13001);
        // Of the two records, only the second, with payload 0x0B and 5 as its second argument,
        // belongs to the bridge on screen. The first, sent with 6, must be left out of the list.
        light.advertise(light.diagnosticRecord(DeviceScreens.NETWORK_ID, 6, DeviceScreens.KEY, new byte[]{0x0A}), -60);
        light.advertise(light.diagnosticRecord(DeviceScreens.NETWORK_ID, 5, DeviceScreens.KEY, new byte[]{0x0B}), -60);
        // Idling delivers both advertisements through the scan on the main looper before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView frames = (ListView) screen.findViewById(R.id.lv_diagnostics);
        assertEquals(1, frames.getAdapter().getCount());
        String frame = String.valueOf(frames.getAdapter().getItem(0));
        // The item's text is searched for the payload in hex, so the listed frame must show its
        // bytes.
        assertTrue(frame, frame.contains("0B"));
    }

    /** A scan the Bluetooth stack fails (Bluetooth is off when the scanner starts) is shown. */
    @Test
    public void aScanFailureIsShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        open(context);

        // Bluetooth is turned off only after the screen is open. Opening therefore succeeds, and
        // it is the scanner's start that fails.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // startCommand passes flags 0 and start id 1 to the scanner service, as a real start
        // would.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        final String failed = context.getString(R.string.operation_failed);
        AccountCloud.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
