/*
 * Classifies the device's active network through ConnectivityManager as Wi-Fi, mobile or not
 * connected, and derives a boolean and a status message from that one result. isConnected and
 * isOnline both forward to isNetworkAvailable, so all three give the same answer.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class used to check the availability of internet
 *
 */
public class NetworkUtil {

    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    public static int getNetworkType(Context context) {
        int status = TYPE_NOT_CONNECTED;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which leaves the status at TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                status = TYPE_WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                status = TYPE_MOBILE;
            }
        }
        return status;
    }

    /**
     * True when Wi-Fi or mobile data is the active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != TYPE_NOT_CONNECTED;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Returns a fixed English message per network type; a connection that is neither Wi-Fi nor
     * mobile reports "Not connected to Internet".
     */
    public static String getNetworkStatusText(Context context) {
        int conn = NetworkUtil.getNetworkType(context);
        String status = null;
        if (conn == NetworkUtil.TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == NetworkUtil.TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }
        return status;
    }
}
