/*
 * Checks that the signed-in dashboard fetches the server's time. setUp starts the mesh app and the
 * cloud, and the test opens the session itself because it needs the returned preferences. After
 * building the dashboard, it waits until TIME_FROM_SERVER is filled in. It then checks that the
 * request carried the session's web token, that the stored seconds are within 30 of the phone's
 * clock, and that no dialog appeared. tearDown stops the cloud.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.text.TextUtils;

import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;

/**
 * The signed-in dashboard checks the phone's clock against the server's: the server's time
 * (seconds) is fetched with the session and kept; a clock in step with it is not flagged.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTimeSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = MeshTestSupport.startMeshApp(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void theServersTimeIsFetchedAndAClockInStepIsNotFlagged() throws Exception {
        // The returned preferences hold the session's web token, which the request must carry.
        PreferenceStore prefs = SignedInTestSupport.openSession(app, cloud, "ida");
        prefs.putBoolean("INTRO_SCREEN_SHOWN", true);

        Robolectric.buildActivity(DashboardActivity.class).setup();
        // The fetch runs off the main thread, so this waits until a non-empty value has been
        // stored.
        AccountCloud.waitFor(() -> !TextUtils.isEmpty(prefs.getString("TIME_FROM_SERVER")));

        String token = prefs.getString("web_token");
        assertTrue("calls: " + cloud.calls(), cloud.calls().stream()
                .anyMatch(c -> c.path.startsWith("server-sync-time") && token.equals(c.headers.get("token"))));
        // The stored value is in seconds, so the phone's milliseconds are divided by 1000 first.
        // For example, 1000010 stored against 1000000000 ms gives a difference of 10.
        long diff = Long.parseLong(prefs.getString("TIME_FROM_SERVER")) - System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(diff) < 30);
        // No dialog of any kind appeared, so a clock in step raised nothing.
        assertNull("no time dialog", ShadowDialog.getLatestDialog());
    }
}
