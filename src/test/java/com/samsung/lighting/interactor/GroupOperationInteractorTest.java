/*
 * Starts the mesh app with a fresh cloud per test and covers two cases. A group with one linked
 * light is switched through operateGroup: the advertised packet is checked byte by byte and
 * decrypted, then the test waits for the listener and checks storage. A group with no lights must
 * fail through the listener without any advertisement. The helper builds and stores the first
 * case's group, and the listener keeps only the success group and the error.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrabex.wiseconnect.util.OperationError;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.GroupOperationListener;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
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
 * Job 3 (groups) through GroupOperationInteractor as the group dashboard calls it
 * (operateGroup(selectedGroup, 0, operation, listener)): the group command is advertised to the
 * lights, and once the SDK reports the rounds done the group is stored as switched on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class GroupOperationInteractorTest {

    /**
     * The key the advertised group block is decrypted with.
     */
    static final byte[] KEY = MeshTestSupport.KEY;

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cloud = MeshTestSupport.startMeshApp(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** A group of the current location with one light linked to it, stored as the app stores them. */
    private WiSeGroup storedGroupWithOneLight() {
        // Mesh id 0x05 and type 0 are the values used later to read the group back in scope 3.
        WiSeGroup group = MeshTestSupport.group(-11, 0x05, 0, "Hall");
        group.setHue(80);
        new GroupStorage(app).insert(group);
        // Links one light to the group, so operateGroup finds a light to address.
        MeshTestSupport.storeLightIn(app, group);
        // Returns the stored copy rather than the object built above.
        return new GroupStorage(app).getGroupByIndex(0x05, 3L, 0);
    }

    @Test
    public void switchingAGroupOnAdvertisesItAndStoresItOn() throws Exception {
        WiSeGroup selectedGroup = storedGroupWithOneLight();
        assertNotNull(selectedGroup);
        RecordingListener listener = new RecordingListener();

        // The group dashboard call shape: count 0 and operation 501.
        new GroupOperationInteractor(app).operateGroup(selectedGroup, 0, 501, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // What the lights read as it goes out: 0x13, network id, channel, the group's mesh id,
        // then the block encrypted with the network key carrying the same target.
        byte[] packet = StandInLight.lastReceived();
        assertNotNull(packet);
        assertEquals(0x13, packet[0]);
        assertEquals(0x01, packet[1]);
        assertEquals(0x23, packet[2]);
        // Masked to the low seven bits, which must equal the group's mesh id 0x05.
        assertEquals(0x05, packet[4] & 0x7F);
        byte[] plain = StandInLight.readOperation(packet, KEY);
        assertNotNull("CRC of the decrypted block matches", plain);
        // The decrypted block targets the same mesh id at byte 5.
        assertEquals(0x05, plain[5] & 0xFF);

        long end = System.currentTimeMillis() + 60000;
        // Ends on either a success or a failure callback, draining the looper each round, for at
        // most 60 seconds.
        while (listener.succeeded == null && listener.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked before success so a failure shows up as the error.
        assertNull(listener.error);
        assertNotNull("the SDK reported the group operation", listener.succeeded);

        WiSeGroup stored = new GroupStorage(app).getGroupByIndex(0x05, 3L, 0);
        assertEquals("stored as on", 1, stored.getTransitionType());
        // The stored priority must match what the selected object now carries.
        assertEquals(selectedGroup.getPriority(), stored.getPriority());
    }

    @Test
    public void aGroupWithoutLightsFailsWithoutAdvertising() {
        WiSeGroup empty = MeshTestSupport.storeGroup(app, -12, 0x06, 0, "Porch");
        // Counts advertisements beforehand so the end can prove none were sent.
        int advertised = StandInLight.advertisementCount();
        RecordingListener listener = new RecordingListener();

        new GroupOperationInteractor(app).operateGroup(new GroupStorage(app).getGroupByIndex(0x06, 3L, 0), 0, 501, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(listener.error);
        // A group with no lights fails with error code 20012.
        assertEquals(20012, listener.error.getErrorCode());
        // An unchanged count means nothing went out for the empty group.
        assertEquals(advertised, StandInLight.advertisementCount());
    }

    /**
     * Fields are volatile so the polling loop sees callbacks delivered on another thread; the
     * other callbacks are ignored.
     */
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
