package com.samsung.lighting.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.samsung.lighting.interactor.ConfigureBeaconInteractorTest.KEY;
import static com.samsung.lighting.interactor.ConfigureBeaconInteractorTest.NETWORK_ID;
import static com.samsung.lighting.interactor.ConfigureBeaconInteractorTest.statusReply;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.beacon.adapter.SlotViewHolder;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.model.BeaconModel;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.presentation.ui.activities.BeaconEditInfoActivity;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;

import standin.light.StandInLight;

/**
 * The configure screen of a light's free beacon slot: the mesh form filled in and Configure pressed,
 * the stand-in light confirms the packets (replies as in ConfigureBeaconInteractorTest), and the
 * screen turns to ReConfigure with the beacon stored; enabled, the slot list shows it in its slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class ConfigureBeaconActivityTest {

    /** The mesh stored and the SDK initialised with it, Bluetooth on, the scanner running. */
    private static void startMesh(Context context, PreferenceStore prefs) {
        prefs.putLong("network_id1", NETWORK_ID);
        prefs.putString("network_key", Base64.encodeToString(KEY, Base64.NO_WRAP));
        MeshTestSupport.bluetoothOn(context);
        assertEquals(0, WiSeConnect.initialize(context, new WiseNetworkInfo(NETWORK_ID, KEY, 1)).getCode());
        StateHandler.setState(0);
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
    }

    @Test
    public void configuringAFreeSlotStoresTheBeaconAndOffersReConfigure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putLong("user_id", 5L);
        startMesh(context, prefs);

        storeLamp(context);

        ConfigureBeaconActivity screen = openSlot(context, 2);
        Button configure = screen.findViewById(R.id.btn_configure);
        Button enable = screen.findViewById(R.id.btn_enable);
        assertEquals("Configure", configure.getText().toString());
        assertFalse(enable.isEnabled());

        type(screen, R.id.et_configureBeaconUUID, "0102030405060708090A0B0C0D0E0F10");
        type(screen, R.id.et_configureBeaconPrefix, "4c000215");
        type(screen, R.id.et_configureBeaconMajor, "0102");
        type(screen, R.id.et_configureBeaconMinor, "0304");
        type(screen, R.id.et_configureBeaconAdvrtiseIntrvl, "0A");
        type(screen, R.id.et_configureBeaconTxRxPower, "3");
        configure.performClick();

        StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        for (long end = System.currentTimeMillis() + 60000; !"ReConfigure".equals(configure.getText().toString()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            light.advertise(statusReply(5, 40), -50);
        }

        assertEquals("ReConfigure", configure.getText().toString());
        assertTrue(enable.isEnabled());
        BeaconModel saved = new WiSeBeaconRepository(context).getConfiguredBeacon(0L, 2);
        assertNotNull(saved);
        assertEquals("0102030405060708090A0B0C0D0E0F10", saved.getUuid());
        assertEquals(Arrays.asList(0x0102, 0x0304, 10), Arrays.asList(saved.getPulse(), saved.getGain(), saved.getInterval()));
        // Enabled on the light, the slot list shows the stored beacon as an enabled iBeacon.
        enable.performClick();
        for (long end = System.currentTimeMillis() + 60000; !"Disable".equals(enable.getText().toString()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            light.advertise(statusReply(5, 46), -50);
        }
        // as the additional settings open the slot list: the beacon is in its slot (3rd row)
        Intent slotsIntent = new Intent(context, BeaconSlotActivity.class);
        slotsIntent.putExtra("mDevice", new DeviceRepositoryImpl(context).getDeviceByKey("uuid-501"));
        BeaconSlotActivity slots = Robolectric.buildActivity(BeaconSlotActivity.class, slotsIntent).setup().get();
        RecyclerView rows = slots.findViewById(R.id.rv_beacon_slots);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        SlotViewHolder first = (SlotViewHolder) rows.findViewHolderForAdapterPosition(0);
        SlotViewHolder third = (SlotViewHolder) rows.findViewHolderForAdapterPosition(2);
        assertEquals(View.INVISIBLE, first.majorView.getVisibility());
        assertEquals(Arrays.asList(R.drawable.i_beacon, "Enabled", "Major ID   : 0102"), Arrays.asList(
                shadowOf(third.iconView.getDrawable()).getCreatedFromResId(), third.freeView.getText().toString(),
                third.majorView.getText().toString()));
    }

    /**
     * A configured beacon edited and disabled: a field is edited on the edit screen (cancelled,
     * it stays as it was; saved, the value comes back to the form), the beacon is configured anew
     * with it and then enabled and disabled on the light; the offline sync then hands the beacon
     * to the cloud, which keeps it with its slot and state.
     */
    @Test
    public void anEditedAndDisabledBeaconIsKeptByTheCloud() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudStandIn cloud = CloudStandIn.start();
        try {
            PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "beaconowner");
            prefs.putLong("user_id", 5L);
            prefs.putLong("sub_org", 3L);
            startMesh(context, prefs);
            storeLamp(context);

            ConfigureBeaconActivity screen = openSlot(context, 2);
            Button configure = screen.findViewById(R.id.btn_configure);
            Button enable = screen.findViewById(R.id.btn_enable);
            type(screen, R.id.et_configureBeaconUUID, "0102030405060708090A0B0C0D0E0F10");
            type(screen, R.id.et_configureBeaconPrefix, "4c000215");
            type(screen, R.id.et_configureBeaconMajor, "0102");
            type(screen, R.id.et_configureBeaconMinor, "0304");
            type(screen, R.id.et_configureBeaconAdvrtiseIntrvl, "0A");
            type(screen, R.id.et_configureBeaconTxRxPower, "3");
            configure.performClick();
            StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
            answerUntil(light, () -> "ReConfigure".equals(configure.getText().toString()));

            // The major edited on the edit screen: cancelled, the form keeps its value; saved, the
            // new value comes back to it.
            EditText major = screen.findViewById(R.id.et_configureBeaconMajor);
            screen.onClick(major);
            Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(4, edit.getIntExtra("edit_filed", 0));
            assertEquals("0102", edit.getStringExtra("edit_data"));
            shadowOf(screen).receiveResult(edit, android.app.Activity.RESULT_CANCELED, null);
            assertEquals("0102", major.getText().toString());
            screen.onClick(major);
            edit = shadowOf(screen).getNextStartedActivityForResult().intent;
            BeaconEditInfoActivity editor = Robolectric.buildActivity(BeaconEditInfoActivity.class, edit).setup().get();
            EditText value = editor.findViewById(R.id.et_edit_value);
            assertEquals("0102", value.getText().toString());
            value.setText("0105");
            editor.findViewById(R.id.btn_save).performClick();
            assertTrue(editor.isFinishing());
            shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            assertEquals("0105", major.getText().toString());

            // configured anew with it, then enabled and disabled on the light
            configure.performClick();
            answerUntil(light, () -> stored(context, 2) != null && stored(context, 2).getPulse() == 0x0105);
            enable.performClick();
            answerUntil(light, () -> "Disable".equals(enable.getText().toString()));
            enable.performClick();
            answerUntil(light, () -> "Enable".equals(enable.getText().toString()));
            assertEquals(0, stored(context, 2).getStatus());

            // The offline sync hands the beacon to the cloud, which keeps it.
            OfflineSyncManager.getInstance().startSync(context);
            JSONObject kept = null;
            for (long end = System.currentTimeMillis() + 60000; kept == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                for (JSONObject beacon : cloud.kept("configure")) {
                    // the disabled iBeacon of slot 2 on the lamp, with its advertising interval
                    if (beacon.optInt("beaconSlot") == 2 && beacon.optInt("beaconStatus", -1) == 0
                            && beacon.optInt("advInterval") == 10 && beacon.optInt("beaconType") == 1
                            && beacon.optLong("deviceId") == 501L) {
                        kept = beacon;
                    }
                }
            }
            assertNotNull("calls: " + cloud.calls(), kept);
        } finally {
            cloud.stop();
        }
    }

    /** A stored iBeacon of tx power 20 opens with its tx power in hex, as the form reads it back. */
    @Test
    public void aStoredBeaconShowsItsTxPowerInHex() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putLong("user_id", 5L);
        startMesh(context, prefs);
        storeLamp(context);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("cloud_id", 0L);
        row.put("slots", 2);
        row.put("user_id", 5L);
        row.put("item_device_config_type", 1);
        row.put("beacon_uuid", "0102030405060708090A0B0C0D0E0F10");
        row.put("prefix", "4c000215");
        row.put("tx_power", 20);
        context.getContentResolver().insert(com.samsung.lighting.storage.contract.BeaconContract.BeaconEntry.CONTENT_URI, row);

        ConfigureBeaconActivity screen = openSlot(context, 2);
        assertEquals("14", ((EditText) screen.findViewById(R.id.et_configureBeaconTxRxPower)).getText().toString());
    }

    /**
     * A slot row the list reuses, as it does on scrolling: shown for the free slot 1, then for
     * slot 2's beacon of an unusual state, then for slot 3's enabled beacon, it shows that one's
     * count, ids and state.
     */
    @Test
    public void aReusedSlotRowShowsItsBeacon() {
        Context context = RuntimeEnvironment.getApplication();
        new PreferenceStore(context).putLong("user_id", 5L);
        storeLamp(context);
        for (int[] beacon : new int[][]{{1, 7}, {2, 1}}) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("long_id", 501L);
            row.put("slots", beacon[0]);
            row.put("status", beacon[1]);
            row.put("user_id", 5L);
            row.put("item_device_config_type", 1);
            row.put("major_id", 0x0102);
            row.put("minor_id", 0x0304);
            context.getContentResolver().insert(com.samsung.lighting.storage.contract.BeaconContract.BeaconEntry.CONTENT_URI, row);
        }
        Intent slotsIntent = new Intent(context, BeaconSlotActivity.class);
        slotsIntent.putExtra("mDevice", new DeviceRepositoryImpl(context).getDeviceByKey("uuid-501"));
        RecyclerView rows = Robolectric.buildActivity(BeaconSlotActivity.class, slotsIntent).setup().get()
                .findViewById(R.id.rv_beacon_slots);
        RecyclerView.Adapter adapter = rows.getAdapter();
        SlotViewHolder row = (SlotViewHolder) adapter.createViewHolder(rows, 0);
        for (int position = 0; position < 3; position++) {
            adapter.bindViewHolder(row, position);
        }
        assertEquals(Arrays.asList("Major ID   : 0102", "Enabled"),
                Arrays.asList(row.majorView.getText().toString(), row.freeView.getText().toString()));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), Arrays.asList(
                row.countView.getVisibility(), row.majorView.getVisibility(), row.minorView.getVisibility(),
                row.statusView.getVisibility()));
    }

    /** The "Hall lamp" light: cloud id 501, mesh id 5, sequence number 40, synced. */
    private static void storeLamp(Context context) {
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(501);          // cloud id
        device.setDeviceType(1001);
        device.setSerialNumber("Hall lamp");
        device.setUuid("uuid-501");
        device.setMeshId(5);               // mesh id
        device.setSignalStrength(40);      // sequence number
        device.setStatus(1);
        new DeviceRepositoryImpl(context).insert(device);
    }

    /** The configure screen of the lamp's free slot, as the slot list opens it. */
    private static ConfigureBeaconActivity openSlot(Context context, int slot) {
        Intent intent = new Intent(context, ConfigureBeaconActivity.class)
                .putExtra("deviceLongId", 501L).putExtra("slotNo", slot).putExtra("beaconId", 0L);
        return Robolectric.buildActivity(ConfigureBeaconActivity.class, intent).setup().get();
    }

    /** The beacon stored for the lamp's slot (under whatever cloud id it has), or null. */
    private static BeaconModel stored(Context context, int slot) {
        ArrayList<BeaconModel> beacons = new WiSeBeaconRepository(context).getConfiguredBeacons(501L);
        for (BeaconModel beacon : beacons == null ? new ArrayList<BeaconModel>() : beacons) {
            if (beacon.getSlot() == slot) {
                return beacon;
            }
        }
        return null;
    }

    /** The beacons posted to the cloud's "configure" so far, oldest first. */
    private static List<JSONObject> posted(CloudStandIn cloud) throws Exception {
        List<JSONObject> beacons = new ArrayList<>();
        for (CloudStandIn.Call call : cloud.calls()) {
            if (call.path.equals("configure") && call.body.startsWith("[")) {
                JSONArray items = new JSONArray(call.body);
                for (int i = 0; i < items.length(); i++) {
                    beacons.add(items.getJSONObject(i));
                }
            }
        }
        return beacons;
    }

    /** One pass of the offline sync, as the app starts it, until it reports that it is done. */
    private static void syncOnce(Context context) throws Exception {
        final int[] done = {0};
        BeaconEventListener listener = new BeaconEventListener() {
            @Override public void onComplete(int requestCode) { done[0]++; }
            @Override public void onError(int errorCode) { }
            @Override public void onResult(int requestCode, ApiError error) { }
            @Override public void onDetected(int requestCode, int value, int state) { }
        };
        OfflineSyncManager.getInstance().startSync(context, listener);
        AccountCloud.waitFor(() -> done[0] > 0);
        OfflineSyncManager.getInstance().removeListener(listener);
        assertTrue("the pass ended", done[0] > 0);
    }

    /**
     * An iBeacon (type 1) and an AltBeacon (type 2) configured on the lamp go to the cloud on the
     * next sync, once each, with their major, minor, id and slot; the iBeacon's major edited goes
     * once more with the new major, and the cloud keeps one beacon for its slot; a further sync
     * posts nothing. An AltBeacon id too short for the form is refused there and nothing is
     * configured.
     */
    @Test
    public void configuredAndEditedBeaconsReachTheCloudOnceEach() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudStandIn cloud = CloudStandIn.start();
        try {
            PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "beacons");
            prefs.putLong("user_id", 5L);
            prefs.putLong("sub_org", 3L);
            startMesh(context, prefs);
            storeLamp(context);
            StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);

            ConfigureBeaconActivity ibeacon = openSlot(context, 1);
            type(ibeacon, R.id.et_configureBeaconUUID, "0102030405060708090A0B0C0D0E0F10");
            type(ibeacon, R.id.et_configureBeaconPrefix, "4c000215");
            type(ibeacon, R.id.et_configureBeaconMajor, "0102");
            type(ibeacon, R.id.et_configureBeaconMinor, "0304");
            type(ibeacon, R.id.et_configureBeaconAdvrtiseIntrvl, "0A");
            type(ibeacon, R.id.et_configureBeaconTxRxPower, "3");
            Button configure = ibeacon.findViewById(R.id.btn_configure);
            configure.performClick();
            answerUntil(light, () -> "ReConfigure".equals(configure.getText().toString()));

            ConfigureBeaconActivity alt = openSlot(context, 2);
            ((Spinner) alt.findViewById(R.id.sp_beacon_type)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            type(alt, R.id.et_alt_uuid, "1122334455");
            type(alt, R.id.et_alt_manu_id, "004C");
            type(alt, R.id.et_alt_flags, "BEAC");
            type(alt, R.id.et_alt_txpower, "3");
            type(alt, R.id.et_alt_interval, "0A");
            type(alt, R.id.et_alt_measured_power, "C5");
            Button altConfigure = alt.findViewById(R.id.btn_configure);
            altConfigure.performClick();
            assertNotNull("a short id is refused", ((EditText) alt.findViewById(R.id.et_alt_uuid)).getError());
            assertNull(stored(context, 2));
            type(alt, R.id.et_alt_uuid, "11223344556677889900AABBCCDDEEFF");
            altConfigure.performClick();
            answerUntil(light, () -> "ReConfigure".equals(altConfigure.getText().toString()));

            // each change starts the offline sync; one more pass then finds nothing to send
            AccountCloud.waitFor(() -> posted(cloud).size() >= 2 && stored(context, 2).getDistance() > 0);
            syncOnce(context);
            List<JSONObject> sent = posted(cloud);
            assertEquals("calls: " + cloud.calls(), 2, sent.size());
            JSONObject first = sent.get(0).optInt("beaconSlot") == 1 ? sent.get(0) : sent.get(1);
            JSONObject second = sent.get(0).optInt("beaconSlot") == 2 ? sent.get(0) : sent.get(1);
            assertEquals(Arrays.asList(1, 0x0102, 0x0304, "0102030405060708090A0B0C0D0E0F10", 501L),
                    Arrays.asList(first.optInt("beaconSlot"), first.optInt("beaconMajor"), first.optInt("beaconMinor"),
                            first.optString("bcnEuuid"), first.optLong("deviceId")));
            assertEquals(Arrays.asList(2, 2, "11223344556677889900AABBCCDDEEFF", 501L),
                    Arrays.asList(second.optInt("beaconSlot"), second.optInt("beaconType"), second.optString("bcnAid"),
                            second.optLong("deviceId")));

            // the iBeacon's major edited and configured anew
            type(ibeacon, R.id.et_configureBeaconMajor, "0105");
            configure.performClick();
            answerUntil(light, () -> stored(context, 1) != null && stored(context, 1).getPulse() == 0x0105);
            AccountCloud.waitFor(() -> posted(cloud).size() >= 3 && stored(context, 1).getDistance() > 0);
            syncOnce(context);
            sent = posted(cloud);
            assertEquals("calls: " + cloud.calls(), 3, sent.size());
            assertEquals(Arrays.asList(1, 0x0105, 0x0304), Arrays.asList(sent.get(2).optInt("beaconSlot"),
                    sent.get(2).optInt("beaconMajor"), sent.get(2).optInt("beaconMinor")));

            syncOnce(context);
            assertEquals("nothing more: " + cloud.calls(), 3, posted(cloud).size());
            // the cloud keeps one beacon per slot: slot 1's, configured and edited, as edited
            List<JSONObject> kept = cloud.kept("configure");
            assertEquals("kept: " + kept, 2, kept.size());
            JSONObject slot1 = kept.get(0).optInt("beaconSlot") == 1 ? kept.get(0) : kept.get(1);
            assertEquals(Arrays.asList(1, 0x0105), Arrays.asList(slot1.optInt("beaconSlot"), slot1.optInt("beaconMajor")));
        } finally {
            cloud.stop();
        }
    }

    /** Plays the light: confirms each operation the phone advertises, until {@code done} holds. */
    private static void answerUntil(StandInLight light, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            byte[] plain = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
            if (plain != null) {
                light.advertise(statusReply(5, ((plain[6] & 0xFF) << 8) | (plain[7] & 0xFF)), -50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(ConfigureBeaconActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
