package com.samsung.lighting;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.lighting.presentation.ui.activities.SignInActivity;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Application named by the manifest starts (notification channel made) and logs the user out
 * to the sign-in screen on an in-app "ACTION_INVALID_AUTH" broadcast, keeping only the user name.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungCompatApplicationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theManifestsApplicationStartsWithItsNotificationChannel() {
        assertTrue(app instanceof SamsungCompatApplication);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("NotificationChannel"));
    }

    @Test
    public void anInvalidAuthBroadcastLogsOutToSignIn() {
        PreferenceStore preferences = new PreferenceStore(app);
        preferences.putBoolean("is_logged_in", true);
        preferences.putString("user_name", "ann");
        preferences.putString("web_token", "token");

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_INVALID_AUTH"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(preferences.getBoolean2("is_logged_in"));
        assertEquals("ann", preferences.getString2("user_name"));
        assertEquals(null, preferences.getString2("web_token"));
        assertEquals(SignInActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
