package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Issue 7, additional device settings: opened from the DALI light list on its gateway (the extras
 * ChildDeviceListActivity gives), the screen offers the DALI settings instead of the light, PIR
 * and daylight ones, and its DALI entry opens the DALI settings screen on that gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DeviceAdditionalSettingsActivityTest {

    @Test
    public void aDaliGatewayOpensTheDaliSettingsOnItself() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice gateway = DeviceScreens.light(1001, "2.3.0");
        gateway.setLockState(3);          // DALI gateway
        DeviceScreens.save(context, gateway);

        // as ChildDeviceListActivity opens it
        Intent intent = new Intent(context, DeviceAdditionalSettingsActivity.class);
        intent.putExtra("cloudId", gateway.getDeviceId());
        intent.putExtra("parentCloudId", gateway.getLastUpdate());
        intent.putExtra("IS_FROM_CHILD", true);
        DeviceAdditionalSettingsActivity screen =
                Robolectric.buildActivity(DeviceAdditionalSettingsActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_dali_settings).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_pir).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_daylight_sensor_setting).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_light_settings).getVisibility());

        screen.findViewById(R.id.txt_dali_settings).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DaliDeviceConfigSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(gateway.getDeviceId(), next.getLongExtra("cloudId", -1));
        DaliDeviceConfigSettingsActivity dali =
                Robolectric.buildActivity(DaliDeviceConfigSettingsActivity.class, next).setup().get();
        assertFalse(dali.isFinishing());
        assertEquals(gateway.getUuid(), dali.device.getUuid());
    }
}
