/*
 * Checks the push path from data to screen. A RemoteMessage is built whose data bundle holds a
 * JSON "message" and is handed to a FirebaseMessageReceiver service set up by Robolectric. The
 * test then reads back two effects of that one message: the notification posted under
 * NotificationHelper.OTA_NOTIFICATION_ID, and the PreferenceStore flag that asks for the OTA
 * update dialog.
 */
package com.samsung.lighting.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message of the OTA type handed to the app's receiver posts the OTA notification. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageReceiverTest {

    @Test
    public void anOtaPushPostsTheOtaNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        // The receiver reads the payload as a JSON string under the "message" key, and its
        // messageData text must come out unchanged as the notification's body text.
        data.putString("message", "{\"type\":16,\"messageData\":\"Firmware 2.1 is ready\"}");

        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(new RemoteMessage(data));

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NotificationHelper.OTA_NOTIFICATION_ID);
        assertEquals("Firmware 2.1 is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(new PreferenceStore(app).getBoolean("is_show_ota_update_dialog"));
    }
}
