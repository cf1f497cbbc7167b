/*
 * Offers three static network helpers that share no state: formatting an epoch-millisecond value
 * as text, asking Android's ConnectivityManager whether an active network is connected, and
 * testing a URL by opening a connection to it.
 */
package com.evrabex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NetworkUtils {
    public static String formatTimestamp(final long serverTimestamp) {
        final Date date = new Date(serverTimestamp);
        // Uses the default time zone and locale, with a 12-hour clock plus an AM/PM marker.
        final SimpleDateFormat format = new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a");
        final String finalDate = format.format(date);

        return finalDate;
    }

    public static boolean isNetworkConnected(Context mContext) {

        boolean isConnected = false;

        ConnectivityManager connectivityManager;
        // A null context, or any exception while querying the service, leaves the result false.
        try {
            if (mContext != null) {
                connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                isConnected = activeNetwork != null && activeNetwork.isConnected();

            }
        } catch (Exception ignored) {
        }


        return isConnected;
    }


    public static boolean isUrlReachable(final String url) {
        try {
            final URL urlObj = new URL(url);
            final URLConnection urlConnection = urlObj.openConnection();
            // A malformed URL and a failed connect both throw IOException, and either one yields
            // false.
            urlConnection.connect();
        } catch (IOException e) {
            return false;
        }

        return true;
    }
}
