/*
 * Robolectric tests of the favourites screen. Each test writes rows straight into the app's
 * content provider and privilege store, and sets preferences that mark user 42 in sub-organization
 * 7 as signed in. It then builds FavouriteListActivity and waits for its ViewPager adapter, which
 * appears only after the privileges are read. A tab's FavouriteFragment is reached through the
 * FragmentStatePagerAdapter: index 0 for groups, 1 for scenes. The three tests check a
 * pull-to-refresh against the cloud's recorded calls, a drag reorder against the stored rows, and
 * the FavouriteListPresenter listeners the SyncManager singleton holds before and after the screen
 * is destroyed.
 */
package com.samsung.lighting.favourite.list;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.jaldevex.cloud.CloudTestSupport;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.favourite.list.adapter.FavouriteListAdapter;
import com.samsung.lighting.storage.contract.GroupContract;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.SyncTimeStore;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites: with the group and scene privileges, FavouriteListActivity shows a tab each, lists
 * the stored favourites in their order, and a drag then "Done" stores the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteListActivityTest {

    /**
     * The Robolectric application. Every helper writes through its content resolver or stores, so
     * the activity built later reads the same database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inserts one group row through the provider. The favourite number is its position in the list
     * (1 shows before 2), and type 0 rows belong to the groups tab, since the reorder test's query
     * filters on group_type=0. Organization 7 and user 42 match the sub_org and user_id the tests
     * put in preferences.
     */
    private void storeFavourite(long cloudId, String name, int favourite, int meshId, int type) {
        ContentValues group = new ContentValues();
        group.put("cloud_id", cloudId);
        group.put("name", name);
        group.put("group_type", type);
        group.put("organization_id", 7);
        group.put("user_id", 42);
        group.put("group_favourite_id", favourite);
        group.put("mesh_id", meshId);
        group.put("group_icon_id", 1);
        group.put("offline_priority", 0);
        context.getContentResolver().insert(GroupContract.GroupEntry.CONTENT_URI, group);
    }

    /**
     * Stores a privilege for user 42 and device 7, with the index passed in the flags field and
     * the bit mask in the start-time field, as UserPrivilegeStore is given them here.
     */
    private void grant(int privilegeIndex, long bits) {
        WiSeUserPrivilege privilege = new WiSeUserPrivilege();
        privilege.setUserId(42);
        privilege.setDeviceId(7);
        privilege.setStartTime(bits);
        privilege.setFlags(privilegeIndex);
        new UserPrivilegeStore(context).insert(privilege);
    }

    /**
     * Keeps the adapter's order, so comparing against a list checks the order as well as the
     * content.
     */
    private static List<String> names(List<WiSeGroup> groups) {
        List<String> names = new ArrayList<>();
        for (WiSeGroup group : groups) {
            names.add(group.getGroupName());
        }
        return names;
    }

    /**
     * A pull on the scenes tab syncs the scenes: the scene archive is asked for from the scene
     * archive's own last time, not the group archive's.
     */
    @Test
    public void aPullOnTheScenesTabAsksTheSceneArchiveFromItsOwnLastTime() throws Exception {
        final CloudStandIn cloud = CloudTestSupport.startCloud(context);
        try {
            // openSession signs in against this cloud; the user and sub-organization are then set
            // to the values the privilege below and the screen expect.
            PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "favourites");
            prefs.putLong("user_id", 42);
            prefs.putLong("sub_org", 7);
            grant(4, 3);
            // the last times the earlier pulls stored: the group archive's (30), the scene archive's (110)
            new SyncTimeStore(context).putString(30, "1500");
            new SyncTimeStore(context).putString(110, "1700");
            // Resumed so that the refresh below can start a sync.
            SyncManager.getInstance().resume();

            FavouriteListActivity activity = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
            final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_favourite);
            AccountCloud.waitFor(() -> pager.getAdapter() != null);
            // The scenes tab is the pager's second item; the test takes the fragment the adapter
            // holds rather than swiping to it.
            FavouriteFragment scenesTab = (FavouriteFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
            // SwipeRefreshLayout keeps its listener in the private field mListener. Calling that
            // listener's onRefresh directly runs what a pull gesture would, without simulating
            // touch.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(scenesTab.getView().findViewById(R.id.swipe_refresh))).onRefresh();

            // the background sync's own group archive pull (from 1500) may go first
            AccountCloud.waitFor(() -> archiveStarts(cloud).contains("1700.000000"));
            // The start arrives with six decimals, so the stored "1700" is sent as "1700.000000".
            // If the scene pull never arrived, the failure message prints every recorded call.
            assertTrue(String.valueOf(cloud.calls()), archiveStarts(cloud).contains("1700.000000"));
        } finally {
            AccountCloud.stop(cloud);
        }
    }

    /** The start time of the first group archive request the cloud received, or null. */
    private static java.util.List<String> archiveStarts(CloudStandIn cloud) {
        // Collects the start query value of every call to path group-archive/1, in the order the
        // cloud recorded them. A pull from 1500 that comes first therefore does not hide the one
        // from 1700.
        java.util.List<String> starts = new java.util.ArrayList<>();
        for (CloudStandIn.Call call : cloud.calls()) {
            if (call.path.equals("group-archive/1")) {
                starts.add(call.query.get("start"));
            }
        }
        return starts;
    }

    /**
     * Stores groups Kitchen (favourite 1) and Hall (2) and scene Evening (type 3). The groups tab
     * lists Kitchen then Hall, and moving item 0 to position 1 between the two edit clicks swaps
     * their stored favourite numbers.
     */
    @Test
    public void listsFavouriteGroupsAndScenesAndKeepsAReorder() throws Exception {
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("user_id", 42);
        prefs.putLong("sub_org", 7);
        grant(4, 3); // privileges.json: groups (bit 1) and scenes (bit 2) of index 4
        storeFavourite(601, "Kitchen", 1, 5, 0);
        storeFavourite(602, "Hall", 2, 6, 0);
        storeFavourite(604, "Evening", 1, 9, 3);

        FavouriteListActivity activity = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_favourite);
        // Polls for up to 60 seconds, idling the main looper every 20 ms so that work posted
        // there, such as setting the adapter, can run.
        for (long end = System.currentTimeMillis() + 60000; pager.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the privileges gave the pager its tabs", pager.getAdapter());
        assertEquals(2, pager.getAdapter().getCount());
        // Idled once more so the tabs' lists have loaded before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        FavouriteFragment groupsTab = (FavouriteFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = (RecyclerView) groupsTab.getView().findViewById(R.id.recycler_view);
        FavouriteListAdapter adapter = (FavouriteListAdapter) list.getAdapter();
        assertEquals(java.util.Arrays.asList("Kitchen", "Hall"), names(adapter.getGroups()));

        // The first click enters edit mode and the second ("Done") saves; the move between them
        // makes the order Hall, Kitchen.
        activity.findViewById(R.id.button_edit).performClick();
        adapter.onItemMove(0, 1);
        activity.findViewById(R.id.button_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> stored = new ArrayList<>();
        // Reads back the group rows sorted by favourite id, each as "id name". Only type 0 rows
        // are read, so Evening is left out.
        try (Cursor rows = context.getContentResolver().query(GroupContract.GroupEntry.CONTENT_URI,
                new String[]{"group_favourite_id", "name"}, "group_type=0", null, "group_favourite_id ASC")) {
            while (rows.moveToNext()) {
                stored.add(rows.getInt(0) + " " + rows.getString(1));
            }
        }
        assertEquals(java.util.Arrays.asList("1 Hall", "2 Kitchen"), stored);
    }

    /** The favourites presenters the sync's singleton holds as listeners. */
    private static int presentersListening() {
        int count = 0;
        // Iterates the listener collection that removeListener returns when given null, counting
        // only FavouriteListPresenter instances.
        for (Object listener : SyncManager.getInstance().removeListener(null)) {
            count += listener instanceof FavouriteListPresenter ? 1 : 0;
        }
        return count;
    }

    /**
     * Leaving the favourites screen lets go of its tabs' presenters: the sync no longer holds
     * them (with the screen and its fragments) as listeners.
     */
    @Test
    public void leavingTheScreenReleasesItsPresentersFromTheSync() throws Exception {
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("user_id", 42);
        prefs.putLong("sub_org", 7);
        grant(4, 3);
        storeFavourite(601, "Kitchen", 1, 5, 0);
        // The SyncManager singleton lives across tests, so counts are compared with this baseline
        // rather than with 0.
        final int before = presentersListening();
        try {
            org.robolectric.android.controller.ActivityController<FavouriteListActivity> screen =
                    Robolectric.buildActivity(FavouriteListActivity.class).setup();
            // the groups tab's load registers its presenter with the sync
            AccountCloud.waitFor(() -> presentersListening() > before);
            assertTrue(presentersListening() > before);

            // Runs the full pause, stop, destroy sequence. The idle that follows lets any release
            // posted to the main looper run before the count is checked.
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, presentersListening());
        } finally {
            // Stops the sync so that no timer runs on into the next test.
            SyncManager.getInstance().stop();
        }
    }
}
