/*
 * Opens the light settings screen by uuid for a saved light whose maximum intensity is 100. It
 * checks that a new maximum goes out in the configuration request with its present bit set, and
 * that it is stored once the light replies with a zero byte. It also checks that an empty field is
 * refused on the field itself and sends nothing. open signs in, turns location on and saves the
 * light before building the screen, so both tests depend on it.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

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
 * The light settings of a light, opened as the additional settings open them (DEVICE_UUID): a new
 * maximum intensity is sent to the light and, once it confirms, stored; an empty value is refused
 * and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DeviceLightSettingsActivityTest {

    private DeviceLightSettingsActivity open(Context context) {
        DeviceScreens.signInWithNetwork(context);
        // Location is switched on because the SDK sends operations only while it is on.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WiSeDevice light = DeviceScreens.light(1001, "2.3.0");
        // This stored 100 is what the field shows when the screen opens.
        light.setMaxIntensity(100);
        DeviceScreens.save(context, light);
        Intent intent = new Intent(context, DeviceLightSettingsActivity.class);
        intent.putExtra("DEVICE_UUID", light.getUuid());
        return Robolectric.buildActivity(DeviceLightSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void aNewMaximumIntensityReachesTheLightAndIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceLightSettingsActivity screen = open(context);
        EditText maximum = (EditText) screen.findViewById(R.id.et_max_intensity);
        assertEquals("100", maximum.getText().toString());

        maximum.setText("80");
        screen.findViewById(R.id.bt_set_max_intensity).performClick();
        // Decrypted right after the click, so it is the configuration request this button sent.
        byte[] sent = StandInLight.readOperation(StandInLight.lastReceived(), DeviceScreens.KEY);
        final String updated = context.getString(R.string.updated_successfully);
        // Replies with a zero byte until the success toast shows; the value is stored only after
        // this confirmation.
        DeviceScreens.answerUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});

        // the configuration request (522) carries the maximum, marked present
        assertEquals(Arrays.toString(sent), 0x80 | 80, sent[12] & 0xFF);
        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        // Read back by uuid after the confirmation; it holds the new 80.
        assertEquals(80, new DeviceRepositoryImpl(context).getDeviceByKey("uuid-501").getMaxIntensity());
    }

    @Test
    public void anEmptyValueIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceLightSettingsActivity screen = open(context);
        EditText maximum = (EditText) screen.findViewById(R.id.et_max_intensity);
        maximum.setText("");
        screen.findViewById(R.id.bt_set_max_intensity).performClick();
        // The refusal shows as the field's error text, not as a toast.
        assertEquals(context.getString(R.string.enter_value), String.valueOf(maximum.getError()));
        // No packet at all reached the light.
        assertNull(StandInLight.lastReceived());
    }
}
