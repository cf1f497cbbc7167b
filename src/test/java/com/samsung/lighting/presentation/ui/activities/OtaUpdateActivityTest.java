/*
 * Covers OtaUpdateActivity's firmware list and the hand-off to OtaFromCloudActivity. Setup signs
 * in, turns location on, starts CloudStandIn, stores sub_org and saves one light. openRow then
 * adds a cloud record naming a uuid, opens the list and lays the RecyclerView out by hand so rows
 * exist. It expands the first row and presses its start button, and started() picks the launched
 * screen out of the queued intents. The first test runs that screen with connectable mode off,
 * answers the light's request, then delivers the image. The second checks that an unknown uuid
 * starts nothing and shows invalid_information.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.PreferenceStore;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * The firmware list the drawer opens: the cloud's record of a stored light is listed, and its
 * start button runs the update from the cloud on that light, not yet in connectable mode: the
 * light is asked for connectable mode, then gets the downloaded image and confirms it. A record
 * of a device the phone does not keep opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class OtaUpdateActivityTest {

    private CloudStandIn cloud;
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        // Turns location on in the emulated secure settings before any screen opens.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        cloud = CloudStandIn.start();
        PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "otaowner");
        // Stores sub_org 3 in the session's preferences before any screen reads them.
        prefs.putLong("sub_org", 3L);
        WiSeDevice light = DeviceScreens.light(1001, "2.3.0");
        light.setDeviceLabel("2.1.0");
        // the list keeps the records of stored product ids; the cloud's list leaves it 0
        light.setProductId(0);
        DeviceScreens.save(context, light);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private View openRow(String uuid) throws Exception {
        // The record carries only device type, status 1 and the uuid; uuid-501 goes with the light
        // saved in signIn, later read back by id 501, while any other uuid matches no stored
        // device.
        cloud.addFirmware(new JSONObject().put("deviceType", 1001).put("status", 1).put("uuid", uuid));
        OtaUpdateActivity screen = Robolectric.buildActivity(OtaUpdateActivity.class,
                new Intent(context, OtaUpdateActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_firmware);
        // The list is filled from the cloud off the main thread, so the adapter stays empty until
        // the looper has run.
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay views out by itself; an exact 1000 by 2000 measure and layout
        // make the RecyclerView create its first row view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals(uuid, ((TextView) row.findViewById(R.id.tv_deviceName)).getText().toString());
        // the arrow shows the row's details and its start button
        row.findViewById(R.id.iv_details).performClick();
        // The details click changes the row, so the list is laid out again and row 0 fetched anew
        // rather than reusing the old view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_fwInfo).getVisibility());
        row.findViewById(R.id.btn_startOta).performClick();
        return row;
    }

    @Test
    public void aListedLightsStartButtonUpdatesItFromTheCloud() throws Exception {
        View row = openRow("uuid-501");
        Intent ota = started(row);
        assertEquals(OtaFromCloudActivity.class.getName(), ota.getComponent().getClassName());
        // Added after the list was read and before the update screen starts, so the update
        // screen's lookup finds firmware for type 1001.
        cloud.addFirmware(new JSONObject().put("deviceType", 1001).put("quantity", 1).put("owner", "2.4.0")
                .put("type", "https://firmware.example/light-2.4.0.zip").put("location", "light-2.4.0.zip"));
        // The default true makes the assert fail if the extra is missing; false sends the screen
        // through the connectable-mode request first.
        assertFalse(ota.getBooleanExtra("connectibleModeEnabled", true));
        final OtaFromCloudActivity update = Robolectric.buildActivity(OtaFromCloudActivity.class, ota).setup().get();
        runUntil(() -> update.findViewById(R.id.btn_update).isEnabled());
        update.findViewById(R.id.btn_update).performClick();
        byte[] image = DeviceScreens.firmwareImage();
        DeviceScreens.download(context, "https://firmware.example/light-2.4.0.zip", "light-2.4.0.zip", image);

        // asked for connectable mode, the light answers: the app keeps the request's sequence
        // number in the light's row and goes on to the update; then the image goes to it
        final TextView status = (TextView) update.findViewById(R.id.tv_ota_status);
        final String connecting = context.getString(R.string.enabling_connectable_mode);
        // The connectable-mode request goes out after the download, so the status must read
        // enabling_connectable_mode before the light is made to answer.
        runUntil(() -> connecting.equals(status.getText().toString()));
        final DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        // Replies {0} to the light's requests until the stored row's signal strength, where the
        // request's sequence number is kept, exceeds 40.
        DeviceScreens.answerUntil(() -> store.getDeviceById(501).getSignalStrength() > 40, new byte[]{0});
        final String updated = context.getString(R.string.firmware_updated);
        byte[] received = DeviceScreens.receiveImage("Hall lamp", image.length,
                () -> updated.equals(status.getText().toString()));
        assertArrayEquals(image, received);
        assertEquals(updated, status.getText().toString());
    }

    @Test
    public void aRecordOfADeviceNotKeptOpensNothing() throws Exception {
        View row = openRow("uuid-999");
        // null means no intent with a component was started, and no screen opened for the unknown
        // uuid.
        assertNull(started(row));
        assertEquals(context.getString(R.string.invalid_information), ShadowToast.getTextOfLatestToast());
    }

    /** The screen the row's screen started (leaving out the permission requests). */
    private static Intent started(View row) {
        // getNextStartedActivity removes each intent it returns, so the loop drains intents
        // without a component, such as permission requests, and stops at the first real screen, or
        // at null once the queue is empty.
        Intent next = shadowOf((android.app.Activity) row.getContext()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf((android.app.Activity) row.getContext()).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Same polling as in OtaFromCloudActivityTest: up to 60 s, 20 ms of looper time and 10 ms of
     * sleep per round, silent on timeout.
     */
    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
