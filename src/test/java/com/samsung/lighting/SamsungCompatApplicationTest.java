/*
 * Runs the application named by the manifest under Robolectric and checks two things: that it made
 * its notification channel on start, and that a session closed on the cloud ends in a local
 * sign-out. The second test opens a real session on CloudStandIn and closes it through the auth
 * service. It then starts SyncManager and pumps the main looper until the stored is_logged_in flag
 * drops, and finally checks which preferences survive and which screen was started.
 */
package com.samsung.lighting;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.logout.LogoutRequest;
import com.samsung.lighting.presentation.ui.activities.SignInActivity;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Application named by the manifest starts (notification channel made) and, once the cloud
 * refuses its closed session, logs the user out to the sign-in screen, keeping only the user name.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungCompatApplicationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theManifestsApplicationStartsWithItsNotificationChannel() {
        // No @Config application is given, so this checks the class the manifest declares.
        assertTrue(app instanceof SamsungCompatApplication);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("NotificationChannel"));
    }

    @Test
    public void aSessionClosedOnTheCloudLogsTheAppOutToSignIn() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        try {
            PreferenceStore preferences = SignedInTestSupport.openSession(app, cloud, "ann");
            preferences.putString("user_name", "ann");
            // Before the sync starts, the working location is set to the session's root
            // organisation.
            preferences.putLong("sub_org", preferences.getLong("root_org"));
            // signed out elsewhere: the cloud closes the session
            LogoutRequest logout = new LogoutRequest();
            // The logout carries the stored token, phone id and organisation, so it closes the
            // same session openSession opened.
            logout.setToken(preferences.getString("web_token"));
            logout.setPhoneId(preferences.getLong("phone_long_id"));
            logout.setOrganizationId(preferences.getLong("root_org"));
            CloudTestSupport.Result closed = new CloudTestSupport.Result();
            CloudManager.getInstance().getAuthService().visit(logout, closed);
            // A null error means the cloud accepted the logout before the app tries to sync.
            assertNull(CloudTestSupport.await(closed).error);

            // the app's next sync is refused, and the app signs out
            SyncManager.getInstance().start(app);
            // The loop ends as soon as the flag turns false, or after 60 seconds; each pass idles
            // the main looper, which runs whatever was posted to the main thread in the meantime.
            long end = System.currentTimeMillis() + 60000;
            while (preferences.getBoolean("is_logged_in") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertFalse(preferences.getBoolean("is_logged_in"));
            // Sign-out keeps the user name but clears the web token.
            assertEquals("ann", preferences.getString("user_name"));
            assertEquals(null, preferences.getString("web_token"));
            assertEquals(SignInActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the sync or the cloud
            // running into the next test.
            SyncManager.getInstance().stop();
            cloud.stop();
        }
    }
}
