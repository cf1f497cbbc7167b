/*
 * Robolectric tests of DeviceAdditionalSettingsActivity. Each signs in with a network through
 * DeviceScreens, saves one or more lights, and builds the screen from the exact intent another
 * screen started, captured with getNextStartedActivity. The DALI test goes from
 * ChildDeviceListActivity's settings button through this screen to
 * DaliDeviceConfigSettingsActivity, checking which entries are visible on the way. The firmware
 * test points my_url at a CloudStandIn server and opens a session there. It then adds a firmware
 * record, accepts the offer dialog, and answers the light's advertised operation until the OTA
 * screen is started. The remaining tests open the screen through DeviceDetailsActivity for a given
 * device type, or after the light's row has been deleted.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.request.RequestQueue;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.child_device.list.ChildDeviceListActivity;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * Additional device settings: opened from the settings button of a gateway's DALI light
 * list (ChildDeviceListActivity), the screen offers the DALI settings instead of the light, PIR
 * and daylight ones, and its DALI entry opens the DALI settings screen on that gateway; its
 * firmware entry offers a newer firmware the cloud keeps and, accepted, asks the light for
 * connectable mode and opens the cloud OTA screen once the light answers. A light deleted
 * meanwhile closes the screen with an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DeviceAdditionalSettingsActivityTest {

    /**
     * Saves a gateway (type 1001, lock state 3) with one DALI light linked to it. The screen is
     * reached through the gateway's light list, and its DALI entry is followed into
     * DaliDeviceConfigSettingsActivity.
     */
    @Test
    public void aDaliGatewayOpensTheDaliSettingsOnItself() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice gateway = DeviceScreens.light(1001, "2.3.0");
        gateway.setLockState(3);          // DALI gateway
        DeviceScreens.save(context, gateway);
        WiSeDevice daliLight = DeviceScreens.light(201, "2.3.0");
        daliLight.setDeviceId(601);
        daliLight.setAddedTime(601);
        daliLight.setUuid("dali-1");
        daliLight.setSerialNumber("DALI 1");
        // The link to the gateway is the gateway's added time, stored in the light's last-update
        // field; the same value is passed below as the list's parent id.
        daliLight.setLastUpdate(gateway.getAddedTime());
        DeviceScreens.save(context, daliLight);

        // the gateway's DALI light list, as the device list opens it; its settings button
        Intent lights = new Intent(context, ChildDeviceListActivity.class);
        lights.putExtra(ChildDeviceListActivity.PARENT_DEVICE_ID_KEY, gateway.getAddedTime());
        lights.putExtra(ChildDeviceListActivity.PARENT_DEVICE_NAME_KEY, gateway.getSerialNumber());
        ChildDeviceListActivity list = Robolectric.buildActivity(ChildDeviceListActivity.class, lights).setup().get();
        View settings = list.findViewById(R.id.txt_dali_settings);
        // The settings button becomes visible only after the list's asynchronous load, so this
        // loop idles the main looper for up to 60 seconds until it shows.
        for (long end = System.currentTimeMillis() + 60000;
             settings.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        // Robolectric records the started intent instead of opening the activity, so the test
        // builds the next screen from that intent itself.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceAdditionalSettingsActivity.class.getName(), intent.getComponent().getClassName());
        DeviceAdditionalSettingsActivity screen =
                Robolectric.buildActivity(DeviceAdditionalSettingsActivity.class, intent).setup().get();

        // For a DALI gateway only the DALI entry is shown; the PIR, daylight sensor and light
        // settings entries are hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_dali_settings).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_pir).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_daylight_sensor_setting).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_light_settings).getVisibility());

        screen.findViewById(R.id.txt_dali_settings).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DaliDeviceConfigSettingsActivity.class.getName(), next.getComponent().getClassName());
        // The DALI screen learns which gateway to show from its cloud id. The default of -1 makes
        // a missing extra fail the assertion.
        assertEquals(gateway.getDeviceId(), next.getLongExtra("cloudId", -1));
        DaliDeviceConfigSettingsActivity dali =
                Robolectric.buildActivity(DaliDeviceConfigSettingsActivity.class, next).setup().get();
        assertFalse(dali.isFinishing());
        // device is read directly, which this same-package test can do. Matching uuids show that
        // the DALI screen loaded the gateway instead of closing.
        assertEquals(gateway.getUuid(), dali.device.getUuid());
    }

    @Test
    public void acceptingANewerFirmwareAsksTheLightForConnectableModeThenOpensOta() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        // the SDK sends operations only with location on
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        CloudStandIn cloud = CloudStandIn.start();
        try {
            PreferenceStore prefs = new PreferenceStore(context);
            // The app's server address is stored before CloudManager is initialized, and requests
            // left queued are cleared.
            prefs.putString("my_url", cloud.baseUrl());
            CloudManager.initialize(context, (SamsungApp) context);
            RequestQueue.getInstance().clear();
            // Opens a session for user otaowner; its token, phone id and root organization go into
            // the preferences the app reads for its cloud calls.
            CloudSession session = CloudSession.open("otaowner");
            prefs.putString("web_token", session.token);
            prefs.putLong("phone_long_id", session.phoneId);
            prefs.putLong("root_org", session.organizationId);
            // Adds one firmware record for type 1001 with "2.4.0" under the key owner. The saved
            // light runs "2.3.0", so the offer dialog names 2.4.0.
            cloud.addFirmware(new JSONObject().put("deviceType", 1001).put("owner", "2.4.0").put("quantity", 1));
            WiSeDevice gateway = DeviceScreens.light(1001, "2.3.0");
            gateway.setLockState(3);
            DeviceScreens.save(context, gateway);
            Intent intent = new Intent(context, DeviceAdditionalSettingsActivity.class);
            intent.putExtra("cloudId", gateway.getDeviceId());
            // Opened as from a child list: the parent id is the light's last-update value and
            // IS_FROM_CHILD is true.
            intent.putExtra("parentCloudId", gateway.getLastUpdate());
            intent.putExtra("IS_FROM_CHILD", true);
            final DeviceAdditionalSettingsActivity screen =
                    Robolectric.buildActivity(DeviceAdditionalSettingsActivity.class, intent).setup().get();

            screen.findViewById(R.id.txt_ota).performClick();
            // The offer dialog appears only after the firmware lookup answers, so it is polled for
            // up to 60 seconds.
            for (long end = System.currentTimeMillis() + 60000; ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            String message = ((TextView) offer.findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.contains("Version2.4.0"));

            // Accepting shows the connectable-mode toast and advertises an operation to the light.
            // readOperation decodes it with DeviceScreens.KEY and gives null if nothing was sent.
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.enabling_connectable_mode), ShadowToast.getTextOfLatestToast());
            byte[] request = StandInLight.readOperation(StandInLight.lastReceived(), DeviceScreens.KEY);
            assertNotNull("no operation advertised to the light", request);
            // The target is 12 bits: the low nibble of byte 4 forms the high part and byte 5 the
            // low part. Bytes 0x00 and 0x05 give (0 << 8) | 5 = 5.
            assertEquals(5, ((request[4] & 0x0F) << 8) | (request[5] & 0xFF));   // to the gateway's mesh id
            // Answers the light's operation with {0}, again and again, until the screen starts its
            // next activity; only then does the OTA screen open.
            DeviceScreens.answerUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, new byte[]{0});
            Intent ota = shadowOf(screen).getNextStartedActivity();
            assertNotNull(ota);
            assertEquals(OtaFromCloudActivity.class.getName(), ota.getComponent().getClassName());
            // The OTA screen is told that connectable mode is already on, and which light to
            // update, by cloud id.
            assertTrue(ota.getBooleanExtra("connectibleModeEnabled", false));
            assertEquals(gateway.getDeviceId(), ota.getLongExtra("EXTRA_WISE_DEVICE_TEMP_ID", -1));
        } finally {
            cloud.stop();
        }
    }
    /**
     * A saved light of type 1503 shows the UWB entry, and tapping it starts UWBConfigActivity.
     */
    @Test
    public void aUwbLightShowsTheUwbEntryThatOpensUwbSettings() {
        DeviceAdditionalSettingsActivity screen = openSettingsOfLight(1503);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_uwb).getVisibility());
        screen.findViewById(R.id.txt_uwb).performClick();
        assertEquals(UWBConfigActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A saved light of type 1502 shows the sensor log entry, and tapping it starts
     * SensorScanActivity.
     */
    @Test
    public void aSensorLightShowsTheSensorLogEntryThatOpensTheSensorScan() {
        DeviceAdditionalSettingsActivity screen = openSettingsOfLight(1502);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_sensor_log).getVisibility());
        screen.findViewById(R.id.txt_sensor_log).performClick();
        assertEquals(SensorScanActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The details screen is built while the light exists, then its row is deleted by cloud id 501.
     * The settings screen it starts finds nothing to load, so it finishes and shows
     * invalid_information.
     */
    @Test
    public void aLightDeletedWhileItsDetailsShowClosesItsSettingsWithAnError() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        DeviceScreens.save(context, DeviceScreens.light(1001, "2.3.0"));
        Intent open = new Intent(context, DeviceDetailsActivity.class);
        open.putExtra("DEVICE_UUID", "uuid-501");
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class, open).setup().get();
        new DeviceRepositoryImpl(context).deleteDeviceByCloudId(501);
        details.findViewById(R.id.txt_additional_settings).performClick();

        DeviceAdditionalSettingsActivity screen = Robolectric.buildActivity(DeviceAdditionalSettingsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.invalid_information), ShadowToast.getTextOfLatestToast());
    }

    /** The additional settings of a saved light of that type, as its details screen (opened from the device list) opens them. */
    private static DeviceAdditionalSettingsActivity openSettingsOfLight(int deviceType) {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        DeviceScreens.save(context, DeviceScreens.light(deviceType, "2.3.0"));
        Intent open = new Intent(context, DeviceDetailsActivity.class);
        open.putExtra("DEVICE_UUID", "uuid-501");
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class, open).setup().get();
        details.findViewById(R.id.txt_additional_settings).performClick();
        // Built from the intent the details screen started, so the extras are the ones the app
        // itself passes.
        return Robolectric.buildActivity(DeviceAdditionalSettingsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
    }
}
