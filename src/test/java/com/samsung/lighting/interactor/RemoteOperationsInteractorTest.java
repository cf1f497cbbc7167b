/*
 * Checks that a group command sent through RemoteOperationsInteractor reaches the cloud's operate
 * endpoint, and that the group is stored afterwards with the state it was given. setUp stores a
 * mesh, starts the test cloud and opens a session on it. It then writes that session's phone id,
 * token and organization into preferences before any request is made. The test pushes the group to
 * the cloud, stores it locally, runs the operation and polls the main looper until the Recorder
 * listener reports success or an error. tearDown stops the cloud so that no server outlives the
 * test.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.RemoteGroupOperationListener;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/**
 * Job 3 (spaces) without Bluetooth: the group dashboard sends a space's command to the cloud
 * through RemoteOperationsInteractor.executeGroupOperation(cloudId, space, operation, this); the
 * cloud gets it at "operate" and, once it answers, the space is stored with its new state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class RemoteOperationsInteractorTest {

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = MeshTestSupport.storeMesh(app);
        cloud = CloudTestSupport.startCloud(app);
        CloudSession session = CloudSession.open("spaces");
        prefs.putLong("phone_long_id", session.phoneId);
        prefs.putString("web_token", session.token);
        prefs.putLong("root_org", session.organizationId);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void aSpaceCommandGoesToTheCloudAndTheSpaceIsStored() throws Exception {
        WiSeGroup space = MeshTestSupport.group(-31, 0x07, 2, "Floor");
        space.setHue(60);
        space.setPriority(1);
        // pushGroup returns the id the cloud gave the group, and it becomes the mesh id before the
        // local insert, so the stored row and the later operate body carry the same value
        // (grpDvcId is checked against cloudId).
        long cloudId = MeshTestSupport.pushGroup(app, space);
        space.setMeshId(cloudId);
        new GroupStorage(app).insert(space);
        // The group is read back from storage instead of using the in-memory object, so the
        // operation runs on what storage holds; assertNotNull catches a lookup that matched
        // nothing.
        WiSeGroup selected = new GroupStorage(app).getGroupByIndex(0x07, 3L, 2);
        assertNotNull(selected);
        Recorder listener = new Recorder();

        new RemoteOperationsInteractor(app, listener).executeGroupOperation(cloudId, selected, 501, listener);
        // This is checked before any idling, so onOperationStarted has to be called synchronously
        // inside executeGroupOperation.
        assertEquals("queued", 1, listener.started);
        // Polls for at most 60 seconds, running pending main-looper tasks each round so posted
        // callbacks can fire; it leaves early on success or error, and the asserts below decide
        // the outcome.
        long end = System.currentTimeMillis() + 60000;
        while (listener.succeeded == 0 && listener.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(listener.error);
        // succeeded holds the operation code passed to onOperationSuccess, so 501 shows that the
        // success belongs to this operation.
        assertEquals(501, listener.succeeded);

        // If several calls hit "operate", the last one is kept.
        CloudStandIn.Call sent = null;
        for (CloudStandIn.Call c : cloud.calls()) {
            if (c.path.equals("operate")) sent = c;
        }
        assertNotNull("sent to the cloud's operate", sent);
        JSONObject body = new JSONObject(sent.body);
        assertEquals(cloudId, body.getLong("grpDvcId"));
        assertEquals(2, body.getInt("grpDvc"));
        assertEquals(501, body.getInt("operationId"));
        // intensity in the body is expected to equal the hue of 60 set on the group before it was
        // pushed.
        assertEquals(60, body.getInt("intensity"));
        // The stored group now reports transition type 1, which matches the priority of 1 set
        // before the push.
        assertEquals(1, new GroupStorage(app).getGroupByIndex(0x07, 3L, 2).getTransitionType());
    }

    /**
     * The fields are volatile so that the polling loop in the test thread sees values written by
     * the callbacks; list results are ignored.
     */
    static class Recorder implements RemoteGroupOperationListener {
        volatile int started;
        volatile int succeeded;
        volatile ApiError error;

        @Override public void onOperationStarted(long id, WiSeGroup g) { started++; }
        @Override public void onOperationSuccess(long id, WiSeGroup g, int op) { succeeded = op; }
        @Override public void onOperationFailure(long id, WiSeGroup g, ApiError e, int op) { error = e; }
        @Override public void onGroupListResult(long id, WiSeGroup g, ArrayList<WiSeGroup> ok, ArrayList<WiSeGroup> f, int op) { }
    }
}
