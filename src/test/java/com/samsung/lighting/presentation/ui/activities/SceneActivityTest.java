/*
 * Walks the scene flow across SceneActivity, SceneDetailsActivity and DashboardActivity with the
 * mesh app, CloudStandIn and a signed-in session. The test stores one synced scene and two lights,
 * then opens the list and the scene's screen. add() links each light by clicking its icon and
 * answering the mesh until the link count and the scene's sequence number move. The drawer then
 * opens the dashboard, whose scene tab sends the scene. The advertisement is decrypted and its
 * address checked, and then the stored scene and the operations waiting for the cloud are checked.
 * Lists load on other threads, so every wait polls the main looper.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldevex.cloud.StatusUpdateModel;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.presentation.ui.adapter.GroupSortAdapter;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.OperationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * The scenes screen, opened as sign-in opens it: the location's scene is listed, and a tap opens
 * its screen (GROUP_MESH_ID, ORGANIZATION_CLOUD_ID), where two lights are added to it (each light
 * is told the scene over the mesh and answers, and the link is stored); the dashboard, opened from
 * the drawer, then applies the scene: the lights get it, and it is stored as applied and kept
 * for the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    private Application app;
    private CloudStandIn cloud;
    /**
     * Mesh index of the scene, also the address its apply command must carry.
     */
    private final int sceneId = 0x07;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = MeshTestSupport.startMeshApp(app);
        DeviceScreens.signInWithNetwork(app);
        SignedInTestSupport.openSession(app, cloud, "scenes").putBoolean("INTRO_SCREEN_SHOWN", true);
        // CloudStatusManager keeps the first context it is given for the life of the process
        java.lang.reflect.Field instance = CloudStatusManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next use build a new instance on this test's
        // application instead of reusing one from an earlier test.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** A light that takes scenes (a tunable white tube), mesh id {@code meshId}. */
    private static WiSeDevice light(long id, int meshId, String name) {
        // Device type 1022 with an empty firmware string; the remaining fields are set per light
        // below.
        WiSeDevice light = DeviceScreens.light(1022, "");
        light.setDeviceId(id);
        light.setAddedTime(id);
        // groupIdValue carries the light's mesh id, 5 for Desk and 6 for Shelf.
        light.setGroupIdValue(meshId);
        light.setSerialNumber(name);
        light.setUuid("uuid-" + id);
        light.setSignalStrength(meshId * 10);   // each light's own sequence number
        return light;
    }

    /** Runs the main looper until {@code done} holds (the lists are read on threads of their own). */
    private static void idleUntil(BooleanSupplier done) {
        // Polls up to 60 s, idling the looper fully and sleeping 20 ms per round; an interrupt
        // fails the test.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void layOut(RecyclerView rows) {
        // measure(0, 0) is UNSPECIFIED, and the layout creates the row views the clicks need.
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 480);
    }

    private WiSeGroup stored() {
        // The scene read by index 0x07, organization 3 and scene type; the asserts use its
        // priority as the sequence number and its transition type as the applied mark.
        return new GroupStorage(app).getGroupByIndex(sceneId, 3L, WiSeGroup.TYPE_SCENE);
    }

    private int links() {
        // Counts the stored links of the scene in organization 3.
        return new DeviceGroupAssociationDaoImpl(app).getAssociationPage(sceneId, 3L, 3).size();
    }

    /** The scene list shows the stored scene; a tap on it opens the scene's screen. */
    private SceneDetailsActivity openTheScene(SceneActivity scenes) {
        final RecyclerView rows = (RecyclerView) scenes.findViewById(R.id.rv_groups);
        // Waits for the list to load, then checks it shows exactly the one stored scene.
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Evening", ((GroupSortAdapter) rows.getAdapter()).getGroups().get(0).getGroupName());
        layOut(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts the details screen; its GROUP_MESH_ID must be the scene's index 7.
        Intent opened = shadowOf(scenes).getNextStartedActivity();
        assertEquals(sceneId, opened.getIntExtra("GROUP_MESH_ID", 0));
        SceneDetailsActivity scene = Robolectric.buildActivity(SceneDetailsActivity.class, opened).setup().get();
        final RecyclerView lights = (RecyclerView) scene.findViewById(R.id.recyclerview);
        // Two lights are stored, so waiting for more than one row waits for both.
        idleUntil(() -> lights.getAdapter().getItemCount() > 1);
        assertEquals("Evening", ((TextView) scene.findViewById(R.id.toolbar_title)).getText().toString());
        return scene;
    }

    /**
     * Taps a light's add icon and plays the light until the link is stored and the scene, sent
     * to the lights again after a link, is stored with its next sequence number.
     */
    private void add(SceneDetailsActivity scene, int position, final int links) throws Exception {
        // The sequence before the click; the scene is sent again after each link, so its priority
        // must grow past this.
        final int sequence = stored().getPriority();
        RecyclerView rows = (RecyclerView) scene.findViewById(R.id.recyclerview);
        layOut(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_deviceDetails).performClick();
        // Answers {1} until the link count reaches the expected value and the sequence has moved;
        // with Evening stored at priority 1, the first add waits for a value above 1.
        DeviceScreens.answerUntil(() -> links() == links && stored().getPriority() > sequence, new byte[]{1});
    }

    @Test
    public void twoLightsAreAddedToASceneAndTheDashboardAppliesIt() throws Exception {
        // a synced scene of the location (cloud id 41), as the sync stores it
        WiSeGroup evening = MeshTestSupport.group(41, sceneId, WiSeGroup.TYPE_SCENE, "Evening");
        // Priority 1 is the starting sequence number; status 1 marks the scene synced.
        evening.setPriority(1);
        evening.setStatus(1);
        new GroupStorage(app).insert(evening);
        DeviceScreens.save(app, light(501, 5, "Desk"));
        DeviceScreens.save(app, light(502, 6, "Shelf"));
        SceneActivity scenes = Robolectric.buildActivity(SceneActivity.class, new Intent(app, SceneActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SceneDetailsActivity scene = openTheScene(scenes);
        assertEquals(2, ((RecyclerView) scene.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Expected link counts 1 and then 2, since each add waits for its own count.
        add(scene, 0, 1);
        add(scene, 1, 2);
        assertEquals(2, links());
        // The latest toast is the one shown after the second link.
        assertEquals(app.getString(R.string.scene_link_success), ShadowToast.getTextOfLatestToast());

        // The drawer item starts the dashboard, and its started intent is built into a real
        // activity.
        scenes.onNavigationItemSelected(scenes.navigationView.getMenu().findItem(R.id.nav_lighting_control));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(scenes).getNextStartedActivity()).setup().get();
        // Index 1 of the dashboard's fragments is taken as the scene tab.
        Fragment sceneTab = dashboard.getSupportFragmentManager().getFragments().get(1);
        RecyclerView tiles = (RecyclerView) sceneTab.getView().findViewById(R.id.recyclerview);
        // Answers the mesh with {1} while waiting for the scene tiles to load.
        DeviceScreens.answerUntil(() -> tiles.getAdapter().getItemCount() > 0, new byte[]{1});
        // Counted before the tap, so the assert can see a new advertisement.
        int sent = StandInLight.advertisementCount();
        sceneTab.getView().findViewById(R.id.imgRgbGroupImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the scene went out", StandInLight.advertisementCount() > sent);
        byte[] plain = StandInLight.readOperation(StandInLight.lastReceived(), MeshTestSupport.KEY);
        assertNotNull(plain);
        // The address is 12 bits, the low nibble of byte 4 above byte 5; for 0x07 that is (0 << 8)
        // | 7 = 7.
        assertEquals("to the scene", sceneId, ((plain[4] & 0x0F) << 8) | (plain[5] & 0xFF));
        // Answers until the stored scene's transition type turns 1, the applied mark.
        DeviceScreens.answerUntil(() -> stored().getTransitionType() == 1, new byte[]{1});
        assertEquals("stored as applied", 1, stored().getTransitionType());
        // its state kept for the cloud, which takes the phone's operations every 30 s
        boolean kept = false;
        // Any waiting operation whose long id is 41, the scene's cloud id, counts.
        for (StatusUpdateModel operation : new OperationDao(app).getCloudDevices()) {
            kept |= operation.getLongId() == 41;
        }
        assertTrue("the scene's state waits for the cloud", kept);
    }
}
