/*
 * Drives the dashboard through Robolectric against a signed-in session with a chosen location.
 * Each test first stores groups, and lights in them, then builds DashboardActivity and drains the
 * main looper until the fragments' lists fill from storage. It then acts on the first fragment's
 * group controls and checks what reaches the light or the cloud. Packets the light receives are
 * decrypted with KEY by StandInLight.readOperation, and a null result means the block did not
 * check out. With Bluetooth off, slideWithoutBluetooth makes the release and remoteOperation looks
 * for the level operation among the cloud's recorded calls.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.rgb.SeekBarWarmCool;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * Job 3: the dashboard, opened as the sign-in screen opens it, lists the groups and scenes of the
 * chosen location from storage, and a tap on the selected group's image switches it: the group
 * command goes out to the lights (GroupDashboardFragment -> GroupOperationInteractor -> SDK); the
 * warm/cool bar sends the group's tone.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Shared with MeshTestSupport, so packets the mesh app encrypts can be decrypted here and
     * their fields checked.
     */
    static final byte[] KEY = MeshTestSupport.KEY;
    /** What the SDK advertises once an operation's rounds are over: 24 bytes of 1. */
    static final byte[] CLOSING_ADVERTISEMENT = new byte[24];

    static {
        // Filled once at class load. storedTone compares the light's last packet with it byte for
        // byte, so both its length and its contents must match exactly.
        Arrays.fill(CLOSING_ADVERTISEMENT, (byte) 1);
    }

    private Application app;
    /**
     * Started afresh for each test by MeshTestSupport.startMeshApp. remoteOperation searches its
     * recorded calls, and tearDown hands it to AccountCloud.stop.
     */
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
        // Must follow startMeshApp, because the session is opened against the cloud that call
        // returns.
        SignedInTestSupport.openSession(app, cloud, "dashboard");
    }

    /**
     * Stops the background sync the dashboard started as well: its next tick would otherwise reach
     * the next test before that test's session is open, be refused and log the app out.
     */
    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /**
     * Every test stores Hall with -11 as the first argument, which is the id storedTone reads
     * back, and with index 0x05, which the light packets must carry.
     */
    private WiSeGroup store(int meshId, int index, int type, String name) {
        return MeshTestSupport.storeGroup(app, meshId, index, type, name);
    }

    /**
     * Alternates draining the main looper with 10 ms real sleeps, so that work finishing on other
     * threads can post back. It stops when done holds or after 60 s. A timeout returns silently,
     * so callers assert the condition again afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void listsGroupsAndScenesAndSwitchesTheSelectedGroup() throws Exception {
        // Hall is a plain group of type 0 with index 0x05; the packet checks at the end look for
        // that index.
        WiSeGroup hall = store(-11, 0x05, 0, "Hall");
        // Typed as a scene, so it belongs in the scenes fragment and not in the groups one.
        store(41, 0x07, WiSeGroup.TYPE_SCENE, "Evening");
        MeshTestSupport.storeLightIn(app, hall);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Relies on the fragment order: index 0 is the groups fragment and index 1 the scenes
        // fragment.
        Fragment groups = dashboard.getSupportFragmentManager().getFragments().get(0);
        Fragment scenes = dashboard.getSupportFragmentManager().getFragments().get(1);
        final RecyclerView groupList = (RecyclerView) groups.getView().findViewById(R.id.recyclerview);
        final RecyclerView sceneList = (RecyclerView) scenes.getView().findViewById(R.id.recyclerview);
        // Both lists fill asynchronously from storage, so their counts are read only after both
        // are non-empty.
        idleUntil(() -> groupList.getAdapter().getItemCount() > 0 && sceneList.getAdapter().getItemCount() > 0);

        // Exactly one item in each list shows that the scene did not land among the groups, nor
        // Hall among the scenes.
        assertEquals(1, groupList.getAdapter().getItemCount());
        assertEquals(1, sceneList.getAdapter().getItemCount());
        // the first of each list is selected and named above its controls
        assertEquals("Hall", ((TextView) groups.getView().findViewById(R.id.tvDashItemName)).getText().toString());
        assertEquals("Evening", ((TextView) scenes.getView().findViewById(R.id.tvDashItemName)).getText().toString());

        // Counted just before the tap, so any rise in the count comes from the tap.
        int sent = StandInLight.advertisementCount();
        groups.getView().findViewById(R.id.imgRgbGroupImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a group command went out", StandInLight.advertisementCount() > sent);
        byte[] packet = StandInLight.lastReceived();
        assertNotNull(packet);
        assertEquals(0x13, packet[0]);
        // In the raw packet, the low seven bits of byte 4 carry the group index 0x05; the top bit
        // is masked off before comparing.
        assertEquals(0x05, packet[4] & 0x7F);
        byte[] plain = StandInLight.readOperation(packet, KEY);
        assertNotNull("CRC of the decrypted block matches", plain);
        // Inside the decrypted block, the group index appears again at byte 5.
        assertEquals(0x05, plain[5] & 0xFF);
    }

    /**
     * The warm/cool bar of the selected group: its middle (step 19 of 38) goes out as tone 50, its
     * end as tone 0, in the level command the lights read it from (504).
     */
    @Test
    public void theToneOfTheSelectedGroupReachesTheLights() throws Exception {
        WiSeGroup hall = store(-11, 0x05, 0, "Hall");
        MeshTestSupport.storeLightIn(app, hall);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Fragment groups = dashboard.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView groupList = (RecyclerView) groups.getView().findViewById(R.id.recyclerview);
        idleUntil(() -> groupList.getAdapter().getItemCount() > 0);
        // The bar whose release handler sends the group's tone.
        SeekBarWarmCool tone = (SeekBarWarmCool) groups.getView().findViewById(R.id.sb_warmCool);

        // Step 19 of the 38-step bar is its middle, and the light receives 50. slide keeps
        // retrying until it sees a level command for group 0x05, not some earlier command.
        assertEquals(50, slide(groups, tone, 19));
        // The intensity stored for Hall must agree with the tone that was sent.
        assertEquals(50, storedTone());
        // At its maximum progress the bar sends 0, so the tone falls as the progress rises.
        assertEquals(0, slide(groups, tone, tone.getMax()));
        assertEquals(0, storedTone());
    }

    /**
     * The tone stored for Hall once the lights' last round is over: the SDK stores the group's new
     * state, then sends its closing advertisement (AdvertiseHelper). Done on the SDK's timer, so
     * waited for: the store would otherwise land in the next test's.
     */
    private int storedTone() throws InterruptedException {
        // Both conditions are needed: the SDK back at idle, and its closing advertisement as the
        // last packet. Only then has the group's new state been written.
        idleUntil(() -> StateHandler.getState() == StateHandler.STATE_IDLE
                && Arrays.equals(CLOSING_ADVERTISEMENT, StandInLight.lastReceived()));
        // Hall is looked up by cloud id -11, and the tone is read from its intensity field.
        return new GroupStorage(app).getGroupByCloudId(-11, 3).getIntensity();
    }

    /**
     * Without Bluetooth the level of a synced group goes to the cloud under the group's cloud id,
     * and the cloud operates the lights through a bridge.
     */
    @Test
    public void withoutBluetoothTheToneGoesThroughTheCloud() throws Exception {
        WiSeGroup hall = MeshTestSupport.group(-11, 0x05, 0, "Hall");
        hall.setPriority(1);
        // Hall is pushed to the cloud first. The id the cloud returns then becomes its local mesh
        // id, and the request must carry that id as grpDvcId.
        long cloudId = MeshTestSupport.pushGroup(app, hall);
        hall.setMeshId(cloudId);
        // The cloud id and this status of 1 are exactly what the never-synced test leaves out.
        hall.setStatus(1);
        new GroupStorage(app).insert(hall);
        MeshTestSupport.storeLightIn(app, hall);
        Fragment groups = slideWithoutBluetooth();
        // The cloud request is made asynchronously, so this waits until a call carrying operation
        // 504 has been recorded.
        idleUntil(() -> remoteOperation() != null);
        // On failure, the message lists every call the cloud received.
        assertNotNull("calls: " + cloud.calls(), remoteOperation());
        // The bar's middle position goes out as warm 50 in the JSON body.
        assertTrue(remoteOperation().body, remoteOperation().body.contains("\"warm\":50"));
        assertTrue(remoteOperation().body, remoteOperation().body.contains("\"grpDvcId\":" + cloudId));
        // the cloud took it: the controls come back once it answers
        SeekBarWarmCool tone = (SeekBarWarmCool) groups.getView().findViewById(R.id.sb_warmCool);
        // The bar's enabled state is what this waits on; it returns once the cloud's answer has
        // been handled.
        idleUntil(tone::isEnabled);
        assertTrue(tone.isEnabled());
    }

    /** Without Bluetooth a group that never reached the cloud says so, and nothing is sent. */
    @Test
    public void withoutBluetoothAGroupNeverSyncedSaysSo() throws Exception {
        WiSeGroup hall = MeshTestSupport.group(-11, 0x05, 0, "Hall");
        hall.setPriority(1);
        // Stored just as built, with no cloud push, no cloud id and no status.
        new GroupStorage(app).insert(hall);
        MeshTestSupport.storeLightIn(app, hall);
        slideWithoutBluetooth();
        assertEquals(app.getString(R.string.group_not_synced), ShadowToast.getTextOfLatestToast());
        // The cloud received no call carrying operation 504.
        assertNull("calls: " + cloud.calls(), remoteOperation());
    }

    /** The dashboard opened, Bluetooth switched off, the selected group's warm/cool bar let go at its middle. */
    private Fragment slideWithoutBluetooth() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Fragment groups = dashboard.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView groupList = (RecyclerView) groups.getView().findViewById(R.id.recyclerview);
        idleUntil(() -> groupList.getAdapter().getItemCount() > 0);
        // Bluetooth is switched off only after the list has loaded, so only the slide sees it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SeekBarWarmCool tone = (SeekBarWarmCool) groups.getView().findViewById(R.id.sb_warmCool);

        ((View.OnTouchListener) groups).onTouch(tone, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A touch-down goes to the fragment's touch listener first, as a real drag would. Then
        // progress 19, the middle, is set, and the release handler, which sends the tone, is
        // called directly.
        tone.setProgress(19);
        // The Robolectric shadow exposes the bar's change listener, so the release can be
        // simulated without touch events.
        shadowOf(tone).getOnSeekBarChangeListener().onStopTrackingTouch(tone);
        shadowOf(Looper.getMainLooper()).idle();
        return groups;
    }

    /**
     * Returns the first recorded cloud call whose body carries operation 504, or null if none
     * does. Calls without a body are skipped.
     */
    private CloudStandIn.Call remoteOperation() {
        for (CloudStandIn.Call call : cloud.calls()) {
            if (call.body != null && call.body.contains("\"operationId\":504")) {
                return call;
            }
        }
        return null;
    }

    /**
     * Drags the bar to {@code progress} and lets go (again, while the lights are still busy with
     * the phone's earlier commands, such as the dashboard's time sync); returns the tone the
     * lights got.
     */
    private static int slide(Fragment groups, SeekBarWarmCool tone, int progress) throws Exception {
        // Up to 10 tries. A release can go out as some other command while earlier ones are still
        // in flight, and in that case it is repeated.
        for (int attempt = 0; attempt < 10; attempt++) {
            // Before each try, advances the main looper's clock 100 ms at a time until the bar is
            // enabled and the SDK is idle, for at most 60 s.
            for (long end = System.currentTimeMillis() + 60000; !(tone.isEnabled() && StateHandler.getState() == StateHandler.STATE_IDLE) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
            }
            ((View.OnTouchListener) groups).onTouch(tone, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            tone.setProgress(progress);
            // Counted just before the release, so any packet seen after it came from this release.
            int sent = StandInLight.advertisementCount();
            shadowOf(tone).getOnSeekBarChangeListener().onStopTrackingTouch(tone);
            shadowOf(Looper.getMainLooper()).idle();
            // Only a new packet is decrypted; otherwise the last packet could be a command sent
            // earlier.
            byte[] plain = StandInLight.advertisementCount() > sent
                    ? StandInLight.readOperation(StandInLight.lastReceived(), KEY) : null;
            // Accepted only when byte 5 names group 0x05. For example, a release at step 19 yields
            // byte 15 with low seven bits 50.
            if (plain != null && (plain[5] & 0xFF) == 0x05) {
                return plain[15] & 0x7F;
            }
        }
        // Ten tries without such a packet fail the test.
        throw new AssertionError("no level command reached the lights");
    }
}
