/*
 * Runs the SDK's custom-data advertising, beacon enabling and firmware update paths under
 * Robolectric, with StandInLight and StandInLightGatt playing the light. setUp initialises the SDK
 * for network 0x0123 with KEY and builds the one bulb, of type 5 and device type 1001, that every
 * test addresses. An update test writes a file, calls startUpdateFile and lets a StandInLight
 * advertise in update mode. Once the SDK starts connecting, a StandInLightGatt accepts the link.
 * The test then moves the main looper on until its OtaEvents show "progress 100" or an error.
 * lightFoundForUpdate, lightConnectedForUpdate and updateLightInUpdateMode run that sequence to
 * different depths.
 */
package com.evrabex.wiseconnect.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.BeaconEnableDisableCallback;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.devices.WiSeMeshBulb;
import com.evrabex.wiseconnect.ota.OtaCallback;
import com.evrabex.wiseconnect.ota.OtaUpdater;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.ShadowAdvertisementsOnAir;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.light.StandInLight;
import standin.light.StandInLightGatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: custom data advertising, beacon configuration and an OTA update of a light over GATT. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconOtaCustomDataTest {

    /**
     * Network key given to WiseNetworkInfo in setUp and passed again to readOperation and
     * confirmedImage. The checks only decrypt what the SDK sent because both sides read this one
     * field.
     */
    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private Application app;
    private WiseNetworkInfo info;
    private WiSeMeshBulb bulb;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric reports no BLE feature and a disabled adapter by default; both are set
        // before initialize, whose code must be 0.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        info = new WiseNetworkInfo(0x0123, KEY, 1);
        assertEquals(0, WiSeConnect.initialize(app, info).getCode());
        // Resets the SDK's shared state before each test; the beacon test resets it again between
        // its two operations.
        StateHandler.setState(0);
        bulb = new WiSeMeshBulb();
        bulb.setNetworkInfo(info);
        // Type 5 is the value the first test reads back at plain[5] and packet[4]; device type
        // 1001 matches the lights built in the update tests.
        bulb.setType(5);
        bulb.setDeviceType(1001);
    }

    @Test
    @Config(shadows = ShadowAdvertisementsOnAir.class)
    public void customDataAndBeaconEnableAreAdvertisedToTheLight() throws Exception {
        byte[] data = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77};
        // NoResult drops every result, so only the returned code 0 and what reaches the light are
        // checked.
        assertEquals(0, WiSeConnect.getGateway(app).advertise(bulb, data, false, new NoResult()).getCode());
        // Runs the tasks queued on the main looper so the packet is on air before lastReceived is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The last packet the light received is decrypted with KEY; the assertNotNull requires a
        // decoded operation.
        byte[] plain = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
        assertNotNull(plain);
        assertEquals(5, plain[5]);
        // copyOfRange(plain, 9, 16) takes exactly 7 bytes, the length of data, so the custom
        // payload must fill plain offsets 9 to 15 in order.
        assertArrayEquals(data, Arrays.copyOfRange(plain, 9, 16));

        StateHandler.setState(0);
        final List<Integer> operations = new ArrayList<>();
        // The third argument is the interval, 10 here; the refused beacon below differs from this
        // one only by 1000 in that place.
        WiSeMeshBeacon beacon = new WiSeMeshBeacon(2, 3, 10, 1, 7, new byte[16], new byte[]{0, 1}, new byte[]{0, 2}, -60);
        // Counting the packets already on air lets sentSince(before) list only what enableBeacon
        // sends.
        int before = ShadowAdvertisementsOnAir.sentSince(0).size();
        assertEquals(0, WiSeConnect.getBeacons(app).enableBeacon(bulb, beacon, 0, new BeaconEnableDisableCallback() {
            public void onEnableDisable(WiSeMeshDevice device, WiSeBeaconData d, OperationError error, int op) {
                operations.add(op);
            }

            public void onEnableDisableListener(WiSeMeshDevice device, WiSeMeshBeacon b, int op) {
                operations.add(op);
            }
        }).getCode());
        // Polls for up to 30 s, moving the main looper 20 ms at a time with short real sleeps, and
        // stops as soon as one packet appears.
        for (long end = System.currentTimeMillis() + 30000; ShadowAdvertisementsOnAir.sentSince(before).isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Exactly one packet: enableBeacon puts a single advertisement on air.
        assertEquals(1, ShadowAdvertisementsOnAir.sentSince(before).size());
        byte[] packet = ShadowAdvertisementsOnAir.sentSince(before).get(0);
        assertEquals(0x13, packet[0]);
        // Byte 4 of the beacon packet carries the bulb's type 5 from setUp.
        assertEquals(5, packet[4]);

        // An interval outside 1-600 is refused before anything goes on air.
        WiSeMeshBeacon invalid = new WiSeMeshBeacon(2, 3, 1000, 1, 7, new byte[16], new byte[]{0, 1}, new byte[]{0, 2}, -60);
        // 3005 comes back from the call itself, with no looper run, so the interval is checked
        // before anything is queued.
        assertEquals(3005, WiSeConnect.getBeacons(app).enableBeacon(bulb, invalid, 0, new BeaconEnableDisableCallback() {
            public void onEnableDisable(WiSeMeshDevice device, WiSeBeaconData d, OperationError error, int op) { }

            public void onEnableDisableListener(WiSeMeshDevice device, WiSeMeshBeacon b, int op) { }
        }).getCode());
        // Still one packet since before, so the refused beacon sent nothing.
        assertEquals(1, ShadowAdvertisementsOnAir.sentSince(before).size());
    }

    @Test
    public void otaUpdateFindsTheLightInUpdateModeAndSendsItTheImage() throws Exception {
        byte[] image = image();
        OtaEvents events = new OtaEvents();
        // Below firmware 2.1.0 the image goes over in encrypted 16-byte chunks, then the end mark;
        // the light confirms the image it received.
        StandInLightGatt gatt = updateLightInUpdateMode("2.0.5", image, events);
        // confirmedImage(KEY, 40) decrypts the image the light confirms; it must equal the 40
        // bytes written.
        assertArrayEquals(image, gatt.confirmedImage(KEY, image.length));
        // 40 bytes in 16-byte chunks give 16 + 16 + 8, so three writes land on characteristic
        // 0xC3.
        assertEquals(3, gatt.written(StandInLightGatt.repeated(0xC3)).size());
        assertTrue(events.toString(), events.contains("progress 100"));
        // Any "error N" entry fails the test, whatever its code.
        assertTrue(events.toString(), !events.toString().contains("error"));
    }

    @Test
    public void fromFirmware210TheLightTakesTheImagePlain() throws Exception {
        byte[] image = image();
        OtaEvents events = new OtaEvents();
        StandInLightGatt gatt = updateLightInUpdateMode("2.1.0", image, events);
        // A null key reads the confirmed image as sent, so from 2.1.0 the bytes must arrive
        // unencrypted.
        assertArrayEquals(image, gatt.confirmedImage(null, image.length));
        assertTrue(events.toString(), events.contains("progress 100"));
        assertTrue(events.toString(), !events.toString().contains("error"));
    }

    @Test
    public void aLightOnOlderFirmwareTakesTheEmptyHeaderThenEncryptedBlocks() throws Exception {
        // Firmware before 2.0 goes over OtaUpdateHandler: the file holds each byte as two hex
        // characters from index 29, and 12 file bytes are skipped after every second byte.
        String hex = "00112233445566778899AABBCCDDEEFF";
        // Pads with ':' up to index 29, where the hex text starts.
        StringBuilder text = new StringBuilder();
        while (text.length() < 29) {
            text.append(':');
        }
        // Each pass appends 4 hex characters (two bytes) and 12 filler dots, so 8 groups give 29 +
        // 8 × 16 = 157 characters.
        for (int i = 0; i < hex.length(); i += 4) {
            text.append(hex, i, i + 4).append("............");
        }
        byte[] block = new byte[16];
        // Expected plain block: each hex pair parsed, e.g. "AA" becomes (byte) 0xAA.
        for (int i = 0; i < 16; i++) {
            block[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        File firmware = File.createTempFile("light", ".hex");
        FileOutputStream out = new FileOutputStream(firmware);
        out.write(text.toString().getBytes("US-ASCII"));
        out.close();
        bulb.setUuid("01:02:03:04:05:06");
        // 1.3.5 is below 2.0, so the update takes the OtaUpdateHandler path that reads the hex
        // layout above.
        bulb.setFirmwareVersion("1.3.5");
        OtaEvents events = new OtaEvents();
        // startUpdateFile returns a plain int code; 0 means the update was accepted and the search
        // started.
        assertEquals(0, WiSeConnect.getDiscovery(app).startUpdateFile(bulb, firmware, 0, events));
        shadowOf(Looper.getMainLooper()).idle();

        StandInLight light = new StandInLight("00:11:22:33:44:78", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        // The light advertises its update-mode record under the bulb's name at RSSI -50.
        light.advertise(light.otaRecord("WiSe Bulb"), -50);
        // Waits in real time, up to a minute, for the SDK to start a GATT connection to this
        // light.
        for (long end = System.currentTimeMillis() + 60000; !StandInLightGatt.isConnecting(light.device()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // answerOta makes the light answer on its update service before the link comes up.
        StandInLightGatt gatt = new StandInLightGatt(light.device()).answerOta();
        gatt.connect();
        for (long end = System.currentTimeMillis() + 60000; !events.contains("progress 100") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The bulb is not a legacy type, so the update goes over the non-legacy service (0xD0): the
        // empty header first, then the block encrypted with the network key, then the end mark.
        assertEquals(0, gatt.written(StandInLightGatt.repeated(0xD1)).get(0).length);
        // One block decrypted with KEY must equal the 16 bytes parsed from hex.
        assertArrayEquals(block, gatt.confirmedImage(KEY, 16));
        assertTrue(events.toString(), events.contains("progress 100"));
        assertTrue(events.toString(), !events.toString().contains("error"));
        firmware.delete();
    }

    @Test
    public void firmwareVersionsCompareByTheirNumbers() {
        // The update of older firmware picks its encryption by this comparison.
        assertTrue(MeshValidator.isVersionAtLeast("1.10.0", "1.3.5"));
        // 5 < 10 in the third part, so 1.3.5 is below 1.3.10.
        assertFalse(MeshValidator.isVersionAtLeast("1.3.5", "1.3.10"));
    }

    @Test
    public void stoppingAnUpdateOfOlderFirmwareStopsItsSearchForTheLight() throws Exception {
        File firmware = File.createTempFile("light", ".hex");
        FileOutputStream out = new FileOutputStream(firmware);
        out.write(image());
        out.close();
        bulb.setUuid("01:02:03:04:05:06");
        bulb.setFirmwareVersion("1.3.5");
        OtaEvents events = new OtaEvents();
        OtaUpdater updater = WiSeConnect.getDiscovery(app);
        assertEquals(0, updater.startUpdateFile(bulb, firmware, 0, events));
        shadowOf(Looper.getMainLooper()).idle();
        // One scan callback is the search for the light in update mode.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());

        // Back on the update screen stops the update through resumeUpdate (FirmwareUpdater.stopOta).
        assertEquals(0, updater.resumeUpdate(events));
        // Stopping the update unregisters that scan.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        StandInLight light = new StandInLight("00:11:22:33:44:79", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        light.advertise(light.otaRecord("WiSe Bulb"), -50);
        // A matching light advertising after the stop gets no connection.
        assertFalse(StandInLightGatt.isConnecting(light.device()));
        firmware.delete();
    }

    @Test
    public void anUpdateWhoseFileCannotBeReadIsRefused() throws Exception {
        // The screen passes the zip's last entry, which can be a folder: it exists and has a
        // length, but reading it fails.
        File folder = Files.createTempDirectory("light").toFile();
        File inside = new File(folder, "light.bin");
        assertTrue(inside.createNewFile());
        bulb.setName("WiSe Bulb");
        bulb.setFirmwareVersion("2.0.5");
        // 534 comes back at once and no scan is registered, so the unreadable file stops the
        // update before any search.
        assertEquals(534, WiSeConnect.getDiscovery(app).startUpdateFile(bulb, folder, 0, new OtaEvents()));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // Older firmware goes over OtaUpdateHandler, which reads the file the same way.
        bulb.setFirmwareVersion("1.3.5");
        assertEquals(534, WiSeConnect.getDiscovery(app).startUpdateFile(bulb, folder, 0, new OtaEvents()));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        inside.delete();
        folder.delete();
    }

    @Test
    public void aLightThatDropsTheLinkIsReconnectedOnANewGattAndTheOldOneClosed() throws Exception {
        // Without answerOta the light connects but answers nothing on the update service.
        StandInLight light = lightConnectedForUpdate("2.1.0", "00:11:22:33:44:7A");
        // The link drops before the light offered its services; the SDK connects again.
        BluetoothGatt first = shadowOf(light.device()).getBluetoothGatts().get(0);
        // Drops the first link the SDK opened.
        shadowOf(first).notifyDisconnection(light.device().getAddress());
        for (long end = System.currentTimeMillis() + 60000; shadowOf(light.device()).getBluetoothGatts().size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Exactly two GATTs: one reconnect, and the first is closed.
        assertEquals(2, shadowOf(light.device()).getBluetoothGatts().size());
        assertTrue(shadowOf(first).isClosed());
    }

    @Test
    public void anUpdateOfOlderFirmwareClosesItsGattWhenTheLightDropsTheLink() throws Exception {
        StandInLight light = lightConnectedForUpdate("1.3.5", "00:11:22:33:44:7B");
        BluetoothGatt gatt = shadowOf(light.device()).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyDisconnection(light.device().getAddress());
        // Checked with no wait, so the close happens inside the disconnect callback.
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void theTimersThatWriteAnUpdatesChunksEndWithTheirWrite() throws Exception {
        // Each chunk is written from a timer of its own, 15 ms after it is handed over.
        int before = timerThreads();
        updateLightInUpdateMode("2.1.0", image(), new OtaEvents());
        // Gives timers up to 5 s to end after the update; each chunk's timer is expected to end
        // once its write is done.
        for (long end = System.currentTimeMillis() + 5000; timerThreads() > before && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The message shows both counts when timers outlive the update.
        assertTrue(timerThreads() + " timer threads, " + before + " before", timerThreads() <= before);
    }

    @Test
    public void anUpdateOfOlderFirmwareWithAFileThatIsNotHexTextIsReportedAndNoBlockSent() throws Exception {
        // image() is binary: the update of firmware below 2.0 reads hex characters from index 29.
        OtaEvents events = new OtaEvents();
        // The 40 binary bytes at index 29 and on are not hex characters.
        StandInLight light = lightFoundForUpdate("1.3.5", "00:11:22:33:44:7C", image(), events);
        StandInLightGatt gatt = new StandInLightGatt(light.device()).answerOta();
        connectUntilTheUpdateEnds(gatt, events);
        // The bad file gives the same 534 as an unreadable one.
        assertTrue(events.toString(), events.contains("error 534"));
        // Only the empty header went over.
        assertEquals(1, gatt.written(StandInLightGatt.repeated(0xD1)).size());
    }

    @Test
    public void anUpdateStopsWithAnErrorWhenTheLightFailsToTakeAChunk() throws Exception {
        OtaEvents events = new OtaEvents();
        StandInLight light = lightFoundForUpdate("2.1.0", "00:11:22:33:44:7D", image(), events);
        // refuseWrite(2) makes the light fail a write during the update.
        StandInLightGatt gatt = new StandInLightGatt(light.device()).answerOta().refuseWrite(2);
        connectUntilTheUpdateEnds(gatt, events);
        assertTrue(events.toString(), events.contains("error 1013"));
        assertFalse(events.toString(), events.contains("progress 100"));
        // Nothing reached 0xC4, so the update stopped on the failed write.
        assertTrue(gatt.written(StandInLightGatt.repeated(0xC4)).isEmpty());
    }

    @Test
    public void anUpdateOfOlderFirmwareStopsWithAnErrorWhenTheLightFailsToTakeABlock() throws Exception {
        // The file holds one block as hex text from index 29; the light fails to take it.
        OtaEvents events = new OtaEvents();
        // 29 ':' characters then "0011", i.e. the two bytes 0x00 and 0x11, 33 bytes in all.
        byte[] hex = (new String(new char[29]).replace('\0', ':') + "0011").getBytes("US-ASCII");
        StandInLight light = lightFoundForUpdate("1.3.5", "00:11:22:33:44:7E", hex, events);
        StandInLightGatt gatt = new StandInLightGatt(light.device()).answerOta().refuseWrite(2);
        connectUntilTheUpdateEnds(gatt, events);
        assertTrue(events.toString(), events.contains("error 1013"));
        // Nothing reached 0xD2 after the refused write.
        assertTrue(gatt.written(StandInLightGatt.repeated(0xD2)).isEmpty());
    }

    /**
     * Starts the update of the bulb, on {@code firmwareVersion}, with {@link #image()}; the light at
     * {@code address} advertises in update mode and is returned once the SDK's link to it is up.
     */
    private StandInLight lightConnectedForUpdate(String firmwareVersion, String address) throws Exception {
        StandInLight light = lightFoundForUpdate(firmwareVersion, address, image(), new OtaEvents());
        // The light accepts the link with no update service answers.
        new StandInLightGatt(light.device()).connect();
        return light;
    }

    /**
     * Starts the update of the bulb, on {@code firmwareVersion}, with the file {@code file},
     * reported to {@code events}; the light at {@code address} advertises in update mode and is
     * returned once the SDK opens a link to it.
     */
    private StandInLight lightFoundForUpdate(String firmwareVersion, String address, byte[] file, OtaEvents events) throws Exception {
        // The bytes go to a temp file because startUpdateFile takes a File.
        File firmware = File.createTempFile("light", ".bin");
        FileOutputStream out = new FileOutputStream(firmware);
        out.write(file);
        out.close();
        bulb.setName("WiSe Bulb");
        bulb.setUuid("01:02:03:04:05:06");
        bulb.setFirmwareVersion(firmwareVersion);
        assertEquals(0, WiSeConnect.getDiscovery(app).startUpdateFile(bulb, firmware, 0, events));
        firmware.delete();
        shadowOf(Looper.getMainLooper()).idle();
        StandInLight light = new StandInLight(address, new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        light.advertise(light.otaRecord("WiSe Bulb"), -50);
        // Returns once the SDK is connecting, or after a minute.
        for (long end = System.currentTimeMillis() + 60000; !StandInLightGatt.isConnecting(light.device()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        return light;
    }

    /** The light of {@code gatt} accepts the link; returns once the update ended in 100% or an error (or a minute passed). */
    private static void connectUntilTheUpdateEnds(StandInLightGatt gatt, OtaEvents events) throws Exception {
        gatt.connect();
        // Matches either outcome in the list's text, e.g. "[start, progress 50, error 1013]".
        for (long end = System.currentTimeMillis() + 60000; !events.toString().matches(".*(progress 100|error).*") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The timer threads running now. */
    private static int timerThreads() {
        // Counts live threads named "Timer-N" via Thread.getAllStackTraces.
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().startsWith("Timer-") ? 1 : 0;
        }
        return count;
    }

    /** A 40-byte firmware image. */
    static byte[] image() {
        byte[] image = new byte[40];
        for (int i = 0; i < image.length; i++) {
            // Values 1, 8, 15 and on; image[39] is 274, stored as (byte) 18.
            image[i] = (byte) (i * 7 + 1);
        }
        return image;
    }

    /**
     * Starts the update of the bulb, on {@code firmwareVersion}, with {@code image}; the light in
     * update mode is found by its name and answers; returns it once it has the end mark and 100%
     * was reported (or a minute passed).
     */
    private StandInLightGatt updateLightInUpdateMode(String firmwareVersion, byte[] image, OtaEvents events) throws Exception {
        File firmware = File.createTempFile("light", ".bin");
        FileOutputStream out = new FileOutputStream(firmware);
        out.write(image);
        out.close();
        bulb.setName("WiSe Bulb");
        bulb.setFirmwareVersion(firmwareVersion);
        assertEquals(0, WiSeConnect.getDiscovery(app).startUpdateFile(bulb, firmware, 0, events));
        shadowOf(Looper.getMainLooper()).idle();
        // "start" is already recorded once the looper has run.
        assertTrue(events.contains("start"));
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());

        StandInLight light = new StandInLight("00:11:22:33:44:77", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        // A light under another name is ignored; the scan keeps running.
        light.advertise(light.otaRecord("Other"), -50);
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
        light.advertise(light.otaRecord("WiSe Bulb"), -50);
        // Found: the scan stops and the SDK connects to the light.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        for (long end = System.currentTimeMillis() + 60000; !StandInLightGatt.isConnecting(light.device()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        StandInLightGatt gatt = new StandInLightGatt(light.device()).answerOta();
        gatt.connect();
        // A non-null confirmedImage(null, ...) here only shows that the light holds an image; the
        // loop also waits for 100%.
        for (long end = System.currentTimeMillis() + 60000; (gatt.confirmedImage(null, image.length) == null || !events.contains("progress 100")) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        firmware.delete();
        return gatt;
    }

    /** Keeps what an update reports: start, progress N, error CODE, finish. */
    static class OtaEvents implements OtaCallback {
        /**
         * Synchronised, as update callbacks may arrive on SDK threads while the test thread reads
         * the list.
         */
        final List<String> list = java.util.Collections.synchronizedList(new ArrayList<String>());

        boolean contains(String event) { return list.contains(event); }
        public String toString() { return list.toString(); }
        public void onStart() { list.add("start"); }
        /**
         * Progress is truncated to an int, so 99.6 is recorded as "progress 99" and only 100 or
         * more matches "progress 100".
         */
        public void onProgress(float per) { list.add("progress " + (int) per); }
        public void onProgressInfo(float per, String message, String timetaken) { }
        public void onProgressRate(float per, int bytesLength) { }
        public void onError(int errorCode, String errorMessage) { list.add("error " + errorCode); }
        public void onSuccess() { }
        public void onCancel() { }
        public void onFinish() { list.add("finish"); }
    }

    /**
     * Ignores every result; encodePayload returns null.
     */
    static class NoResult implements ResultCallback {
        public void onSuccess(WiSeMeshDevice d, int s, long q) { }
        public void onError(WiSeMeshDevice d, OperationError e, int c) { }
        public void onResponse(WiSeMeshDevice d, Object o, int c, long q) { }
        public void onStatus(WiSeMeshDevice d, int o) { }
        public void onValue(WiSeMeshDevice d, long c) { }
        public byte[] encodePayload(BluetoothDevice b, long g, int t) { return null; }
    }
}
