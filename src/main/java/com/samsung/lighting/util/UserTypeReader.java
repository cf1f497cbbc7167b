/*
 * Reads the integer stored under the "user_type" preference key through PreferenceStore and
 * returns it unchanged.
 */
package com.samsung.lighting.util;

import android.content.Context;

public class UserTypeReader {


    /**
     * @param context: Context of the application
     * @return int
     */
    public static int getUserType(@android.support.annotation.NonNull final Context context) {

        PreferenceStore store = new PreferenceStore(context);
        final int _return = store
                .getIntOrMinusOne("user_type");

        return _return;

    }
}
