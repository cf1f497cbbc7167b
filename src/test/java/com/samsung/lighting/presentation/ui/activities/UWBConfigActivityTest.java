/*
 * Opens the UWB settings screen for a stored type-1503 light on a signed-in network, taps the
 * status button and plays the light's answer until the status text appears. Each test calls check
 * with a different eight-byte answer and compares the returned text with a string resource, so
 * check does the whole setup itself and no @Before is needed.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.light.StandInLight;

/**
 * The UWB settings of a UWB light (1503), opened as the additional settings open them: the status
 * check reaches the light and its answer is shown; an answer with the failure bit reads as failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class UWBConfigActivityTest {

    /**
     * Signs in with a network, sets location mode, stores the light, opens the screen with the
     * light's id and taps the status button; it returns whatever status text shows once the light
     * has answered.
     */
    private String check(byte[] answer) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        // Location mode is set to high accuracy before the screen is built, so the screen starts
        // with location turned on.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WiSeDevice light = DeviceScreens.light(1503, "2.3.0");
        DeviceScreens.save(context, light);
        Intent intent = new Intent(context, UWBConfigActivity.class);
        // The screen finds the light by its device id; parentCloudId is -1 here.
        intent.putExtra("cloudId", light.getDeviceId());
        intent.putExtra("parentCloudId", -1);
        UWBConfigActivity screen = Robolectric.buildActivity(UWBConfigActivity.class, intent).setup().get();
        final TextView status = (TextView) screen.findViewById(R.id.tv_uwb_status);

        screen.findViewById(R.id.bt_uwb_status).performClick();
        // readOperation returns non-null only when the last message sent to the light decodes
        // under DeviceScreens.KEY, which shows the tap really sent a request.
        assertNotNull("the request reached the light",
                StandInLight.readOperation(StandInLight.lastReceived(), DeviceScreens.KEY));
        // Keeps answering with the given bytes until the status text is non-empty, so the return
        // value is the first text the screen shows.
        DeviceScreens.answerUntil(() -> status.getText().length() > 0, answer);
        return status.getText().toString();
    }

    @Test
    public void theLightsUwbStatusIsShown() throws Exception {
        // An all-zero answer must read as the success string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uwb_status_success),
                check(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
    }

    @Test
    public void aFailedUwbStatusReadsAsFailed() throws Exception {
        // This answer differs from the success case only in its third byte, 2 instead of 0, and
        // must read as the failure string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uwb_status_fail),
                check(new byte[]{0, 0, 2, 0, 0, 0, 0, 0}));
    }
}
