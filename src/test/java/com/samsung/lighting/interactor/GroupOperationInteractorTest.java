package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;

import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;
import com.jaldevex.cloud.CloudTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.GroupOperationListener;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * Job 3 (groups) through GroupOperationInteractor as the group dashboard calls it
 * (operateGroup(selectedGroup, 0, operation, listener)): the group command is advertised to the
 * lights, and once the SDK reports the rounds done the group is stored as switched on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class GroupOperationInteractorTest {

    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
        prefs.putLong("network_id1", 0x0123);
        prefs.putString("network_key", Base64.encodeToString(KEY, Base64.NO_WRAP));
        prefs.putInt("source_id", 0x23);
        cloud = CloudTestSupport.startCloud(app);
        StateHandler.setState(0);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** A group of the current location with one light linked to it, stored as the app stores them. */
    private WiSeGroup storedGroupWithOneLight() {
        WiSeGroup group = new WiSeGroup();
        group.setMeshId(-11);
        group.setMeshGroupId(0x05);
        group.setSceneId(3L);
        group.setType2(0);
        group.setName2("Hall");
        group.setHue(80);
        new GroupStorage(app).insert(group);

        WiSeDevice light = new WiSeDevice();
        light.setAddedTime(-21);
        light.setUuid("0A0B0C0D0E0F");
        light.setSerialNumber("Lamp");
        light.setDeviceType(1001);
        new DeviceRepositoryImpl(app).insert(light);

        WiSeDeviceGroupAssociation link = new WiSeDeviceGroupAssociation(light.getDeviceId(), light.getAddedTime(),
                light.getMeshId(), group.getMeshId(), group.getMeshGroupId(), 3L, 0);
        link.setPriority(1);
        new DeviceGroupAssociationDaoImpl(app).insert3(link);
        return new GroupStorage(app).getGroupByIndex(0x05, 3L, 0);
    }

    @Test
    public void switchingAGroupOnAdvertisesItAndStoresItOn() throws Exception {
        WiSeGroup selectedGroup = storedGroupWithOneLight();
        assertNotNull(selectedGroup);
        RecordingListener listener = new RecordingListener();

        new GroupOperationInteractor(app).operateGroup(selectedGroup, 0, 501, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // What the lights read as it goes out: 0x13, network id, channel, the group's mesh id,
        // then the block encrypted with the network key carrying the same target.
        byte[] packet = StandInLight.lastReceived();
        assertNotNull(packet);
        assertEquals(0x13, packet[0]);
        assertEquals(0x01, packet[1]);
        assertEquals(0x23, packet[2]);
        assertEquals(0x05, packet[4] & 0x7F);
        byte[] plain = StandInLight.readOperation(packet, KEY);
        assertNotNull("CRC of the decrypted block matches", plain);
        assertEquals(0x05, plain[5] & 0xFF);

        long end = System.currentTimeMillis() + 10000;
        while (listener.succeeded == null && listener.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(listener.error);
        assertNotNull("the SDK reported the group operation", listener.succeeded);

        WiSeGroup stored = new GroupStorage(app).getGroupByIndex(0x05, 3L, 0);
        assertEquals("stored as on", 1, stored.getTransitionType());
        assertEquals(selectedGroup.getPriority(), stored.getPriority());
    }

    @Test
    public void aGroupWithoutLightsFailsWithoutAdvertising() {
        WiSeGroup empty = new WiSeGroup();
        empty.setMeshId(-12);
        empty.setMeshGroupId(0x06);
        empty.setSceneId(3L);
        empty.setType2(0);
        empty.setName2("Porch");
        new GroupStorage(app).insert(empty);
        int advertised = StandInLight.advertisementCount();
        RecordingListener listener = new RecordingListener();

        new GroupOperationInteractor(app).operateGroup(new GroupStorage(app).getGroupByIndex(0x06, 3L, 0), 0, 501, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(listener.error);
        assertEquals(20012, listener.error.getErrorCode());
        assertEquals(advertised, StandInLight.advertisementCount());
    }

    static class RecordingListener implements GroupOperationListener {
        volatile WiSeGroup succeeded;
        volatile OperationError error;

        @Override public void onSuccess(WiSeGroup group, int operation) { succeeded = group; }
        @Override public void onFailure(WiSeGroup group, OperationError e, int operation) { error = e; }
        @Override public void onDevicesUpdated(ArrayList<WiSeDevice> d, ArrayList<WiSeDevice> f, WiSeGroup g, int o) { }
        @Override public void onSuperGroup(WiSeGroup g, ArrayList<WiSeGroup> ok, ArrayList<WiSeGroup> failed, int o) { }
        @Override public void onGroupFinished(WiSeGroup g, int o) { }
        @Override public void onProgress(String message) { }
        @Override public void onMessage(String message) { }
        @Override public void onComplete() { }
    }
}
