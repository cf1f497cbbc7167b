/*
 * Drives the whole add-a-bridge flow on Robolectric, against a CloudStandIn server and a
 * StandInLight that advertises and answers over GATT. The test signs in, stores and initializes
 * the mesh, and registers the bridge's uuid and key with the cloud. It then goes from the setup
 * screen's scan list, through the pairing service, to BridgeCommissioningActivity and on to the
 * stored device. Every wait goes through runUntil, because the SDK works on its own threads and
 * timers while the main looper runs only when the test idles it. The order is fixed: each screen
 * or service is built from the intent the step before it started.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.bridgeManagement.BridgeCommissioningActivity;
import com.samsung.lighting.domain.bridgeManagement.BridgeCommissioningActivityTest;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.activities.DeviceCommissioningActivity;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;
import standin.light.StandInLightGatt;

/**
 * Job 2, the bridge half, through the screens: the device setup finds a new bridge (type 13001),
 * and with its QR code the add button pairs it; the cloud gives it its key and a mesh id, and
 * AddDeviceInteractor hands it to the bridge screen (AddBridgeDeviceInteractor) with them. The
 * bridge lists its networks under its key, the picked one goes to the bridge, and once the bridge
 * confirms it is stored with the cloud's mesh id and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class AddBridgeDeviceInteractorTest {

    /**
     * Registered with the cloud for the bridge and also given to the GATT side, so the test can
     * check that the key reaching the bridge screen is the one the bridge lists its networks
     * under.
     */
    static final byte[] BRIDGE_KEY = {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6};

    @Test
    public void aBridgeFoundByTheSetupGetsItsSettingsAndIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudStandIn cloud = CloudStandIn.start();
        // The finally block stops the cloud server even when an assertion fails.
        try {
            SignedInTestSupport.openSession(context, cloud, "installer");
            MeshTestSupport.storeMesh(context);
            // BLE scanning on Android needs the location permissions, so they are granted before
            // the mesh and the scanner start.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            MeshTestSupport.initMesh(context);
            // The uuid is the same six bytes the bridge advertises below, so the light the scan
            // finds is the one the cloud holds a key for.
            cloud.registerLight("B1:B2:B3:B4:B5:B1", BRIDGE_KEY);

            // as the drawer's wireless setting item opens it
            DeviceCommissioningActivity setup = Robolectric.buildActivity(DeviceCommissioningActivity.class,
                    new Intent(context, DeviceCommissioningActivity.class)).setup().get();
            // Robolectric does not start services on its own, so the scanner service is created
            // and started by hand to carry advertisements to the setup screen's list.
            Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
            StandInLight bridge = new StandInLight("00:11:22:33:44:B1",
                    new byte[]{(byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) 0xB5, (byte) 0xB1}, 13001);
            bridge.advertise(bridge.commissioningRecord(), -60);
            final RecyclerView found = (RecyclerView) setup.findViewById(R.id.rv_scan_results);
            // Waits until the advertisement reaches the list adapter. The RecyclerView is then
            // measured and laid out by hand so that getChildAt(0) returns the row.
            runUntil(() -> found.getAdapter().getItemCount() > 0);
            found.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            found.layout(0, 0, 1000, 2000);
            // The row's displayed name is kept so the stored serial number can be checked against
            // it at the end.
            String model = ((TextView) found.getChildAt(0).findViewById(R.id.tv_deviceName)).getText().toString();

            // The bridge's QR code read, the add button has the pairing service connect to it.
            ((EditText) setup.findViewById(R.id.et_qr_code)).setText("00112233445566778899AABBCCDDEEFF");
            // Drains every service started so far, so the next one read after the click was
            // started by the click.
            while (shadowOf(setup.getApplication()).getNextStartedService() != null) { }
            found.getChildAt(0).findViewById(R.id.btn_addDevice).performClick();
            Intent pairing = shadowOf(setup.getApplication()).getNextStartedService();
            // The click may start other services first. They are skipped until the pairing
            // service's intent turns up; if the queue runs out, the assertion below fails on null.
            while (pairing != null && !WiSeSecuredPairingService.class.getName().equals(pairing.getComponent().getClassName())) {
                pairing = shadowOf(setup.getApplication()).getNextStartedService();
            }
            assertNotNull(pairing);
            // The pairing service is built from the very intent the click produced, so it gets the
            // extras the screen put there.
            Robolectric.buildService(WiSeSecuredPairingService.class, pairing).create().startCommand(0, 1);
            // the bridge sees one network
            final StandInLightGatt gatt = new StandInLightGatt(bridge.device()).answerPairing(
                    new byte[]{(byte) 0xB1, (byte) 0xB2, (byte) 0xB3}, new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D})
                    .answerBridge(BRIDGE_KEY, Collections.singletonMap("Flat", -50));
            gatt.connect();

            // The cloud's key and mesh id (the first of the organization) go to the bridge screen.
            final Intent[] opened = new Intent[1];
            // The one-slot array lets the lambda keep the matching intent, since a lambda can
            // capture only effectively final locals. Each poll takes one started activity off the
            // queue, so activities of any other class are passed over.
            runUntil(() -> (opened[0] = shadowOf(setup).getNextStartedActivity()) != null && opened[0].getComponent() != null
                    && BridgeCommissioningActivity.class.getName().equals(opened[0].getComponent().getClassName()));
            assertEquals(BridgeCommissioningActivity.class.getName(), opened[0].getComponent().getClassName());
            // The key must equal the one registered with the cloud. The default of -1 in the next
            // line makes a missing mesh id extra fail instead of passing silently.
            assertArrayEquals(BRIDGE_KEY, opened[0].getByteArrayExtra("pairingKey"));
            assertEquals(1, opened[0].getIntExtra("deviceMeshId", -1));
            final BridgeCommissioningActivity screen =
                    Robolectric.buildActivity(BridgeCommissioningActivity.class, opened[0]).setup().get();

            // Asked for its networks, the bridge lists them under its key; the picked one and its
            // password go to the bridge, then the close command.
            final ListView networks = (ListView) screen.findViewById(R.id.lv_ssid);
            // Waits until the networks the bridge reports fill the ListView.
            runUntil(() -> networks.getAdapter().getCount() > 0);
            // The bridge confirms: it is stored with the cloud's mesh id and the screen closes.
            BridgeCommissioningActivityTest.connectAndConfirm(screen, gatt, networks, "Flat");
            // Looked up by the uuid in colon form, not by the BLE address 00:11:22:33:44:B1 the
            // bridge advertises from.
            WiSeDevice stored = new DeviceRepositoryImpl(context).getDeviceByKey("B1:B2:B3:B4:B5:B1");
            assertNotNull(stored);
            assertEquals(13001, stored.getDeviceType());
            assertEquals(1, stored.getMeshId());
            // under the name the setup listed it by, numbered as the first of that name
            assertEquals(model + "-1", stored.getSerialNumber());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Polls done for up to 60 seconds of wall time. Each pass runs the main-looper work due in the
     * next 20 ms, then sleeps 10 ms so the SDK's threads can progress. It returns quietly on
     * timeout and leaves the failure to the assertion that follows each call.
     */
    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
