/*
 * Stand-in for Firebase's FirebaseInstanceId (Google's push service, not to be had here). Only the
 * members the app calls: getInstance and getToken. No Google server hands out tokens here, so
 * getToken returns null, as the real one does while no token has been made yet.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
