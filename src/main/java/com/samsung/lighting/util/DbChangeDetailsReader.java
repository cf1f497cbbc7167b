/*
 * Reads the asset db_change_details.json into one string using the platform's default charset. It
 * returns null if opening or reading throws an IOException.
 */
package com.samsung.lighting.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Helper class to read 'db_change_details.json' from asset folder.
 */
public class DbChangeDetailsReader {

    public static String readDbChangeDetails(Context context) {
        String json = null;
        InputStream is = null;
        try {
            is = context.getAssets().open("db_change_details.json");
            // The buffer is sized by available() and then filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, Charset.defaultCharset());
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returning from catch still runs finally, so the stream is closed on failure too.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
