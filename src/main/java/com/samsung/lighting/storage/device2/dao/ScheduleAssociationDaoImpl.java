/*
 * Stores and reads schedule association rows through the app's content provider, turning
 * WiSeScheduleAssociation objects into column values with toContentValues and back with
 * readAssociations. Each selection built here ends with the current user id, and toContentValues
 * writes that same id into every row it builds, so inserts land in the user's own rows. Rows are
 * located either by their four cloud ids (schedule, scene, device, organization) or by the two
 * mesh ids plus a device cloud or temp id and the organization; save and updateIfExists first
 * probe with hasAssociation and then choose update or insert. The sync_status column moves between
 * states here: getAssociationsOfKind hands out rows at 0 and flags them 2, resetSyncStatus puts 2
 * back to 0, and setState sets a row to 1. getDevicesForAssociation skips the resolver and runs a
 * raw join on a database it opens and closes itself.
 */
package com.samsung.lighting.storage.device2.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.storage.contract.ScheduleAssociationContract;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;

import java.util.ArrayList;

/**
 * DAO for schedule associations, each row linking a schedule, a scene and a device within an
 * organization. Every query and write is scoped to the current user through
 * SamsungApp.getCurrentUserId(), so rows belonging to another user are never read or changed here.
 * Callers also name this class ScheduleAssociationStorage, ScheduleAssociationStore and ScheduleAssociationDbStore.
 */
public class ScheduleAssociationDaoImpl implements ScheduleAssociationDao {
    /**
     * Helper singleton, used only by markPending; every other write goes straight through the
     * context's ContentResolver.
     */
    private ContentResolverHelper database;
    /**
     * Source of the ContentResolver for every query, update and delete, and of the database opened
     * in getDevicesForAssociation.
     */
    private Context context;

    public ScheduleAssociationDaoImpl(Context context) {
        this.context = context;
        // The helper comes from its shared getInstance(), so each instance of this DAO shares it
        // rather than owning one.
        database = ContentResolverHelper.getInstance();
    }


    /**
     * Maps every cursor row to an association and closes the cursor. A null or empty cursor yields
     * an empty list, never null. The cursor is closed only when it has rows, so an empty non-null
     * cursor is left open.
     */
    // Columns and WiSeScheduleAssociation fields: schedule_cloud_id scheduleId, schedule_mesh_id
    // groupIndex, schedule_scene_cloud_id targetId, schedule_scene_mesh_id sourceType,
    // schedule_device_cloud_id startTime, schedule_device_temp_id endTime,
    // schedule_organization_cloud_id delay, schedule_device_mesh_id repeatCount, schedule_action
    // state, schedule_error_code priority, is_pending targetType, offline_priority type,
    // sync_status status.
    private ArrayList<WiSeScheduleAssociation> readAssociations(Cursor cursor) {
        // Filled and returned even when the cursor is null, so callers can test size() without a
        // null check.
        ArrayList<WiSeScheduleAssociation> associations = new ArrayList<>();
        // getCount() makes the cursor read its rows, so the do-while below runs at least once and
        // moveToFirst cannot land past the end.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                do {
                    WiSeScheduleAssociation association = new WiSeScheduleAssociation();
                    association.setScheduleId(cursor.getLong(cursor.getColumnIndex("schedule_cloud_id")));
                    association.setGroupIndex(cursor.getInt(cursor.getColumnIndex("schedule_mesh_id")));
                    association.setTargetId(cursor.getLong(cursor.getColumnIndex("schedule_scene_cloud_id")));
                    association.setSourceType(cursor.getInt(cursor.getColumnIndex("schedule_scene_mesh_id")));
                    association.setStartTime(cursor.getLong(cursor.getColumnIndex("schedule_device_cloud_id")));
                    association.setEndTime(cursor.getLong(cursor.getColumnIndex("schedule_device_temp_id")));
                    association.setRepeatCount(cursor.getInt(cursor.getColumnIndex("schedule_device_mesh_id")));
                    association.setDelay(cursor.getLong(cursor.getColumnIndex("schedule_organization_cloud_id")));
                    association.setState(cursor.getInt(cursor.getColumnIndex("schedule_action")));
                    association.setPriority(cursor.getInt(cursor.getColumnIndex("schedule_error_code")));
                    association.setTargetType(cursor.getInt(cursor.getColumnIndex("is_pending")));
                    association.setType(cursor.getInt(cursor.getColumnIndex("offline_priority")));
                    association.setStatus(cursor.getInt(cursor.getColumnIndex("sync_status")));
                    // Unlike the columns above, which use getColumnIndex (-1 when absent), the
                    // timestamps use getColumnIndexOrThrow, so a projection without them raises
                    // IllegalArgumentException instead of reading a bad index.
                    association.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("created_timestamp")));
                    association.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("updated_timestamp")));
                    associations.add(association);
                } while (cursor.moveToNext());
            } finally {
                // Runs on the way out of the loop even when a getter throws, so the cursor is
                // released in that case as well.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return associations;
    }

    /**
     * Sets sync_status to 2 on the rows matched by the given selection, passing the limit and a
     * false flag through to the helper's updateLogged; getAssociationsOfKind calls it with its own
     * selection so exactly the rows it just read are flagged.
     */
    private void markPending(int limit, String where, String[] selectionArgs) {
        ContentValues values = new ContentValues();
        values.put("sync_status", 2);
        database.updateLogged(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, values, where, selectionArgs, limit, false);
    }

    /**
     * Builds the full column set for insert or update from an association, using the
     * field-to-column pairing listed above readAssociations, and adds the current user id so a row
     * written through it is owned by that user.
     */
    private ContentValues toContentValues(WiSeScheduleAssociation association) {
        ContentValues values = new ContentValues();
        values.put("schedule_cloud_id", association.getScheduleId());
        values.put("schedule_mesh_id", association.getGroupIndex());
        values.put("schedule_scene_cloud_id", association.getTargetId());
        values.put("schedule_scene_mesh_id", association.getSourceType());
        values.put("schedule_device_cloud_id", association.getStartTime());
        values.put("schedule_device_temp_id", association.getEndTime());
        values.put("schedule_device_mesh_id", association.getRepeatCount());
        values.put("schedule_organization_cloud_id", association.getDelay());
        values.put("schedule_action", association.getState());
        values.put("schedule_error_code", association.getPriority());
        values.put("is_pending", association.getTargetType());
        values.put("offline_priority", association.getType());
        values.put("sync_status", association.getStatus());
        values.put("created_timestamp", association.getCreatedTime());
        values.put("updated_timestamp", association.getCreatedTime());
        // Makes the user_id written equal to the one every selection here filters on, so an
        // inserted row is found by the lookups that follow.
        values.put("user_id", SamsungApp.getCurrentUserId());
        return values;
    }


    @Override
    public void clearAssociation(long scheduleCloudId) {

    }

    /**
     * Writes only when hasAssociation finds a row with the same mesh ids, device id and
     * organization; when none exists nothing is inserted, and the return value is 0 on both paths.
     */
    @Override
    public long updateIfExists(@NonNull WiSeScheduleAssociation association) {
        if (hasAssociation(association)) {
            updateAssociation(association);
        }
        return 0;
    }

    /**
     * Looks up one row by its four cloud ids and returns the first match, or null when none
     * matches; with duplicate rows the one returned depends on the provider's order, since no sort
     * order is given.
     */
    @Override
    public WiSeScheduleAssociation getAssociation(long scheduleCloudId, long sceneCloudId, long deviceCloudId, long organizationCloudId) {
        String where = "schedule_cloud_id=? AND " +
                "schedule_scene_cloud_id=? AND " +
                "schedule_device_cloud_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";

        String[] args = {
                String.valueOf(scheduleCloudId),
                String.valueOf(sceneCloudId),
                String.valueOf(deviceCloudId),
                String.valueOf(organizationCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI,
                null,
                where,
                args, null
        );

        ArrayList<WiSeScheduleAssociation> associations = readAssociations(cursor);
        // readAssociations never returns null, so only the size test decides between the first row
        // and null.
        if (associations != null && associations.size() > 0) {
            return associations.get(0);
        }
        return null;
    }


    /**
     * Filters on schedule_mesh_id, so kind is compared with the schedule's mesh id (the
     * association's groupIndex) within one organization.
     */
    @Override
    public ArrayList<WiSeScheduleAssociation> getAssociationsByKind(int kind, long organizationCloudId) {
        String selection = "schedule_mesh_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";

        String[] args = new String[]{
                String.valueOf(kind),
                String.valueOf(organizationCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI,
                null,
                selection,
                args, null
        );

        return readAssociations(cursor);
    }

    /**
     * Matches on the organization alone, so every association of the current user in that
     * organization comes back, across all schedules.
     */
    @Override
    public ArrayList<WiSeScheduleAssociation> getAssociationsForSchedule(long organizationCloudId) {
        String selection = "schedule_organization_cloud_id=? AND " +
                "user_id=?";

        String[] args = new String[]{
                String.valueOf(organizationCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI,
                null,
                selection,
                args,
                null
        );

        return readAssociations(cursor);
    }

    /**
     * Puts every row flagged 2 by markPending back to 0 so the next getAssociationsOfKind call
     * hands them out again; rows at 0 or 1 are not touched.
     */
    @Override
    public void resetSyncStatus() {
        String selection = "sync_status=? AND " +
                "user_id=?";

        String[] args = new String[]{
                String.valueOf(2),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        ContentValues values = new ContentValues();
        // 0 is the value getAssociationsOfKind selects on, which is what makes the reset rows
        // eligible again.
        values.put("sync_status", 0);

        ContentResolver resolver = context.getContentResolver();
        resolver.update(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI,
                values,
                selection,
                args
        );
    }

    /**
     * Deletes rows whose schedule cloud id equals the first argument and whose organization cloud
     * id equals the second; nothing is relinked, the matching rows are removed.
     */
    @Override
    public void linkSchedule(long oldScheduleCloudId, long newScheduleCloudId) {
        String selection = "schedule_cloud_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";

        String[] args = new String[]{
                String.valueOf(oldScheduleCloudId),
                String.valueOf(newScheduleCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        ContentResolver resolver = context.getContentResolver();
        resolver.delete(
                ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI,
                selection,
                args
        );
    }

    /**
     * Moves every row of the current user from one scene cloud id to another and stamps
     * updated_timestamp; the value returned is the row count that ContentResolver.update reports,
     * for example 3 when three rows pointed at the old scene.
     */
    @Override
    public synchronized long countAssociations(long oldSceneCloudId, long newSceneCloudId) {
        // Only the scene id and user restrict the update, so rows in every schedule and
        // organization that use the old scene are rewritten.
        String selection = "schedule_scene_cloud_id=? AND " +
                "user_id=?";

        String[] args = new String[]{
                String.valueOf(oldSceneCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        ContentValues values = new ContentValues();
        values.put("schedule_scene_cloud_id", newSceneCloudId);
        values.put("updated_timestamp", System.currentTimeMillis());

        ContentResolver resolver = context.getContentResolver();

        return resolver.update(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, values, selection, args);
    }

    /**
     * Removes the one association identified by all four cloud ids; the delete count from the
     * resolver is dropped and 0 is returned.
     */
    @Override
    public long deleteAssociation(long scheduleId, long sceneId, long deviceId, long organizationId) {

        String selection = "schedule_cloud_id=? AND " +
                "schedule_scene_cloud_id=? AND " +
                "schedule_device_cloud_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(scheduleId),
                String.valueOf(sceneId),
                String.valueOf(deviceId),
                String.valueOf(organizationId),
                String.valueOf(SamsungApp.getCurrentUserId())};
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, selection, selectionArgs);

        return 0;
    }

    /**
     * Locates the row by schedule mesh id, scene mesh id, organization and either device id, so a
     * row stored under a device temp id is found before its device has a cloud id; for example
     * groupIndex 4, sourceType 2, startTime 0, endTime 17 matches a row with mesh ids 4 and 2
     * whose temp id is 17 even if its cloud id is still unset.
     */
    @Override
    public long updateAssociation(@NonNull WiSeScheduleAssociation association) {
        String where = "schedule_mesh_id=? AND " +
                "schedule_scene_mesh_id=? AND (" +
                "schedule_device_cloud_id=? OR " +
                "schedule_device_temp_id=?) AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{String.valueOf(association.getGroupIndex()),
                String.valueOf(association.getSourceType()),
                String.valueOf(association.getStartTime()),
                String.valueOf(association.getEndTime()),
                String.valueOf(association.getDelay()),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        // All columns, user_id included, are overwritten from the object except the temp id
        // removed below, so fields left unset on the object replace stored values.
        ContentValues values = toContentValues(association);
        // the local temp id is never overwritten on update
        values.remove("schedule_device_temp_id");

        ContentResolver resolver = context.getContentResolver();
        resolver.update(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, values, where, args);
        return 0;
    }

    /**
     * Returns the devices tied to one schedule mesh id in an organization by joining the device
     * table to the association table on the device temp id, keeping only devices whose
     * device_parent_id is 0 and associations whose is_pending is 1, both for the current user.
     */
    @Override
    public synchronized ArrayList<WiSeDevice> getDevicesForAssociation(int scheduleMeshId, long organizationCloudId) {
        // user_id exists in both tables, so each side is qualified with its table name; the other
        // column names are left bare.
        String selectClause = "tbl_wise_device" +
                " JOIN tbl_wise_schedule_association" +
                " ON(temp_id" +
                "=schedule_device_temp_id)" +
                " WHERE schedule_organization_cloud_id=?" +
                " AND tbl_wise_schedule_association.user_id=?" +
                " AND device_parent_id=0" +
                " AND schedule_mesh_id=? " +
                " AND is_pending=?" +
                " AND tbl_wise_device.user_id=?";

        // The order of these values must follow the placeholders in the clause above:
        // organization, association user, mesh id, pending flag, device user.
        String[] args = new String[]{
                String.valueOf(organizationCloudId),
                String.valueOf(SamsungApp.getCurrentUserId()),
                String.valueOf(scheduleMeshId),
                String.valueOf(1),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        // A fresh provider object is created here only to open its database for the raw query; the
        // handle is closed after the loop.
        AppContentProvider contentProvider = new AppContentProvider(context);
        SQLiteDatabase db = contentProvider.openDatabase();
        // SELECT * over the join returns the columns of both tables in each row, which readDevice
        // then picks by name.
        Cursor cursor = db.rawQuery("SELECT * FROM " + selectClause, args);
        ArrayList<WiSeDevice> devices = new ArrayList<>();
        // moveToFirst() is false for an empty result, so an empty join skips the loop and returns
        // an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    WiSeDevice device = DeviceRepositoryImpl.readDevice(context, cursor);
                    // Each device's parent is looked up separately with the value from
                    // getLastUpdate(), so each returned device costs one more lookup.
                    device.setParentDevice(DeviceRepositoryImpl.findDevice(context, device.getLastUpdate()));
                    devices.add(device);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        contentProvider.closeDatabase();
        return devices;
    }

    /**
     * Deletes every association of the current user that points at the given device cloud id,
     * across all schedules, scenes and organizations.
     */
    @Override
    public void deleteAssociations(long oldDeviceCloudId) {
        String where = "schedule_device_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(oldDeviceCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, where, args);
    }

    /**
     * Returns all rows of one schedule in one organization, in provider order, or an empty list.
     */
    @Override
    public ArrayList<WiSeScheduleAssociation> getAssociations(long scheduleCloudId, long organizationCloudId) {
        String where = "schedule_cloud_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(scheduleCloudId),
                String.valueOf(organizationCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, null, where, args, null);
        return readAssociations(cursor);
    }

    /**
     * Deletes all rows of one schedule in one organization for the current user; other
     * organizations' rows for the same schedule cloud id remain.
     */
    @Override
    public void deleteAssociations(long scheduleCloudId, long organizationCloudId) {
        String where = "schedule_cloud_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(scheduleCloudId),
                String.valueOf(organizationCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, where, args);
    }

    /**
     * Rewrites the schedule cloud id of every row of the current user from the old value to the
     * new one, stamps updated_timestamp, and returns the number of rows changed.
     */
    @Override
    public synchronized long getAssociationIdPair(long oldScheduleCloudId, long newScheduleCloudId) {
        String where = "schedule_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(oldScheduleCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())};

        // Only the id and the timestamp are in the values, so every other column of the moved rows
        // stays as it was.
        ContentValues values = new ContentValues();
        values.put("schedule_cloud_id", newScheduleCloudId);
        values.put("updated_timestamp", System.currentTimeMillis());

        ContentResolver resolver = context.getContentResolver();
        return resolver.update(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, values, where, args);
    }

    /**
     * Example: with kind 1, rows at offline_priority 1 and sync_status 0 are returned and set to
     * 2; a second call then returns none of them until resetSyncStatus sets them back to 0.
     */
    @Override
    public ArrayList<WiSeScheduleAssociation> getAssociationsOfKind(int kind, long userCloudId) {
        // rows already handed out (sync_status 2, put back to 0 by resetSyncStatus() on a failure) are not
        // handed out again by a pass that starts before the answer
        String where = "offline_priority=? AND sync_status=? AND " +
                "user_id=?";
        String[] args = new String[]{String.valueOf(kind), String.valueOf(0), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentResolver resolver = context.getContentResolver();
        // The rows are read before markPending (the cursor is filled on its first read, which
        // after the flagging would find none).
        Cursor cursor = resolver.query(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, null, where, args, null);
        ArrayList<WiSeScheduleAssociation> associations = readAssociations(cursor);

        // rows handed out for syncing are flagged as pending
        markPending(1000, where, args);

        return associations;
    }

    /**
     * Deletes every association of the current user that uses the given scene cloud id.
     */
    @Override
    public void removeAssociation(long sceneCloudId) {
        String where = "schedule_scene_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(sceneCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, where, args);
    }

    /**
     * Maps the current cursor row of the device table to a WiSeDevice by column name; it neither
     * moves nor closes the cursor, and the context argument is not read.
     */
    public WiSeDevice readDevice(Context context, Cursor cursor) {
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(cursor.getLong(cursor.getColumnIndex("cloud_id")));
        device.setDeviceId(cursor.getLong(cursor.getColumnIndex("temp_id")));
        device.setGroupIdValue(cursor.getInt(cursor.getColumnIndex("mesh_id")));
        device.setTimestamp(cursor.getLong(cursor.getColumnIndex("group_cloud_id")));
        device.setSerialNumber(cursor.getString(cursor.getColumnIndex("name")));
        device.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
        device.setStatusText(cursor.getString(cursor.getColumnIndex("mac_address")));
        device.setDeviceType(cursor.getInt(cursor.getColumnIndex("device_type")));
        device.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("pairing_info")));
        device.setSignalStrength(cursor.getInt(cursor.getColumnIndex("sequence_number")));
        device.setGroupId(cursor.getInt(cursor.getColumnIndex("status")));
        device.setBrightness(cursor.getInt(cursor.getColumnIndex("intensity")));
        device.setColorTempKelvin(cursor.getInt(cursor.getColumnIndex("warm")));
        device.setOutputLevel(cursor.getInt(cursor.getColumnIndex("feedback_enabled")));
        device.setHardwareRevision(cursor.getInt(cursor.getColumnIndex("connectible_mode_enabled")));
        device.setStatusCode(cursor.getInt(cursor.getColumnIndex("is_beacon")));
        device.setRgbValue(cursor.getInt(cursor.getColumnIndex("sensor_element")));
        device.setBrightnessStep(cursor.getInt(cursor.getColumnIndex("control_element")));
        device.setFadeTime(cursor.getInt(cursor.getColumnIndex("fade_time")));
        device.setBatteryLevel(cursor.getInt(cursor.getColumnIndex("sensor_trigger_priority")));
        device.setMaxIntensity(cursor.getInt(cursor.getColumnIndex("max_intensity")));
        device.setMinIntensity(cursor.getInt(cursor.getColumnIndex("min_intensity")));
        device.setVendorId(cursor.getString(cursor.getColumnIndex("hardware_version")));
        device.setModelId(cursor.getString(cursor.getColumnIndex("software_version")));
        device.setDeviceLabel(cursor.getString(cursor.getColumnIndex("firmware_version")));
        device.setConnectionState(cursor.getInt(cursor.getColumnIndex("sensor_timer")));
        device.setRgbColor(cursor.getInt(cursor.getColumnIndex("rgb_color")));
        device.setType(cursor.getInt(cursor.getColumnIndex("offline_data_type")));
        device.setUpdateTime(cursor.getLong(cursor.getColumnIndex("network_id")));
        device.setNetworkKey(cursor.getString(cursor.getColumnIndex("network_key")));
        device.setLastSeenTime(cursor.getLong(cursor.getColumnIndex("organization_id")));
        device.setDeviceIndex(cursor.getInt(cursor.getColumnIndex("feedback_time")));
        device.setDeviceGroup(cursor.getInt(cursor.getColumnIndex("is_listener")));
        device.setDeviceCode(cursor.getString(cursor.getColumnIndex("security_code")));
        device.setCreatedTime(cursor.getLong(cursor.getColumnIndex("created_timestamp")));
        device.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("updated_timestamp")));
        device.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("sync_status")));
        device.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("offline_priority")));
        return device;
    }

    /**
     * Tests existence with the same selection as updateAssociation, so a true result means that
     * update will match at least one row; the cursor is closed before returning.
     */
    @Override
    public boolean hasAssociation(WiSeScheduleAssociation association) {
        String selection = "schedule_mesh_id=? AND " +
                "schedule_scene_mesh_id=? AND (" +
                "schedule_device_cloud_id=? OR " +
                "schedule_device_temp_id=?) AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(association.getGroupIndex()),
                String.valueOf(association.getSourceType()),
                String.valueOf(association.getStartTime()),
                String.valueOf(association.getEndTime()),
                String.valueOf(association.getDelay()),
                String.valueOf(SamsungApp.getCurrentUserId())
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, null, selection, args, null);
        // A null cursor counts as no match, so the caller falls through to the insert path in
        // save.
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * Moves every row of the current user from one organization cloud id to another and stamps
     * updated_timestamp; returns the updated row count.
     */
    @Override
    public synchronized long getAssociationRevision(long oldOrganizationCloudId, long newOrganizationCloudId) {
        String where = "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{String.valueOf(oldOrganizationCloudId), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        values.put("schedule_organization_cloud_id", newOrganizationCloudId);
        values.put("updated_timestamp", System.currentTimeMillis());

        ContentResolver resolver = context.getContentResolver();
        return resolver.update(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, values, where, args);
    }

    /**
     * Upsert by the mesh-id key: an existing row is updated, keeping its temp id, otherwise a new
     * row is inserted with all columns; 0 is returned on both paths.
     */
    @Override
    public long save(@NonNull WiSeScheduleAssociation association) {
        if (hasAssociation(association)) {
            updateAssociation(association);
        } else {
            ContentResolver resolver = context.getContentResolver();
            // The insert goes through toContentValues too, so the new row carries the current user
            // id that later lookups require.
            resolver.insert(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI,
                    toContentValues(association)
            );
        }
        return 0;
    }

    /**
     * Returns rows whose scene mesh id equals kind in the organization and whose schedule_action
     * is 1.
     */
    @Override
    public ArrayList<WiSeScheduleAssociation> getAssociationList(int kind, long organizationCloudId) {
        String selection = "schedule_scene_mesh_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "schedule_action=? AND " +
                "user_id=?";

        String[] args = new String[]{
                String.valueOf(kind),
                String.valueOf(organizationCloudId),
                String.valueOf(1),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, null, selection, args, null);
        return readAssociations(cursor);
    }

    /**
     * Moves every row of the current user from one device cloud id to another and stamps
     * updated_timestamp; returns the updated row count.
     */
    @Override
    public long getAssociationTotal(long oldDeviceCloudId, long newDeviceCloudId) {
        String where = "schedule_device_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{String.valueOf(oldDeviceCloudId), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        values.put("schedule_device_cloud_id", newDeviceCloudId);
        values.put("updated_timestamp", System.currentTimeMillis());

        ContentResolver resolver = context.getContentResolver();
        return resolver.update(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, values, where, args);
    }

    /**
     * Matches by the device temp id only, not the device cloud id, then writes every column
     * including the temp id, so a row stored before its device had a cloud id receives the full
     * new values.
     */
    @Override
    public long merge(@NonNull WiSeScheduleAssociation association) {
        ContentValues values = toContentValues(association);
        // Example: groupIndex 3, sourceType 5, endTime 42, delay 7 select the row with
        // schedule_mesh_id 3, scene mesh id 5, temp id 42 and organization 7.
        String where = "schedule_mesh_id=? AND " +
                "schedule_scene_mesh_id=? AND " +
                "schedule_device_temp_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(association.getGroupIndex()),
                String.valueOf(association.getSourceType()),
                String.valueOf(association.getEndTime()),
                String.valueOf(association.getDelay()),
                String.valueOf(SamsungApp.getCurrentUserId())
        };
        ContentResolver resolver = context.getContentResolver();
        resolver.update(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, values, where, args);
        return 0;
    }

    /**
     * Deletes, rather than reads, the row matched by the same temp-id key as merge, and returns 0.
     */
    @Override
    public long getFlags(@NonNull WiSeScheduleAssociation association) {
        String where = "schedule_mesh_id=? AND " +
                "schedule_scene_mesh_id=? AND " +
                "schedule_device_temp_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(association.getGroupIndex()),
                String.valueOf(association.getSourceType()),
                String.valueOf(association.getEndTime()),
                String.valueOf(association.getDelay()),
                String.valueOf(SamsungApp.getCurrentUserId())
        };
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, where, args);
        return 0;
    }

    /**
     * Delegates to updateAssociation with its mesh-id and device-id key, then returns 0.
     */
    @Override
    public long getState(@NonNull WiSeScheduleAssociation association) {
        updateAssociation(association);
        return 0;
    }

    /**
     * Marks the row found by its four cloud ids with offline_priority 0 and sync_status 1; at 1 it
     * is no longer picked by getAssociationsOfKind (which wants 0) nor reset by resetSyncStatus
     * (which wants 2).
     */
    @Override
    public void setState(WiSeScheduleAssociation association) {
        String where = "schedule_cloud_id=? AND " +
                "schedule_scene_cloud_id=? AND " +
                "schedule_device_cloud_id=? AND " +
                "schedule_organization_cloud_id=? AND " +
                "user_id=?";
        String[] args = new String[]{
                String.valueOf(association.getScheduleId()),
                String.valueOf(association.getTargetId()),
                String.valueOf(association.getStartTime()),
                String.valueOf(association.getDelay()),
                String.valueOf(SamsungApp.getCurrentUserId())
        };
        ContentValues values = new ContentValues();
        values.put("offline_priority", 0);
        values.put("sync_status", 1);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(ScheduleAssociationContract.ScheduleAssociationEntry.CONTENT_URI, values, where, args);
    }
}
