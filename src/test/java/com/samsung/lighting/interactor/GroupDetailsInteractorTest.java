/*
 * Starts the mesh app with a fresh cloud per test and stores a scene group. GroupDetailsInteractor
 * then loads that group into a recording view and switches it. The test reads back the packet the
 * SDK advertised and decrypts it with the mesh key. It then waits for the view to report success
 * or an error. Last, it compares the stored group's priority with that of the object the view was
 * shown.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.GroupDetailsView;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.storage.dao.GroupStorage;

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
 * Job 3 (groups) through GroupDetailsInteractor as the scene details screen calls it: the screen
 * loads its group (loadGroup) and switches it (updateGroupStatus with the screen's action 510);
 * the mapped mesh command goes out to the lights and the stored group takes the sequence number
 * the SDK used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class GroupDetailsInteractorTest {

    /**
     * The key the advertised group block is decrypted with.
     */
    static final byte[] KEY = MeshTestSupport.KEY;

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Brings up the mesh app and returns its cloud, which tearDown stops.
        cloud = MeshTestSupport.startMeshApp(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void theLoadedGroupIsSwitchedOnTheLightsAndStored() throws Exception {
        // Stores a scene with mesh id 0x09 in scope 3, the pair loadGroup and the final lookup
        // use.
        WiSeGroup scene = MeshTestSupport.storeGroup(app, -31, 0x09, WiSeGroup.TYPE_SCENE, "Reading");
        RecordingView view = new RecordingView();
        GroupDetailsInteractor interactor = new GroupDetailsInteractor(app, view);

        // The group is asserted right after the call without advancing the looper, so showGroup
        // must already have run.
        interactor.loadGroup(0x09, 3L);
        assertNotNull(view.shown);
        assertEquals("Reading", view.shown.getGroupName());

        // Passes the very object the view was shown, so the priority check at the end compares
        // against it.
        interactor.updateGroupStatus(view.shown, 510);
        // One drain of the main looper is enough for the packet to go out.
        shadowOf(Looper.getMainLooper()).idle();
        // Action 510 goes out as mesh operation 501 to the group's mesh id.
        byte[] packet = StandInLight.lastReceived();
        assertNotNull(packet);
        // First byte must be 0x13. The low seven bits of byte 4 must equal the group's mesh id
        // 0x09.
        assertEquals(0x13, packet[0]);
        assertEquals(0x09, packet[4] & 0x7F);
        // readOperation returns null when the decrypted block's CRC does not match.
        byte[] plain = StandInLight.readOperation(packet, KEY);
        assertNotNull("CRC of the decrypted block matches", plain);
        assertEquals(0x09, plain[5] & 0xFF);

        long end = System.currentTimeMillis() + 60000;
        // Ends on either callback, for at most 60 seconds.
        while (view.updated == null && view.errorCode == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked before success, so a failing run reports the error code path.
        assertNull(view.errorCode);
        assertNotNull("the SDK reported the group operation", view.updated);
        WiSeGroup stored = new GroupStorage(app).getGroupByIndex(0x09, 3L, WiSeGroup.TYPE_SCENE);
        // The stored priority must match the one on the object passed to updateGroupStatus.
        assertEquals(view.shown.getPriority(), stored.getPriority());
    }

    /**
     * Fields are volatile so values written on another thread are seen by the polling loop.
     */
    static class RecordingView implements GroupDetailsView {
        volatile WiSeGroup shown;
        volatile WiSeGroup updated;
        volatile Integer errorCode;

        @Override public void showGroup(WiSeGroup group) { shown = group; }
        @Override public void showGroupUpdated(WiSeGroup group) { updated = group; }
        @Override public void showGroupError(WiSeGroup group, int code) { errorCode = code; }
        @Override public void onGroupSaved() { }
        @Override public void showDevices(ArrayList<WiSeDevice> devices, WiSeGroup group) { }
        @Override public void showDeviceList(ArrayList<WiSeDevice> devices) { }
        @Override public void showAvailableDevices(ArrayList<WiSeDevice> devices) { }
        @Override public void showDevice(WiSeDevice device) { }
        @Override public void showDeviceState(WiSeDevice device) { }
        @Override public void showDeviceError(WiSeDevice device) { }
        @Override public void onDeviceUpdated(WiSeDevice device) { }
        @Override public void showDeviceResults(ArrayList<WiSeDevice> removed, ArrayList<WiSeDevice> failed) { }
        @Override public void onNoDevices() { }
        @Override public void showAssociations(ArrayList<WiSeDeviceGroupAssociation> associations) { }
        @Override public void showSensorAssociations(ArrayList<WiSeSensorAssociation> associations) { }
        @Override public void showMessage(String message) { }
        @Override public void onSuccess(String message) { }
        @Override public void hideProgress() { }
        @Override public void onComplete() { }
        @Override public void onFailed() { }
        @Override public void onSceneDeleteFailed() { }
    }
}
