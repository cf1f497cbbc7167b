/*
 * Wraps android.util.Base64 so that neither method throws: null input, empty input to encode, or
 * any exception gives null.
 */
package com.samsung.lighting.util;

import android.util.Base64;

public class Base64Utils {

    public static String encode(byte[] bytes) {
        String base64;
        try
        {
            if (bytes == null || bytes.length == 0)
                return null;
            // NO_WRAP leaves out line breaks, so the encoded text is one line.
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            if (base64.contains("\n")) {
            }
            return base64.trim();
        } catch(Exception e)
        {
            return null;
        }
    }

    public static byte[] decode(String base64) {
        if (base64 != null) {
            try {
                return Base64.decode(base64, Base64.DEFAULT);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
