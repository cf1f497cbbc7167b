/*
 * Drives OtaFromCloudActivity under Robolectric against CloudStandIn. Each test signs in with a
 * session on a newly started cloud, stores a light and opens the screen with the extras the
 * additional settings pass. It then polls the main looper until the screen reacts. The update test
 * adds a firmware record before opening, clicks Update and hands the downloaded bytes over through
 * DeviceScreens. It checks that the bytes the light received equal the image and that the status
 * reads firmware_updated. The other test adds no record and waits for the checking status to be
 * replaced.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.slp_lighting.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;

/**
 * Firmware update from the cloud, the screen opened as the additional settings open it (the light
 * in connectable mode): the cloud's newer firmware is offered, Update downloads it (Android's
 * download manager, played here: the file the cloud names arrives at the address it gives), and
 * the image goes to the light over GATT, which confirms it. With no firmware kept for the light,
 * nothing is offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class OtaFromCloudActivityTest {

    /**
     * Started in signIn and stopped in stopCloud; the otaowner session opened in signIn talks to
     * it.
     */
    private CloudStandIn cloud;
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        cloud = CloudStandIn.start();
        SignedInTestSupport.openSession(context, cloud, "otaowner");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Saves the light first so it is in storage when the screen starts; setup() then runs the
     * activity through create, start and resume.
     */
    private OtaFromCloudActivity open() {
        WiSeDevice light = DeviceScreens.light(1001, "2.3.0");
        light.setDeviceLabel("2.1.0");
        DeviceScreens.save(context, light);
        Intent intent = new Intent(context, OtaFromCloudActivity.class);
        intent.putExtra("EXTRA_WISE_DEVICE", light.toMeshDevice(context));
        intent.putExtra("EXTRA_WISE_DEVICE_TEMP_ID", light.getDeviceId());
        // true marks the light as already in connectable mode, so this path never asks the light
        // for it; OtaUpdateActivityTest runs the false case, where enabling_connectable_mode shows
        // first.
        intent.putExtra("connectibleModeEnabled", true);
        return Robolectric.buildActivity(OtaFromCloudActivity.class, intent).setup().get();
    }

    @Test
    public void theCloudsFirmwareIsDownloadedAndConfirmedByTheLight() throws Exception {
        // The record is for device type 1001, the type of the stored light, so the screen has
        // firmware to offer; the address and file name given here are the ones the download below
        // must match.
        cloud.addFirmware(new JSONObject().put("deviceType", 1001).put("quantity", 1).put("owner", "2.4.0")
                .put("type", "https://firmware.example/light-2.4.0.zip").put("location", "light-2.4.0.zip"));
        final OtaFromCloudActivity screen = open();
        // The cloud lookup runs off the main thread, so the button enables only after the looper
        // has been run; the assert after it reports a timeout.
        runUntil(() -> screen.findViewById(R.id.btn_update).isEnabled());
        assertTrue(screen.findViewById(R.id.btn_update).isEnabled());

        screen.findViewById(R.id.btn_update).performClick();
        byte[] image = DeviceScreens.firmwareImage();
        // Completes the download the click started, delivering the image bytes under the same
        // address and file name the cloud record named.
        DeviceScreens.download(context, "https://firmware.example/light-2.4.0.zip", "light-2.4.0.zip", image);

        // The image goes to the light found in update mode, over GATT, and the light confirms it.
        final TextView status = (TextView) screen.findViewById(R.id.tv_ota_status);
        final String updated = context.getString(R.string.firmware_updated);
        // The status check is the stop condition, so receiving ends once the screen shows
        // firmware_updated.
        byte[] received = DeviceScreens.receiveImage("Hall lamp", image.length,
                () -> updated.equals(status.getText().toString()));
        assertArrayEquals(image, received);
        assertEquals(updated, status.getText().toString());
    }

    @Test
    public void withoutFirmwareForTheLightNothingIsOffered() throws Exception {
        final OtaFromCloudActivity screen = open();
        final TextView status = (TextView) screen.findViewById(R.id.tv_ota_status);
        final String checking = context.getString(R.string.checking_software_version_in_server);
        // Waits only for the checking text to go away, not for a given result, so the assert below
        // decides what replaced it.
        runUntil(() -> !checking.equals(status.getText().toString()));
        assertEquals("No firmware", status.getText().toString());
        assertFalse(screen.findViewById(R.id.btn_update).isEnabled());
    }

    /**
     * Polls done for up to 60 seconds of real time, advancing the paused main looper by 20 ms and
     * sleeping 10 ms each round so background threads move on; on timeout it returns quietly and
     * leaves the failure to the caller's assert.
     */
    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
