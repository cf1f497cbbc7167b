/*
 * Checks that OrganizationPresenter.updateOrganization, given a location with only a name and a
 * new icon, fills in the id of the stored synced location, and that the next offline sync sends
 * that id to the cloud. A row with id 40 and status 1 is inserted first, so the edit has a stored
 * counterpart. The sync is then started, and the calls recorded by CloudStandIn are polled until
 * one about organisations names the location. The cloud is stopped in finally even when an
 * assertion fails.
 */
package com.samsung.lighting.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.callback2.OrganizationCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.sync.OfflineSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/**
 * Job 6 (locations) through OrganizationPresenter's edit (the locations screen creates, lists and
 * picks; see LocationActivityTest): an edited synced location goes out as an edit.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationPresenterTest {

    @Test
    public void anEditedSyncedLocationIsSentToTheCloudAsAnEdit() {
        CloudStandIn cloud = CloudStandIn.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Signs in against the cloud started above, so the requests sent later by the sync are
            // recorded by it.
            SignedInTestSupport.openSession(context, cloud, "locationowner");
            WiSeOrganization synced = new WiSeOrganization();
            synced.setOrgId(40L);
            synced.setOrgName("Hall");
            synced.setIconId(2);
            synced.setStatus(1);
            // Same name as the edit below but with icon 2, id 40 and status 1, so the edit is
            // expected to go out for id 40 rather than as a new location.
            new OrganizationStorage(context).insert(synced);

            WiSeOrganization edited = new WiSeOrganization();
            edited.setOrgName("Hall");
            edited.setIconId(5);
            // edited has no id set and the view's callbacks do nothing, so the check that follows
            // looks at edited itself, which the presenter changes in place.
            new OrganizationPresenter(context, new RecordingView()).updateOrganization(edited);
            // The id 40 comes from the stored row that shares the name Hall, the only field the
            // two objects have in common.
            assertEquals(40L, edited.getOrgId());

            OfflineSyncManager.getInstance().startSync(context);
            long end = System.currentTimeMillis() + 60000;
            // The request goes out some time after startSync returns, so this polls for up to 60
            // seconds and idles the main looper between scans.
            while (sent(cloud, "Hall") == null && System.currentTimeMillis() < end) {
                idle();
            }
            CloudStandIn.Call call = sent(cloud, "Hall");
            assertNotNull("calls: " + cloud.calls(), call);
            // The body doubles as the failure message; its containing 40 shows that the request
            // carried the stored id, as an edit does.
            assertTrue(call.body, call.body.contains("40"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * Runs the queued main-looper tasks and then sleeps 10 ms. On interruption it sets the
     * interrupt flag again instead of throwing, since the caller declares no checked exceptions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /**
     * Returns the first recorded call whose path mentions organization and whose body contains the
     * name, or null if there is none. Calls with no body are skipped so that contains is never
     * called on null.
     */
    private static CloudStandIn.Call sent(CloudStandIn cloud, String name) {
        for (CloudStandIn.Call call : cloud.calls()) {
            if (call.path.contains("organization") && call.body != null && call.body.contains(name)) {
                return call;
            }
        }
        return null;
    }

    static class RecordingView implements OrganizationCallback.OrganizationListCallback {
        @Override public void onOrganizationDeleted(WiSeOrganization o) { }
        @Override public void onOrganizationCreated(WiSeOrganization o) { }
        @Override public void onOrganizationSelected(WiSeOrganization o) { }
        @Override public void onOrganizationsLoaded(ArrayList<WiSeOrganization> list) { }
        @Override public void onOrganizationUpdated(WiSeOrganization o) { }
        @Override public void onOrganizationError(String s) { }
        @Override public void showMessage(String message) { }
        @Override public void showDialog(String title, String message, ResultCallback callback) { }
        @Override public void hideProgress() { }
        @Override public void onError(Object tag, UseCaseError error) { }
        @Override public void onSuccess(String s) { }
    }
}
