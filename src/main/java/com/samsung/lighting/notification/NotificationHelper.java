/*
 * Builds the app's notification channel and its update notice. createChannel registers the single
 * channel id that every notification here uses. On API 26 and later it has to run before
 * showOtaNotification, or the notice will not appear. showOtaNotification uses the message text in
 * three ways: it posts a notification under a fixed id that opens the dashboard when tapped,
 * stores a flag and the text in preferences, and sends a local broadcast so an open screen can
 * react at once.
 */
package com.samsung.lighting.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.lighting.presentation.ui.activities.DashboardActivity;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.json.JSONObject;

public class NotificationHelper {

    private static final String CHANNEL_ID = "NotificationChannel";

    /**
     * One fixed id serves every update notice, so a new notice replaces the previous one instead
     * of stacking. Pass this id to cancelNotification to remove the notice.
     */
    public static final int OTA_NOTIFICATION_ID = 1211;
    private static NotificationHelper instance;

    /**
     * Creates the shared instance lazily. The class holds no instance fields, so every caller
     * works through the same stateless helper.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                instance = new NotificationHelper();
            }
        }
        return instance;
    }

    private Bitmap getLauncherIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

    }

    /**
     * Registering a channel id that already exists is accepted by the platform, so this can be
     * called repeatedly. Any exception is printed and swallowed, so a failure leaves notifications
     * without a channel instead of crashing.
     */
    public void createChannel(Context context) {
        try {
            // Notification channels exist only on API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.channel_name);
                String description = context.getString(R.string.channel_description);
                // Default importance makes the notice play a sound without popping up as a
                // heads-up.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                // Register the channel with the system
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Removes the posted notification with this id, for example OTA_NOTIFICATION_ID. Nothing
     * happens if no such notification is showing.
     */
    public void cancelNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    public void showOtaNotification(@NonNull Context context, @NonNull JSONObject jsonObject) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // optString does not return null, so a missing "messageData" gives a notice with blank
        // text instead of an exception.
        String message = jsonObject.optString("messageData");
        Intent intent = new Intent(context, DashboardActivity.class);
        // NEW_TASK combined with CLEAR_TASK makes a tap start the dashboard as the only activity
        // of a fresh task, dropping the existing back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 and refreshes it on each
        // call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Priority 1 is the high priority for Android versions without channels; from API 26 the
        // channel's importance applies instead. AutoCancel removes the notice once it is tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_cloud_circle_24dp)
                        .setContentTitle(context.getString(R.string.notification_ota_update))
                        .setLargeIcon(getLauncherIcon(context))
                        .setContentText(message)
                        .setColorized(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setPriority(1)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        // The flag and text are saved before the notice is posted, so they remain even if no
        // receiver handles the broadcast below.
        preferenceStore.putBoolean("is_show_ota_update_dialog", true);
        preferenceStore.putString("ota_update_msg", message);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(OTA_NOTIFICATION_ID, builder.build());
        // The local broadcast reaches only receivers in this process registered for
        // "ACTION_SHOW_OTA_DIALOG", and the text is carried in "EXTRA_OTA_MSG".
        Intent intentThatHandlesBroadcast = new Intent("ACTION_SHOW_OTA_DIALOG");
        intentThatHandlesBroadcast.putExtra("EXTRA_OTA_MSG", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentThatHandlesBroadcast);
    }
}
