/*
 * Opens the daylight sensor range screen for a saved light whose stored daylight minimum is 60 and
 * maximum is 20. Each button sends its bar's value to the light and stores it once the light
 * replies with a zero byte. Values that would cross the other stored limit are refused before
 * anything is sent. open is shared by both tests and must run first, since it signs in, turns
 * location on and saves the light.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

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
 * Daylight sensor range: the screen opens with the stored daylight range of the light
 * that the additional settings screen hands it; a new minimum and then a new maximum are each sent
 * to the light (as 100 less the value, in the packet's minimum and maximum bytes) and, once the
 * light confirms, stored. A maximum above the stored minimum, or a minimum below the stored
 * maximum, is refused with a toast that says which, and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DaylightSensorRangeActivityTest {

    private DaylightSensorRangeActivity open(Context context) {
        DeviceScreens.signInWithNetwork(context);
        // Location is switched on because the SDK sends operations only while it is on.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WiSeDevice light = DeviceScreens.light(1001, "2.3.0");
        light.setEnergyLevelValue(60);   // daylight minimum
        light.setBatteryLevelValue(20);  // daylight maximum
        DeviceScreens.save(context, light);

        // as DeviceAdditionalSettingsActivity opens it for a light without a parent
        Intent intent = new Intent(context, DaylightSensorRangeActivity.class);
        // The screen looks the light up by its cloud id.
        intent.putExtra("cloudId", light.getDeviceId());
        intent.putExtra("parentCloudId", -1);
        return Robolectric.buildActivity(DaylightSensorRangeActivity.class, intent).setup().get();
    }

    @Test
    public void aNewDaylightRangeIsSentToTheLightAndStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DaylightSensorRangeActivity screen = open(context);
        SeekBar minimum = (SeekBar) screen.findViewById(R.id.seekBar_min);
        SeekBar maximum = (SeekBar) screen.findViewById(R.id.seekBar_max);
        // The minimum label and both bars start at the stored values.
        assertEquals("60", ((TextView) screen.findViewById(R.id.txt_day_min)).getText().toString());
        assertEquals(60, minimum.getProgress());
        assertEquals(20, maximum.getProgress());
        assertEquals("Hall lamp", ((TextView) screen.findViewById(R.id.txt_deviceName)).getText().toString());
        final String updated = context.getString(R.string.updated_successfully);

        // 70 goes out as 100 - 70 = 30, in byte 14 of the decrypted request.
        minimum.setProgress(70);
        screen.findViewById(R.id.bt_set_day_min).performClick();
        // Decrypted right after the click, so it is the request this button sent.
        byte[] sent = StandInLight.readOperation(StandInLight.lastReceived(), DeviceScreens.KEY);
        // Replies to the light with a single zero byte until the success toast shows, so the check
        // below runs only after the confirmation.
        DeviceScreens.answerUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});
        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.toString(sent), 30, sent[14]);
        // The minimum is kept in the energy level; 501 is the id the saved light is read back by.
        assertEquals(70, new DeviceRepositoryImpl(context).getDeviceById(501).getEnergyLevel());

        // Cleared so the next check can only see the toast for the maximum.
        ShadowToast.reset();
        // 40 goes out as 100 - 40 = 60, in byte 13.
        maximum.setProgress(40);
        screen.findViewById(R.id.bt_set_day_max).performClick();
        sent = StandInLight.readOperation(StandInLight.lastReceived(), DeviceScreens.KEY);
        DeviceScreens.answerUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});
        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.toString(sent), 60, sent[13]);
        // The maximum is read back through getBatteryLevelAlt.
        assertEquals(40, new DeviceRepositoryImpl(context).getDeviceById(501).getBatteryLevelAlt());
    }

    @Test
    public void aLimitPastTheOtherIsRefusedWithWhatWasRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DaylightSensorRangeActivity screen = open(context);
        ((SeekBar) screen.findViewById(R.id.seekBar_max)).setProgress(90);
        // 90 lies on the wrong side of the stored minimum of 60, so it is refused.
        screen.findViewById(R.id.bt_set_day_max).performClick();
        assertEquals("The minimum is less than the maximum", ShadowToast.getTextOfLatestToast());
        // No packet at all reached the light.
        assertEquals(null, StandInLight.lastReceived());

        ShadowToast.reset();
        ((SeekBar) screen.findViewById(R.id.seekBar_min)).setProgress(10);
        // 10 lies on the wrong side of the stored maximum of 20, so it is refused the same way.
        screen.findViewById(R.id.bt_set_day_min).performClick();
        assertEquals("The maximum is greater than the minimum", ShadowToast.getTextOfLatestToast());
        assertEquals(null, StandInLight.lastReceived());
    }
}
