/*
 * Checks the offline sync end to end: a group stored locally with status 0 is pushed once
 * OfflineSyncManager.startSync runs, and the test polls until the cloud keeps a group named Hall.
 */
package com.samsung.lighting.sync;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

/**
 * The offline sync pushes a group saved while offline to the cloud, which the app finds through
 * its stored server URL, and the cloud keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class OfflineSyncManagerTest {

    @Test
    public void groupSavedOfflineIsSentToTheCloud() {
        CloudStandIn cloud = CloudStandIn.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "offline");
            // sub_org is copied from root_org, so both point at the same organisation when the
            // sync runs.
            prefs.putLong("sub_org", prefs.getLong("root_org"));

            WiSeGroup group = new WiSeGroup();
            group.setGroupName("Hall");
            group.setIconId(1);
            group.setType(16);
            // Status 0 leaves the group unsynced, which is the state the offline sync picks up.
            group.setStatus(0);
            new GroupStorage(context).insert(group);

            OfflineSyncManager.getInstance().startSync(context);

            // Polls for up to 60 seconds and idles the main looper on each pass so that callbacks
            // posted there can run; an interrupt ends the wait early, and the assertion then
            // reports the calls seen.
            long end = System.currentTimeMillis() + 60000;
            while (keptGroup(cloud) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            assertNotNull("calls: " + cloud.calls(), keptGroup(cloud));
        } finally {
            // The stop sits in finally, so the cloud is stopped even when the assertion fails.
            cloud.stop();
        }
    }

    /** The group "Hall" as the cloud keeps it, or null. */
    private static JSONObject keptGroup(CloudStandIn cloud) {
        for (JSONObject group : cloud.kept("group")) {
            if ("Hall".equals(group.optString("groupName"))) {
                return group;
            }
        }
        return null;
    }
}
