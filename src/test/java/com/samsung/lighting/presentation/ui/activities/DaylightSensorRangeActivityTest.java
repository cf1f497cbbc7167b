package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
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

/**
 * Issue 7, daylight sensor range: the screen opens with the stored daylight minimum of the light
 * that the additional settings screen hands it, and a new minimum is sent to the light through
 * DeviceOperations and, once the light confirms it, stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DaylightSensorRangeActivityTest {

    @Test
    public void aNewDaylightMinimumIsSentToTheLightAndStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice light = DeviceScreens.light(1001, "2.3.0");
        light.setEnergyLevelValue(60);   // daylight minimum
        DeviceScreens.save(context, light);

        // as DeviceAdditionalSettingsActivity opens it for a light without a parent
        Intent intent = new Intent(context, DaylightSensorRangeActivity.class);
        intent.putExtra("cloudId", light.getDeviceId());
        intent.putExtra("parentCloudId", -1);
        DaylightSensorRangeActivity screen =
                Robolectric.buildActivity(DaylightSensorRangeActivity.class, intent).setup().get();

        SeekBar minimum = (SeekBar) screen.findViewById(R.id.seekBar_min);
        assertEquals("60", ((TextView) screen.findViewById(R.id.txt_day_min)).getText().toString());
        assertEquals(60, minimum.getProgress());
        assertEquals("Hall lamp", ((TextView) screen.findViewById(R.id.txt_deviceName)).getText().toString());

        minimum.setProgress(70);
        screen.findViewById(R.id.bt_set_day_min).performClick();
        String updated = context.getString(R.string.updated_successfully);
        DeviceScreens.answerUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});

        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        assertEquals(70, new DeviceRepositoryImpl(context).getDeviceById(light.getDeviceId()).getEnergyLevel());
    }
}
