/*
 * Drives the light status screen in Robolectric as the additional settings open it. A stored light
 * with sensor gain 0 is shown, and a click on its sensor lock switch makes the phone advertise an
 * operation. The test decrypts that operation with the shared mesh key, then has
 * DeviceScreens.answerUntil reply until the success toast appears. It then checks the switch, one
 * byte of the request, the toast and the stored gain. DeviceScreens.signInWithNetwork must run
 * first, since the screen needs the mesh and the scanning service in place.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.light.StandInLight;

/**
 * The sensor lock of a light, opened as the additional settings open it (cloudId, parentCloudId
 * -1): switched on, the enable request reaches the light and, once it confirms, the lock is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DeviceLightStatusActivityTest {

    @Test
    public void switchingTheSensorLockOnReachesTheLightAndIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        // Set before the activity is built, because setup() runs the screen's whole start-up at
        // once and it reads the location mode then.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WiSeDevice light = DeviceScreens.light(1001, "2.3.0");
        // Gain 0 is the unlocked state in this test: the switch must start unchecked, and the
        // stored gain must read 1 after the light confirms.
        light.setSensorGain(0);
        DeviceScreens.save(context, light);
        Intent intent = new Intent(context, DeviceLightStatusActivity.class);
        intent.putExtra("cloudId", light.getDeviceId());
        // -1 as parentCloudId marks a top-level light, the way the additional settings open this
        // screen.
        intent.putExtra("parentCloudId", -1);
        DeviceLightStatusActivity screen = Robolectric.buildActivity(DeviceLightStatusActivity.class, intent).setup().get();
        SwitchCompat lock = (SwitchCompat) screen.findViewById(R.id.sw_sensor_lock);
        assertFalse(lock.isChecked());

        lock.performClick();
        // Read straight after the click and before any reply, so this is the enable request
        // itself. readOperation decrypts it with KEY, and the assertion prints the whole array if
        // byte 15 differs.
        byte[] sent = StandInLight.readOperation(StandInLight.lastReceived(), DeviceScreens.KEY);
        final String updated = context.getString(R.string.updated_successfully);
        // Payload {0} is what the light answers. The loop stops once the latest toast reads the
        // success text, or after a minute, in which case the assertions below fail.
        DeviceScreens.answerUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});

        assertTrue(lock.isChecked());
        assertEquals(Arrays.toString(sent), 42, sent[15]);
        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        // A new repository reads the database afresh, so this checks the value written after the
        // confirmation, not the object held in memory.
        assertEquals(1, new DeviceRepositoryImpl(context).getDeviceById(light.getDeviceId()).getSensorGain());
    }
}
