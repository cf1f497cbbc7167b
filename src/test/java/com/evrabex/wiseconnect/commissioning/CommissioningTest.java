package com.evrabex.wiseconnect.commissioning;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeBulkPairService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.light.StandInLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: bulk pairing through WiSeBulkPairService, against a light that answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommissioningTest {

    /**
     * The network key; the light's second reply is built with it.
     */
    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * The light's pairing key, set on the device and used for the light's first reply.
     */
    static final byte[] PAIRING_KEY = {16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};

    private Application app;
    private WiseNetworkInfo info;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        info = new WiseNetworkInfo(0x0123, KEY, 1);
        assertEquals(0, WiSeConnect.initialize(app, info).getCode());
    }

    /** Lets the SDK's handlers and timers run until a scan is listening, or fails. */
    private void waitForScan() throws InterruptedException {
        // Polls for up to 60 seconds, advancing the main looper 50 ms per round and sleeping 20
        // ms, and returns on the first registered scan callback.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty()) {
                return;
            }
            Thread.sleep(20);
        }
        // Throws instead of returning, so a missing scan fails the test with a message rather than
        // letting it go on.
        throw new AssertionError("the SDK never listened for the light's reply");
    }

    @Test
    public void bulkPairingPairsALightThatAnswersBothPackets() throws Exception {
        WiSeMeshDevice device = new WiSeMeshDevice();
        device.setNetworkInfo(info);
        device.setType(9);
        device.setDeviceType(1001);
        device.setPairingKey(PAIRING_KEY);
        device.setUuid("A1:B2:C3:D4:E5:F6");
        device.setFirmwareVersion("00112233445566778899AABBCCDDEEFF");
        ArrayList<WiSeMeshDevice> devices = new ArrayList<>();
        devices.add(device);

        final List<List<WiSeMeshDevice>> outcome = new ArrayList<>();
        WiSeConnect.getCommissioner(app).startBulkPairing(devices, new WiSeBulkPairService.BulkPairCallback() {
            public void onPairingDone(ArrayList<WiSeMeshDevice> deviceInfo) { }

            public void onPairingComplete(ArrayList<WiSeMeshDevice> paired, ArrayList<WiSeMeshDevice> failed) {
                outcome.add(paired);
                outcome.add(failed);
            }
        });
        // The system's part: run the service the SDK started.
        Robolectric.buildService(WiSeBulkPairService.class).create().startCommand(0, 1);

        StandInLight light = new StandInLight("00:11:22:33:44:66",
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6}, 1001);
        waitForScan();
        // A non-null last packet shows that the SDK sent its first pairing packet before it
        // started listening.
        byte[] first = StandInLight.lastReceived();
        assertNotNull(first);
        light.advertise(light.pairingReply(0x0123, info.getChannel(), PAIRING_KEY), -50);
        // After the first reply, the looper runs and the test waits for the SDK to listen again
        // before sending the second reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitForScan();
        light.advertise(light.pairingReply(0x0123, info.getChannel(), KEY), -50);

        // Waits for up to 60 seconds until onPairingComplete has added both lists.
        for (long end = System.currentTimeMillis() + 60000; outcome.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Two entries means one paired list and one failed list: the device is in the first, and
        // the second is empty.
        assertEquals(2, outcome.size());
        assertEquals(1, outcome.get(0).size());
        assertTrue(outcome.get(1).isEmpty());
        assertEquals("A1:B2:C3:D4:E5:F6", outcome.get(0).get(0).getUuid());
    }
}
