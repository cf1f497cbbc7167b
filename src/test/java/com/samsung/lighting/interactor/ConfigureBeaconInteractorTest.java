/*
 * Runs ConfigureBeaconInteractor with the SDK initialized on a fixed network id and key, which are
 * also put in preferences. Each success test builds a request the way ConfigureBeaconActivity
 * packs it and calls the interactor. It then loops, advancing the main looper and having a
 * StandInLight advertise a status reply for the interactor's current sequence number, until the
 * view records the expected event. Afterwards it checks the device's sequence number, kept in its
 * signal strength, and what WiSeBeaconRepository holds. The third test turns Bluetooth off and
 * expects one error and no stored beacon.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.BeaconActionCallback;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.model.BeaconModel;
import com.samsung.lighting.model.DeviceInfo;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.util.PreferenceStore;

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

/**
 * Beacons: through ConfigureBeaconInteractor as ConfigureBeaconActivity calls it:
 * the SDK advertises the configuration packets to the stand-in light, the light confirms each one,
 * and the configured beacon is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class ConfigureBeaconInteractorTest {

    /**
     * Used both to initialize the SDK and to build the light's status replies, so the replies are
     * built with the key the SDK runs on.
     */
    public static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    public static final long NETWORK_ID = 0x0123;
    /**
     * 32 hex digits, sent as 16 bytes of beacon uuid; the repository must return the same string
     * unchanged.
     */
    static final String UUID = "0102030405060708090A0B0C0D0E0F10";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putLong("user_id", 5L);
        prefs.putLong("network_id1", NETWORK_ID);
        // The key is stored as Base64 without line breaks, alongside the network id under
        // network_id1.
        prefs.putString("network_key", Base64.encodeToString(KEY, Base64.NO_WRAP));
        MeshTestSupport.bluetoothOn(context);
        // A code of 0 from initialize is taken as success; any other code stops the test in setUp.
        assertEquals(0, WiSeConnect.initialize(context, new WiseNetworkInfo(NETWORK_ID, KEY, 1)).getCode());
        StateHandler.setState(0);
    }

    @Test
    public void aMeshBeaconConfiguredOnTheLightIsStored() throws Exception {
        // the SDK's scanning service, which the status scans start
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        WiSeDevice device = light();
        RecordingView view = new RecordingView();
        ConfigureBeaconInteractor interactor = new ConfigureBeaconInteractor(context, view);

        // The interactor shows its message at once, before the light has answered anything.
        interactor.configureBeacon(meshRequest(device));
        assertEquals(Arrays.asList("message"), view.events);

        // the light confirms each of the configuration packets it receives
        StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        // Each pass runs 50 ms of main-looper work, sleeps 10 ms for the SDK's threads, then
        // advertises a reply for mesh id 5 with the interactor's current sequence number. As the
        // sequence moves on, each packet still gets a matching reply. The loop gives up after 60
        // seconds.
        for (long end = System.currentTimeMillis() + 60000; !view.events.contains("success") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            light.advertise(statusReply(5, (int) interactor.meshDevice.getOperationSequenceNumber()), -50);
        }
        assertEquals(Arrays.asList("message", "success"), view.events);
        // configure steps move the device's sequence number on by 5
        assertEquals(45, device.getSignalStrength());
        // stored for the device and its slot, as the slot list and the configure screen read it back
        WiSeBeaconRepository beacons = new WiSeBeaconRepository(context);
        // Queried with 501, the cloud id that light() sets through setAddedTime.
        assertEquals(1, beacons.getConfiguredBeacons(501L).size());
        BeaconModel saved = beacons.getConfiguredBeacon(0L, 2);
        assertNotNull(saved);
        assertEquals(UUID, saved.getUuid());
        assertEquals(0x0102, saved.getPulse());   // major
        assertEquals(0x0304, saved.getGain());    // minor
        // 10 is the interval passed to WiSeBeaconData in meshRequest.
        assertEquals(10, saved.getInterval());
    }

    /** The enable button: the light confirms, the screen shows the beacon enabled and it is stored so. */
    @Test
    public void anEnabledBeaconIsShownAndStoredAsEnabled() throws Exception {
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        WiSeDevice device = light();
        DeviceInfo request = meshRequest(device);
        WiSeBeaconData data = request.getBeaconData();
        // as ConfigureBeaconActivity's enable button builds it
        WiSeMeshBeacon beacon = new WiSeMeshBeacon(77, data.getTxPower(), data.getInterval(), -1, -1,
                data.getUuid(), data.getMajorId(), data.getMinorId(), -45);
        // The beacon's mesh id 77 is the one meshRequest also stores with setRetryCount, and its
        // label carries the same extra data bytes.
        beacon.setLabel(data.getExtraData());
        request.setMeshBeacon(beacon);
        request.setConnectionState(1);
        RecordingView view = new RecordingView();
        ConfigureBeaconInteractor interactor = new ConfigureBeaconInteractor(context, view);

        interactor.enableOrDisableBeacon(request);
        StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        // The same polling as in the configure test, ending on the enabled event instead.
        for (long end = System.currentTimeMillis() + 60000; !view.events.contains("enabled") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            light.advertise(statusReply(5, (int) interactor.meshDevice.getOperationSequenceNumber()), -50);
        }

        assertEquals(Arrays.asList("message", "enabled"), view.events);
        // enable and disable steps move the sequence number on by 1
        assertEquals(41, device.getSignalStrength());
        // Status 1 for the same slot 2 is the beacon stored as enabled.
        assertEquals(1, new WiSeBeaconRepository(context).getConfiguredBeacon(0L, 2).getStatus());
    }

    /**
     * With Bluetooth off the SDK refuses at once (BLE status check, 505) through both its result
     * and the callback: the screen shows the failure once and nothing is stored.
     */
    @Test
    public void withBluetoothOffTheScreenGetsOneErrorAndNothingIsStored() {
        // Bluetooth is switched off after setUp has initialized the SDK with it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RecordingView view = new RecordingView();

        new ConfigureBeaconInteractor(context, view).configureBeacon(meshRequest(light()));
        // A single idle runs whatever the SDK posted; no polling is needed, because the refusal
        // comes at once.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event: no message comes first, and the error is not shown a second time for
        // the callback.
        assertEquals(Arrays.asList("error 505"), view.events);
        assertEquals(0, new WiSeBeaconRepository(context).getConfiguredBeacons(501L).size());
    }

    /**
     * Built fresh on each call, so every test starts from sequence number 40.
     */
    private static WiSeDevice light() {
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(501);          // cloud id
        device.setDeviceType(1001);
        device.setSerialNumber("Hall lamp");
        device.setUuid("uuid-501");
        device.setMeshId(5);               // mesh id
        device.setSignalStrength(40);      // sequence number
        return device;
    }

    /** What ConfigureBeaconActivity's configure button packs for a mesh beacon in slot 2. */
    private static DeviceInfo meshRequest(WiSeDevice device) {
        // Tx power 3 and interval 10, with uuid, major and minor turned from hex into bytes. The
        // same values appear again below as strings, where "0A" is interval 10 in hex.
        WiSeBeaconData data = new WiSeBeaconData(3, 10, ByteUtils.hexToBytes(UUID),
                ByteUtils.hexToBytes("0102"), ByteUtils.hexToBytes("0304"));
        data.setExtraData(ByteUtils.hexToBytes("4c000215"));
        data.setRssi(-45);
        DeviceInfo request = new DeviceInfo();
        request.setBeaconData(data);
        request.setImageUrl(UUID);             // uuid
        request.setIconUrl("0102");            // major
        request.setThumbnailUrl("0304");       // minor
        request.setDescription("4c000215");    // prefix
        request.setDeviceId("0A");             // advertising interval
        request.setDeviceNameValue("3");       // tx power
        request.setSortIndex(-45);             // extra (rssi)
        request.setBatteryLevel(1);            // beacon type: mesh
        request.setDisplayName("Configure");   // configure button label
        request.setSubtitle("Enable");         // enable button label
        // The cloud id 501 from the device, the same id getConfiguredBeacons is queried with.
        request.setCloudId(device.getAddedTime());
        request.setDevice(device);
        request.setChannel(2);                 // slot
        request.setConnectionState(0);
        request.setRetryCount(77);             // beacon mesh id
        return request;
    }

    /** The light's reply to an operation (mesh id, sequence), as StatusHandler reads it. */
    public static byte[] statusReply(int meshId, int sequence) throws Exception {
        // With an empty payload, only the mesh id and sequence number vary between replies; the
        // network id and key are the ones the SDK was initialized with.
        return StandInLight.operationReply(NETWORK_ID, 0, KEY, meshId, sequence, new byte[0]);
    }

    /**
     * Turns each callback into a short event string, so a test can check the whole order of calls
     * with one list comparison.
     */
    static class RecordingView implements BeaconActionCallback {
        final List<String> events = new ArrayList<>();

        @Override public void showMessage(String message) { events.add("message"); }
        @Override public void showValidationError(String message) { events.add("invalid " + message); }
        @Override public void showError(int errorCode, String message) { events.add("error " + errorCode); }
        @Override public void showWriteResult(WiSeMeshBeacon beacon, int result) { events.add("written"); }
        @Override public void showEnabled() { events.add("enabled"); }
        @Override public void showDisabled() { events.add("disabled"); }
        @Override public void showDeleted() { events.add("deleted"); }
        @Override public void onSuccess() { events.add("success"); }
    }
}
