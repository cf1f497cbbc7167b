/*
 * Wraps Android Log behind a global on/off switch. Each level method first returns when enabled is
 * false, then drops calls whose tag or message is empty, and only otherwise forwards to the
 * matching Log level.
 */
package com.samsung.lighting.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * A helper class with methods to print log to Logcat.
 */

public class AppLogger {

    /**
     * Shared static switch read on every call, so setting it false silences all five methods at
     * once without changing callers.
     */
    public static boolean enabled = true;

    public static void logInfo(String TAG, String message) {
        if( !enabled ) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so a null tag or message is skipped quietly
        // rather than passed on to Log.
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(TAG)){
            return;
        }
        Log.i(TAG, message);
    }

    public static void logVerbose(String TAG, String message){
        if( !enabled ) {
            return;
        }
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(TAG)){
            return;
        }
        Log.v(TAG, message);
    }

    public static void logWarning(String TAG, String message){
        if( !enabled ) {
            return;
        }
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(TAG)){
            return;
        }
        Log.w(TAG, message);
    }

    public static void logDebug(String TAG, String message){
        if( !enabled ) {
            return;
        }
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(TAG)){
            return;
        }
        Log.d(TAG, message);
    }

    public static void logError(String TAG, String message){
        if( !enabled ) {
            return;
        }
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(TAG)){
            return;
        }
        Log.e(TAG, message);
    }
}
