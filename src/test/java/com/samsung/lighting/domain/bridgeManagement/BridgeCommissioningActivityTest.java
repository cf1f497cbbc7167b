/*
 * Runs a bridge's Wi-Fi reconfiguration end to end under Robolectric. The settings screen's
 * reconfigure entry and its confirm dialog yield the intent for BridgeCommissioningActivity, which
 * the test then launches itself. A StandInLight advertises so that the scanner service starts the
 * pairing service for its MAC, and a StandInLightGatt answers the pairing and the bridge's network
 * listing. Order matters: the mesh is stored and initialised and location permissions are granted
 * before the settings screen opens. Leftover started-service intents are drained before the scan,
 * so only the pairing intent is picked up. connectAndConfirm is public and static so the final
 * pick-and-send steps can be shared.
 */
package com.samsung.lighting.domain.bridgeManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.activities.DeviceAdditionalSettingsActivity;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.light.StandInLight;
import standin.light.StandInLightGatt;

/**
 * Reconfiguring a bridge's Wi-Fi, opened as the additional settings open it (after the power-cycle
 * notice): the bridge found and connected, it lists the networks it sees; without a network picked
 * nothing is sent; the picked network and its password go to the bridge, ending with the close
 * command, and once the bridge confirms it the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class BridgeCommissioningActivityTest {

    /**
     * The key from MeshTestSupport, passed to answerBridge as the key the network list is sent
     * under.
     */
    static final byte[] KEY = MeshTestSupport.KEY;

    @Test
    public void aBridgeListsItsNetworksAndTakesThePickedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // storeMesh returns a preference store, and marking the user logged in there lets the
        // settings screen open as it does for a signed-in user.
        MeshTestSupport.storeMesh(context).putBoolean("is_logged_in", true);
        // Both location permissions are granted before anything scans, since Android requires
        // location permission to deliver BLE scan results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MeshTestSupport.initMesh(context);
        WiSeDevice stored = new WiSeDevice();
        stored.setDeviceId(701);
        stored.setAddedTime(701);
        stored.setLastSeenTime(3);
        stored.setGroupIdValue(7);
        stored.setDeviceType(13001);
        stored.setSerialNumber("Bridge");
        // The uuid matches the identity bytes the StandInLight advertises below, which is how the
        // screen finds this bridge.
        stored.setUuid("B1:B2:B3:B4:B5:B1");
        stored.setModelId("2.3.0");
        new DeviceRepositoryImpl(context).insert(stored);

        // the additional settings' reconfigure entry, after the power-cycle notice
        Intent settingsIntent = new Intent(context, DeviceAdditionalSettingsActivity.class);
        settingsIntent.putExtra("DEVICE_UUID", stored.getUuid());
        DeviceAdditionalSettingsActivity settings =
                Robolectric.buildActivity(DeviceAdditionalSettingsActivity.class, settingsIntent).setup().get();
        // The reconfigure entry first shows the power-cycle notice; pressing its positive button
        // is what starts the commissioning screen.
        settings.findViewById(R.id.txt_bridge_reconfigure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Intents without a component are skipped until the explicit one naming an activity class
        // turns up; a null intent would fail the assert below.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(settings).getNextStartedActivity();
        }
        assertEquals(BridgeCommissioningActivity.class.getName(), intent.getComponent().getClassName());
        // Set before the commissioning screen is built, so it starts from state 0 and not from
        // whatever earlier steps left.
        StateHandler.setState(0);
        // Drains every service intent started so far, so the polling loop below sees only services
        // started after the scan.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        final BridgeCommissioningActivity screen =
                Robolectric.buildActivity(BridgeCommissioningActivity.class, intent).setup().get();

        // The bridge is found by its uuid and connected to.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        // Built with a MAC, the uuid's bytes and device type 13001, the same type as the stored
        // bridge.
        final StandInLight bridge = new StandInLight("00:11:22:33:44:B1",
                new byte[]{(byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) 0xB5, (byte) 0xB1}, 13001);
        // Advertises the commissioning record to the scanner service started just above.
        bridge.advertise(bridge.commissioningRecord(), -60);
        Intent pairing = null;
        // Advances the main looper 20 ms at a time for up to 60 seconds until a started service
        // intent names WiSeSecuredPairingService; other started services are read and dropped.
        for (long end = System.currentTimeMillis() + 60000; pairing == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && WiSeSecuredPairingService.class.getName().equals(started.getComponent().getClassName())) {
                pairing = started;
            }
        }
        assertNotNull(pairing);
        // The pairing intent carries the advertising MAC as macAddress, not the uuid.
        assertEquals("00:11:22:33:44:B1", pairing.getStringExtra("macAddress"));
        // Robolectric records started services without running them, so the test builds and starts
        // the pairing service from that intent.
        Robolectric.buildService(WiSeSecuredPairingService.class, pairing).create().startCommand(0, 1);
        // Waits until the pairing service is connecting to the bridge's device; only then is the
        // GATT that answers it set up.
        runUntil(() -> StandInLightGatt.isConnecting(bridge.device()));
        // The bridge sees two networks, and lists them under the network key.
        Map<String, Integer> seen = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, Home (-40) before Garden (-70); connectAndConfirm
        // expects Home in row 0.
        seen.put("Home", -40);
        seen.put("Garden", -70);
        // answerPairing and answerBridge set the replies this GATT gives during pairing and for
        // the network listing; connect then runs the exchange.
        final StandInLightGatt gatt = new StandInLightGatt(bridge.device()).answerPairing(
                new byte[]{(byte) 0xB1, (byte) 0xB2, (byte) 0xB3}, new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D})
                .answerBridge(KEY, seen);
        gatt.connect();

        final ListView networks = (ListView) screen.findViewById(R.id.lv_ssid);
        // The networks arrive asynchronously over GATT, so the test waits for rows before counting
        // them.
        runUntil(() -> networks.getAdapter().getCount() > 0);
        assertEquals(2, networks.getAdapter().getCount());

        // Connect without a network picked sends nothing.
        int written = gatt.written(StandInLightGatt.repeated(0xF2)).size();
        // `written` counts the writes matching repeated(0xF2) before the click. The count must be
        // unchanged afterwards, so a click with no network picked only shows the select-network
        // toast.
        screen.findViewById(R.id.btn_connect).performClick();
        assertEquals(context.getString(R.string.select_wifi_network), ShadowToast.getTextOfLatestToast());
        assertEquals(written, gatt.written(StandInLightGatt.repeated(0xF2)).size());

        connectAndConfirm(screen, gatt, networks, "Home");
    }

    /**
     * The first network listed is picked; it and its password go to the bridge, which decodes
     * them, then the close command; the bridge confirms it, and the screen closes.
     */
    public static void connectAndConfirm(BridgeCommissioningActivity screen, StandInLightGatt gatt, ListView networks,
                                         String network) throws Exception {
        // getView builds row 0 straight from the adapter, with no layout pass, to read its ssid
        // text.
        assertEquals(network, ((TextView) networks.getAdapter().getView(0, null, networks)
                .findViewById(R.id.tv_ssid)).getText().toString());
        // performItemClick with that row and position 0 picks the network as a tap would.
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        ((EditText) screen.findViewById(R.id.et_ssid_password)).setText("secret");
        // The screen finishes only after the bridge confirms the close command, so the wait is on
        // isFinishing.
        screen.findViewById(R.id.btn_connect).performClick();
        runUntil(screen::isFinishing);
        // received() holds what the bridge decoded from the writes; both the network name and the
        // password must be in it.
        assertTrue(gatt.received().toString(), gatt.received().contains(network));
        assertTrue(gatt.received().toString(), gatt.received().contains("secret"));
        assertTrue(screen.isFinishing());
    }

    private static void runUntil(Callable<Boolean> done) throws Exception {
        // Polls for up to 60 seconds, advancing the looper clock 20 ms and sleeping 10 ms per try.
        // Unlike idle(), idleFor moves time forward, so delayed posts run. There is no final idle
        // and no failure on timeout; callers assert afterwards.
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
