package com.samsung.lighting.interactor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.callback.TimeSyncView;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;

/**
 * Job 6 (time sync) through TimeSyncManager.syncTimeWithServer (no screen builds it): the server's
 * time (seconds) is fetched from the cloud and kept; a phone clock in step with it is not flagged.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncManagerTest {

    @Test
    public void theServerTimeIsFetchedAndAClockInStepIsNotFlagged() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceStore prefs = SignedInTestSupport.signIn(context, cloud);
            prefs.putLong("phone_long_id", 9L);
            prefs.putLong("sub_org", 3L);
            final String[] shown = new String[1];
            TimeSyncView view = date -> shown[0] = date;

            new TimeSyncManager(context, view).syncTimeWithServer();
            long end = System.currentTimeMillis() + 10000;
            while (TextUtils.isEmpty(prefs.getString2("TIME_FROM_SERVER")) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            String serverTime = prefs.getString2("TIME_FROM_SERVER");
            assertNotNull("calls: " + cloud.calls(), TextUtils.isEmpty(serverTime) ? null : serverTime);
            long diff = Long.parseLong(serverTime) - System.currentTimeMillis() / 1000;
            assertTrue("server time in seconds: " + serverTime, Math.abs(diff) < 30);
            assertTrue(prefs.getBoolean2("first_time_server_sync"));
            assertNull(shown[0]);
        } finally {
            cloud.stop();
        }
    }
}
