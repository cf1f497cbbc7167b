package com.samsung.lighting.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.utils.ApiError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudStandIn;

/**
 * The offline sync pushes a group saved while offline to the cloud, which the app finds through
 * its stored server URL, and the cloud keeps it; a group edited offline is reported as an edit.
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
            // Copies root_org into sub_org, so both keys name the same organization during the
            // sync.
            prefs.putLong("sub_org", prefs.getLong("root_org"));

            WiSeGroup group = new WiSeGroup();
            group.setGroupName("Hall");
            group.setIconId(1);
            group.setType(16);
            // Status 0 is the unsynced state; the tests above show a pushed group stored with
            // status 1.
            group.setStatus(0);
            new GroupStorage(context).insert(group);

            OfflineSyncManager.getInstance().startSync(context);

            // Polls for up to 60 seconds and idles the main looper every 10 ms so that callbacks
            // posted there run. An interrupt ends the wait early, and the assertion below then
            // reports the calls made.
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
            cloud.stop();
        }
    }

    /**
     * A group renamed while offline goes up as an edit, and the sync reports that step to its
     * listeners with the edit's group code, 136 (the add's is 135).
     */
    @Test
    public void groupEditedOfflineIsReportedAsAnEdit() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        // A thread-safe list, since the report may arrive off the test thread while waitFor polls
        // it.
        final List<Integer> reported = new CopyOnWriteArrayList<>();
        BeaconEventListener listener = new BeaconEventListener() {
            @Override public void onComplete(int requestCode) { }
            @Override public void onError(int errorCode) { }
            @Override public void onResult(int requestCode, ApiError error) { }
            @Override public void onDetected(int requestCode, int value, int state) {
                // Only sync-step reports with state 1 are kept; their value carries the group
                // code, 136 for an edit.
                if (requestCode == OfflineSyncManager.SYNC_FAILED_TYPE && state == 1) {
                    reported.add(value);
                }
            }
        };
        try {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "offlineedit");
            prefs.putLong("sub_org", prefs.getLong("root_org"));

            WiSeGroup group = new WiSeGroup();
            group.setGroupName("Den");
            group.setIconId(1);
            // A positive mesh id marks a group the cloud already knows, so it is sent as an edit
            // rather than an add.
            group.setMeshId(5);
            group.setType(17);
            group.setStatus(0);
            new GroupStorage(context).insert(group);

            OfflineSyncManager.getInstance().startSync(context, listener);

            AccountCloud.waitFor(() -> !reported.isEmpty());
            // If the wait timed out, null is compared, so the test fails with the call log instead
            // of an index error.
            assertEquals("calls: " + cloud.calls(), Integer.valueOf(136), reported.isEmpty() ? null : reported.get(0));
        } finally {
            OfflineSyncManager.getInstance().removeListener(listener);
            cloud.stop();
        }
    }

    /** The group "Hall" as the cloud keeps it, or null. */
    private static JSONObject keptGroup(CloudStandIn cloud) {
        // Matches on the name alone and returns the first group named "Hall".
        for (JSONObject group : cloud.kept("group")) {
            if ("Hall".equals(group.optString("groupName"))) {
                return group;
            }
        }
        return null;
    }
}
