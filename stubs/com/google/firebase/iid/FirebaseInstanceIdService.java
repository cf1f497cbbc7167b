/*
 * Stand-in for Firebase's FirebaseInstanceIdService (Google's push service, not to be had here): a
 * plain Service whose onTokenRefresh the app overrides; a start of the service calls it, as Firebase
 * does when the token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
