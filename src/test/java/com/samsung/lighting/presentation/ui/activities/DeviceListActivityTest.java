/*
 * Fills the device table and walks the device screens in Robolectric. It lists the current
 * location's rows from DeviceListActivity and follows each started intent into the next screen. A
 * gateway row leads to ChildDeviceListActivity. A light row leads to DeviceDetailsActivity and
 * then DeviceAdditionalSettingsActivity, whose entry visibility is checked one view at a time.
 * shownRows measures and lays out the RecyclerView so its rows exist, then keys the visible ones
 * by the name they show. Each started intent is taken off Robolectric's queue in the order of the
 * clicks, so the clicks and reads must alternate as written.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.child_device.list.ChildDeviceListActivity;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The device list the drawer opens: the picked location's top-level devices are listed (a DALI
 * light of a gateway is not, nor another location's light); a light opens its details, which show its name and open its additional
 * settings (every entry a plain light has, none of the DALI, UWB, sensor log or bridge ones), and
 * a DALI gateway opens its DALI light list. Details without a device say so and close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DeviceListActivityTest {

    @Test
    public void aLightOpensItsDetailsAndSettingsAndAGatewayItsDaliLights() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        // The hall lamp: type 1501, id 501, location 3, mesh id 5.
        WiSeDevice light = DeviceScreens.light(1501, "2.3.0");
        DeviceScreens.save(context, light);
        // Built from a type-1001 light and given its own ids 502. It keeps location 3 and mesh id
        // 5 from DeviceScreens.light, and its name "Gateway" is the one its row must show.
        WiSeDevice gateway = DeviceScreens.light(1001, "2.3.0");
        gateway.setDeviceId(502);
        gateway.setAddedTime(502);
        gateway.setUuid("uuid-502");
        gateway.setSerialNumber("Gateway");
        gateway.setLockState(3);
        DeviceScreens.save(context, gateway);
        // A type-201 light with id 601. Its lastUpdate holds the gateway's id 502, and the test
        // expects it to be left out of the list.
        WiSeDevice dali = DeviceScreens.light(201, "2.3.0");
        dali.setDeviceId(601);
        dali.setAddedTime(601);
        dali.setUuid("dali-1");
        dali.setSerialNumber("DALI 1");
        dali.setLastUpdate(502);
        DeviceScreens.save(context, dali);
        // a second light of the location, of the same type, and a light of another location
        DeviceScreens.save(context, light(503, 3, "Desk lamp"));
        DeviceScreens.save(context, light(504, 4, "Porch"));

        // as the drawer's device setting item opens it
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
                new Intent(context, DeviceListActivity.class)).setup().get();
        // Rows are keyed by name, so the three names here must differ for all three rows to be
        // counted.
        Map<String, View> rows = shownRows(list);
        assertEquals(rows.keySet().toString(), new HashSet<>(Arrays.asList("Hall lamp", "Desk lamp", "Gateway")), rows.keySet());
        View lightRow = rows.get("Hall lamp");
        View gatewayRow = rows.get("Gateway");

        // The gateway is clicked first and its intent taken at once, so the next started activity
        // read below belongs to the light row.
        gatewayRow.performClick();
        Intent daliLights = shadowOf(list).getNextStartedActivity();
        assertEquals(ChildDeviceListActivity.class.getName(), daliLights.getComponent().getClassName());
        // The default of -1 would show a missing extra. The gateway's id 502 must come through as
        // a long.
        assertEquals(502L, daliLights.getLongExtra(ChildDeviceListActivity.PARENT_DEVICE_ID_KEY, -1));
        assertEquals("Gateway", daliLights.getStringExtra(ChildDeviceListActivity.PARENT_DEVICE_NAME_KEY));

        lightRow.performClick();
        Intent detailsIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        // The details screen is built from the very intent the list started, so it gets exactly
        // the extras the list passed.
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class, detailsIntent).setup().get();
        assertEquals("Hall lamp", ((TextView) details.findViewById(R.id.tv_deviceName)).getText().toString());

        details.findViewById(R.id.txt_additional_settings).performClick();
        Intent settingsIntent = shadowOf(details).getNextStartedActivity();
        // The hall lamp's uuid, uuid-501, is how the settings screen is told which device to show.
        assertEquals("uuid-501", settingsIntent.getStringExtra("DEVICE_UUID"));
        DeviceAdditionalSettingsActivity settings =
                Robolectric.buildActivity(DeviceAdditionalSettingsActivity.class, settingsIntent).setup().get();
        // Entries a plain type-1501 light with model 2.3.0 must show. Each resource entry name is
        // the assertion message, so a failure names the view.
        for (int id : new int[]{R.id.txt_light_settings, R.id.txt_pir, R.id.txt_daylight_sensor_setting,
                R.id.txt_sensor_lock, R.id.txt_ota, R.id.txt_beacon}) {
            assertEquals(settings.getResources().getResourceEntryName(id), View.VISIBLE, settings.findViewById(id).getVisibility());
        }
        // Entries that must be GONE for the same light.
        for (int id : new int[]{R.id.txt_uwb, R.id.txt_sensor_log, R.id.txt_dali_settings, R.id.txt_bridge,
                R.id.txt_bridge_reconfigure}) {
            assertEquals(settings.getResources().getResourceEntryName(id), View.GONE, settings.findViewById(id).getVisibility());
        }
    }

    /** The other location, once picked, lists its own light only. */
    @Test
    public void anotherLocationListsItsOwnDevices() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        DeviceScreens.save(context, DeviceScreens.light(1501, "2.3.0"));
        DeviceScreens.save(context, light(504, 4, "Porch"));
        // Picks location 4, the one "Porch" was saved under. This is done after sign-in and before
        // the screen is built, because the list reads the location when it starts.
        new PreferenceStore(context).putLong("sub_org", 4L);

        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
                new Intent(context, DeviceListActivity.class)).setup().get();
        assertEquals(Collections.singleton("Porch"), shownRows(list).keySet());
    }

    /**
     * Copies the hall lamp and changes the ids. The id goes into both deviceId and addedTime, the
     * location into lastSeenTime, and the mesh id is id - 500 (503 gives 3). Each call therefore
     * gives a distinct uuid, mesh id and name.
     */
    private static WiSeDevice light(long id, long location, String name) {
        WiSeDevice light = DeviceScreens.light(1501, "2.3.0");
        light.setDeviceId(id);
        light.setAddedTime(id);
        light.setLastSeenTime(location);
        light.setGroupIdValue((int) id - 500);
        light.setUuid("uuid-" + id);
        light.setSerialNumber(name);
        return light;
    }

    /** The list's visible rows by the name they show. */
    public static Map<String, View> shownRows(DeviceListActivity list) {
        // A RecyclerView creates child views only when it is measured and laid out. An exact 1000
        // by 2000 box gives every row here room, and rows beyond that height would not be counted.
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_devices);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        Map<String, View> shown = new HashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's rl_device view is the one that gets clicked and hidden. A row that is not
            // VISIBLE is skipped, and a repeated name keeps the later row.
            View row = rows.getChildAt(i).findViewById(R.id.rl_device);
            if (row.getVisibility() == View.VISIBLE) {
                shown.put(((TextView) row.findViewById(R.id.tv_deviceName)).getText().toString(), row);
            }
        }
        return shown;
    }

    @Test
    public void detailsWithoutADeviceSaySoAndClose() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        // An intent with no extras at all, so the details screen has no device to show.
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                new Intent(context, DeviceDetailsActivity.class)).setup().get();
        assertEquals(context.getString(R.string.invalid_information), ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }
}
