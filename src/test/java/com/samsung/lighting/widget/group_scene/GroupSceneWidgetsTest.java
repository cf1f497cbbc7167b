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
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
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
 * location from storage; the fixed widget's "on" button sends the group command to the mesh.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSceneWidgetsTest {

    /** The fixed widget keeps its pager, preferences and rows in static fields: start each test without them. */
    @Before
    public void forgetTheFixedWidgetsState() throws Exception {
        for (String name : new String[]{"pager", "prefs", "currentGroups"}) {
            Field field = FixedGroupSceneWidgetProvider.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void storeGroup(Context context, long cloudId, String name, int favourite, int meshId) {
        storeGroup(context, cloudId, name, favourite, meshId, 0);
    }

    private static void storeGroup(Context context, long cloudId, String name, int favourite, int meshId, int type) {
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

        RemoteViewsService.RemoteViewsFactory list = Robolectric.setupService(GroupSceneWidgetRemoteViewsService.class)
                .onGetViewFactory(new Intent(context, GroupSceneWidgetRemoteViewsService.class));
        list.onDataSetChanged();
        assertEquals(1, list.getCount());
        assertEquals("Kitchen", text(list.getViewAt(0).apply(context, null), R.id.widgetItemTaskNameLabel));

        new GroupSceneWidgetProvider().onReceive(context, new Intent("sceneTabClickAction"));
        list.onDataSetChanged();
        View scene = list.getViewAt(0).apply(context, null);
        assertEquals("Evening", text(scene, R.id.widgetItemTaskNameLabel));
        assertEquals(context.getString(R.string.widget_invoke), text(scene, R.id.widgetRowButton1));
    }

    @Test
    public void showsStoredFavouritesAndOnSwitchesTheGroup() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = signedIn(context);
        prefs.putBoolean("groupPrivilegeGranted", true);
        prefs.putString("selected_sub_org_name", "Office");
        // the mesh network of the chosen location, as the app keeps it once looked up
        prefs.putLong("network_id1", 0x0123);
        prefs.putInt("source_id", 0x23);
        prefs.putString("network_key", Base64.encodeToString(new byte[16], Base64.NO_WRAP));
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

        // one light linked to Kitchen, so the group command has a member to reach
        WiSeDevice light = new WiSeDevice();
        light.setAddedTime(-21);
        light.setUuid("0A0B0C0D0E0F");
        light.setSerialNumber("Lamp");
        light.setDeviceType(1001);
        new DeviceRepositoryImpl(context).insert(light);
        new DeviceGroupAssociationDaoImpl(context).insert3(new WiSeDeviceGroupAssociation(light.getDeviceId(),
                light.getAddedTime(), light.getMeshId(), 601, 5, 7L, 0));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StateHandler.setState(0);
        int sent = StandInLight.advertisementCount();
        new FixedGroupSceneWidgetProvider().onReceive(context, new Intent("groupOn,601,0"));
        assertTrue(StandInLight.advertisementCount() > sent);
    }
}
