/*
 * Tests the group and scene home-screen widgets against the app's content provider and
 * StandInLight. Groups are inserted straight into GroupContract with organisation 7 and user 42,
 * matching the preferences that signedIn writes. The fixed widget is created through
 * ShadowAppWidgetManager, and the collection widget's rows come from its RemoteViewsFactory.
 * Button actions reach the providers as intents, and the resulting commands are read back from
 * StandInLight while the main looper is pumped. The fixed provider's static state is cleared
 * before each test.
 */
package com.samsung.lighting.widget.group_scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.storage.contract.GroupContract;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.widget.group_scene.collection.GroupSceneWidgetProvider;
import com.samsung.lighting.widget.group_scene.collection.GroupSceneWidgetRemoteViewsService;
import com.samsung.lighting.widget.group_scene.fixed.FixedGroupSceneWidgetProvider;
import com.samsung.slp_lighting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;

import standin.light.StandInLight;

/**
 * The home-screen widgets list the signed-in user's favourite groups (or scenes) of the chosen
 * location from storage; the fixed widget's on and off buttons and the collection widget's row
 * buttons send the group command to the mesh.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSceneWidgetsTest {

    /** The fixed widget keeps its pager, preferences and rows in static fields: start each test without them. */
    @Before
    public void forgetTheFixedWidgetsState() throws Exception {
        for (String name : new String[]{"pager", "prefs", "currentGroups"}) {
            // getDeclaredField throws NoSuchFieldException if one of these names no longer exists,
            // which fails every test at setup.
            Field field = FixedGroupSceneWidgetProvider.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void storeGroup(Context context, long cloudId, String name, int favourite, int meshId) {
        // Sets group_type to 0; only the scene row passes another type.
        storeGroup(context, cloudId, name, favourite, meshId, 0);
    }

    private static void storeGroup(Context context, long cloudId, String name, int favourite, int meshId, int type) {
        ContentValues group = new ContentValues();
        group.put("cloud_id", cloudId);
        group.put("name", name);
        group.put("group_type", type);
        // Organisation 7 and user 42 must equal sub_org and user_id from signedIn for the rows to
        // belong to the signed-in user's location.
        group.put("organization_id", 7);
        group.put("user_id", 42);
        // In the fixed test, favourites 1 and 2 fill the first two rows, and the row for Stairs,
        // with favourite 0, stays hidden.
        group.put("group_favourite_id", favourite);
        group.put("mesh_id", meshId);
        group.put("group_icon_id", 1);
        group.put("offline_priority", 0);
        context.getContentResolver().insert(GroupContract.GroupEntry.CONTENT_URI, group);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static PreferenceStore signedIn(Context context) {
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("sub_org", 7);
        prefs.putLong("user_id", 42);
        return prefs;
    }

    @Test
    public void theCollectionWidgetListsFavouriteGroupsAndOnTheSceneTabScenes() {
        Context context = RuntimeEnvironment.getApplication();
        signedIn(context);
        storeGroup(context, 601, "Kitchen", 1, 5);
        storeGroup(context, 604, "Evening", 1, 9, 3);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.createWidget(GroupSceneWidgetProvider.class, R.layout.group_scene_collection_widget);

        // The factory is built directly from the service; onDataSetChanged must run before
        // getCount or getViewAt.
        RemoteViewsService.RemoteViewsFactory list = Robolectric.setupService(GroupSceneWidgetRemoteViewsService.class)
                .onGetViewFactory(new Intent(context, GroupSceneWidgetRemoteViewsService.class));
        list.onDataSetChanged();
        // At first only Kitchen is listed: Evening has group_type 3 and is not shown on the
        // starting tab.
        assertEquals(1, list.getCount());
        assertEquals("Kitchen", text(list.getViewAt(0).apply(context, null), R.id.widgetItemTaskNameLabel));

        // The sceneTabClickAction broadcast switches the list to scenes, and the factory has to be
        // refreshed again to show it.
        new GroupSceneWidgetProvider().onReceive(context, new Intent("sceneTabClickAction"));
        list.onDataSetChanged();
        View scene = list.getViewAt(0).apply(context, null);
        assertEquals("Evening", text(scene, R.id.widgetItemTaskNameLabel));
        // A scene row labels its first button with widget_invoke.
        assertEquals(context.getString(R.string.widget_invoke), text(scene, R.id.widgetRowButton1));
    }

    @Test
    public void showsStoredFavouritesAndOnSwitchesTheGroup() {
        Context context = RuntimeEnvironment.getApplication();
        // selected_sub_org_name supplies the location label checked below.
        withMesh(context).putString("selected_sub_org_name", "Office");
        storeGroup(context, 601, "Kitchen", 1, 5);
        storeGroup(context, 602, "Hall", 2, 6);
        storeGroup(context, 603, "Stairs", 0, 7);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(FixedGroupSceneWidgetProvider.class, R.layout.group_scene_fixed_widget);
        View view = widgets.getViewFor(widgetId);
        assertEquals("Kitchen", text(view, R.id.textViewRow1ItemName));
        assertEquals("Hall", text(view, R.id.textViewRow2ItemName));
        assertEquals(View.GONE, view.findViewById(R.id.rowThreeLayout).getVisibility());
        assertTrue(text(view, R.id.textViewLocation).endsWith("Office"));

        lightIn601(context);
        int sent = StandInLight.advertisementCount();
        // The action string carries the command, the group's cloud id and a trailing 0, separated
        // by commas.
        new FixedGroupSceneWidgetProvider().onReceive(context, new Intent("groupOn,601,0"));
        assertTrue(StandInLight.advertisementCount() > sent);
    }

    /** One light (mesh id 5) linked to the stored group 601, and the phone's Bluetooth on. */
    private static void lightIn601(Context context) {
        WiSeDevice light = new WiSeDevice();
        light.setAddedTime(-21);
        light.setUuid("0A0B0C0D0E0F");
        light.setSerialNumber("Lamp");
        light.setDeviceType(1001);
        new DeviceRepositoryImpl(context).insert(light);
        // Links the stored light to group 601 in location 7, so the group command has a member to
        // reach.
        new DeviceGroupAssociationDaoImpl(context).insertOrUpdate(new WiSeDeviceGroupAssociation(light.getDeviceId(),
                light.getAddedTime(), light.getMeshId(), 601, 5, 7L, 0));
        // The BLE feature, the location permission and an enabled adapter are all set up before
        // any command is sent.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Set to 0, the same state the row test later waits to return to before its second
        // command.
        StateHandler.setState(0);
    }

    private static PreferenceStore withMesh(Context context) {
        // Adds to signedIn the mesh settings that the group commands are sent with.
        PreferenceStore prefs = signedIn(context);
        prefs.putBoolean("groupPrivilegeGranted", true);
        prefs.putLong("network_id1", 0x0123);
        prefs.putInt("source_id", 0x23);
        prefs.putString("network_key", Base64.encodeToString(new byte[16], Base64.NO_WRAP));
        return prefs;
    }

    /** What the light reads of the phone's last group command: the operation flag and the level. */
    private static byte[] lastCommand() throws Exception {
        // Decodes the light's last received advertisement with a 16-byte key of the same length as
        // the one withMesh stores. Callers treat null as nothing heard yet.
        return StandInLight.readOperation(StandInLight.lastReceived(), new byte[16]);
    }

    /** Runs the main looper until the light's last command is the on (or the off) command, at most 60 s. */
    private static void untilTheLightHears(boolean on) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
                && (lastCommand() == null || ((lastCommand()[11] & 0x10) != 0) != on); ) {
            // Idling runs the work posted to the main looper, and the short sleep lets other
            // threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Off on a group stored at level 0 goes out as off, not as on at level 100. */
    @Test
    public void offSwitchesAGroupAtLevelZeroOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        withMesh(context);
        storeGroup(context, 601, "Kitchen", 1, 5);   // level (intensity) 0
        lightIn601(context);
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(FixedGroupSceneWidgetProvider.class, R.layout.group_scene_fixed_widget);

        int sent = StandInLight.advertisementCount();
        new FixedGroupSceneWidgetProvider().onReceive(context, new Intent("groupOff,601,0"));
        untilTheLightHears(false);
        assertTrue(StandInLight.advertisementCount() > sent);
        byte[] off = lastCommand();
        assertEquals("no operation flag: off", 0, off[11] & 0x10);
        // The level byte is 0 here, while On sends 0x80 combined with level 100.
        assertEquals("no level", 0, off[14] & 0xFF);
    }

    /**
     * A row's buttons in the collection widget, as the launcher shows the rows under the list's
     * broadcast template: On switches the row's group on, Off switches it off.
     */
    @Test
    public void theCollectionWidgetsRowSwitchesItsGroupOnAndOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        withMesh(context);
        storeGroup(context, 601, "Kitchen", 1, 5);
        lightIn601(context);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(GroupSceneWidgetProvider.class, R.layout.group_scene_collection_widget);
        ListView list = (ListView) widgets.getViewFor(widgetId).findViewById(R.id.widgetListView);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(GroupSceneWidgetRemoteViewsService.class)
                .onGetViewFactory(new Intent(context, GroupSceneWidgetRemoteViewsService.class));
        rows.onDataSetChanged();
        final RemoteViews row = rows.getViewAt(0);
        // Marked as a collection child so its buttons fill in the list's broadcast template, as
        // they do under the launcher.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // The widget's ListView gets a one-row adapter that inflates the factory's row into it.
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return 1; }
            @Override public Object getItem(int position) { return row; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) { return row.apply(context, parent); }
        });
        // measure(0, 0) passes UNSPECIFIED specs, and layout then creates the child that the
        // clicks go to.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);

        int sent = StandInLight.advertisementCount();
        list.getChildAt(0).findViewById(R.id.widgetRowButton1).performClick();
        untilTheLightHears(true);
        assertTrue("On reached the light", StandInLight.advertisementCount() > sent);
        assertEquals("on, at level 100", 0x10, lastCommand()[11] & 0x10);
        // Byte 14 has 0x80 set together with level 100, so 0x80 | 100 is 228.
        assertEquals(0x80 | 100, lastCommand()[14] & 0xFF);

        // the On rounds done and the phone's closing advertisement (no command) out after them
        for (long end = System.currentTimeMillis() + 60000; (StateHandler.getState() != 0 || lastCommand() != null) && System.currentTimeMillis() < end; ) {
            // Advances the looper in 100 ms steps so timed rounds can finish. The loop ends once
            // the state is 0 and no command is readable, or after 60 s.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // The count is taken again only now, so the On command's advertisements cannot satisfy the
        // Off check.
        sent = StandInLight.advertisementCount();
        list.getChildAt(0).findViewById(R.id.widgetRowButton2).performClick();
        untilTheLightHears(false);
        assertTrue("Off reached the light", StandInLight.advertisementCount() > sent);
        // Off clears the 0x10 operation bit in byte 11.
        assertEquals("off", 0, lastCommand()[11] & 0x10);
    }
}
