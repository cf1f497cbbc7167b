/*
 * Stand-in for Firebase's FirebaseMessagingService (Google's push service, not to be had here): a
 * plain Service. A start of the service with an intent (as Firebase delivers a push message, its
 * data in the extras) hands the message to onMessageReceived, which the app overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Any intent, whatever its action, becomes a message, unlike Firebase's.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
