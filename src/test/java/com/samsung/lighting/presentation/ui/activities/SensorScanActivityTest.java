/*
 * Checks SensorScanActivity, which lists the sensor readings carried by Bluetooth advertisements.
 * open() signs in with a network through DeviceScreens, stores one light and starts the screen
 * with its cloudId. The first test has a StandInLight advertise sensor records built with
 * DeviceScreens.NETWORK_ID and DeviceScreens.KEY, then counts the rows. The second test turns
 * Bluetooth off and restarts WiSeBleScannerService, then expects a failure toast.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeDevice;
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
 * The sensor log of a sensor light (1502), opened as the additional settings open it (cloudId):
 * the reading the light's sensor sends is listed, once per sensor; another light's reading is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class SensorScanActivityTest {

    /** Signs in, stores a sensor light and opens its sensor log as the additional settings open it. */
    private static SensorScanActivity open(Context context) throws Exception {
        // Comes first because the light is stored, and the screen opened, for the session and
        // network this call sets up.
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice light = DeviceScreens.light(1502, "2.3.0");
        DeviceScreens.save(context, light);
        Intent intent = new Intent(context, SensorScanActivity.class);
        // The screen finds the light by this device id, the same one under which it was just
        // saved.
        intent.putExtra("cloudId", light.getDeviceId());
        return Robolectric.buildActivity(SensorScanActivity.class, intent).setup().get();
    }

    @Test
    public void theLightsSensorReadingIsListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorScanActivity screen = open(context);

        StandInLight sensor = new StandInLight("00:11:22:33:44:AA", new byte[]{1, 2, 3, 4, 5, 6}, 1502);
        // Eight reading bytes; the row must show them as uppercase hex pairs separated by spaces.
        byte[] reading = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
        // Three records carry the same reading: one with 6, and two with 5 that differ only in
        // signal strength (-65 and -64 dBm); the list must still hold a single row.
        sensor.advertise(sensor.sensorRecord(DeviceScreens.NETWORK_ID, 6, DeviceScreens.KEY, reading), -65);
        sensor.advertise(sensor.sensorRecord(DeviceScreens.NETWORK_ID, 5, DeviceScreens.KEY, reading), -65);
        sensor.advertise(sensor.sensorRecord(DeviceScreens.NETWORK_ID, 5, DeviceScreens.KEY, reading), -64);
        // Lets advertisement handling that was posted to the main thread finish before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) screen.findViewById(R.id.lv_sensors);
        assertEquals(1, list.getAdapter().getCount());
        // Builds the only row from the adapter so its text can be read.
        View row = list.getAdapter().getView(0, null, list);
        String value = ((TextView) row.findViewById(R.id.tv_value_of_sensor)).getText().toString();
        // The actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(value, value.contains("11 22 33 44 55 66 77 88"));
    }

    /** Bluetooth is off when the phone's scan starts again: the sensor log says the scan failed. */
    @Test
    public void aFailedScanIsShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        open(context);

        // Bluetooth is off before the service starts, so the scan cannot start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // ServiceController arguments: flags 0 and start id 2 are passed to onStartCommand.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Compared with the resource string, not literal text, so translations don't break the
        // check.
        assertEquals(context.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
    }
}
