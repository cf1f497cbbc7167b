/*
 * Seeds the cloud with one device through CloudDeviceService, then starts SyncManager and waits
 * until DeviceRepositoryImpl finds that device by its UUID. The session is written into
 * PreferenceStore by hand: the cloud's base URL, the logged-in flag, and the token, phone id and
 * organisation from CloudSession.open. root_org and sub_org are given the same organisation. The
 * two waits share the waitFor helper, which idles the main looper between polls so that callbacks
 * delivered there can run.
 */
package com.samsung.lighting.sync;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.cloud.CloudDeviceService;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;

/**
 * The periodic sync pulls the devices the cloud holds into the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class SyncManagerTest {

    @Test
    public void syncPullsCloudDevicesIntoTheDatabase() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        CloudStandIn cloud = CloudTestSupport.startCloud(context);
        try {
            PreferenceStore prefs = new PreferenceStore(context);
            prefs.putString("my_url", cloud.baseUrl());
            prefs.putBoolean("is_logged_in", true);
            // CloudSession.open supplies the token, phone id and organisation id that the next
            // lines store under the keys the app reads.
            CloudSession session = CloudSession.open("porchowner");
            prefs.putLong("user_id", 5L);
            prefs.putString("web_token", session.token);
            prefs.putLong("phone_long_id", session.phoneId);
            prefs.putLong("root_org", session.organizationId);
            prefs.putLong("sub_org", session.organizationId);

            CloudDevice device = new CloudDevice();
            device.setUuid("0a1b2c3d-0000-4000-8000-00000000abcd");
            device.setName("Porch");
            device.setDeviceType(1);
            device.setFirmwareVersion("1.0.0");
            device.setHardwareVersion("1.0");
            device.setShortId(2);
            device.setStatus(1);
            device.setGroupId(0);
            device.setSequenceNumber(0);
            device.setDeviceState(new com.jaldevex.cloud.device.DeviceStatus());
            ArrayList<CloudDevice> devices = new ArrayList<>();
            devices.add(device);
            // A one-element array lets the anonymous callback set the flag; a failure leaves it
            // false, so the wait runs out its 60 seconds before the test goes on.
            final boolean[] added = {false};
            new CloudDeviceService(context).sendDeviceBatch(devices, new CloudCallback() {
                @Override
                public void onSuccess(CloudRequest request, ApiResponse response) {
                    added[0] = true;
                }

                @Override
                public void onFailure(CloudRequest request, ApiError error) {
                }
            });
            waitFor(() -> added[0]);

            // The sync starts only after the device is on the cloud, so its pull can find it.
            SyncManager.getInstance().start(context);
            waitFor(() -> new DeviceRepositoryImpl(context).getDeviceByKey(device.getUuid()) != null);
            assertNotNull("calls: " + cloud.calls(),
                    new DeviceRepositoryImpl(context).getDeviceByKey(device.getUuid()));
        } finally {
            // Pausing the sync in finally happens before the cloud stops, even when the test
            // fails.
            SyncManager.getInstance().pause();
            cloud.stop();
        }
    }

    /**
     * Polls every 10 ms for up to 60 seconds and idles the main looper each time; on timeout it
     * returns quietly and leaves the caller's assertion to fail.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
