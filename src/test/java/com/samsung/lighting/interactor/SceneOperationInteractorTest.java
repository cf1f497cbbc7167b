package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrabex.wiseconnect.scene.WiSeScene;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.SceneOperationView;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * Job 4 (scenes) through SceneOperationInteractor as the scene dashboard calls it
 * (applyScene(group)): the scene is advertised to the lights, stored as applied, and its state
 * is reported to the cloud as a direct operation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class SceneOperationInteractorTest {

    static final byte[] KEY = MeshTestSupport.KEY;

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putLong("root_org", 2L);
        prefs.putLong("phone_long_id", 77L);
        prefs.putString("web_token", "token-1");
        prefs.putBoolean("is_logged_in", true);
        cloud = MeshTestSupport.startMeshApp(app);
        // CloudStatusManager keeps the first context it is given for the life of the process (one
        // Application in the app); a test's new Application needs a new one.
        java.lang.reflect.Field instance = CloudStatusManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void applyingASceneAdvertisesItStoresItAndReportsItToTheCloud() throws Exception {
        WiSeGroup scene = MeshTestSupport.storeGroup(app, 41, 0x07, WiSeGroup.TYPE_SCENE, "Evening");
        WiSeGroup selected = new GroupStorage(app).getGroupByIndex(0x07, 3L, WiSeGroup.TYPE_SCENE);
        assertNotNull(selected);
        RecordingView view = new RecordingView();

        new SceneOperationInteractor(app, view).applyScene(selected);
        shadowOf(Looper.getMainLooper()).idle();
        byte[] packet = StandInLight.lastReceived();
        assertNotNull(packet);
        assertEquals(0x13, packet[0]);
        assertEquals(0x23, packet[2]);
        assertEquals(0x07, packet[4] & 0x7F);
        byte[] plain = StandInLight.readOperation(packet, KEY);
        assertNotNull("CRC of the decrypted block matches", plain);
        assertEquals(0x07, plain[5] & 0xFF);

        long end = System.currentTimeMillis() + 10000;
        while (view.applied == null && view.errorCode == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(view.errorCode);
        assertNotNull("the SDK reported the scene applied", view.applied);

        WiSeGroup stored = new GroupStorage(app).getGroupByIndex(0x07, 3L, WiSeGroup.TYPE_SCENE);
        assertEquals("stored as applied", 1, stored.getTransitionType());

        // The scene's state goes out as a direct operation of the signed-in phone.
        CloudStandIn.Call sent = null;
        end = System.currentTimeMillis() + 10000;
        while (sent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (CloudStandIn.Call call : cloud.calls()) {
                if (call.body != null && call.body.contains("phoneOperationId")) {
                    sent = call;
                }
            }
            Thread.sleep(10);
        }
        assertNotNull("the scene state reached the cloud", sent);
        assertEquals("77", sent.headers.get("phoneid"));
        assertTrue(sent.body, sent.body.contains("41"));
    }

    static class RecordingView implements SceneOperationView {
        volatile WiSeScene applied;
        volatile Integer errorCode;

        @Override public void onSceneOperationSuccess(WiSeScene scene) { applied = scene; }
        @Override public void onSceneOperationFailed(WiSeScene scene, int code) { errorCode = code; }
    }
}
