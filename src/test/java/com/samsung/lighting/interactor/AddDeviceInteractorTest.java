/*
 * Tests AddDeviceInteractor in two ways. The first goes through DeviceCommissioningActivity while
 * offline, using the SDK's scanner and pairing services and a StandInLight. The second calls
 * onKeyReceived directly with a RecordingView that keeps what the interactor reports. The screen
 * test stores the mesh, drops the network and stores one device. It then feeds advertisements,
 * clicks add, answers pairing over GATT and polls the main looper until the setup pages show. The
 * direct test prepares preferences and two stored devices, so the interactor has to pick a mesh id
 * that is not yet in use.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseStatusCode;
import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.AddDeviceView;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.activities.DeviceCommissioningActivity;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.light.StandInLight;
import standin.light.StandInLightGatt;

/**
 * Job 2 (add a device) through AddDeviceInteractor: offline, the commissioning screen lists a light
 * waiting to be commissioned once, under its model name, leaving out lights already stored; with
 * the light's QR code its add button has the SDK's pairing service connect to the light and pair
 * it, and the paired light is stored with the mesh id it was given. Offline, the free mesh id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class AddDeviceInteractorTest {

    static final byte[] KEY = MeshTestSupport.KEY;

    @Test
    public void offlineTheScreenListsALightOnceAndPairsItWithItsQrCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MeshTestSupport.storeMesh(context);
        // Offline: the light is paired with a local mesh id, without a cloud key.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MeshTestSupport.initMesh(context);

        // A light already stored for this user is not offered again.
        WiSeDevice stored = new WiSeDevice();
        // The same uuid as storedLight's advertised bytes below; this stored row is what must keep
        // that light out of the list.
        stored.setUuid("A1:B2:C3:D4:E5:F9");
        stored.setSerialNumber("Porch");
        stored.setDeviceType(1001);
        stored.setAddedTime(-50L);
        new DeviceRepositoryImpl(context).insert(stored);

        // as the drawer's wireless setting item opens it
        DeviceCommissioningActivity screen = Robolectric.buildActivity(DeviceCommissioningActivity.class,
                new Intent(context, DeviceCommissioningActivity.class)).setup().get();
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        StandInLight light = new StandInLight("00:11:22:33:44:57",
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF7}, 1001);
        light.advertise(light.commissioningRecord(), -60);
        // A second sighting of the same light with a different RSSI, -58; the list must still hold
        // a single row for it.
        light.advertise(light.commissioningRecord(), -58);
        StandInLight storedLight = new StandInLight("00:11:22:33:44:59",
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF9}, 1001);
        storedLight.advertise(storedLight.commissioningRecord(), -60);
        // Runs the main-looper work the advertisements queued, so the list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // A repeat sighting is not listed twice; the new light is named by its model.
        RecyclerView found = (RecyclerView) screen.findViewById(R.id.rv_scan_results);
        // Three advertisements go in, two from light and one from the already stored device, and
        // exactly one row comes out.
        assertEquals(1, found.getAdapter().getItemCount());
        found.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 1000, 2000);
        View row = found.getChildAt(0);
        // The expected name comes from the same Utility.getDeviceModelName lookup for type 1001,
        // not from a hard-coded string.
        assertEquals(Utility.getDeviceModelName(context, 1001), ((TextView) row.findViewById(R.id.tv_deviceName)).getText().toString());

        // The light's QR code read, the add button has the SDK's pairing service connect to it; the
        // light answers through its GATT side.
        ((EditText) screen.findViewById(R.id.et_qr_code)).setText("00112233445566778899AABBCCDDEEFF");
        // Drains the services started so far, so the next one read is the one the click starts.
        while (shadowOf(screen.getApplication()).getNextStartedService() != null) { }
        row.findViewById(R.id.btn_addDevice).performClick();
        Intent pairing = shadowOf(screen.getApplication()).getNextStartedService();
        assertNotNull(pairing);
        // The pairing intent carries the light's BLE address, not the uuid the light is later
        // stored under.
        assertEquals("00:11:22:33:44:57", pairing.getStringExtra("macAddress"));
        Robolectric.buildService(WiSeSecuredPairingService.class, pairing).create().startCommand(0, 1);
        // The first answer repeats the six bytes the light advertised; the answers are set up
        // before connect so they are in place when the service talks to the light.
        new StandInLightGatt(light.device()).answerPairing(
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF7},
                new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D}).connect();

        // The SDK writes each packet on a timer and reports from its own threads; once the light
        // is paired and stored, the setup pages follow.
        View pages = screen.findViewById(R.id.view_pager_commission);
        // Waits up to 30 seconds. Each pass runs 20 ms of main-looper work and then sleeps 10 ms
        // for the SDK's threads and timers; if the pages never show, the assertion below fails.
        long end = System.currentTimeMillis() + 30000;
        while (pages.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, pages.getVisibility());
        // Looked up by the uuid in colon form that the light advertised.
        WiSeDevice saved = new DeviceRepositoryImpl(context).getDeviceByKey("A1:B2:C3:D4:E5:F7");
        assertNotNull(saved);
        assertEquals(1001, saved.getDeviceType());
        // Stored under the local mesh id the light was paired with, which operations address it by.
        assertTrue(saved.getMeshAddress() > 0 && saved.getMeshAddress() <= 254);
    }

    /**
     * A light paired without a cloud key gets a fresh mesh id: within the stored id range, never
     * one already used in the location. A bridge (13001) is handed to the screen for its own
     * pairing with that id.
     */
    @Test
    public void aLightWithoutACloudKeyGetsAFreeMeshId() {
        // A plain Activity is enough here: the interactor is called directly and reports to
        // RecordingView, not to a screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceStore prefs = new PreferenceStore(activity);
        // The user and sub-organization ids are put in preferences before the interactor is built,
        // which reads them from there.
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
        prefs.putInt("twelve_bit_support", 3);
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(activity);
        for (int id = 1; id <= 2; id++) {
            WiSeDevice used = new WiSeDevice();
            used.setUuid("00:00:00:00:00:0" + id);
            used.setSerialNumber("Lamp " + id);
            used.setDeviceType(1001);
            // The two stored devices hold group id values 1 and 2, and the id expected below is 3,
            // which is not among them.
            used.setGroupIdValue(id);
            used.setAddedTime(-id);
            used.setLastSeenTime(3L);
            store.insert(used);
        }
        RecordingView view = new RecordingView();
        AddDeviceInteractor interactor = new AddDeviceInteractor(activity, view);
        WiSeScanResult bridge = new WiSeScanResult();
        bridge.setUuid("B1:B2:B3:B4:B5:B6");
        bridge.setDeviceType(13001);

        // Called ten times with no key and id -1. Each call must hand the bridge to
        // pairExternalDevice with id 3 again, so asking for an id does not use one up while
        // nothing new is stored.
        for (int i = 0; i < 10; i++) {
            interactor.onKeyReceived(bridge, true, null, -1);
            assertEquals(Integer.valueOf(3), view.external.get(i));
        }
        // Only the last progress value is checked: the sequence must end at 100.
        assertEquals(Integer.valueOf(100), view.progress.get(view.progress.size() - 1));
    }

    /**
     * Keeps only what the assertions read: the percents from updateProgress, every text shown, the
     * last found list and saved device, and the ids given to pairExternalDevice, in call order.
     */
    static class RecordingView implements AddDeviceView {
        ArrayList<WiSeScanResult> found;
        final List<Integer> progress = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        WiSeDevice saved;
        final List<Integer> external = new ArrayList<>();

        @Override public void showProgress(String message) { }
        @Override public void updateProgress(int percent, int delay) { progress.add(percent); }
        @Override public void hideProgress() { }
        @Override public void showMessage(String message) { messages.add(message); }
        @Override public void showToast(String message) { messages.add(message); }
        @Override public void showError(int errorCode, String message) { messages.add(message); }
        @Override public void showFailure(int errorCode, String message) { messages.add(message); }
        /**
         * Copied into a new list, so later changes the caller makes to its own list do not alter
         * what the test sees.
         */
        @Override public void onDevicesFound(ArrayList<WiSeScanResult> scanResults) { found = new ArrayList<>(scanResults); }
        @Override public void onDeviceReady(WiSeScanResult scanResult) { }
        @Override public void onDeviceDisconnected(WiSeScanResult scanResult) { }
        @Override public void onConfigurationRequired(WiSeScanResult scanResult) { }
        @Override public void onKeyReceived(WiSeScanResult scanResult, boolean isSecure, byte[] key, int id) { }
        @Override public void pairExternalDevice(WiSeScanResult scanResult, byte[] key, int id) { external.add(id); }
        @Override public void onDevicePaired(WiSeMeshDevice device) { }
        @Override public void onDeviceSaved(WiSeDevice device) { saved = device; }
        @Override public void onDeviceAdded(WiSeMeshDevice device) { }
        @Override public void showPairingDevices(List<WiseStatusCode> devices, WiSeScanResult scanResult) { }
    }
}
