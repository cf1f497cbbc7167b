package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseStatusCode;
import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.util.OperationError;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.AddDeviceView;
import com.samsung.lighting.domain.bridgeManagement.BridgeConfigurationDetails;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.model.ScanResultHolder;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.light.StandInLight;
import standin.light.StandInLightGatt;

/**
 * Job 2, the bridge half, through AddBridgeDeviceInteractor: a connected bridge (type 13001), handed
 * on as AddDeviceInteractor hands it to the screen (pairExternalDevice(scanResult, key, id)), is set
 * up with startBridgeSetup: its settings go to the bridge, and once the bridge confirms, it is
 * stored and reported added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class AddBridgeDeviceInteractorTest {

    static final byte[] CLOSE = {0x52, 0x53, 0x54, 0x56, 0x52, 0x53, 0x54, 0x56, 0x52, 0x53, 0x54, 0x56, 0x52, 0x53, 0x54, 0x56};
    static final byte[] KEY = MeshTestSupport.KEY;

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeshTestSupport.storeMesh(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MeshTestSupport.initMesh(activity);
    }

    private static void runFor(long millis, boolean[] until) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!until[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void aConnectedBridgeGetsItsSettingsAndIsStored() throws Exception {
        RecordingView view = new RecordingView();
        AddBridgeDeviceInteractor interactor = new AddBridgeDeviceInteractor(activity, view);

        StandInLight bridge = new StandInLight("00:11:22:33:44:B1",
                new byte[]{(byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) 0xB5, (byte) 0xB1}, 13001);
        WiSeScanResult result = new WiSeScanResult();
        result.setBluetoothDevice(bridge.device());
        result.setUuid("B1:B2:B3:B4:B5:B1");
        result.setDeviceType(13001);
        result.setNetworkInfo(Utility.buildNetworkInfo(activity));
        // The bridge's QR code (its pairing key), which the SDK reads from the result.
        result.setFirmwareVersion("00112233445566778899AABBCCDDEEFF");

        final boolean[] connected = {false};
        DeviceCommissioningCallback connecting = new Connecting() {
            @Override public void onStarted(WiSeScanResult r) { connected[0] = true; }
        };
        while (shadowOf(activity.getApplication()).getNextStartedService() != null) { }
        assertEquals(0, result.connectToDevice(activity, connecting).getCode());
        Intent pairing = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(WiSeSecuredPairingService.class, pairing).create().startCommand(0, 1);
        StandInLightGatt gatt = new StandInLightGatt(bridge.device()).answerPairing(
                new byte[]{(byte) 0xB1, (byte) 0xB2, (byte) 0xB3}, new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D});
        gatt.connect();
        runFor(10000, connected);
        assertEquals(true, connected[0]);

        // What pairExternalDevice(scanResult, key, id) hands on: the result, its mesh id, no key.
        ScanResultHolder holder = new ScanResultHolder();
        holder.scanResult = result;
        holder.signalStrength = 9;
        holder.rawData = null;
        holder.label = "B1:B2:B3:B4:B5:B1";
        BridgeConfigurationDetails config = new BridgeConfigurationDetails();
        config.setIdentity("HomeWifi");
        config.ssidPassword = "secret";
        config.password = "cloud";
        config.setBaseUrl("bridge-user");
        interactor.startBridgeSetup(holder, config);

        // The settings go to the bridge on its command characteristic, each read back, then the
        // close command on its data characteristic.
        final boolean[] closed = {false};
        long end = System.currentTimeMillis() + 10000;
        while (!closed[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            List<byte[]> now = gatt.written(StandInLightGatt.repeated(0xF2));
            closed[0] = !now.isEmpty() && Arrays.equals(CLOSE, now.get(now.size() - 1));
        }
        assertEquals(view.messages.toString(), true, closed[0]);
        boolean ssidSent = false;
        for (byte[] w : gatt.written(StandInLightGatt.repeated(0xF2))) {
            ssidSent |= new String(w, "ISO-8859-1").contains("HomeWifi");
        }
        assertEquals("the Wi-Fi name reached the bridge", true, ssidSent);

        // The bridge answers the close command once set up: the interactor stores the bridge and
        // reports it added.
        gatt.notify(StandInLightGatt.repeated(0xF2), CLOSE);
        runFor(10000, view.added);
        assertNotNull(view.messages.toString(), view.device);
        WiSeDevice stored = new DeviceRepositoryImpl(activity).getDeviceByKey(view.device.getUuid());
        assertNotNull(stored);
        assertEquals(13001, stored.getDeviceType());
        assertEquals("the mesh id it was paired with", 9, stored.getMeshId());
    }

    abstract static class Connecting implements DeviceCommissioningCallback {
        public void onStateChanged(WiSeScanResult r, int state) { }
        public void onDataReceived(WiSeScanResult r, int type, byte[] data) { }
        public void onDeviceCommissioned(WiSeScanResult r, WiSeMeshDevice d) { }
        public void onResult(WiSeScanResult r, OperationError e) { }
        public void onFailed(WiSeScanResult r) { }
        public void onDeviceReady(WiSeScanResult r, WiSeMeshDevice d) { }
        public void onComplete(WiSeScanResult r, OperationError e) { }
        public void onCancelled(WiSeScanResult r, OperationError e) { }
    }

    static class RecordingView implements AddDeviceView {
        final List<String> messages = new ArrayList<>();
        final boolean[] added = {false};
        WiSeMeshDevice device;

        @Override public void showProgress(String message) { }
        @Override public void updateProgress(int percent, int delay) { }
        @Override public void hideProgress() { }
        @Override public void showMessage(String message) { messages.add(message); }
        @Override public void showToast(String message) { messages.add(message); }
        @Override public void showError(int errorCode, String message) { messages.add(errorCode + " " + message); }
        @Override public void showFailure(int errorCode, String message) { messages.add(errorCode + " " + message); }
        @Override public void onDevicesFound(ArrayList<WiSeScanResult> scanResults) { }
        @Override public void onDeviceReady(WiSeScanResult scanResult) { }
        @Override public void onDeviceDisconnected(WiSeScanResult scanResult) { }
        @Override public void onConfigurationRequired(WiSeScanResult scanResult) { }
        @Override public void onKeyReceived(WiSeScanResult scanResult, boolean isSecure, byte[] key, int id) { }
        @Override public void pairExternalDevice(WiSeScanResult scanResult, byte[] key, int id) { }
        @Override public void onDevicePaired(WiSeMeshDevice device) { }
        @Override public void onDeviceSaved(WiSeDevice device) { }
        @Override public void onDeviceAdded(WiSeMeshDevice device) { this.device = device; added[0] = true; }
        @Override public void showPairingDevices(List<WiseStatusCode> devices, WiSeScanResult scanResult) { }
    }
}
