package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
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

    static final byte[] KEY = MeshTestSupport.KEY;

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as sign-in leaves them (SignInInteractor.handleLoginResponse), with a location chosen
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putBoolean("is_logged_in", true);
        prefs.putBoolean("INTRO_SCREEN_SHOWN", true);
        cloud = MeshTestSupport.startMeshApp(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private WiSeGroup store(int meshId, int index, int type, String name) {
        return MeshTestSupport.storeGroup(app, meshId, index, type, name);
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
        MeshTestSupport.storeLightIn(app, hall);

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
