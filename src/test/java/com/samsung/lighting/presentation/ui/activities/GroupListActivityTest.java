/*
 * Robolectric tests of GroupListActivity for both row types: type 2 (spaces) and type 0 (groups).
 * setUp marks a user signed in at location 3. store inserts rows into GroupStorage before the
 * screen is built. open builds the screen and waits until the adapter has received its first list,
 * because the lists are read off the main thread. create drives the add dialog and waits for the
 * new row. Reordering goes through GroupSortAdapter.onItemMove between the two clicks on btn_edit,
 * and the stored result is read back from GroupStorage.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.presentation.ui.adapter.GroupSortAdapter;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The spaces and groups screen, opened as sign-in opens it (EXTRA_IS_PARENT 2 spaces, 0 groups) and
 * from the drawer: it lists the location's rows of that type, creates one from a name, stores a
 * dragged order on Done, and a tap on a space opens the space's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    /**
     * Fresh for each test, since Robolectric gives each test its own application.
     */
    private Application app;

    @Before
    public void setUp() {
        // The login and intro flags are set so the screen opens directly. sub_org 3 is the
        // location whose id later appears in ORGANIZATION_CLOUD_ID.
        app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putBoolean("is_logged_in", true);
        prefs.putBoolean("INTRO_SCREEN_SHOWN", true);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
    }

    private void store(long meshId, int index, int type, String name) {
        // Status 1 is set before insert. The reorder test later expects a moved row to be stored
        // with status 0.
        WiSeGroup group = MeshTestSupport.group(meshId, index, type, name);
        group.setStatus(1);
        new GroupStorage(app).insert(group);
    }

    /** Runs the main looper until {@code done} holds (the lists are read on threads of their own). */
    private static void idleUntil(BooleanSupplier done) {
        // Idles the main looper and sleeps 20 ms per pass, so results posted from other threads
        // get handled. Waiting stops after 60 seconds even if done never holds.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends GroupListActivity> T open(Class<T> screen, Intent intent) {
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // getGroups is null until the first load arrives, so this waits for it.
        idleUntil(() -> list(activity).getGroups() != null);
        return activity;
    }

    private GroupListActivity openSpaces() {
        return open(GroupListActivity.class, new Intent(app, GroupListActivity.class).putExtra("EXTRA_IS_PARENT", 2));
    }

    private static GroupSortAdapter list(GroupListActivity activity) {
        return (GroupSortAdapter) ((RecyclerView) activity.findViewById(R.id.rv_groups)).getAdapter();
    }

    private static List<String> names(GroupListActivity activity) {
        List<String> names = new ArrayList<>();
        for (WiSeGroup group : list(activity).getGroups()) {
            names.add(group.getGroupName());
        }
        return names;
    }

    /** '+', the name typed, OK; waits for the list to show the new row. */
    private static void create(final GroupListActivity activity, String name) {
        // The row count is taken before the click, so the wait below can tell when a row has been
        // added.
        final int rows = list(activity).getItemCount();
        activity.findViewById(R.id.ib_add).performClick();
        TextInputLayout input = (TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename);
        input.getEditText().setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        // A blank name never adds a row, so one idle lets the refusal show and the method returns
        // without waiting out the minute.
        if (name.trim().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();   // refused: nothing to wait for
            return;
        }
        idleUntil(() -> list(activity).getItemCount() > rows);
    }

    @Test
    public void spacesAreListedCreatedReorderedAndOpened() {
        // Two spaces and one group in the same location. Hall, of type 0, must not appear among
        // the spaces.
        store(51, 0x09, 2, "Lobby");
        store(52, 0x08, 2, "Attic");
        store(53, 0x05, 0, "Hall");

        GroupListActivity spaces = openSpaces();
        assertEquals("Spaces", ((TextView) spaces.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("Attic", "Lobby"), names(spaces));

        // The trailing space is expected to be trimmed, since the list must show "Cellar".
        create(spaces, "Cellar ");
        assertEquals(Arrays.asList("Attic", "Cellar", "Lobby"), names(spaces));
        WiSeGroup cellar = list(spaces).getGroups().get(1);
        assertEquals(2, cellar.getGroupType());
        // A negative mesh id marks a row not yet synced.
        assertTrue("a new space, not synced yet", cellar.getMeshId() < 0);

        // Edit, drag the first row to the end, Done
        spaces.findViewById(R.id.btn_edit).performClick();
        assertEquals("Done", ((TextView) spaces.findViewById(R.id.btn_edit)).getText().toString());
        // Two single-step moves carry the first row to the end. [Attic, Cellar, Lobby] becomes
        // [Cellar, Attic, Lobby], then [Cellar, Lobby, Attic].
        list(spaces).onItemMove(0, 1);
        list(spaces).onItemMove(1, 2);
        spaces.findViewById(R.id.btn_edit).performClick();
        // Done stores the order off the main thread, so the test waits for the list to reflect it.
        idleUntil(() -> names(spaces).equals(Arrays.asList("Cellar", "Lobby", "Attic")));
        assertEquals(Arrays.asList("Cellar", "Lobby", "Attic"), names(spaces));
        // Attic, mesh id 52 and type 2, is stored again after the move with revision 3 and status
        // 0, starting from status 1.
        assertEquals(3, new GroupStorage(app).getGroupByIndex(52, 2).getRevision());
        assertEquals(0, new GroupStorage(app).getGroupByIndex(52, 2).getStatus());

        RecyclerView rows = (RecyclerView) spaces.findViewById(R.id.rv_groups);
        // measure(0, 0) is unspecified in both directions. Layout creates the view holders,
        // without which findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 480);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(spaces).getNextStartedActivity();
        assertEquals(ParentGroupDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Position 1 after the reorder is Lobby, so its mesh id 51 is sent. The organization is
        // the sub_org 3 set in setUp.
        assertEquals(51L, opened.getLongExtra("GROUP_CLOUD_ID", 0));
        assertEquals(3L, opened.getLongExtra("ORGANIZATION_CLOUD_ID", 0));
    }

    @Test
    public void groupsFromTheDrawerAreListedAndCreated() {
        store(51, 0x09, 2, "Lobby");
        store(53, 0x05, 0, "Hall");
        GroupListActivity spaces = openSpaces();

        // The drawer item starts a new GroupListActivity. Its intent is taken from the queue and
        // built with open, so it starts with the extras the drawer chose.
        spaces.onNavigationItemSelected(spaces.navigationView.getMenu().findItem(R.id.nav_group_setting));
        GroupListActivity groups = open(GroupListActivity.class, shadowOf(spaces).getNextStartedActivity());
        assertEquals(Arrays.asList("Hall"), names(groups));

        create(groups, "Porch");
        assertEquals(Arrays.asList("Hall", "Porch"), names(groups));
        assertEquals(0, list(groups).getGroups().get(1).getGroupType());
    }

    /** Without a name nothing is created and the dialog says the name is needed. */
    @Test
    public void aSpaceNeedsAName() {
        GroupListActivity spaces = openSpaces();

        // The blank name goes through create's early return, so no wait happens.
        create(spaces, "  ");
        TextInputLayout input = (TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename);
        assertNotNull(input.getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(spaces).getItemCount());
    }
}
