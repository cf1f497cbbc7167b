package com.evrabex.wiseconnect.scan;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioning;
import com.evrabex.wiseconnect.commissioning.ScanCallback2;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.light.StandInLight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: what a light advertises reaches the caller's scan listener, decoded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTest {

    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(0, WiSeConnect.initialize(app, new WiseNetworkInfo(0x0123, KEY, 1)).getCode());
        // The SDK keeps one busy state for the whole process; each scan starts from idle.
        StateHandler.setState(0);
    }

    /** The system's part: it runs the scanner service the SDK asked for. */
    private void runScannerService() {
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
    }

    @Test
    public void commissioningScanReportsTheLightDecoded() {
        final List<WiSeScanResult> found = new ArrayList<>();
        DeviceCommissioning commissioner = WiSeConnect.getCommissioner(app);
        ScanCallback2 callback = new ScanCallback2() {
            public void onStatusCode(int status) { }
            public void onStatusData(int status, byte[] data) { }
            public void onError(OperationError error) { }
            public void onErrorData(OperationError error, byte[] data) { }
            public void onTimeout(long time) { }
            public void onDeviceFound(WiSeScanResult result) {
                found.add(result);
            }
        };
        assertEquals(0, commissioner.startScan(callback).getCode());
        runScannerService();

        StandInLight light = new StandInLight("00:11:22:33:44:55",
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6}, 1001);
        light.advertise(light.commissioningRecord(), -60);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, found.size());
        WiSeScanResult result = found.get(0);
        assertEquals(1001, result.getDeviceType());
        assertEquals("A1:B2:C3:D4:E5:F6", result.getUuid());
        assertEquals("WISE03E9", result.getProductCode());
        assertEquals("00:11:22:33:44:55", result.getBluetoothDevice().getAddress());

        // A record from another maker (manufacturer id bytes changed) is not a WiSe light.
        byte[] other = light.commissioningRecord();
        other[6] = 0x00;
        light.advertise(other, -60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        commissioner.stopScan(callback);
    }
}
