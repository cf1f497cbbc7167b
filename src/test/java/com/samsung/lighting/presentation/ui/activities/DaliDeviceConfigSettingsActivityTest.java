package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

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
 * Issue 7, DALI settings: the screen opens on a DALI gateway whose two addressed DALI lights are
 * stored (addressing shown as done), and a reset is sent to the gateway; once it confirms, the
 * stored DALI lights are marked removed, the stored address count is 0 and addressing shows as
 * pending again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DaliDeviceConfigSettingsActivityTest {

    @Test
    public void aResetConfirmedByTheGatewayMarksItsDaliLightsRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice gateway = DeviceScreens.light(1001, "2.3.0");
        gateway.setTemperatureValue(2);   // the address count, as the screen and the setup store it
        gateway.setLockState(3);          // DALI gateway
        DeviceScreens.save(context, gateway);
        for (int i = 0; i < 2; i++) {
            WiSeDevice dali = DeviceScreens.light(201, "2.3.0");
            dali.setDeviceId(601 + i);
            dali.setAddedTime(601 + i);
            dali.setUuid("dali-" + i);
            dali.setSerialNumber("Hall lamp DALI " + (i + 1));
            dali.setLastUpdate(gateway.getAddedTime());   // parent
            DeviceScreens.save(context, dali);
        }
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        assertEquals(2, store.getStateById(gateway.getAddedTime()));

        // as DeviceAdditionalSettingsActivity opens it for a device without a parent
        Intent intent = new Intent(context, DaliDeviceConfigSettingsActivity.class);
        intent.putExtra("cloudId", gateway.getDeviceId());
        intent.putExtra("parentCloudId", 0);
        DaliDeviceConfigSettingsActivity screen =
                Robolectric.buildActivity(DaliDeviceConfigSettingsActivity.class, intent).setup().get();
        ImageView refresh = (ImageView) screen.findViewById(R.id.iv_dali_reflefresh);
        assertEquals(R.drawable.widget_refresh, shadowOf(refresh.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.txt_reset).performClick();
        String success = context.getString(R.string.operation_success);
        DeviceScreens.answerUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});

        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.getStateById(gateway.getAddedTime()));
        // the count the screen reset is what is stored
        assertEquals(0, store.getDeviceById(gateway.getDeviceId()).getTemperatureValue());
        assertEquals(R.drawable.ic_reset_pending, shadowOf(refresh.getDrawable()).getCreatedFromResId());
    }
}
