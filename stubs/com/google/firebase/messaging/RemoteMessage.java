/*
 * Stand-in for Firebase's RemoteMessage (Google's push service, not to be had here): a push
 * message's data, read from the extras of the intent that delivers it. Only getData is called.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Every String extra is kept; Firebase's getData omits reserved keys like "from".
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
