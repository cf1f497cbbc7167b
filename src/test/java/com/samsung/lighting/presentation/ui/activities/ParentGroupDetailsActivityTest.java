/*
 * Exercises ParentGroupDetailsActivity on groups written straight into GroupStorage, with the
 * sign-in state put into PreferenceStore by hand. open() passes the space's cloud id and
 * organization 3, matching sub_org, and idles the main looper once so the screen's first load
 * finishes. The rename tests work the rename dialog through ShadowDialog and read the row back
 * from storage. The switching test also starts the mesh app and CloudStandIn, links a group
 * through the list and decrypts the advertisement the On button sends with MeshTestSupport.KEY. An
 * id with no stored space must leave the activity finishing.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.ShadowAdvertisementsOnAir;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.presentation.ui.adapter.GroupAssociationAdapter;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;

/**
 * Job 5: the parent group (space) screen opens on the stored space named by its extras
 * (GROUP_CLOUD_ID, ORGANIZATION_CLOUD_ID), lists the groups that can join it, a rename is saved
 * through its presenter as a change waiting for the sync, and the groups added to it are switched
 * with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentGroupDetailsActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        // The screen reads this sign-in state; sub_org 3 is the organization every open() names.
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
    }

    /**
     * Status 1 marks the group synced, the value the rename test later expects to have changed.
     */
    private void store(long meshId, int index, int type, String name) {
        WiSeGroup group = MeshTestSupport.group(meshId, index, type, name);
        group.setStatus(1);
        new GroupStorage(app).insert(group);
    }

    private ParentGroupDetailsActivity open(long groupCloudId) {
        Intent intent = new Intent(app, ParentGroupDetailsActivity.class)
                .putExtra("GROUP_CLOUD_ID", groupCloudId)
                .putExtra("ORGANIZATION_CLOUD_ID", 3L);
        ParentGroupDetailsActivity activity =
                Robolectric.buildActivity(ParentGroupDetailsActivity.class, intent).setup().get();
        // One idle runs the work posted during setup; the switching test polls further because its
        // rows are read on another thread.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensTheSpaceWithItsGroupsAndSavesARename() {
        // One space (type 2, index 0x09) and two plain groups (type 0); the list counts 2, so it
        // shows the groups and not the space itself.
        store(51, 0x09, 2, "Ground floor");
        store(52, 0x05, 0, "Hall");
        store(53, 0x06, 0, "Porch");

        ParentGroupDetailsActivity activity = open(51);

        assertFalse(activity.isFinishing());
        assertEquals("Ground floor", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        activity.findViewById(R.id.tv_rename).performClick();
        TextInputLayout name = (TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename);
        assertEquals("Ground floor", name.getEditText().getText().toString());
        // The trailing space is typed on purpose: the saved name must come back as Lobby, so the
        // input is trimmed before saving.
        name.getEditText().setText("Lobby ");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Read back by the same cloud id 51 and type 2 it was stored under.
        WiSeGroup saved = new GroupStorage(app).getGroupByIndex(51, 2);
        assertEquals("Lobby", saved.getGroupName());
        // no longer marked synced (1): queued (0) or already being sent by the offline sync (2)
        assertNotEquals(1, saved.getStatus());
        assertEquals("Lobby", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** A space made on the phone and not yet synced (negative cloud id) keeps its new name too. */
    @Test
    public void aSpaceNotYetSyncedKeepsARename() {
        // A negative cloud id; the asserts check the row is still found under -51 after the
        // rename, with the new name.
        store(-51, 0x09, 2, "Ground floor");

        ParentGroupDetailsActivity activity = open(-51);
        activity.findViewById(R.id.tv_rename).performClick();
        ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename)).getEditText().setText("Lobby");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WiSeGroup saved = new GroupStorage(app).getGroupByIndex(-51, 2);
        assertNotNull("the space is still stored", saved);
        assertEquals("Lobby", saved.getGroupName());
    }

    /**
     * A group added to the space shows as linked, and the space's On switches its groups: the
     * group command reaches the light stand-in.
     */
    @Test
    @Config(shadows = ShadowAdvertisementsOnAir.class)
    public void aGroupAddedToTheSpaceIsSwitchedWithIt() throws Exception {
        // The cloud starts before the session opens on it, and the finally block stops it even
        // when an assert fails.
        CloudStandIn cloud = MeshTestSupport.startMeshApp(app);
        SignedInTestSupport.openSession(app, cloud, "spaces");
        try {
            store(51, 0x09, 2, "Ground floor");
            WiSeGroup hall = MeshTestSupport.group(52, 0x05, 0, "Hall");
            hall.setStatus(1);
            new GroupStorage(app).insert(hall);
            // Hall gets a stored light, so its group has a member for the command to reach.
            MeshTestSupport.storeLightIn(app, hall);

            ParentGroupDetailsActivity activity = open(51);
            RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerview);
            // Polls up to 60 s until rows arrive, since one idle does not wait for the reading
            // thread.
            for (long end = System.currentTimeMillis() + 60000; rows.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {   // read on a thread of its own
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // measure(0, 0) is UNSPECIFIED in both directions; the layout then creates the row
            // views so findViewHolderForAdapterPosition(0) is not null.
            rows.measure(0, 0);
            rows.layout(0, 0, 320, 480);
            // The icon links the row's group to the space; one association and the tune-delay
            // control showing confirm it.
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_deviceDetails).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Hall is linked to the space", 1, ((GroupAssociationAdapter) rows.getAdapter()).getAssociations().size());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_tune_delay).getVisibility());

            activity.findViewById(R.id.txt_tune_delay).performClick();
            // Counts the advertisements sent so far, so only the ones after the On click are
            // searched.
            int sent = ShadowAdvertisementsOnAir.sentSince(0).size();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_on).performClick();
            byte[] plain = null;
            // Each round runs the looper, sleeps 20 ms and tries to decrypt the first operation
            // after index sent with the mesh key; null keeps the loop going for up to 60 s.
            for (long end = System.currentTimeMillis() + 60000; plain == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                plain = ShadowAdvertisementsOnAir.firstOperation(sent, MeshTestSupport.KEY);
            }
            assertNotNull("the space's group command went out", plain);
            // Byte 5 must equal Hall's index 0x05, read unsigned with & 0xFF.
            assertEquals("to Hall", 0x05, plain[5] & 0xFF);
        } finally {
            cloud.stop();
        }
    }

    /** Without a stored space of that id the screen tells so and closes. */
    @Test
    public void anUnknownSpaceClosesTheScreen() {
        // 77 was never stored, so the screen finds no space and finishes during setup.
        ParentGroupDetailsActivity activity = open(77);

        assertTrue(activity.isFinishing());
    }
}
