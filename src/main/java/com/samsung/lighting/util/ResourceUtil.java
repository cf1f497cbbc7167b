/*
 * Resolves a string resource name to its ID in the app's own package, giving 0 when no resource
 * has that name.
 */
package com.samsung.lighting.util;

import android.content.Context;

public class ResourceUtil {

    public static int getStringResourceId(String string, Context context) {
        return context.getResources().getIdentifier(string, "string",
                context.getPackageName());
    }
}
