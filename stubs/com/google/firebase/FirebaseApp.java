/*
 * Stand-in for Firebase's FirebaseApp (Google's push service, not to be had here). Only the member
 * the app calls: initializeApp returns the one instance.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Context ignored; Firebase's may return null without resource options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
