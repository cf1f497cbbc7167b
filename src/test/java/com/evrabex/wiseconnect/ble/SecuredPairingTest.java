/*
 * Pairs lights through the SDK's secured pairing service under Robolectric. Each test builds a
 * WiSeScanResult by hand, calls connectToDevice and runs the started WiSeSecuredPairingService
 * itself through Robolectric.buildService. A StandInLightGatt then accepts the link and answers on
 * the pairing services. The callback's onStarted calls pairWiSeDevice, so pairing is requested
 * only after the light's details are read. The test moves the main looper on until the callback
 * reports success or errors. pair waits for the service to stop itself before returning, so one
 * light's pairing is over before the next starts.
 */
package com.evrabex.wiseconnect.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;

import org.junit.Before;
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

import standin.light.StandInLight;
import standin.light.StandInLightGatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3, secured pairing: through the SDK's pairing service (WiSeSecuredPairingService) over GATT,
 * against a stand-in light that answers on its commissioning and pairing services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecuredPairingTest {

    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * The light's own pairing key, given to answerPairing; the SDK's data must be made with it.
     */
    static final byte[] SECURITY_CODE = {16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
    /** The light's QR code, as printed on it: 00112233445566778899AABBCCDDEEFF. */
    static final byte[] QR_CODE = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99,
            (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF};

    private Application app;
    private WiseNetworkInfo info;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        info = new WiseNetworkInfo(0x0123, KEY, 1);
        // Initialises the SDK for network 0x0123; the mother-tag packet later carries that id as
        // 0x01 0x23.
        assertEquals(0, WiSeConnect.initialize(app, info).getCode());
        StateHandler.setState(0);
    }

    @Test
    public void twoLightsArePairedEachWithItsOwnMeshId() throws Exception {
        // Two lights with different addresses, each asking for its own mesh id.
        assertEquals(33, pair("00:11:22:33:44:58", (byte) 0xF8, 33, SECURITY_CODE));
        assertEquals(44, pair("00:11:22:33:44:59", (byte) 0xF9, 44, SECURITY_CODE));
    }

    @Test
    public void aLightRefusesPairingDataNotMadeWithItsKey() throws Exception {
        // Differs from SECURITY_CODE only in its first byte (16 becomes 0), yet the light must
        // refuse it and pair returns -1.
        byte[] otherKey = SECURITY_CODE.clone();
        otherKey[0] = 0;
        assertEquals(-1, pair("00:11:22:33:44:5A", (byte) 0xFA, 33, otherKey));
    }

    @Test
    public void aMotherTagPairedWithoutAKeyTakesItsMotherTagPacketPlain() throws Exception {
        // Device type 8004 with the same address pattern as the lights.
        StandInLight tag = new StandInLight("00:11:22:33:44:5B", new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xFB}, 8004);
        final WiSeScanResult result = new WiSeScanResult();
        result.setBluetoothDevice(tag.device());
        result.setUuid("A1:B2:C3:D4:E5:FB");
        result.setDeviceType(8004);
        result.setNetworkInfo(info);
        // Carries the QR code text that the SDK reads from the result.
        result.setFirmwareVersion("00112233445566778899AABBCCDDEEFF");
        // A mother tag on the result makes the SDK send the mother-tag command and packet.
        result.setMotherTag(new WiSeMeshMotherTag());
        final List<String> events = new ArrayList<>();
        DeviceCommissioningCallback callback = new DeviceCommissioningCallback() {
            public void onStarted(WiSeScanResult scanResult) {
                // A null code pairs without a key.
                events.add("pair " + scanResult.pairWiSeDevice(app, 33, true, null, this).getCode());
            }
            public void onStateChanged(WiSeScanResult scanResult, int state) { }
            public void onDataReceived(WiSeScanResult scanResult, int packetType, byte[] data) { }
            public void onDeviceCommissioned(WiSeScanResult scanResult, WiSeMeshDevice device) { }
            public void onResult(WiSeScanResult scanResult, OperationError error) { }
            public void onFailed(WiSeScanResult scanResult) { }
            public void onDeviceReady(WiSeScanResult scanResult, WiSeMeshDevice dev) { }
            public void onComplete(WiSeScanResult scanResult, OperationError error) { }
            public void onCancelled(WiSeScanResult scanResult, OperationError error) { }
        };
        StateHandler.setState(0);
        // getNextStartedService removes each queued intent, so this empties the queue and the next
        // one is the service connectToDevice starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        assertEquals(0, result.connectToDevice(app, callback).getCode());
        // Runs onCreate and onStartCommand (flags 0, start id 1) of the service the SDK asked for.
        Robolectric.buildService(WiSeSecuredPairingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        StandInLightGatt gatt = new StandInLightGatt(tag.device()).answerPairing(
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D});
        gatt.connect();

        // After the opening command, the pairing info (0x07) and the device info (0x09), the tag
        // takes the plain mother-tag command (0x2B), then its packet: CRC, network id, mesh id,
        // the tag's channel and mode.
        List<byte[]> commands = gatt.written(StandInLightGatt.repeated(0xF1));
        List<byte[]> data = gatt.written(StandInLightGatt.repeated(0xF2));
        // Reads both write lists again on each pass, waiting up to a minute for a third data
        // write.
        for (long end = System.currentTimeMillis() + 60000; data.size() < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            commands = gatt.written(StandInLightGatt.repeated(0xF1));
            data = gatt.written(StandInLightGatt.repeated(0xF2));
        }
        assertEquals("[pair 0]", events.toString());
        assertTrue(data.size() >= 3);
        // The fourth command, after the opening command, 0x07 and 0x09, is 0x2B.
        assertEquals(0x2B, commands.get(3)[0]);
        // Bytes 2 to 7 of the third data write: network id 0x0123 as 0x01 0x23, mesh id 33 as 0
        // and 33, then 7 and 1.
        assertArrayEquals(new byte[]{0x01, 0x23, 0, 33, 7, 1}, Arrays.copyOfRange(data.get(2), 2, 8));
    }

    /**
     * Pairs a light (pairing key SECURITY_CODE) through the SDK's pairing service over GATT,
     * secured with {@code code}, as {@code meshId}; returns the mesh id the light took, or -1 after
     * checking that the pairing failed.
     */
    private int pair(String mac, byte last, final int meshId, final byte[] code) throws Exception {
        // Uses the caller's last address byte to keep the two lights apart.
        StandInLight light = new StandInLight(mac, new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, last}, 1001);
        final WiSeScanResult result = new WiSeScanResult();
        result.setBluetoothDevice(light.device());
        // %02X formats the byte as two hex digits, e.g. 0xF8 gives "A1:B2:C3:D4:E5:F8", matching
        // the light's address bytes.
        result.setUuid(String.format("A1:B2:C3:D4:E5:%02X", last));
        result.setDeviceType(1001);
        result.setNetworkInfo(info);
        // The light's QR code, which the SDK reads from the result.
        result.setFirmwareVersion("00112233445566778899AABBCCDDEEFF");

        final List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous callback store the paired device.
        final WiSeMeshDevice[] paired = new WiSeMeshDevice[1];
        DeviceCommissioningCallback callback = new DeviceCommissioningCallback() {
            public void onStarted(WiSeScanResult scanResult) {
                // The light's details were read: pair it, secured, with the mesh id.
                events.add("pair " + scanResult.pairWiSeDevice(app, meshId, true, code, this).getCode());
            }
            public void onStateChanged(WiSeScanResult scanResult, int state) { }
            public void onDataReceived(WiSeScanResult scanResult, int packetType, byte[] data) { }
            public void onDeviceCommissioned(WiSeScanResult scanResult, WiSeMeshDevice device) { paired[0] = device; }
            public void onResult(WiSeScanResult scanResult, OperationError error) { events.add("error " + error.getErrorCode()); }
            public void onFailed(WiSeScanResult scanResult) { events.add("failed"); }
            public void onDeviceReady(WiSeScanResult scanResult, WiSeMeshDevice dev) { }
            public void onComplete(WiSeScanResult scanResult, OperationError error) { events.add("error " + error.getErrorCode()); }
            public void onCancelled(WiSeScanResult scanResult, OperationError error) { events.add("cancelled"); }
        };

        StateHandler.setState(0);
        while (shadowOf(app).getNextStartedService() != null) { }
        assertEquals(0, result.connectToDevice(app, callback).getCode());
        // The intent connectToDevice started; the test must run it, as nothing else does.
        Intent pairing = shadowOf(app).getNextStartedService();
        assertNotNull(pairing);
        // The system's part: run the service the SDK started.
        WiSeSecuredPairingService service =
                Robolectric.buildService(WiSeSecuredPairingService.class, pairing).create().startCommand(0, 1).get();
        // The light holds SECURITY_CODE and QR_CODE, which the SDK's pairing data must match.
        StandInLightGatt gatt = new StandInLightGatt(light.device()).answerPairing(SECURITY_CODE, QR_CODE,
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D});
        gatt.connect();

        // Stops when a device was paired or two events arrived, e.g. "pair 0" then an error.
        for (long end = System.currentTimeMillis() + 60000; paired[0] == null && events.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A negative meshId means the light took none; the failure must be reported as error 102
        // after "pair 0".
        if (gatt.meshId() < 0) {
            assertEquals("[pair 0, error 102]", events.toString());
            return -1;
        }
        assertNotNull(events.toString(), paired[0]);
        // the service closes the connection and stops itself on a thread of its own after the
        // report; the next pairing starts once it has
        for (long end = System.currentTimeMillis() + 60000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The paired device's type holds the mesh id the test requested.
        assertEquals(meshId, paired[0].getType());
        // The light keeps its uuid, so it is recognised as stored on the next scan.
        assertEquals(result.getUuid(), paired[0].getUuid());
        return gatt.meshId();
    }
}
