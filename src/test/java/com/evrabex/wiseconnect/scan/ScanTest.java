/*
 * Checks under Robolectric that records advertised by a simulated light, sent in through
 * StandInLight, reach each kind of SDK scan listener decoded, and that records from another
 * device, another maker or with another sequence number are dropped. Every test follows the same
 * order: setUp initializes the SDK on network 0x0123 with KEY and resets the process-wide busy
 * state, the test starts its scan, runScannerService runs the scanner service as the system would,
 * then the light advertises and the main looper is idled so queued deliveries run before the
 * assertions. The beacon and bridge tests also check that several scans started or stopped
 * together keep their callbacks apart. The device status test alone waits on real time, looping
 * until the SDK asks for the scanner service.
 */
package com.evrabex.wiseconnect.scan;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioning;
import com.evrabex.wiseconnect.commissioning.CommissioningScanCallback;
import com.evrabex.wiseconnect.beacon.WiSeBeaconScanResult;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.scan.a.BeaconScanCallback;
import com.evrabex.wiseconnect.scan.bridge.BridgeDiagnosticScanner;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.scan.status.device.ScanListener;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanResult;
import com.evrabex.wiseconnect.scan.thermometer.ThermometerScanListener;
import com.evrabex.wiseconnect.sensors.SensorScanListener;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.multi_account.AccountCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.light.StandInLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: what a light advertises reaches the caller's scan listener, decoded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTest {

    /**
     * The network key given to the SDK in setUp and to StandInLight, which encrypts the sensor,
     * diagnostic and status records with it and decrypts the advertised request, so both ends must
     * hold the same 16 bytes.
     */
    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    /**
     * The Robolectric application for the current test, passed to every SDK entry point.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The BLE feature and an enabled adapter are set before initialize so the SDK sees working
        // Bluetooth; the scanner-failure test turns the adapter off itself, after its scan has
        // started.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Network id 0x0123 is the first argument every encrypted record builder below receives,
        // so those records belong to this network; a code of 0 means success.
        assertEquals(0, WiSeConnect.initialize(app, new WiseNetworkInfo(0x0123, KEY, 1)).getCode());
        // The SDK keeps one busy state for the whole process; each scan starts from idle.
        StateHandler.setState(0);
    }

    /** The system's part: it runs the scanner service the SDK asked for. */
    private void runScannerService() {
        // Each test calls this after its scan is started and before the light advertises, so the
        // service runs with that scan already registered; flags 0 and start id 1 are what a first
        // start carries.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
    }

    @Test
    public void commissioningScanReportsTheLightDecoded() {
        // Collects every device the commissioning scan reports, so the assertions can count them.
        final List<WiSeScanResult> found = new ArrayList<>();
        DeviceCommissioning commissioner = WiSeConnect.getCommissioner(app);
        CommissioningScanCallback callback = new CommissioningScanCallback() {
            public void onStatusCode(int status) { }
            public void onStatusData(int status, byte[] data) { }
            public void onError(OperationError error) { }
            public void onErrorData(OperationError error, byte[] data) { }
            public void onTimeout(long time) { }
            public void onDeviceFound(WiSeScanResult result) {
                found.add(result);
            }
        };
        // The scan is registered before the service runs; starting it first is what lets the
        // service find it.
        assertEquals(0, commissioner.startScan(callback).getCode());
        runScannerService();

        // The six bytes are the light's identity, reported back as its UUID in colon-separated
        // upper-case hex; 1001 is its device type.
        StandInLight light = new StandInLight("00:11:22:33:44:55",
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6}, 1001);
        // -60 is the signal strength the record is delivered with.
        light.advertise(light.commissioningRecord(), -60);
        // Idling the main looper runs the delivery the advertisement queued, so the callback has
        // been called before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, found.size());
        WiSeScanResult result = found.get(0);
        assertEquals(1001, result.getDeviceType());
        assertEquals("A1:B2:C3:D4:E5:F6", result.getUuid());
        // The product code is WISE followed by the device type as four hex digits: 1001 is 0x03E9,
        // giving WISE03E9.
        assertEquals("WISE03E9", result.getProductCode());
        // The Bluetooth address is the advertiser's address, not the identity bytes given as UUID.
        assertEquals("00:11:22:33:44:55", result.getBluetoothDevice().getAddress());

        // A record from another maker (manufacturer id bytes changed) is not a WiSe light.
        byte[] other = light.commissioningRecord();
        other[6] = 0x00;
        light.advertise(other, -60);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one result: the altered record added none, and the earlier result is kept.
        assertEquals(1, found.size());
        // The same callback instance that started the scan is passed to stop it.
        commissioner.stopScan(callback);
    }

    @Test
    public void commissioningScanHearsThatTheScannerFailed() {
        // Collects the code of each error reported, so the test can check that exactly one error
        // arrives and what it is.
        final List<Integer> errors = new ArrayList<>();
        DeviceCommissioning commissioner = WiSeConnect.getCommissioner(app);
        CommissioningScanCallback callback = new CommissioningScanCallback() {
            public void onStatusCode(int status) { }
            public void onStatusData(int status, byte[] data) { }
            public void onError(OperationError error) { errors.add(error.getCode()); }
            public void onErrorData(OperationError error, byte[] data) { }
            public void onTimeout(long time) { }
            public void onDeviceFound(WiSeScanResult result) { }
        };
        // The start succeeds because the adapter is still enabled at this point.
        assertEquals(0, commissioner.startScan(callback).getCode());
        // Bluetooth is turned off before the scanner starts, so the scanner reports failure 1000.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The service now starts with the adapter off.
        runScannerService();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one error, 1000, is reported, and no other error code is added.
        assertEquals(Arrays.asList(1000), errors);
        commissioner.stopScan(callback);
    }

    @Test
    public void thermometerScanReportsTheReading() {
        final List<WiSeSensorScanResult> readings = new ArrayList<>();
        // The thermometer scan only needs onResult for this test; the other callbacks are left
        // empty.
        assertEquals(0, WiSeConnect.getThermometer(app).startScan(new ThermometerScanListener() {
            public void onFinished(long timestamp) { }
            public void onResult(WiSeSensorScanResult result) {
                readings.add(result);
            }
            public void onStopped() { }
            public void onResults(List<WiSeSensorScanResult> results) { }
            public void onError(int errorCode) { }
        }));
        runScannerService();

        StandInLight thermometer = new StandInLight("00:11:22:33:44:99", new byte[]{1, 2, 3, 4, 5, 6}, 4001);
        // A 20-byte nonce whose first byte, 21, must come back as the first byte of the result's
        // nonce.
        byte[] nonce = new byte[20];
        nonce[0] = 21;
        // 0x0102 is the device id the reading must report and -70 the signal it must carry.
        thermometer.advertise(thermometer.thermometerRecord(0x0102, nonce), -70);
        // A commissioning advertisement is no thermometer reading.
        thermometer.advertise(thermometer.commissioningRecord(), -70);
        shadowOf(Looper.getMainLooper()).idle();

        // One reading only: the commissioning record from the same device was not taken as a
        // thermometer reading.
        assertEquals(1, readings.size());
        assertEquals(0x0102, readings.get(0).getDeviceId());
        assertEquals(21, readings.get(0).getNonce()[0]);
        assertEquals(-70, readings.get(0).getRssi());
    }

    @Test
    public void sensorScanReportsTheReadingOfThatSensorOnly() throws Exception {
        WiSeMeshSensor sensor = new WiSeMeshSensor();
        sensor.setNetworkInfo(WiSeConnect.getNetworkInfo());
        // The type is the id the scan filters on, 0x21 here, so a record from 0x22 must be
        // ignored.
        sensor.setType(0x21);
        final List<WiSeSensorScanResult> readings = new ArrayList<>();
        WiSeConnect.getSensors(app).startScan(sensor, new SensorScanListener() {
            public void onScanResult(WiSeSensorScanResult result) {
                readings.add(result);
            }
            public void onScanResults(List<WiSeSensorScanResult> results) { }
            public void onScanFinished(WiSeMeshDevice meshDevice) { }
            public void onScanError(int errCode) { }
            public void onScanStopped() { }
        });
        runScannerService();

        StandInLight light = new StandInLight("00:11:22:33:44:AA", new byte[]{1, 2, 3, 4, 5, 6}, 2001);
        byte[] reading = {9, 8, 7, 6, 5, 4, 3, 2};
        // The record from id 0x22 is sent first, on the same network and key, so it is the id and
        // not the order that decides which one is kept.
        light.advertise(light.sensorRecord(0x0123, 0x22, KEY, reading), -65);
        light.advertise(light.sensorRecord(0x0123, 0x21, KEY, reading), -65);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, readings.size());
        assertEquals(0x21, readings.get(0).getDeviceId());
        // The result's nonce begins with the reading's first byte, 9.
        assertEquals(9, readings.get(0).getNonce()[0]);
    }

    @Test
    public void beaconScanReportsTheWatchedBeaconOnly() {
        byte[] uuid = new byte[16];
        uuid[0] = 0x5A;
        // The uuid and the two byte arrays {0, 1} and {0, 2} are what a beaconRecord must carry
        // for this beacon to match.
        WiSeMeshBeacon beacon = new WiSeMeshBeacon(2, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 2}, -60);
        final List<WiSeBeaconScanResult> seen = new ArrayList<>();
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(beacon, new BeaconScanCallback() {
            public void onScanResult(WiSeBeaconScanResult result) {
                seen.add(result);
            }
            public void onScanError(int errorCode) { }
            public void onScanComplete() { }
        }));
        runScannerService();

        StandInLight light = new StandInLight("00:11:22:33:44:BB", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        // Same uuid and first array, but {0, 3} as the second, so this record is not the watched
        // beacon.
        light.advertise(light.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 3}), -60);
        light.advertise(light.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 2}), -60);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the record matching the watched beacon's arrays was reported.
        assertEquals(1, seen.size());
    }

    /** Two beacons watched together, each advertising at its own signal: each result carries its beacon's signal. */
    @Test
    public void beaconScanReportsEachBeaconWithTheSignalItWasScannedWith() {
        byte[] uuid = new byte[16];
        uuid[0] = 0x5B;
        final List<Integer> signals = new ArrayList<>();
        // Both beacons go to one callback, so the order of signals in the list shows which
        // advertisement each result came from.
        WiSeConnect.getScanner(app).startBeaconScans(Arrays.asList(
                new WiSeMeshBeacon(2, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 2}, -60),
                new WiSeMeshBeacon(4, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 3}, -60)),
                new BeaconScanCallback() {
            public void onScanResult(WiSeBeaconScanResult result) {
                signals.add(result.getRssi());
            }
            public void onScanError(int errorCode) { }
            public void onScanComplete() { }
        });
        runScannerService();

        StandInLight one = new StandInLight("00:11:22:33:44:BC", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        StandInLight other = new StandInLight("00:11:22:33:44:BD", new byte[]{1, 2, 3, 4, 5, 7}, 1001);
        // This light advertises at -45 and the other at -80, both different from the -60 the
        // beacons were constructed with.
        one.advertise(one.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 2}), -45);
        other.advertise(other.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 3}), -80);
        shadowOf(Looper.getMainLooper()).idle();
        // The values and their order show each result carries the signal of its own advertisement,
        // -45 then -80.
        assertEquals(Arrays.asList(-45, -80), signals);
    }

    /** A beacon scan started without a callback, then one with: both start, and both stop. */
    @Test
    public void aBeaconScanWithoutACallbackLeavesTheNextStartAndStopWorking() {
        WiSeMeshBeacon beacon = new WiSeMeshBeacon(6, 3, 10, 1, 7, new byte[16], new byte[]{0, 1}, new byte[]{0, 5}, -60);
        final List<String> completed = new ArrayList<>();
        BeaconScanCallback callback = new BeaconScanCallback() {
            public void onScanResult(WiSeBeaconScanResult result) { }
            public void onScanError(int errorCode) { }
            public void onScanComplete() { completed.add("complete"); }
        };
        // A start with a null callback is still accepted with 0.
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(beacon, null));
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(beacon, callback));
        // Stopping with the callback reports completion to it exactly once.
        assertEquals(0, WiSeConnect.getScanner(app).stopBeaconScan(beacon, callback));
        assertEquals(Arrays.asList("complete"), completed);
        // The null-callback scan is stopped with a null callback too, as it was started.
        assertEquals(0, WiSeConnect.getScanner(app).stopBeaconScan(beacon, null));
        // getSubscribers lists the scans still registered in the shared instance; none may hold
        // this beacon object, so the null-callback start was removed by the null-callback stop.
        for (Object subscriber : com.evrabex.wiseconnect.scan.a.SensorScanSubscriber.getInstance(app).getSubscribers()) {
            // The comparison is by identity, against the very beacon object both scans were
            // started with.
            assertTrue("the scan without a callback stopped", ((ScanSubscriber) subscriber).beacon != beacon);
        }
    }

    /** Two beacons watched through two startBeaconScan calls, one after the other: each beacon is reported once. */
    @Test
    public void beaconScansStartedOneAfterTheOtherReportEachBeaconOnce() {
        byte[] uuid = new byte[16];
        uuid[0] = 0x5C;
        WiSeMeshBeacon first = new WiSeMeshBeacon(8, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 6}, -60);
        WiSeMeshBeacon second = new WiSeMeshBeacon(9, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 7}, -60);
        final List<Integer> firstSignals = new ArrayList<>();
        final List<Integer> secondSignals = new ArrayList<>();
        // Each beacon has its own callback and list, so a result sent to the wrong callback shows
        // up in the wrong list.
        BeaconScanCallback firstCallback = signalsInto(firstSignals);
        BeaconScanCallback secondCallback = signalsInto(secondSignals);
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(first, firstCallback));
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(second, secondCallback));
        // Both scans are registered before the service runs once for both.
        runScannerService();

        StandInLight one = new StandInLight("00:11:22:33:44:BE", new byte[]{1, 2, 3, 4, 5, 8}, 1001);
        StandInLight other = new StandInLight("00:11:22:33:44:BF", new byte[]{1, 2, 3, 4, 5, 9}, 1001);
        one.advertise(one.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 6}), -45);
        other.advertise(other.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 7}), -80);
        shadowOf(Looper.getMainLooper()).idle();
        // Each list holds exactly one value, so neither beacon's result reached the other callback
        // or arrived twice.
        assertEquals(Arrays.asList(-45), firstSignals);
        assertEquals(Arrays.asList(-80), secondSignals);
        WiSeConnect.getScanner(app).stopBeaconScan(first, firstCallback);
        WiSeConnect.getScanner(app).stopBeaconScan(second, secondCallback);
    }

    /** Two beacons watched, then the first one's scan stopped: the second beacon is still reported. */
    @Test
    public void stoppingOneBeaconScanLeavesTheOtherBeaconReported() {
        byte[] uuid = new byte[16];
        uuid[0] = 0x5D;
        WiSeMeshBeacon first = new WiSeMeshBeacon(11, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 8}, -60);
        WiSeMeshBeacon second = new WiSeMeshBeacon(12, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 9}, -60);
        final List<Integer> firstSignals = new ArrayList<>();
        final List<Integer> secondSignals = new ArrayList<>();
        BeaconScanCallback firstCallback = signalsInto(firstSignals);
        BeaconScanCallback secondCallback = signalsInto(secondSignals);
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(first, firstCallback));
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(second, secondCallback));
        runScannerService();
        // The first scan is stopped after the service runs and before either light advertises.
        assertEquals(0, WiSeConnect.getScanner(app).stopBeaconScan(first, firstCallback));

        StandInLight one = new StandInLight("00:11:22:33:44:C0", new byte[]{1, 2, 3, 4, 5, 10}, 1001);
        StandInLight other = new StandInLight("00:11:22:33:44:C1", new byte[]{1, 2, 3, 4, 5, 11}, 1001);
        one.advertise(one.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 8}), -45);
        other.advertise(other.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 9}), -80);
        shadowOf(Looper.getMainLooper()).idle();
        // The stopped beacon produced nothing while the other scan was still running.
        assertEquals(0, firstSignals.size());
        assertEquals(Arrays.asList(-80), secondSignals);
        WiSeConnect.getScanner(app).stopBeaconScan(second, secondCallback);
    }

    /** Three beacons watched together, then all scans stopped: none of them is reported any more. */
    @Test
    public void stoppingAllBeaconScansStopsEachOfThem() {
        byte[] uuid = new byte[16];
        uuid[0] = 0x5E;
        final List<Integer> stopped = new ArrayList<>();
        final List<Integer> watched = new ArrayList<>();
        WiSeConnect.getScanner(app).startBeaconScans(Arrays.asList(
                new WiSeMeshBeacon(13, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 10}, -60),
                new WiSeMeshBeacon(14, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 11}, -60),
                new WiSeMeshBeacon(15, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 12}, -60)),
                signalsInto(stopped));
        // Stops every scan at once, with no callback given.
        assertEquals(0, WiSeConnect.getScanner(app).stopAllScans(null));
        // a scan started afterwards listens again
        BeaconScanCallback watchedCallback = signalsInto(watched);
        // Its first array is {0, 2}, unlike the three stopped beacons, which all use {0, 1}.
        WiSeMeshBeacon other = new WiSeMeshBeacon(16, 3, 10, 1, 7, uuid, new byte[]{0, 2}, new byte[]{0, 13}, -60);
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(other, watchedCallback));
        runScannerService();

        StandInLight light = new StandInLight("00:11:22:33:44:C2", new byte[]{1, 2, 3, 4, 5, 12}, 1001);
        // Seconds 10 to 12 are the stopped beacons with first array {0, 1}; 13 is the new beacon
        // with {0, 2}; the looper is idled after each record so every one is delivered on its own.
        for (int minor = 10; minor <= 13; minor++) {
            light.advertise(light.beaconRecord(uuid, new byte[]{0, (byte) (minor == 13 ? 2 : 1)}, new byte[]{0, (byte) minor}), -50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the new beacon was heard, at -50.
        assertEquals(Arrays.asList(-50), watched);
        // The callback shared by the three stopped beacons heard nothing.
        assertEquals(0, stopped.size());
        WiSeConnect.getScanner(app).stopBeaconScan(other, watchedCallback);
    }

    /** A listen beacon heard while the SDK holds no network info (set up through initializeBle only) is passed over. */
    @Test
    public void aListenBeaconHeardWithoutNetworkInfoIsPassedOver() throws Exception {
        // The static networkInfo field is cleared by reflection to reach the state the test name
        // describes; the setUp of each test calls initialize again before anything else runs.
        java.lang.reflect.Field networkInfo = WiSeConnect.class.getDeclaredField("networkInfo");
        networkInfo.setAccessible(true);
        // Static field, so the receiver passed to set is null.
        networkInfo.set(null, null);
        byte[] uuid = new byte[16];
        uuid[0] = 0x5F;
        WiSeMeshBeacon beacon = new WiSeMeshBeacon(17, 3, 10, 1, 7, uuid, new byte[]{0, 1}, new byte[]{0, 14}, -60);
        final List<Integer> signals = new ArrayList<>();
        BeaconScanCallback callback = signalsInto(signals);
        assertEquals(0, WiSeConnect.getScanner(app).startBeaconScan(beacon, callback));
        runScannerService();

        StandInLight light = new StandInLight("00:11:22:33:44:C3", new byte[]{1, 2, 3, 4, 5, 13}, 1001);
        byte[] listen = light.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 15});
        // The record for second array {0, 15} is altered at byte 7 before it is sent; it must
        // produce no result.
        listen[7] = 0x22;
        light.advertise(listen, -50);
        // The watched beacon's own record follows, to show delivery goes on after the altered one.
        light.advertise(light.beaconRecord(uuid, new byte[]{0, 1}, new byte[]{0, 14}), -45);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the watched beacon's -45 arrives; the altered record was passed over.
        assertEquals(Arrays.asList(-45), signals);
        WiSeConnect.getScanner(app).stopBeaconScan(beacon, callback);
    }

    /**
     * Builds a beacon callback that records the signal of each result into the given list; errors
     * and completion are ignored.
     */
    private static BeaconScanCallback signalsInto(final List<Integer> signals) {
        return new BeaconScanCallback() {
            public void onScanResult(WiSeBeaconScanResult result) {
                signals.add(result.getRssi());
            }
            public void onScanError(int errorCode) { }
            public void onScanComplete() { }
        };
    }

    @Test
    public void bridgeDiagnosticScanReportsTheBridgesFrame() throws Exception {
        WiSeMeshBridge bridge = new WiSeMeshBridge();
        bridge.setNetworkInfo(WiSeConnect.getNetworkInfo());
        // The type is the id whose diagnostic frames this scan takes: 0x31 here, so a frame from
        // 0x32 is ignored.
        bridge.setType(0x31);
        final List<WiSeAdvancedOperationResult> frames = new ArrayList<>();
        assertEquals(0, new BridgeDiagnosticScanner(app).startScan(bridge, 10000, new ScanStatusListener() {
            public void onStatusResult(WiSeMeshDevice d, WiSeAdvancedOperationResult r, long t) {
                frames.add(r);
            }
            public void onStatusChanged(WiSeMeshDevice d, WiSeAdvancedOperationResult r, long t) { }
            public void onStatusResults(WiSeMeshDevice d, WiSeAdvancedOperationResult[] r) { }
            public void onScanError(WiSeMeshDevice d, OperationError e, long t) { }
            public byte[] parseAdvertisement(android.bluetooth.BluetoothDevice b, long t, int r) { return null; }
        }).getCode());
        runScannerService();

        StandInLight light = new StandInLight("00:11:22:33:44:CC", new byte[]{1, 2, 3, 4, 5, 6}, 13001);
        // The frame from 0x32 is sent first, so it is the id and not the order that decides.
        light.advertise(light.diagnosticRecord(0x0123, 0x32, KEY, new byte[]{1}), -60);
        light.advertise(light.diagnosticRecord(0x0123, 0x31, KEY, new byte[]{1}), -60);
        shadowOf(Looper.getMainLooper()).idle();
        // One frame only, from the watched bridge.
        assertEquals(1, frames.size());
    }

    /** Two bridges' diagnostic scans, started as the diagnostics screen starts them: each gets its frame with its signal. */
    @Test
    public void bridgeDiagnosticScansReportEachFrameWithTheSignalItWasScannedWith() throws Exception {
        final List<WiSeAdvancedOperationResult> first = new ArrayList<>();
        final List<WiSeAdvancedOperationResult> second = new ArrayList<>();
        // Each bridge starts its own scan through the device, with its own list.
        diagnosedBridge(0x31).startDiagnosticScan(app, framesInto(first));
        diagnosedBridge(0x32).startDiagnosticScan(app, framesInto(second));
        runScannerService();

        StandInLight one = new StandInLight("00:11:22:33:44:CC", new byte[]{1, 2, 3, 4, 5, 6}, 13001);
        StandInLight other = new StandInLight("00:11:22:33:44:CD", new byte[]{1, 2, 3, 4, 5, 7}, 13001);
        one.advertise(one.diagnosticRecord(0x0123, 0x31, KEY, new byte[]{1}), -42);
        other.advertise(other.diagnosticRecord(0x0123, 0x32, KEY, new byte[]{2}), -77);
        // Both advertisements are delivered in one idle, so each frame must be routed to its own
        // bridge's listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.size());
        // The frame keeps the signal of its own advertisement, -42, and the other bridge's frame
        // keeps -77.
        assertEquals(-42, first.get(0).getRssi());
        assertEquals(1, second.size());
        assertEquals(-77, second.get(0).getRssi());
    }

    /** Two scans on one scanner, each with its own callback: each callback hears the bridge's frame once. */
    @Test
    public void bridgeDiagnosticScansOnOneScannerReportToEachCallback() throws Exception {
        final List<WiSeAdvancedOperationResult> first = new ArrayList<>();
        final List<WiSeAdvancedOperationResult> second = new ArrayList<>();
        // One scanner holds both scans, each started for a different bridge object of the same
        // type 0x33.
        BridgeDiagnosticScanner scanner = new BridgeDiagnosticScanner(app);
        ScanStatusListener firstListener = framesInto(first);
        ScanStatusListener secondListener = framesInto(second);
        assertEquals(0, scanner.startScan(diagnosedBridge(0x33), 10000, firstListener).getCode());
        assertEquals(0, scanner.startScan(diagnosedBridge(0x33), 10000, secondListener).getCode());
        runScannerService();

        StandInLight light = new StandInLight("00:11:22:33:44:CE", new byte[]{1, 2, 3, 4, 5, 8}, 13001);
        light.advertise(light.diagnosticRecord(0x0123, 0x33, KEY, new byte[]{3}), -50);
        shadowOf(Looper.getMainLooper()).idle();
        // Each listener heard the single frame once, not zero or two times.
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        // Each listener is stopped by the same instance it was started with.
        scanner.stopScan(firstListener);
        scanner.stopScan(secondListener);
    }

    /**
     * Each call builds a new bridge object on the SDK's current network, so two scans for one type
     * hold different objects.
     */
    private static WiSeMeshBridge diagnosedBridge(int type) {
        WiSeMeshBridge bridge = new WiSeMeshBridge();
        bridge.setNetworkInfo(WiSeConnect.getNetworkInfo());
        bridge.setType(type);
        return bridge;
    }

    /**
     * Builds a status listener that records each frame it is given into the list; its other
     * callbacks do nothing and parseAdvertisement returns null.
     */
    private static ScanStatusListener framesInto(final List<WiSeAdvancedOperationResult> frames) {
        return new ScanStatusListener() {
            public void onStatusResult(WiSeMeshDevice d, WiSeAdvancedOperationResult r, long t) {
                frames.add(r);
            }
            public void onStatusChanged(WiSeMeshDevice d, WiSeAdvancedOperationResult r, long t) { }
            public void onStatusResults(WiSeMeshDevice d, WiSeAdvancedOperationResult[] r) { }
            public void onScanError(WiSeMeshDevice d, OperationError e, long t) { }
            public byte[] parseAdvertisement(android.bluetooth.BluetoothDevice b, long t, int r) { return null; }
        };
    }

    @Test
    public void deviceStatusScanReportsEachLightsReplyToItsRequest() throws Exception {
        WiSeDeviceStatusScanData data = new WiSeDeviceStatusScanData();
        data.setNetworkInfo(WiSeConnect.getNetworkInfo());
        // The scan type and the network info must be set on the data before startScan is called.
        data.setScanType(7);
        // the session ends on a real-time timer: long enough for the lights to answer on a loaded
        // machine, stopped below
        data.setScanPeriod(60000);
        final List<WiSeDeviceStatusScanResult> results = new ArrayList<>();
        ScanListener listener = new ScanListener() {
            public void onScanStarted(WiSeDeviceStatusScanData d) { }
            public void onScanFailed(WiSeDeviceStatusScanData d, OperationError error) { }
            public void onResultReceived(WiSeDeviceStatusScanData d, WiSeDeviceStatusScanResult result) {
                results.add(result);
            }
            public void onResultsReceived(WiSeDeviceStatusScanData d, List<WiSeDeviceStatusScanResult> r) { }
            // Returns null, leaving the request packet to the SDK.
            public byte[] createPacket(long counter, int levelId) {
                return null;
            }
        };
        // Starting the scan advertises the request before any service runs.
        assertEquals(0, WiSeConnect.getDeviceStatusScanner(app).startScan(data, listener).getCode());
        // The request is advertised for the scan period, then the SDK listens for replies.
        byte[] request = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
        boolean listening = false;
        // Up to 60 s of real time: the looper advances in 50 ms steps and the thread sleeps 30 ms
        // so the SDK's timers move on; the loop ends as soon as a service start is requested.
        for (long end = System.currentTimeMillis() + 60000; !listening && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(30);
            if (request == null) {
                request = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
            }
            // Robolectric's getNextStartedService removes the start request it returns, so
            // runScannerService below is what actually runs the service.
            listening = shadowOf(app).getNextStartedService() != null;
        }
        assertTrue(listening);
        // the SDK registers its scan receiver just after it starts the scanner service
        AccountCloud.waitFor(() -> shadowOf(app).hasReceiverForIntent(new Intent("BleScanResult")));
        runScannerService();
        // Each light echoes the sequence number the request carries; a reply to another one is dropped.
        int sequence = ((request[6] & 0xFF) << 8) | (request[7] & 0xFF);
        StandInLight first = new StandInLight("00:11:22:33:44:88", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        StandInLight second = new StandInLight("00:11:22:33:44:89", new byte[]{1, 2, 3, 4, 5, 7}, 1001);
        // A reply from source 33 carrying the sequence number plus one must be dropped.
        first.advertise(first.deviceStatusReply(0x0123, 1, KEY, 33, sequence + 1, new byte[]{1}), -55);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing yet: the reply with the wrong sequence number was dropped.
        assertEquals(0, results.size());
        first.advertise(first.deviceStatusReply(0x0123, 1, KEY, 33, sequence, new byte[]{1}), -55);
        // Both lights now echo the request's sequence number, from sources 33 and 44.
        second.advertise(second.deviceStatusReply(0x0123, 1, KEY, 44, sequence, new byte[]{1}), -55);
        shadowOf(Looper.getMainLooper()).idle();
        // Each matching reply became one result, reported in the order the lights advertised.
        assertEquals(2, results.size());
        assertEquals(33, results.get(0).getSourceId());
        assertEquals(44, results.get(1).getSourceId());
        // Stopped with the same data and listener it was started with, before the 60 s scan period
        // runs out.
        WiSeConnect.getDeviceStatusScanner(app).stopScan(data, listener);
    }
}
