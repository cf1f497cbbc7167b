package com.samsung.lighting.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.samsung.lighting.interactor.ConfigureBeaconInteractorTest.KEY;
import static com.samsung.lighting.interactor.ConfigureBeaconInteractorTest.NETWORK_ID;
import static com.samsung.lighting.interactor.ConfigureBeaconInteractorTest.statusReply;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.beacon.adapter.SlotAdapter;
import com.samsung.lighting.beacon.adapter.SlotViewHolder;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.model.BeaconModel;
import com.samsung.lighting.model.BeaconSlot;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import standin.light.StandInLight;

/**
 * The configure screen of a light's free beacon slot: the mesh form filled in and Configure pressed,
 * the stand-in light confirms the packets (replies as in ConfigureBeaconInteractorTest), and the
 * screen turns to ReConfigure with the beacon stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class ConfigureBeaconActivityTest {

    @Test
    public void configuringAFreeSlotStoresTheBeaconAndOffersReConfigure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putLong("user_id", 5L);
        prefs.putLong("network_id1", NETWORK_ID);
        prefs.putString("network_key", Base64.encodeToString(KEY, Base64.NO_WRAP));
        MeshTestSupport.bluetoothOn(context);
        assertEquals(0, WiSeConnect.initialize(context, new WiseNetworkInfo(NETWORK_ID, KEY, 1)).getCode());
        StateHandler.setState(0);
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);

        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(501);          // cloud id
        device.setDeviceType(1001);
        device.setSerialNumber("Hall lamp");
        device.setUuid("uuid-501");
        device.setMeshId(5);               // mesh id
        device.setSignalStrength(40);      // sequence number
        device.setStatus(1);
        new DeviceRepositoryImpl(context).insert(device);

        Intent intent = new Intent(context, ConfigureBeaconActivity.class)
                .putExtra("deviceLongId", 501L).putExtra("slotNo", 2).putExtra("beaconId", 0L);
        ConfigureBeaconActivity screen = Robolectric.buildActivity(ConfigureBeaconActivity.class, intent).setup().get();
        Button configure = screen.findViewById(R.id.btn_configure);
        Button enable = screen.findViewById(R.id.btn_enable);
        assertEquals("Configure", configure.getText().toString());
        assertFalse(enable.isEnabled());

        type(screen, R.id.et_configureBeaconUUID, "0102030405060708090A0B0C0D0E0F10");
        type(screen, R.id.et_configureBeaconPrefix, "4c000215");
        type(screen, R.id.et_configureBeaconMajor, "0102");
        type(screen, R.id.et_configureBeaconMinor, "0304");
        type(screen, R.id.et_configureBeaconAdvrtiseIntrvl, "0A");
        type(screen, R.id.et_configureBeaconTxRxPower, "3");
        configure.performClick();

        StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        for (int i = 0; i < 400 && !"ReConfigure".equals(configure.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            light.advertise(statusReply(5, 40), -50);
        }

        assertEquals("ReConfigure", configure.getText().toString());
        assertTrue(enable.isEnabled());
        BeaconModel saved = new WiSeBeaconRepository(context).getConfiguredBeacon(0L, 2);
        assertNotNull(saved);
        assertEquals("0102030405060708090A0B0C0D0E0F10", saved.getUuid());
        assertEquals(Arrays.asList(0x0102, 0x0304, 10), Arrays.asList(saved.getPulse(), saved.getGain(), saved.getInterval()));
        // Enabled on the light, the slot list shows the stored beacon as an enabled iBeacon.
        enable.performClick();
        for (int i = 0; i < 200 && !"Disable".equals(enable.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            light.advertise(statusReply(5, 46), -50);
        }
        saved = new WiSeBeaconRepository(context).getConfiguredBeacon(0L, 2);
        SlotAdapter slotList = new SlotAdapter(Arrays.asList(new BeaconSlot(saved, 2)), 501L, screen);
        SlotViewHolder row = slotList.createSlotHolder(new FrameLayout(screen), 0);
        slotList.bindSlot(row, 0);
        assertEquals(Arrays.asList(R.drawable.i_beacon, "Enabled"), Arrays.asList(
                shadowOf(row.iconView.getDrawable()).getCreatedFromResId(), row.freeView.getText().toString()));
    }

    private static void type(ConfigureBeaconActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
