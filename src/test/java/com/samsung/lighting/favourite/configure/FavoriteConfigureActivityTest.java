/*
 * Exercises the favourite pickers as the favourites screen opens them. signIn stores a logged-in
 * user, location 7 and a privilege row that gives the screen a groups tab and a scenes tab. store
 * writes group rows straight through the content provider, and storedFavourites reads back one
 * type's rows that have a favourite number above 0, in number order. The helpers favourites, plus,
 * rows, name and pick walk the UI in that order. They wait for the pager's adapter, click a tab's
 * add button and launch the started picker from its intent, wait for its rows and lay them out,
 * then click a row's action image. Every wait polls the main looper for up to 60 seconds.
 */
package com.samsung.lighting.favourite.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.favourite.list.FavouriteListActivity;
import com.samsung.lighting.storage.contract.GroupContract;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Favourites: the picker the favourites tabs' add button opens offers the location's groups
 * (scenes) that are no favourite yet; the picked one is stored as the next favourite. The pickers
 * are opened from the favourites screen, as the drawer opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteConfigureActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("user_id", 42);
        // user_id 42 and sub_org 7 match the user_id and organization_id that store writes, so
        // rows with location 7 belong to the current location and rows with 8 do not.
        prefs.putLong("sub_org", 7);
        // privileges.json: groups (bit 1) and scenes (bit 2) of index 4, a tab each
        WiSeUserPrivilege privilege = new WiSeUserPrivilege();
        privilege.setUserId(42);
        privilege.setDeviceId(7);
        privilege.setStartTime(3);
        // setFlags takes the privilege index 4 and setStartTime the bits 3, which is bit 1 plus
        // bit 2: one tab each.
        privilege.setFlags(4);
        new UserPrivilegeStore(context).insert(privilege);
    }

    /**
     * Favourite 0 marks a row that is not a favourite. These tests use type 0 for groups and type
     * 3 for scenes.
     */
    private void store(long cloudId, String name, int favourite, int meshId, int type, long location) {
        ContentValues group = new ContentValues();
        group.put("cloud_id", cloudId);
        group.put("name", name);
        group.put("group_type", type);
        group.put("organization_id", location);
        group.put("user_id", 42);
        group.put("group_favourite_id", favourite);
        group.put("mesh_id", meshId);
        group.put("group_icon_id", 1);
        group.put("offline_priority", 0);
        group.put("sync_status", 1);
        context.getContentResolver().insert(GroupContract.GroupEntry.CONTENT_URI, group);
    }

    private List<String> storedFavourites(int type) {
        List<String> stored = new ArrayList<>();
        // Only rows of the given type with a favourite number above 0, ordered by that number and
        // formatted as "number name", for example "2 Hall".
        try (Cursor rows = context.getContentResolver().query(GroupContract.GroupEntry.CONTENT_URI,
                new String[]{"group_favourite_id", "name"}, "group_type=? AND group_favourite_id>0",
                new String[]{String.valueOf(type)}, "group_favourite_id ASC")) {
            while (rows.moveToNext()) {
                stored.add(rows.getInt(0) + " " + rows.getString(1));
            }
        }
        return stored;
    }

    /** The favourites screen, once the privileges gave it its tabs. */
    private static FavouriteListActivity favourites() throws InterruptedException {
        // The pager gets its adapter only after the privileges are read, so the loop polls until
        // it is set.
        FavouriteListActivity activity = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_favourite);
        for (long end = System.currentTimeMillis() + 60000; pager.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The tab's '+' on the favourites screen: the picker it starts, opened with its intent. */
    private static FavoriteConfigureActivity plus(FavouriteListActivity favourites, int tab) throws Exception {
        ViewPager pager = (ViewPager) favourites.findViewById(R.id.view_pager_favourite);
        // Selecting the tab and idling makes sure its fragment has a view before its fab is
        // clicked.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.fab).performClick();
        // The fab only starts an intent, which Robolectric records. The test builds the class
        // named in it, so the group or scene subclass chosen by the screen is the one tested.
        Intent started = shadowOf(favourites).getNextStartedActivity();
        FavoriteConfigureActivity activity = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(FavoriteConfigureActivity.class),
                started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The picker's rows, once read (on a thread of their own). */
    private static RecyclerView rows(FavoriteConfigureActivity picker) throws InterruptedException {
        RecyclerView rows = (RecyclerView) picker.findViewById(R.id.rv_favorite_configure);
        // The rows are read on a thread of their own, so this polls until there is at least one.
        // Measuring and laying out then create the views that findViewHolderForAdapterPosition
        // needs.
        for (long end = System.currentTimeMillis() + 60000; rows.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 480);
        return rows;
    }

    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.fav_item_text_view)).getText().toString();
    }

    private static void pick(RecyclerView rows, int position) {
        // The row's action image is what stores the pick; idling lets the save and the finish run.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fav_item_action_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGroupAndASceneArePickedAsFavourites() throws Exception {
        // Kitchen is already favourite 1 and Hall is a free group of location 7. Stairs belongs to
        // location 8 and Evening is a type 3 scene, so Hall alone should be offered for groups.
        store(601, "Kitchen", 1, 5, 0, 7);
        store(602, "Hall", 0, 6, 0, 7);
        store(603, "Stairs", 0, 7, 0, 8);     // another location
        store(604, "Evening", 0, 9, 3, 7);

        FavouriteListActivity favourites = favourites();
        // Two tabs, one for each privilege bit.
        assertEquals(2, ((ViewPager) favourites.findViewById(R.id.view_pager_favourite)).getAdapter().getCount());
        FavoriteConfigureActivity groups = plus(favourites, 0);
        assertTrue(groups instanceof GroupFavoriteConfigureActivity);
        assertEquals("Add favourite group", ((TextView) groups.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView groupRows = rows(groups);
        assertEquals(1, groupRows.getAdapter().getItemCount());
        assertEquals("Hall", name(groupRows, 0));
        pick(groupRows, 0);
        // Picking closes the picker, and Hall takes the number after Kitchen's 1.
        assertTrue(groups.isFinishing());
        assertEquals(Arrays.asList("1 Kitchen", "2 Hall"), storedFavourites(0));

        FavoriteConfigureActivity scenes = plus(favourites, 1);
        assertTrue(scenes instanceof SceneFavoriteConfigureActivity);
        RecyclerView sceneRows = rows(scenes);
        assertEquals(1, sceneRows.getAdapter().getItemCount());
        assertEquals("Evening", name(sceneRows, 0));
        pick(sceneRows, 0);
        // Scenes are numbered apart from groups, so Evening becomes 1 although group numbers
        // already reach 2.
        assertEquals(Arrays.asList("1 Evening"), storedFavourites(3));
    }

    /** With four favourite groups, '+' opens no picker and says the list is full. */
    @Test
    public void noFifthFavourite() throws Exception {
        // Four groups with favourite numbers 1 to 4 fill the groups tab.
        for (int i = 1; i <= 4; i++) {
            store(600 + i, "Group " + i, i, i, 0, 7);
        }
        FavouriteListActivity favourites = favourites();
        View groupsTab = ((FragmentStatePagerAdapter) ((ViewPager) favourites.findViewById(R.id.view_pager_favourite))
                .getAdapter()).getItem(0).getView();
        RecyclerView listed = (RecyclerView) groupsTab.findViewById(R.id.recycler_view);
        // Waits until all four are listed, so the click below happens with the full list loaded.
        for (long end = System.currentTimeMillis() + 60000; listed.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        groupsTab.findViewById(R.id.fab).performClick();
        assertEquals(context.getString(R.string.favorite_limit_reached), ShadowToast.getTextOfLatestToast());
        // No intent was started, so no picker opens.
        assertNull(shadowOf(favourites).getNextStartedActivity());
    }
}
