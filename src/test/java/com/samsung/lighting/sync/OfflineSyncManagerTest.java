package com.samsung.lighting.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

/**
 * The offline sync pushes a group saved while offline to the cloud, which the app finds through
 * its stored server URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class OfflineSyncManagerTest {

    @Test
    public void groupSavedOfflineIsSentToTheCloud() {
        CloudStandIn cloud = CloudStandIn.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceStore prefs = SignedInTestSupport.signIn(context, cloud);
            prefs.putString("web_token", "token-5");
            prefs.putLong("phone_long_id", 9L);
            prefs.putLong("sub_org", 3L);

            WiSeGroup group = new WiSeGroup();
            group.setName2("Hall");
            group.setIconId(1);
            group.setType(16);
            group.setStatus(0);
            new GroupStorage(context).insert(group);

            OfflineSyncManager.getInstance().startSync(context);

            long end = System.currentTimeMillis() + 15000;
            while (!sentGroup(cloud) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            assertTrue("calls: " + cloud.calls(), sentGroup(cloud));
        } finally {
            cloud.stop();
        }
    }

    private static boolean sentGroup(CloudStandIn cloud) {
        for (CloudStandIn.Call call : cloud.calls()) {
            if (call.path.toLowerCase().contains("group") && call.body != null && call.body.contains("Hall")) {
                return true;
            }
        }
        return false;
    }
}
