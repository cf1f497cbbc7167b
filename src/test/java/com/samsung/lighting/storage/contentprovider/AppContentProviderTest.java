/*
 * Checks the app's content provider directly through a ContentResolver, with no dao in between.
 * One test writes linked rows through the contract URIs and reads each back by a selection.
 * Another queries every contract's URI with its own projection and compares the column count. A
 * third asks for a table outside the whitelist and expects an exception. All reads that expect one
 * row go through readText.
 */
package com.samsung.lighting.storage.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;


import com.samsung.lighting.storage.contract.BeaconContract.BeaconEntry;
import com.samsung.lighting.storage.contract.BeaconLibraryContract.BeaconLibraryEntry;
import com.samsung.lighting.storage.contract.GalleryContract.GalleryEntry;
import com.samsung.lighting.storage.contract.GroupAssociationContract.GroupAssociationEntry;
import com.samsung.lighting.storage.contract.OperationContract.OperationEntry;
import com.samsung.lighting.storage.contract.OrganizationContract.OrganizationEntry;
import com.samsung.lighting.storage.contract.ScheduleAssociationContract.ScheduleAssociationEntry;
import com.samsung.lighting.storage.contract.SensorLinkContract.SensorLinkEntry;
import com.samsung.lighting.storage.contract.ServerSyncContract.ServerSyncEntry;
import com.samsung.lighting.storage.contract.WiSeUserContract.UserEntry;
import com.samsung.lighting.storage.contract.UserOrgAssociationContract.UserOrgAssociationEntry;
import com.samsung.lighting.storage.contract.DeviceContract.DeviceEntry;
import com.samsung.lighting.storage.contract.DeviceGroupAssociationContract.DeviceGroupAssociationEntry;
import com.samsung.lighting.storage.contract.GroupContract.GroupEntry;
import com.samsung.lighting.storage.contract.ListenedBeaconContract.ListenedBeaconEntry;
import com.samsung.lighting.storage.contract.ScheduleContract.ScheduleEntry;
import com.samsung.lighting.storage.contract.UserContract.UserAccountsEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The provider declared in the manifest under the app's authority, on the schema that
 * DatabaseHelper creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppContentProviderTest {

    /**
     * Robolectric builds a fresh application for each test, so this resolver reaches a provider
     * whose database holds only what the same test inserted.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns one column of the only row that matches. It fails when the query returns null or
     * when zero or several rows match, so each selection in these tests must pick out exactly one
     * row. getColumnIndexOrThrow throws if the column is absent. getString also returns integer
     * columns as text, which is why intensity 40 is compared as "40".
     */
    private String readText(Uri uri, String column, String selection, String[] args) {
        try (Cursor c = resolver.query(uri, null, selection, args, null)) {
            assertNotNull(c);
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    /** A device, a group, a scene (a group of type 3 with a device link) and a schedule. */
    @Test
    public void rowsWrittenThroughTheContractUrisReadBack() {
        ContentValues device = new ContentValues();
        device.put(DeviceEntry.cloudId, 501);
        device.put(DeviceEntry.name, "Hall lamp");
        // A null URI here would mean the provider refused the insert, so the reads below would
        // have nothing to find.
        Uri deviceUri = resolver.insert(DeviceEntry.contentUri, device);
        assertNotNull(deviceUri);

        // Groups and scenes share the group table and differ only in group_type: 1 for the group
        // here and 3 for the scene.
        ContentValues group = new ContentValues();
        group.put("cloud_id", 601);
        group.put("name", "Kitchen");
        group.put("group_type", 1);
        resolver.insert(GroupEntry.CONTENT_URI, group);
        ContentValues scene = new ContentValues();
        scene.put("cloud_id", 701);
        scene.put("name", "Evening");
        scene.put("group_type", 3);
        resolver.insert(GroupEntry.CONTENT_URI, scene);
        // Links the scene's cloud id 701 to the device's cloud id 501 with intensity 40. The read
        // below selects on both ids.
        ContentValues link = new ContentValues();
        link.put(DeviceGroupAssociationEntry.dgSceneCloudId, 701);
        link.put(DeviceGroupAssociationEntry.dgDeviceCloudId, 501);
        link.put(DeviceGroupAssociationEntry.intensity, 40);
        resolver.insert(DeviceGroupAssociationEntry.CONTENT_URI, link);

        ContentValues schedule = new ContentValues();
        schedule.put("schedule_cloud_id", 801);
        schedule.put("schedule_name", "Wake up");
        // The schedule points at the scene by its cloud id 701, and the last assertion looks it up
        // by that value.
        schedule.put("schedule_scene_cloud_id", 701);
        resolver.insert(ScheduleEntry.CONTENT_URI, schedule);

        assertEquals("Hall lamp", readText(DeviceEntry.contentUri, DeviceEntry.name, "cloud_id=?", new String[]{"501"}));
        // Each group_type value matches exactly one of the two rows inserted above, which readText
        // requires.
        assertEquals("Kitchen", readText(GroupEntry.CONTENT_URI, "name", "group_type=?", new String[]{"1"}));
        assertEquals("Evening", readText(GroupEntry.CONTENT_URI, "name", "group_type=?", new String[]{"3"}));
        assertEquals("40", readText(DeviceGroupAssociationEntry.CONTENT_URI, DeviceGroupAssociationEntry.intensity,
                "d_g_scene_cloud_id=? AND d_g_device_cloud_id=?", new String[]{"701", "501"}));
        assertEquals("Wake up", readText(ScheduleEntry.CONTENT_URI, "schedule_name", "schedule_scene_cloud_id=?", new String[]{"701"}));
    }

    /**
     * Every contract's URI and projection is served: its table is whitelisted by the provider and
     * created by DatabaseHelper with the contract's columns (accounts and the listened and library
     * beacon tables were missing from one or the other).
     */
    @Test
    public void everyContractProjectionIsServed() {
        // Each entry pairs a contract's URI with its projection. The loop casts them back, so the
        // order inside each pair matters.
        Object[][] contracts = {
                {DeviceEntry.contentUri, DeviceEntry.PROJECTION},
                {GroupEntry.CONTENT_URI, GroupEntry.PROJECTION},
                {DeviceGroupAssociationEntry.CONTENT_URI, DeviceGroupAssociationEntry.PROJECTION},
                {ScheduleEntry.CONTENT_URI, ScheduleEntry.PROJECTION},
                {ScheduleAssociationEntry.CONTENT_URI, ScheduleAssociationEntry.PROJECTION},
                {GroupAssociationEntry.contentUri, GroupAssociationEntry.projection},
                {GalleryEntry.contentUri, GalleryEntry.projection},
                {OrganizationEntry.CONTENT_URI, OrganizationEntry.PROJECTION},
                {SensorLinkEntry.CONTENT_URI, SensorLinkEntry.PROJECTION},
                {ServerSyncEntry.CONTENT_URI, ServerSyncEntry.PROJECTION},
                {OperationEntry.CONTENT_URI, OperationEntry.PROJECTION},
                {UserEntry.CONTENT_URI, UserEntry.PROJECTION},
                {UserOrgAssociationEntry.CONTENT_URI, UserOrgAssociationEntry.PROJECTION},
                {UserAccountsEntry.contentUri, UserAccountsEntry.projection},
                {BeaconEntry.CONTENT_URI, BeaconEntry.projection},
                {ListenedBeaconEntry.CONTENT_URI, ListenedBeaconEntry.PROJECTION},
                {BeaconLibraryEntry.CONTENT_URI, BeaconLibraryEntry.PROJECTION},
        };
        for (Object[] contract : contracts) {
            try (Cursor c = resolver.query((Uri) contract[0], (String[]) contract[1], null, null, null)) {
                // The URI is the failure message, so a null cursor names the contract that is not
                // served.
                assertNotNull(contract[0].toString(), c);
                // A projection column that is missing from the table makes the query throw instead
                // of returning a cursor. Matching counts also show that the provider returns
                // exactly the projection asked for.
                assertEquals(((String[]) contract[1]).length, c.getColumnCount());
            }
        }
        ContentValues account = new ContentValues();
        account.put(UserAccountsEntry.userName, "ann");
        assertNotNull(resolver.insert(UserAccountsEntry.contentUri, account));
        // With a null selection this reads the whole accounts table, which holds only the row
        // inserted just above.
        assertEquals("ann", readText(UserAccountsEntry.contentUri, UserAccountsEntry.userName, null, null));
    }

    /** A table name outside the whitelist never reaches SQL. */
    @Test(expected = RuntimeException.class)
    public void unknownTableIsRejected() {
        // The path names sqlite_master, which is not a whitelisted table. The test passes only if
        // query throws, not if it returns null or an empty cursor.
        resolver.query(Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider/sqlite_master"),
                null, null, null, null);
    }
}
