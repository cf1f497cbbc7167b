package com.samsung.lighting.storage.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.data.ImageStore;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.storage.contract.DeviceContract.DeviceEntry;
import com.samsung.lighting.storage.contract.DeviceGroupAssociationContract.DeviceGroupAssociationEntry;
import com.samsung.lighting.storage.contract.GroupContract.GroupEntry;
import com.samsung.lighting.storage.contract.ScheduleContract.ScheduleEntry;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A device, a group, a scene and a schedule saved through the app's daos read back through them
 * and through the content provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class StorageDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String column(android.net.Uri uri, String column, String selection, String... args) {
        try (Cursor c = context.getContentResolver().query(uri, null, selection, args, null)) {
            assertNotNull(c);
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    private static WiSeGroup group(long cloudId, int meshId, String name, int type) {
        WiSeGroup group = new WiSeGroup();
        group.setMeshId(cloudId);       // cloud_id
        group.setMeshGroupId(meshId);   // mesh_id
        group.setGroupName(name);           // name
        group.setGroupType(type);           // group_type
        group.setStatus(1);             // synced, so no sync run starts
        return group;
    }

    @Test
    public void deviceGroupSceneAndScheduleReadBack() {
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(501);             // cloud_id
        device.setSerialNumber("Hall lamp");  // name
        device.setUuid("uuid-501");
        device.setStatus(1);
        DeviceRepositoryImpl devices = new DeviceRepositoryImpl(context);
        devices.insert(device);

        GroupStorage groups = new GroupStorage(context);
        groups.insert(group(601, 6, "Kitchen", 1));
        groups.insert(group(701, 7, "Evening", WiSeGroup.TYPE_SCENE));

        WiSeDeviceGroupAssociation link = new WiSeDeviceGroupAssociation();
        link.setDeviceId(701);     // d_g_group_cloud_id: the scene
        link.setDeviceType(7);     // d_g_group_mesh_id
        link.setLinkedGroupType(WiSeGroup.TYPE_SCENE);
        link.setGroupId(501);      // d_g_device_cloud_id
        link.setPriority(1);       // d_g_link_type: linked
        link.setMode(40);          // intensity
        link.setStatus(1);
        new DeviceGroupAssociationDaoImpl(context).insertOrUpdate(link);

        WiSeSchedule schedule = new WiSeSchedule();
        schedule.setLastTriggerTime(801);  // schedule_cloud_id
        schedule.setBrightness(8);         // schedule_mesh_id
        schedule.setScheduleId(701);       // schedule_scene_cloud_id
        schedule.setScheduleName("Wake up");      // schedule_name
        schedule.setStatus(1);
        ScheduleRepository schedules = new ScheduleRepository(context);
        schedules.insert(schedule);

        // Back through the daos.
        assertEquals("Hall lamp", devices.getDeviceById(501).getSerialNumber());
        assertEquals("Kitchen", groups.getGroupByIndex(601, 1).getGroupName());
        assertEquals("Evening", groups.getGroupByIndex(701, WiSeGroup.TYPE_SCENE).getGroupName());
        ArrayList<WiSeDeviceGroupAssociation> sceneLinks =
                new DeviceGroupAssociationDaoImpl(context).getAssociationPage(7, 0, WiSeGroup.TYPE_SCENE);
        assertEquals(1, sceneLinks.size());
        assertEquals(40, sceneLinks.get(0).getMode());
        assertEquals(501, sceneLinks.get(0).getGroupId());
        assertEquals("Wake up", schedules.getScheduleByPair(801, 0).getScheduleName());

        // And through the provider.
        assertEquals("Hall lamp", column(DeviceEntry.contentUri, "name", "cloud_id=?", "501"));
        assertEquals("Evening", column(GroupEntry.CONTENT_URI, "name", "group_type=?", "3"));
        assertEquals("40", column(DeviceGroupAssociationEntry.CONTENT_URI, "intensity", "d_g_group_cloud_id=?", "701"));
        assertEquals("Wake up", column(ScheduleEntry.CONTENT_URI, "schedule_name", "schedule_scene_cloud_id=?", "701"));
    }

    /**
     * An icon's updated time, sync status and offline priority read back as stored; the sync
     * status and offline priority columns used to be read into the updated time.
     */
    @Test
    public void galleryIconKeepsItsTimesAndSyncState() {
        WiSeIcon icon = new WiSeIcon();
        icon.setVersion(12);              // gallery_icon_id
        icon.setOrganizationId(0);          // gallery_organization_id
        icon.setIconUrl("file:///icons/12.png");
        icon.setUpdatedTime(1000L);
        icon.setStatus(1);
        icon.setType(3);
        GalleryIconStore store = new GalleryIconStore(context);
        store.insert(icon);

        WiSeIcon stored = store.getIconByIndex(0, 12);
        assertEquals(1000L, stored.getUpdatedTime());
        assertEquals(1, stored.getStatus());
        assertEquals(3, stored.getType());
    }

    /**
     * An icon already downloaded (state -1) stays downloaded when the cloud's icon page is stored
     * again, as SyncManager's icon pull inserts each cloud icon with the pending state (-2); it is
     * not listed among the icons still to download.
     */
    @Test
    public void aDownloadedIconStaysDownloadedWhenThePullStoresItAgain() {
        GalleryIconStore store = new GalleryIconStore(context);
        WiSeIcon downloaded = new WiSeIcon();
        downloaded.setVersion(14);
        downloaded.setOrganizationId(0);
        downloaded.setIconUrl("file:///icons/14.png");
        downloaded.setStatus(1);
        downloaded.setIconState(WiSeIcon.ICON_STATE_NONE);
        store.insert(downloaded);

        WiSeIcon pulled = new WiSeIcon();
        pulled.setVersion(14);
        pulled.setOrganizationId(0);
        pulled.setIconName("icons/14.png");
        pulled.setStatus(1);
        pulled.setIconState(WiSeIcon.ICON_STATE_PENDING);
        store.insert(pulled);

        assertEquals(WiSeIcon.ICON_STATE_NONE, store.getIconByIndex(0, 14).getIconState());
        assertNull(store.getUnusedIcons());
    }

    private static WiSeSchedule slotEight(long cloudId, String name) {
        WiSeSchedule schedule = new WiSeSchedule();
        schedule.setLastTriggerTime(cloudId);  // schedule_cloud_id
        schedule.setBrightness(8);             // schedule_mesh_id: the slot
        schedule.setTimestamp(3);              // schedule_organization_cloud_id
        schedule.setScheduleName(name);
        schedule.setStatus(1);
        return schedule;
    }

    /**
     * A schedule stored in a slot of a location that the phone holds under another cloud id (a
     * local one, as the sync's pull stores the cloud's schedule) replaces the held one.
     */
    @Test
    public void aScheduleStoredInAHeldSlotReplacesIt() {
        ScheduleRepository schedules = new ScheduleRepository(context);
        schedules.insert(slotEight(-5, "Wake up"));

        assertEquals(1, schedules.insert(slotEight(901, "Sleep")));
        assertEquals("Sleep", schedules.getScheduleByIndex(8, 3).getScheduleName());
        assertEquals(901, schedules.getScheduleByIndex(8, 3).getLastTriggerTime());
    }

    /** A schedule's icon saved through the image store is recorded under the schedule's location. */
    @Test
    public void aSavedScheduleIconIsRecorded() throws Exception {
        final WiSeIcon[] saved = new WiSeIcon[1];
        ImageStore.getInstance().saveScheduleIcon(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                slotEight(801, "Wake up"), (icon, file) -> saved[0] = icon);
        for (long end = System.currentTimeMillis() + 10000; saved[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertNotNull(new GalleryIconStore(context).getIconByIndex(3, saved[0].getVersion()));
    }
}
