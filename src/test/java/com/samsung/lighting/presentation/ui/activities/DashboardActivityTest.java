package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.evrabex.wiseconnect.util.StateHandler;
import com.jaldevex.cloud.CloudTestSupport;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * Job 3: the dashboard, opened as the sign-in screen opens it, lists the groups and scenes of the
 * chosen location from storage, and a tap on the selected group's image switches it: the group
 * command goes out to the lights (GroupDashboardFragment -> GroupOperationInteractor -> SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as sign-in leaves them (SignInInteractor.handleLoginResponse), with a location chosen
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putBoolean("is_logged_in", true);
        prefs.putBoolean("INTRO_SCREEN_SHOWN", true);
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

    private WiSeGroup store(int meshId, int index, int type, String name) {
        WiSeGroup group = new WiSeGroup();
        group.setMeshId(meshId);
        group.setMeshGroupId(index);
        group.setSceneId(3L);
        group.setType2(type);
        group.setName2(name);
        new GroupStorage(app).insert(group);
        return group;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void listsGroupsAndScenesAndSwitchesTheSelectedGroup() throws Exception {
        WiSeGroup hall = store(-11, 0x05, 0, "Hall");
        store(41, 0x07, WiSeGroup.TYPE_SCENE, "Evening");
        WiSeDevice light = new WiSeDevice();
        light.setAddedTime(-21);
        light.setUuid("0A0B0C0D0E0F");
        light.setSerialNumber("Lamp");
        light.setDeviceType(1001);
        new DeviceRepositoryImpl(app).insert(light);
        WiSeDeviceGroupAssociation link = new WiSeDeviceGroupAssociation(light.getDeviceId(), light.getAddedTime(),
                light.getMeshId(), hall.getMeshId(), hall.getMeshGroupId(), 3L, 0);
        link.setPriority(1);
        new DeviceGroupAssociationDaoImpl(app).insert3(link);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Fragment groups = dashboard.getSupportFragmentManager().getFragments().get(0);
        Fragment scenes = dashboard.getSupportFragmentManager().getFragments().get(1);
        final RecyclerView groupList = (RecyclerView) groups.getView().findViewById(R.id.recyclerview);
        final RecyclerView sceneList = (RecyclerView) scenes.getView().findViewById(R.id.recyclerview);
        idleUntil(() -> groupList.getAdapter().getItemCount() > 0 && sceneList.getAdapter().getItemCount() > 0);

        assertEquals(1, groupList.getAdapter().getItemCount());
        assertEquals(1, sceneList.getAdapter().getItemCount());
        // the first of each list is selected and named above its controls
        assertEquals("Hall", ((TextView) groups.getView().findViewById(R.id.tvDashItemName)).getText().toString());
        assertEquals("Evening", ((TextView) scenes.getView().findViewById(R.id.tvDashItemName)).getText().toString());

        int sent = StandInLight.advertisementCount();
        groups.getView().findViewById(R.id.imgRgbGroupImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a group command went out", StandInLight.advertisementCount() > sent);
        byte[] packet = StandInLight.lastReceived();
        assertNotNull(packet);
        assertEquals(0x13, packet[0]);
        assertEquals(0x05, packet[4] & 0x7F);
        byte[] plain = StandInLight.readOperation(packet, KEY);
        assertNotNull("CRC of the decrypted block matches", plain);
        assertEquals(0x05, plain[5] & 0xFF);
    }
}
