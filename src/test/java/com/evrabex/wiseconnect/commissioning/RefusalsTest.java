/*
 * Checks that the commissioning scan and a device operation refuse bad input before doing any
 * work, and what each refusal looks like. Each test first initialises the SDK on network 0x0123
 * with KEY and resets the process-wide busy state to 0. The scan test counts the error codes its
 * callback receives and compares them with the codes the calls return. The operation test takes a
 * settled advertisement count first, so it can show that a refused operation puts nothing new on
 * air.
 */
package com.evrabex.wiseconnect.commissioning;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.devices.WiSeMeshBulb;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.light.StandInLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refusals the scan and operation jobs rest on: codes returned and reported, nothing sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefusalsTest {

    /**
     * The 16-byte network key shared by the SDK and StandInLight; its value only has to match on
     * both sides.
     */
    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private Application app;
    /**
     * Filled by the callback below, in call order; the scan test checks both its size and its last
     * entry.
     */
    private final List<Integer> errors = new ArrayList<>();
    private final CommissioningScanCallback callback = new CommissioningScanCallback() {
        public void onStatusCode(int status) { }
        public void onStatusData(int status, byte[] data) { }
        // Every refusal that the scan calls return is also reported here, so this list should end
        // up with one entry per refused call.
        public void onError(OperationError error) {
            errors.add(error.getErrorCode());
        }
        public void onErrorData(OperationError error, byte[] data) { }
        public void onTimeout(long time) { }
        public void onDeviceFound(WiSeScanResult result) { }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Initialisation must return 0 before getCommissioner and getNetworkInfo are used by the
        // tests.
        assertEquals(0, WiSeConnect.initialize(app, new WiseNetworkInfo(0x0123, KEY, 1)).getCode());
        // Starting each test from state 0 keeps an operation left busy by an earlier test in the
        // same JVM from causing a refusal here.
        StateHandler.setState(0);
    }

    @Test
    public void commissioningScanRefusesBadTimeoutsRepeatsAndBluetoothOff() {
        DeviceCommissioning commissioner = WiSeConnect.getCommissioner(app);
        // A timeout of 0 is refused with 1005, and so is 3600001, which is one hour plus 1 ms.
        assertEquals(1005, commissioner.startScanWithTimeout(callback, 0).getCode());
        assertEquals(1005, commissioner.startScanWithTimeout(callback, 3600001).getCode());
        assertEquals(0, commissioner.startScan(callback).getCode());
        // A second start while the first scan is still running is refused with 1111.
        assertEquals(1111, commissioner.startScan(callback).getCode());
        // The scan is stopped so that the start below is refused only because Bluetooth is off,
        // not as a repeat with 1111.
        commissioner.stopScan(callback);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(1000, commissioner.startScan(callback).getCode());
        // Four refusals were reported, in this order: 1005, 1005, 1111, 1000.
        assertEquals(4, errors.size());
        assertEquals(Integer.valueOf(1000), errors.get(3));
    }

    @Test
    public void operationOnADeviceWithoutValidIdsIsNotSent() {
        final List<Integer> reported = new ArrayList<>();
        WiSeMeshBulb bulb = new WiSeMeshBulb();
        bulb.setNetworkInfo(WiSeConnect.getNetworkInfo());
        bulb.setDeviceType(1001);
        // Mesh id 0x0100 has a zero low byte, which no light can take.
        bulb.setType(0x0100);
        // The baseline is taken only after earlier tests' timers have settled, so their
        // advertisements can't be mistaken for one from this operation.
        int sent = settledAdvertisementCount();
        // The device check fails before anything is built: code 801, no callback, nothing on air.
        assertEquals(801, bulb.performOperation(app, 1, new ResultCallback() {
            public void onSuccess(WiSeMeshDevice d, int s, long q) { }
            public void onError(WiSeMeshDevice d, OperationError e, int c) {
                reported.add(e.getCode());
            }
            public void onResponse(WiSeMeshDevice d, Object o, int c, long q) { }
            public void onStatus(WiSeMeshDevice d, int o) { }
            public void onValue(WiSeMeshDevice d, long c) { }
            public byte[] encodePayload(BluetoothDevice b, long g, int t) { return null; }
        }).getCode());
        // Running the main looper's pending work makes sure a callback or an advertisement posted
        // by the refused call would have been seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reported.isEmpty());
        // An unchanged count shows that nothing was advertised for the refused operation.
        assertEquals(sent, StandInLight.advertisementCount());
    }

    /**
     * The advertisement count once the advertiser's own timers (java.util.Timer, 100 ms stop plus
     * 5 ms follow-up) left running by earlier tests in the same JVM have fired, and what they
     * posted to the main looper has run: unchanged for 300 ms, waiting at most 3 s.
     */
    private static int settledAdvertisementCount() {
        // The loop returns once the count has stayed the same for 300 ms, or at the 3 s limit. For
        // example, if the count changes at 120 ms, stableSince is reset and the loop runs until
        // about 420 ms.
        int count = StandInLight.advertisementCount();
        long end = System.currentTimeMillis() + 3000;
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 300) {
            // The 20 ms sleep gives the advertiser's Timer threads real time to fire, because
            // idling the looper alone does not advance them.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the count read so far is returned.
                Thread.currentThread().interrupt();
                break;
            }
            // Work the timers posted to the main looper has to run before its effect shows in the
            // count.
            shadowOf(Looper.getMainLooper()).idle();
            int now = StandInLight.advertisementCount();
            if (now != count) {
                count = now;
                stableSince = System.currentTimeMillis();
            }
        }
        return count;
    }
}
