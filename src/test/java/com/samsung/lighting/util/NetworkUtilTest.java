/*
 * Switches the ConnectivityManager's active network through its Robolectric shadow and reads
 * NetworkUtil's type and status text after each switch. Wi-Fi and mobile map to their own types,
 * while Ethernet and the absence of any network both read as not connected.
 */
package com.samsung.lighting.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The network rule that ConnectivityReceiver starts the syncs on: only Wi-Fi and mobile data count
 * as connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

    private static NetworkInfo network(int type) {
        // Builds a connected, available NetworkInfo with subtype 0, so the type is the only thing
        // that differs between cases.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void onlyWifiAndMobileCountAsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals(NetworkUtil.TYPE_WIFI, NetworkUtil.getNetworkType(context));
        assertEquals("Wifi enabled", NetworkUtil.getNetworkStatusText(context));

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals(NetworkUtil.TYPE_MOBILE, NetworkUtil.getNetworkType(context));

        // Ethernet is connected here, yet it still reads as not connected.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET));
        assertEquals(NetworkUtil.TYPE_NOT_CONNECTED, NetworkUtil.getNetworkType(context));

        // With a null active network, getNetworkType reads as not connected rather than failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtil.TYPE_NOT_CONNECTED, NetworkUtil.getNetworkType(context));
        assertEquals("Not connected to Internet", NetworkUtil.getNetworkStatusText(context));
    }
}
