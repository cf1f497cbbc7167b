package com.samsung.lighting.storage.device2.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.data.DeviceMappingReader;
import com.samsung.lighting.domain.model.MeshSettings;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.storage.contract.DeviceGroupAssociationContract.DeviceGroupAssociationEntry;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;

import java.util.ArrayList;

/**
 * Provides clean and simple data access to Wise device group association.
 * Callers also name this class DeviceGroupAssociationStorage, DeviceGroupAssociationStore and DeviceGroupAssociationDbStore.
 */
public final class DeviceGroupAssociationDaoImpl implements DeviceGroupAssociationDao {
    /**
     * The local context.
     */
    private Context context;

    /**
     * Gets the project log tag.
     */
    private final String tag = DeviceGroupAssociationDaoImpl.class.getSimpleName();

    /**
     * Instantiates a new device group association data store.
     *
     * @param context The local context.
     */
    public DeviceGroupAssociationDaoImpl(@NonNull final Context context) {
        this.context = context;
    }

    /**
     * Converts a cursor row to a valid device group association object.
     *
     * @param cursor The cursor row.
     * @return An instance of the device group association.
     */
    private synchronized WiSeDeviceGroupAssociation cursorToAssociation(final Cursor cursor) {
        final WiSeDeviceGroupAssociation association = new WiSeDeviceGroupAssociation();
        try {
            // Each column here must mirror the setter that buildValues reads for the same column:
            // d_g_device_cloud_id holds getGroupId(), d_g_group_cloud_id holds getDeviceId(),
            // d_g_group_mesh_id holds getDeviceType(), d_g_group_type holds getLinkedGroupType() and
            // d_g_organization_id holds getLastUpdated(). Changing one side alone breaks the round
            // trip.
            association.setGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("d_g_device_cloud_id")));
            association.setAssociationId(cursor.getLong(cursor.getColumnIndexOrThrow("d_g_device_temp_id")));
            association.setGroupType(cursor.getInt(cursor.getColumnIndexOrThrow("d_g_device_mesh_id")));
            association.setDeviceId(cursor.getLong(cursor.getColumnIndexOrThrow("d_g_group_cloud_id")));
            association.setDeviceType(cursor.getInt(cursor.getColumnIndexOrThrow("d_g_group_mesh_id")));
            association.setLinkedGroupType(cursor.getInt(cursor.getColumnIndexOrThrow("d_g_group_type")));
            association.setLastUpdated(cursor.getInt(cursor.getColumnIndexOrThrow("d_g_organization_id")));
            association.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow("d_g_link_type")));
            association.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("control_element")));
            association.setTemperature(cursor.getInt(cursor.getColumnIndexOrThrow("sensor_pending_status")));
            association.setOffset(cursor.getInt(cursor.getColumnIndexOrThrow("sensor_element_value")));
            association.setLevel(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            association.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("intensity")));
            association.setDelay(cursor.getInt(cursor.getColumnIndexOrThrow("warm_cool")));
            association.setChannel(cursor.getInt(cursor.getColumnIndexOrThrow("rg_color")));
            association.setSaturation(cursor.getInt(cursor.getColumnIndexOrThrow("fan_speed")));
            association.setFade(cursor.getInt(cursor.getColumnIndexOrThrow("direction")));
            association.setLimit(cursor.getInt(cursor.getColumnIndexOrThrow("do_operation_id")));
            association.setBrightness(cursor.getInt(cursor.getColumnIndexOrThrow("custom_enabled")));
            association.setOffset(cursor.getInt(cursor.getColumnIndexOrThrow("sensor_element_value")));
            association.setTemperature(cursor.getInt(cursor.getColumnIndexOrThrow("sensor_pending_status")));
            association.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("d_g_error_status")));
            association.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("d_g_created_timestamp")));
            association.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("d_g_updated_timestamp")));
            association.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("d_g_sync_status")));
            association.setType(cursor.getInt(cursor.getColumnIndexOrThrow("d_g_offline_priority")));
        } catch (OutOfMemoryError ex) {
            // Cannot proceed further, fall back to the partly filled object.
        }
        // If memory runs out partway through, every field after the failing column keeps its
        // default value, so a caller cannot tell a partly filled association from a full one.
        return association;
    }

    /**
     * Adds one device per mapped group whose bits are all set in the given control element.
     *
     * @param devices     a reference to devices within a group
     * @param childDevice a reference to the child device
     * @param cursor      a query cursor
     * @param energyLevel the control element bits of the current row
     * @return true if at least one matching device was added, false otherwise
     */
    private boolean addMatchingDevices(final ArrayList<WiSeDevice> devices, final WiSeDevice childDevice, final Cursor cursor, final int energyLevel) {
        // A mapping is looked up by lock state when that value is positive, otherwise by device
        // type. A lock state of 0 or less always falls back to the device type lookup.
        final DeviceMappingReader mappingReader = new DeviceMappingReader(context);
        MeshSettings settings = (childDevice.getLockState() > 0) ? mappingReader.findMappingByCapability(childDevice.getLockState()) : mappingReader.findMappingByDeviceType(childDevice.getDeviceType());
        boolean added = false;
        if (settings != null) {
            for (final MeshSettings.Item item : settings.getGroups()) {
                // An item matches only when all of its end bits are set in the control element.
                // For example, end 0b0110 with element 0b0111 gives 6 & 7 = 6, a match, while
                // element 0b0101 gives 4, no match. An end of 0 matches every element.
                if ((item.getEnd() & energyLevel) == item.getEnd()) {
                    // A fresh device is read from the same cursor row for every matching item, so
                    // one association row can add several devices, each tagged with its own step
                    // and bits.
                    final WiSeDevice device = DeviceRepositoryImpl.readDevice(context, cursor);
                    device.setParentDevice(new DeviceRepositoryImpl(context).getDeviceById(device.getLastUpdate()));
                    device.setBrightnessStep(item.getStart());
                    device.setEnergyLevel(item.getEnd());
                    devices.add(device);
                    added = true;
                }
            }
        } else {
            // When no mapping exists, the child device is tagged in place with step 0 and the
            // whole element. False is returned so that the caller adds that child itself.
            childDevice.setBrightnessStep(0);
            childDevice.setEnergyLevel(energyLevel);
        }
        return added;
    }

    /**
     * Update an existing link on the device - group association.
     *
     * @param association The group - device association to be updated.
     * @return The number of updated rows.
     */
    private long updateExisting(@NonNull final WiSeDeviceGroupAssociation association) {
        // The arguments are read before buildValues() may change the association.
        final String[] whereArgs = new String[]{String.valueOf(association.getGroupId()), String.valueOf(association.getAssociationId()),
                String.valueOf(association.getDeviceType()), String.valueOf(association.getLastUpdated()),
                String.valueOf(association.getLinkedGroupType()), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = buildValues(association);
        // The temp id is dropped from the update so that a matched row keeps its stored temp id.
        // The where clause can match the row through that id.
        values.remove("d_g_device_temp_id");
        // A row matches by either its device cloud id or its temp id, and also by group mesh id,
        // organization, group type and the current user.
        final String where = "(d_g_device_cloud_id=? OR d_g_device_temp_id=?) AND d_g_group_mesh_id=? AND d_g_organization_id=? AND d_g_group_type=? AND user_id=?";
        return context.getContentResolver().update(
                DeviceGroupAssociationEntry.CONTENT_URI, values, where,
                whereArgs);
    }

    /**
     * Builds a content value of a device group association for persistent.
     *
     * @param association The group device association.
     * @return The content values of the device group association.
     */
    private synchronized ContentValues buildValues(final WiSeDeviceGroupAssociation association) {
        final ContentValues values = new ContentValues();
        // A channel of exactly 0xFF000000 is stored as 0xFFFFFFFF. This is written back into the
        // association itself, not only into the values.
        if (association.getChannel() == 0xFF000000) association.setChannel(0xFFFFFFFF);
        final DeviceDao deviceDataStore = new DeviceRepositoryImpl(context);
        // The group is found by group mesh id, organization and group type. Its mesh id then
        // replaces the association's offset, which is stored as sensor_element_value.
        WiSeGroup group = new GroupStorage(context).getGroupByIndex(association.getDeviceType(), association.getLastUpdated(), association.getLinkedGroupType());
        // When a device matches the pair, the passed association is changed in place: its
        // association id and group id take the device's id and added time. Callers see these
        // changes after the call returns.
        WiSeDevice device = deviceDataStore.getDeviceByPair(association.getGroupId(), association.getLastUpdated());
        if(device != null) {
            association.setAssociationId(device.getDeviceId());
            association.setGroupId(device.getAddedTime());
        }

        if(group != null) {
            association.setOffset(group.getMeshGroupId());
        }

        values.put("d_g_group_cloud_id", association.getDeviceId());
        values.put("d_g_group_mesh_id", association.getDeviceType());

        values.put("d_g_device_cloud_id", association.getGroupId());
        values.put("d_g_device_temp_id", association.getAssociationId());
        values.put("d_g_device_mesh_id", association.getGroupType());
        values.put("d_g_group_type", association.getLinkedGroupType());
        values.put("d_g_organization_id", association.getLastUpdated());
        values.put("d_g_link_type", association.getPriority());
        values.put("control_element", association.getIndex());
        values.put("sensor_pending_status", association.getTemperature());
        values.put("sensor_element_value", association.getOffset());
        values.put("status", association.getLevel());
        values.put("intensity", association.getMode());
        values.put("warm_cool", association.getDelay());
        values.put("rg_color", association.getChannel());
        values.put("do_operation_id", association.getLimit());
        values.put("fan_speed", association.getSaturation());
        values.put("direction", association.getFade());
        values.put("custom_enabled", association.getBrightness());
        values.put("d_g_error_status", association.getOrder());
        values.put("d_g_created_timestamp", association.getCreatedTime());
        values.put("d_g_updated_timestamp", association.getUpdatedTime());
        values.put("d_g_sync_status", association.getStatus());
        values.put("d_g_offline_priority", association.getType());
        // Every insert or update built here resets the error code to 1, whatever error code the
        // row held before.
        values.put("d_g_error_code", 1);
        // All rows are scoped to the current user id, and every query and delete in this class
        // filters on it.
        values.put("user_id", SamsungApp.getCurrentUserId());
        return values;
    }

    /**
     * Reads the control element of the group's devices of a device type,
     * stopping at the first one that has bit 2 set.
     *
     * @param energyLevel the device type
     * @param groupId     the group mesh identifier
     * @param gateway     the organization identifier
     * @param groupType   the group type
     * @return the last control element read, 0 if no device matched
     */
    @Override
    public int insertLink(int energyLevel, int groupId, long gateway, int groupType) {
        int brightness = 0;
        // The join is on the device mesh id, and the result is limited to one device type inside
        // one group, organization and group type.
        String query = "SELECT * FROM tbl_wise_device JOIN tbl_wise_device_group_association ON(mesh_id=d_g_device_mesh_id) WHERE d_g_group_mesh_id=? AND d_g_group_type=? AND d_g_organization_id=? AND device_type=? AND tbl_wise_device.user_id=?";
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        final String[] whereArgs = new String[]{
                String.valueOf(groupId), String.valueOf(groupType),
                String.valueOf(gateway), String.valueOf(energyLevel), String.valueOf(SamsungApp.getCurrentUserId())};
        final Cursor cursor = database.rawQuery(query, whereArgs);
        // When the query yields no rows, 0 is returned.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    brightness = cursor.getInt(cursor.getColumnIndex("control_element"));
                    // Rows are scanned until one has bit 2 set. If no row has it, the value from
                    // the last row is returned, not 0. For example, elements 1 then 5 return 5 at
                    // once, while elements 1 then 4 return 4 after the scan ends.
                    if ((brightness & 2) != 2) {
                        continue;
                    }
                    break;
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }

            // The provider's closeDatabase runs only when rows were found. The database close
            // below runs in every case.
            provider.closeDatabase();
        }

        database.close();
        return brightness;
    }

    /**
     * Deletes all device group associations of the current user.
     *
     * @return The number of deleted rows.
     */
    @Override
    public long deleteAll() {
        // Every association of the current user is deleted, and the deleted row count is returned.
        final String where = "user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(
                DeviceGroupAssociationEntry.getContentUri(), where,
                whereArgs);
    }

    /**
     * Deletes the links of a device, by its mesh identifier.
     *
     * @param agent       The device mesh identifier.
     * @param gateway     The organization identifier.
     * @param groupLocked The group type.
     * @return The number of deleted rows.
     */
    @Override
    public long deleteLinksByDeviceMeshId(int agent, long gateway, int groupLocked) {
        // The links are matched by device mesh id, with no check on any cloud id.
        final String where = "d_g_device_mesh_id=? AND d_g_organization_id=? AND d_g_group_type=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(agent), String.valueOf(gateway),
                String.valueOf(groupLocked), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(DeviceGroupAssociationEntry.getContentUri(), where, whereArgs);
    }

    /**
     * Deletes the links of a device, by its cloud identifier.
     *
     * @param groupId the device cloud identifier
     * @return the number of deleted rows
     */
    @Override
    public long deleteLinksByDeviceCloudId(@NonNull final long groupId) {
        final String where = "d_g_device_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(groupId), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(
                DeviceGroupAssociationEntry.getContentUri(), where,
                whereArgs);
    }

    /**
     * Deletes the links of a group of a group type.
     *
     * @param agentId  The group cloud identifier.
     * @param dataType The group type.
     * @return The number of deleted rows.
     */
    @Override
    public long deleteLinksByGroupCloudIdAndType(@NonNull final long agentId, final int dataType) {
        // Only links of the given group type are removed. Other types linked to the same group
        // cloud id stay.
        final String where = "d_g_group_cloud_id=? AND d_g_group_type=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(agentId), String.valueOf(dataType), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(
                DeviceGroupAssociationEntry.getContentUri(), where,
                whereArgs);
    }

    /**
     * Saves the device group association data link in the local data store.
     *
     * @param association The group - device association to be inserted.
     * @return The number of updated rows, or the row id of the inserted link.
     */
    @Override
    public synchronized long insertOrUpdate(@NonNull final WiSeDeviceGroupAssociation association) {
        // Attempt to update the existing link.
        long currentRow = updateExisting(association);
        // When no existing row was updated, the link is inserted instead. The caller receives
        // either an updated row count or a new row id, and the two cannot be told apart.
        if (currentRow <= 0) {
            // updateExisting has already run buildValues once, so the association may already
            // carry the looked-up ids and offset here.
            final ContentValues values = buildValues(association);
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = resolver.insert(DeviceGroupAssociationEntry.getContentUri(), values);
            // The new row id is taken from the last path segment of the returned uri. A segment
            // that is not numeric throws NumberFormatException.
            currentRow = Long.parseLong(uri.getLastPathSegment());
        }
        return currentRow;
    }

    /**
     * Gets a device group association by device, group, organization and group type.
     *
     * @param groupId   The group cloud identifier.
     * @param deviceId  The device cloud identifier.
     * @param gatewayId The organization identifier.
     * @param type      The group type.
     * @return An instance of the model, or null if none matches.
     */
    @Override
    public WiSeDeviceGroupAssociation getAssociation(final long groupId, final long deviceId, final long gatewayId, final int type) {
        // The device id is bound to d_g_device_cloud_id and the group id to d_g_group_cloud_id,
        // which follows the order of the column list, not the order of the parameters.
        final String select = "d_g_device_cloud_id=? AND d_g_group_cloud_id=? AND d_g_organization_id=? AND d_g_group_type=? AND user_id=?";
        final ContentResolver resolver = context.getContentResolver();
        final String[] selectArgs = new String[]{String.valueOf(deviceId), String.valueOf(groupId), String.valueOf(gatewayId), String.valueOf(type), String.valueOf(SamsungApp.getCurrentUserId())};
        final String sortOrder = null;
        final Cursor cursor = resolver.query(DeviceGroupAssociationEntry.CONTENT_URI, DeviceGroupAssociationEntry.PROJECTION, select, selectArgs, sortOrder);
        // Only the first matching row is converted. Any further matches are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                return cursorToAssociation(cursor);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Gets the devices linked to a group.
     *
     * @param channel      The group mesh identifier.
     * @param deviceLocked The organization identifier.
     * @param highAlarm    The group type.
     * @param unit         Not used.
     * @return A list of devices linked to the group.
     */
    @Override
    public ArrayList<WiSeDevice> getDevices(final int channel, final long deviceLocked, final int highAlarm, final String unit) {
        final ArrayList<WiSeDevice> devices;
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        // Only links whose link type is 1 are returned. The unit parameter plays no part in the
        // query.
        final String query = "SELECT * FROM tbl_wise_device JOIN tbl_wise_device_group_association ON(temp_id=d_g_device_temp_id) WHERE (d_g_group_mesh_id=? AND d_g_organization_id=? AND d_g_link_type=? AND tbl_wise_device.user_id=? AND d_g_group_type=?)";
        final String[] args = new String[]{
                String.valueOf(channel), String.valueOf(deviceLocked), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId()),
                String.valueOf(highAlarm)
        };
        final Cursor cursor = database.rawQuery(query, args);
        devices = new ArrayList<WiSeDevice>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    final WiSeDevice device = DeviceRepositoryImpl.readDevice(context, cursor);
                    // Each device's parent is looked up by its getLastUpdate() value, one lookup
                    // per row. The parent is null when nothing matches.
                    device.setParentDevice(new DeviceRepositoryImpl(context).getDeviceById(device.getLastUpdate()));
                    devices.add(device);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }


        }
        provider.closeDatabase();
        return devices;
    }

    /**
     * Gets a list of groups that contains a device.
     *
     * @param oldorg The device temporary identifier.
     * @param old    The organization identifier.
     * @param newObj The group type.
     * @return A list of groups that contains a device.
     */
    @Override
    public synchronized ArrayList<WiSeGroup> getGroups(final long oldorg, final long old, final int newObj) {
        final ArrayList<WiSeGroup> groups;
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        final String query = "SELECT * FROM tbl_wise_group JOIN tbl_wise_device_group_association ON(mesh_id=d_g_group_mesh_id) WHERE d_g_organization_id=? AND d_g_device_temp_id=? AND d_g_group_type=? AND tbl_wise_device_group_association.user_id=?";
        final String[] args = new String[]{
                String.valueOf(old), String.valueOf(oldorg), String.valueOf(newObj), String.valueOf(SamsungApp.getCurrentUserId())
        };
        final Cursor cursor = database.rawQuery(query, args);
        groups = new ArrayList<WiSeGroup>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    groups.add(GroupStorage.readGroup(context, cursor));
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        provider.closeDatabase();
        return groups;
    }

    /**
     * Sets the sensor pending status of a link and marks it for offline sync.
     *
     * @param key   the temporary identifier of the device
     * @param group a reference to the group obj
     * @param n     the new sensor pending status
     */

    @Override
    public void linkGroup(final long key, final WiSeGroup group, int n) {
        final String where = "d_g_group_cloud_id=? AND d_g_device_temp_id=? AND d_g_group_mesh_id!=0 AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(group.getMeshId()), String.valueOf(key), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("sensor_pending_status", n);
        // Sync status 0 marks the link as unsynchronized, which makes it eligible for
        // getAssociations. The offline priority becomes 27.
        values.put("d_g_sync_status", 0);
        values.put("d_g_offline_priority", 27);
        long updateCount = (long) resolver.update(DeviceGroupAssociationEntry.CONTENT_URI, values, where,
                whereArgs
        );
        AppLogger.logVerbose("Update status", "UpdateCount" + updateCount);
    }

    /**
     * Checks if a group has linked devices whose offline priority is not 22.
     *
     * @param channel      The group mesh identifier.
     * @param deviceLocked The organization identifier.
     * @return True if such a link exists.
     */
    @Override
    public boolean exists(final int channel, final long deviceLocked) {
        final boolean exists;
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        // Links whose offline priority is 22 are left out of the check.
        final String query = "SELECT * FROM tbl_wise_device JOIN tbl_wise_device_group_association ON(temp_id=d_g_device_temp_id) WHERE d_g_group_mesh_id=? AND d_g_organization_id=? AND tbl_wise_device.user_id=? AND d_g_offline_priority!=?";
        final String[] args = new String[]{
                String.valueOf(channel), String.valueOf(deviceLocked), String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(22)
        };
        final Cursor cursor = database.rawQuery(query, args);
        // Any matching row at all counts as existing.
        if (cursor != null && cursor.getCount() > 0) {
            exists = true;
            cursor.close();
        } else {
            exists = false;
        }

        provider.closeDatabase();
        return exists;
    }

    /**
     * Checks if a link exists
     *
     * @param groupId The group cloud identifier.
     * @param device  The device cloud identifier.
     * @return True if the link exists, false otherwise.
     */
    @Override
    public synchronized boolean hasLink(final long groupId, final long device) {
        final ContentResolver resolver = context.getContentResolver();
        final String where = "d_g_device_cloud_id=? AND d_g_group_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(device),
                String.valueOf(groupId), String.valueOf(SamsungApp.getCurrentUserId())};
        final Cursor cursor = resolver.query(
                DeviceGroupAssociationEntry.CONTENT_URI, DeviceGroupAssociationEntry.PROJECTION,
                where, whereArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            // A link exists when at least one row matches the device cloud id, the group cloud id
            // and the user.
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Counts the group's linked devices of a device type.
     *
     * @param channel      The device type.
     * @param deviceLocked The group mesh identifier.
     * @param lockState    The organization identifier.
     * @param mGatewayRef  The group type.
     * @return The number of matching devices.
     */
    @Override
    public long deleteLink(final int channel, final int deviceLocked, final long lockState, final int mGatewayRef) {
        final long count;
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        final String query = "SELECT * FROM tbl_wise_device JOIN tbl_wise_device_group_association ON(mesh_id=d_g_device_mesh_id) WHERE d_g_group_mesh_id=? AND d_g_group_type=? AND d_g_organization_id=? AND device_type=? AND tbl_wise_device.user_id=?";
        final String[] args = new String[]{
                String.valueOf(deviceLocked), String.valueOf(mGatewayRef),
                String.valueOf(lockState), String.valueOf(channel), String.valueOf(SamsungApp.getCurrentUserId())
        };
        final Cursor cursor = database.rawQuery(query, args);
        if (cursor != null) {
            try {
                // The number of joined rows is returned. One device linked more than once in the
                // group counts once per link.
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        } else {
            count = 0;
        }

        provider.closeDatabase();
        return count;
    }

    /**
     * Deletes the links of a group, by its mesh identifier.
     *
     * @param agentLocked  The group mesh identifier.
     * @param gateway      The organization identifier.
     * @param oldSelectors The group type.
     * @return The number of deleted rows.
     */
    @Override
    public long deleteLinksByGroupMeshId(int agentLocked, long gateway, int oldSelectors) {
        final String where = "d_g_group_mesh_id=? AND d_g_organization_id=? AND d_g_group_type=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(agentLocked), String.valueOf(gateway),
                String.valueOf(oldSelectors), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(
                DeviceGroupAssociationEntry.getContentUri(), where, whereArgs);
    }

    /**
     * Deletes the links of a group, by its cloud identifier.
     *
     * @param groupCloudId The group cloud identifier.
     * @return The number of deleted rows.
     */
    @Override
    public long deleteLinksByGroupCloudId(long groupCloudId) {
        final String where = "d_g_group_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(groupCloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(
                DeviceGroupAssociationEntry.getContentUri(), where, whereArgs);
    }

    /**
     * Sets the device mesh identifier of the links of a device.
     *
     * @param groupCloudId   The device cloud identifier.
     * @param groupMeshProof The new device mesh identifier.
     * @return The number of updated rows.
     */
    @Override
    public long updateDeviceMeshId(long groupCloudId, int groupMeshProof) {
        final String where = "d_g_device_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(groupCloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = new ContentValues();
        values.put("d_g_device_mesh_id", groupMeshProof);
        // Every relinked row also gets the current time as its updated timestamp.
        values.put("d_g_updated_timestamp", System.currentTimeMillis());
        // Update a previous link.
        return context.getContentResolver().update(
                DeviceGroupAssociationEntry.CONTENT_URI, values, where, whereArgs);
    }

    /**
     * Inserts a group - device association unless the link already exists.
     *
     * @param association The group - device association to insert.
     * @return The row id of the inserted link, or 0 if it already existed.
     */
    @Override
    public long insert(@NonNull final WiSeDeviceGroupAssociation association) {
        final long currentRow;
        // The device id is checked against d_g_group_cloud_id and the group id against
        // d_g_device_cloud_id. This matches the columns that buildValues writes for these fields.
        if (!hasLink(association.getDeviceId(), association.getGroupId())) {
            final DeviceRepositoryImpl deviceDataStore = new DeviceRepositoryImpl(context);
            final WiSeDevice device = deviceDataStore.getDeviceById(association.getGroupId());
            // The association id is taken from the device found by group id before the values are
            // built. buildValues may replace it again through the pair lookup.
            if (device != null) association.setAssociationId(device.getDeviceId());
            final ContentValues values = buildValues(association);
            // The new row id comes from the last path segment of the inserted uri.
            currentRow = Long.parseLong(context.getContentResolver().insert(DeviceGroupAssociationEntry.getContentUri(), values).getLastPathSegment());
        } else currentRow = 0;
        return currentRow;
    }

    /**
     * Gets the devices linked to a group whose sensor pending status is 1.
     *
     * @param gatewayId   The group mesh identifier.
     * @param agentId     The organization identifier.
     * @param brightness  The group type.
     * @param groupLocked Not used.
     * @return A list of devices available in the group.
     */
    @Override
    public ArrayList<WiSeDevice> getDevicesFiltered(final int gatewayId, final long agentId, final int brightness, final String groupLocked) {
        final ArrayList<WiSeDevice> devices;
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        // Two filters are fixed here: a sensor pending status of 1 and a link type of 1. The
        // string parameter is not used.
        final String query = "SELECT * FROM tbl_wise_device JOIN tbl_wise_device_group_association ON(temp_id=d_g_device_temp_id) WHERE (d_g_group_mesh_id=? AND sensor_pending_status=? AND d_g_organization_id=? AND d_g_link_type=? AND tbl_wise_device.user_id=? AND d_g_group_type=?)";
        final String[] args = new String[]{
                String.valueOf(gatewayId), String.valueOf(1), String.valueOf(agentId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId()),
                String.valueOf(brightness)
        };
        final Cursor cursor = database.rawQuery(query, args);
        devices = new ArrayList<WiSeDevice>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    final WiSeDevice device = DeviceRepositoryImpl.readDevice(context, cursor);
                    device.setParentDevice(new DeviceRepositoryImpl(context).getDeviceById(device.getLastUpdate()));
                    devices.add(device);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        provider.closeDatabase();
        return devices;
    }

    /**
     * Gets the unsynchronized group links of a device.
     *
     * @param key    The device temporary identifier.
     * @param oldkey The organization identifier.
     * @return A list of device associations.
     */
    @Override
    public ArrayList<WiSeDeviceGroupAssociation> getAssociations(long key, long oldkey) {
        final ArrayList<WiSeDeviceGroupAssociation> associations;
        // Only unsynchronized links, with sync status 0, are returned. Links with a group mesh id
        // of 0 are excluded.
        final String selection = "d_g_device_temp_id=? AND d_g_sync_status=? AND d_g_organization_id=? AND d_g_group_mesh_id!=0 AND user_id=?";
        final String[] selectionArgs = new String[]{
                String.valueOf(key), String.valueOf(0), String.valueOf(oldkey), String.valueOf(SamsungApp.getCurrentUserId())
        };
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(DeviceGroupAssociationEntry.CONTENT_URI, DeviceGroupAssociationEntry.PROJECTION, selection, selectionArgs, null);
        associations = new ArrayList<WiSeDeviceGroupAssociation>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    final WiSeDeviceGroupAssociation association = cursorToAssociation(cursor);
                    associations.add(association);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }
        return associations;
    }

    /**
     * Sets the error code of a link.
     *
     * @param channel The group cloud identifier.
     * @param agent   The device cloud identifier.
     * @param connId  The error code.
     */
    @Override
    public void unlinkGroup(final long channel, final long agent, int connId) {
        final String where = "d_g_group_cloud_id=? AND d_g_device_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(channel), String.valueOf(agent), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        // Only the error code changes. The sync status and the timestamps stay as they are.
        values.put("d_g_error_code", connId);
        resolver.update(DeviceGroupAssociationEntry.CONTENT_URI, values, where,
                whereArgs
        );
    }

    /**
     * Deletes the synchronized links of a device.
     *
     * @param cloudKey the device cloud identifier
     * @return the number of deleted rows
     */
    @Override
    public long deleteSyncedLinksByDeviceCloudId(long cloudKey) {
        // Only synchronized links, with sync status 1, are deleted. Unsynchronized links of the
        // device remain until they are synced.
        final String where = "d_g_device_cloud_id=? AND d_g_sync_status=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(cloudKey), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(
                DeviceGroupAssociationEntry.getContentUri(), where,
                whereArgs);
    }

    /**
     * Replaces a group cloud identifier in the links.
     *
     * @param cloudKey    the old group cloud identifier
     * @param temporalKey the new group cloud identifier
     * @return the number of updated rows
     */
    @Override
    public synchronized long updateGroupCloudId(long cloudKey, long temporalKey) {
        final String where = "d_g_group_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(cloudKey), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = new ContentValues();
        // Every changed row also gets the current time as its updated timestamp.
        values.put("d_g_group_cloud_id", temporalKey);
        values.put("d_g_updated_timestamp", System.currentTimeMillis());
        // Update a previous link.
        return context.getContentResolver().update(
                DeviceGroupAssociationEntry.CONTENT_URI, values, where, whereArgs);
    }

    /**
     * Replaces a link: deletes the matching one and inserts the given one.
     *
     * @param link The association to insert
     * @return The row id of the inserted link.
     */
    @Override
    public synchronized long replace(@NonNull final WiSeDeviceGroupAssociation link) {
        // The matching link is deleted before the insert, and the two steps run as separate
        // provider calls. If the insert fails, the old link is already gone.
        save(link);
        // buildValues may change the link in place before it is inserted.
        final ContentValues values = buildValues(link);
        final Uri uri = context.getContentResolver().insert(DeviceGroupAssociationEntry.getContentUri(), values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Gets the devices linked to a group.
     *
     * @param gateway  The group mesh identifier.
     * @param agentRef The organization identifier.
     * @param groupRef The group type.
     * @return A list of devices.
     */
    @Override
    public ArrayList<WiSeDevice> getDeviceList(int gateway, long agentRef, int groupRef) {
        final ArrayList<WiSeDevice> devices;
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        final String query = "SELECT * FROM tbl_wise_device JOIN tbl_wise_device_group_association ON(temp_id=d_g_device_temp_id) WHERE (d_g_group_mesh_id=? AND d_g_organization_id=? AND d_g_link_type=? AND tbl_wise_device.user_id=? AND d_g_group_type=?)";
        final String[] args = new String[]{
                String.valueOf(gateway), String.valueOf(agentRef), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId()),
                String.valueOf(groupRef)
        };
        final Cursor cursor = database.rawQuery(query, args);
        devices = new ArrayList<WiSeDevice>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    final WiSeDevice device = DeviceRepositoryImpl.readDevice(context, cursor);
                    device.setParentDevice(new DeviceRepositoryImpl(context).getDeviceById(device.getLastUpdate()));
                    devices.add(device);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        provider.closeDatabase();
        return devices;
    }

    /**
     * Sets the error code of the links of an organization.
     *
     * @param id  The organization identifier.
     * @param org The error code.
     */
    @Override
    public void setLinkState(final long id, final int org) {
        final String where = "d_g_organization_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(id), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = new ContentValues();
        // Every link in the organization for the current user gets the same error code.
        values.put("d_g_error_code", org);
        context.getContentResolver().update(DeviceGroupAssociationEntry.CONTENT_URI, values, where,
                whereArgs);
    }

    /**
     * Deletes the links of an organization.
     *
     * @param org the organization identifier
     * @return the number of deleted rows
     */
    @Override
    public long deleteLinksByOrganization(long org) {
        // Every link of the organization for the current user is deleted.
        final String where = "d_g_organization_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(org), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(
                DeviceGroupAssociationEntry.getContentUri(), where,
                whereArgs);
    }

    /**
     * Replaces a device cloud identifier in the links.
     *
     * @param key    the old device cloud identifier
     * @param reseed the new device cloud identifier
     * @return the number of updated rows
     */
    @Override
    public synchronized long updateDeviceCloudId(long key, long reseed) {
        final String where = "d_g_device_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(key), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = new ContentValues();
        // Every changed row also gets the current time as its updated timestamp.
        values.put("d_g_device_cloud_id", reseed);
        values.put("d_g_updated_timestamp", System.currentTimeMillis());
        // Update a previous link.
        return context.getContentResolver().update(
                DeviceGroupAssociationEntry.CONTENT_URI, values, where, whereArgs);
    }

    /**
     * Deletes the link matching the association's device mesh identifier,
     * group mesh identifier, organization and group type.
     *
     * @param current The association to match.
     * @return The number of deleted rows.
     */
    @Override
    public synchronized long save(@NonNull final WiSeDeviceGroupAssociation current) {
        // A link is matched by device mesh id (getGroupType()), group mesh id (getDeviceType()),
        // organization (getLastUpdated()) and group type (getLinkedGroupType()). These follow the column
        // mapping in buildValues.
        final String where = "d_g_device_mesh_id=? AND d_g_group_mesh_id=? AND d_g_organization_id=? AND d_g_group_type=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(current.getGroupType()), String.valueOf(current.getDeviceType()),
                String.valueOf(current.getLastUpdated()), String.valueOf(current.getLinkedGroupType()), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentResolver resolver = context.getContentResolver();
        return resolver.delete(DeviceGroupAssociationEntry.getContentUri(), where, whereArgs);
    }

    /**
     * Gets the devices linked to a group whose offline priority is not 22, ordered by parent,
     * expanded by the device mappings of each control element.
     *
     * @param channel      The group mesh identifier.
     * @param deviceLocked The organization identifier.
     * @param highAlarm    The group type.
     * @return A list of devices.
     */
    @Override
    public ArrayList<WiSeDevice> getDeviceListByGroup(int channel, long deviceLocked, int highAlarm) {
        final ArrayList<WiSeDevice> devices;
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        // Rows are ordered by parent id, so the devices of one parent come out next to each other.
        // Links with offline priority 22 are skipped.
        final String query = "SELECT * FROM tbl_wise_device JOIN tbl_wise_device_group_association ON(temp_id=d_g_device_temp_id) WHERE (d_g_group_mesh_id=? AND d_g_organization_id=? AND d_g_group_type=? AND tbl_wise_device.user_id=? AND d_g_offline_priority!=?) ORDER BY device_parent_id ASC";
        final String[] args = new String[]{
                String.valueOf(channel), String.valueOf(deviceLocked), String.valueOf(highAlarm), String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(22)
        };
        final Cursor cursor = database.rawQuery(query, args);
        devices = new ArrayList<WiSeDevice>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    WiSeDevice device = DeviceRepositoryImpl.readDevice(context, cursor);
                    // The control element is read per row and decides which mapped devices that
                    // row expands into.
                    final int energyLevel = cursor.getInt(cursor.getColumnIndex("control_element"));
                    // When the mapping adds devices, the row's own device is not added. Only the
                    // mapped copies appear.
                    if (!addMatchingDevices(devices, device, cursor, energyLevel)) {
                        device.setParentDevice(new DeviceRepositoryImpl(context).getDeviceById(device.getLastUpdate()));
                        devices.add(device);
                    }
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        provider.closeDatabase();
        return devices;
    }

    /**
     * Sets the error code of the links of a device.
     *
     * @param key    the device cloud identifier
     * @param flagId the error code
     */
    @Override
    public void setDeviceLinkState(long key, int flagId) {
        final String where = "d_g_device_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(key), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = new ContentValues();
        values.put("d_g_error_code", flagId);
        context.getContentResolver().update(DeviceGroupAssociationEntry.CONTENT_URI, values, where,
                whereArgs);
    }

    /**
     * Replaces an organization identifier in the links.
     *
     * @param key  the old organization identifier
     * @param giud the new organization identifier
     * @return the number of updated rows
     */
    @Override
    public synchronized long updateOrganizationId(long key, long giud) {
        final String where = "d_g_organization_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(key), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = new ContentValues();
        // Every changed row also gets the current time as its updated timestamp.
        values.put("d_g_organization_id", giud);
        values.put("d_g_updated_timestamp", System.currentTimeMillis());
        // Update a previous link.
        return context.getContentResolver().update(
                DeviceGroupAssociationEntry.CONTENT_URI, values, where, whereArgs);
    }

    /**
     * Removes an association link from the store.
     *
     * @param deviceLink The association
     * @return The number of deleted rows.
     */
    @Override
    public long delete(@NonNull final WiSeDeviceGroupAssociation deviceLink) {
        final String where = "d_g_device_temp_id=? AND d_g_group_cloud_id=? AND d_g_organization_id=? AND d_g_group_type=? AND user_id=?";
        // The association id is bound as the device temp id and the device id as the group cloud
        // id.
        final String[] whereArgs = new String[]{String.valueOf(deviceLink.getAssociationId()), String.valueOf(deviceLink.getDeviceId()),
                String.valueOf(deviceLink.getLastUpdated()), String.valueOf(deviceLink.getLinkedGroupType()), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentResolver resolver = context.getContentResolver();
        return resolver.delete(DeviceGroupAssociationEntry.getContentUri(), where, whereArgs);
    }

    /**
     * Gets the group links of a device, by its mesh identifier.
     *
     * @param type    the device mesh identifier
     * @param owner   the organization identifier
     * @param subType the group type
     * @return the matching associations
     */
    @Override
    public ArrayList<WiSeDeviceGroupAssociation> getAssociationList(int type, long owner, int subType) {
        // The result is limited to links with link type 1 and a group mesh id other than 0.
        final String where = "d_g_device_mesh_id=? AND d_g_organization_id=? AND d_g_group_type=? AND d_g_group_mesh_id!=0 AND d_g_link_type=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(type), String.valueOf(owner),
                String.valueOf(subType), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(DeviceGroupAssociationEntry.CONTENT_URI,
                DeviceGroupAssociationEntry.PROJECTION, where,
                whereArgs, null);
        final ArrayList<WiSeDeviceGroupAssociation> links = new ArrayList<WiSeDeviceGroupAssociation>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final WiSeDeviceGroupAssociation link = cursorToAssociation(cursor);
                links.add(link);
            }while (cursor.moveToNext()) ;
            cursor.close();
        }
        return links;
    }

    /**
     * Sets the error code of the links of a group.
     *
     * @param key   the group cloud identifier
     * @param state the error code
     */
    @Override
    public void setLinkEnabled(long key, int state) {
        final String where = "d_g_group_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(key), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = new ContentValues();
        values.put("d_g_error_code", state);
        context.getContentResolver().update(DeviceGroupAssociationEntry.CONTENT_URI, values, where,
                whereArgs);
    }

    /**
     * Gets the device links of a group.
     *
     * @param groupMeshProofKey the group mesh identifier
     * @param userKey           the organization identifier
     * @param state             the group type
     * @return the matching associations
     */
    @Override
    public ArrayList<WiSeDeviceGroupAssociation> getAssociationPage(int groupMeshProofKey, long userKey, int state) {
        final ArrayList<WiSeDeviceGroupAssociation> associations;
        // The result is limited to links with link type 1. Unlike getAssociationList, a group mesh
        // id of 0 is not excluded here.
        final String selection = "d_g_group_mesh_id=? AND d_g_organization_id=? AND d_g_group_type=? AND d_g_link_type=? AND user_id=?";
        final String[] selectionArgs = new String[]{
                String.valueOf(groupMeshProofKey), String.valueOf(userKey), String.valueOf(state), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())
        };
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(DeviceGroupAssociationEntry.CONTENT_URI, DeviceGroupAssociationEntry.PROJECTION, selection, selectionArgs, null);
        associations = new ArrayList<WiSeDeviceGroupAssociation>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    final WiSeDeviceGroupAssociation association = cursorToAssociation(cursor);
                    associations.add(association);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }
        return associations;
    }

    /**
     * Marks a link as synchronized and clears its offline priority.
     *
     * @param agentId the device cloud identifier
     * @param link    the group cloud identifier
     */
    @Override
    public void removeLink(long agentId, long link) {
        final String where = "d_g_device_cloud_id=? AND d_g_group_cloud_id=? AND user_id=?";
        final String[] whereArgs = new String[]{String.valueOf(agentId), String.valueOf(link), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues values = new ContentValues();
        // Sync status 1 marks the link as synchronized, which makes it eligible for deletion by
        // deleteSyncedLinksByDeviceCloudId. Its offline priority is reset to 0.
        values.put("d_g_sync_status", 1);
        values.put("d_g_offline_priority", 0);
        context.getContentResolver().update(DeviceGroupAssociationEntry.CONTENT_URI, values, where,
                whereArgs);
    }

    /**
     * Gets the devices linked to a group, one per uuid; the parent device is returned when it exists.
     *
     * @param group     The group mesh identifier.
     * @param parentKey The organization identifier.
     * @param alaram    The group type.
     * @return The devices linked to the group.
     */
    @Override
    public ArrayList<WiSeDevice> getDevicePage(int group, long parentKey, int alaram) {
        final ArrayList<WiSeDevice> devices;
        final SQLiteDatabase database;
        final AppContentProvider provider = new AppContentProvider(context);
        database = provider.openDatabase();
        // Grouping by uuid keeps one row per uuid. SQLite picks which of the duplicate rows is
        // kept.
        final String query = "SELECT * FROM tbl_wise_device JOIN tbl_wise_device_group_association ON(temp_id=d_g_device_temp_id) WHERE (d_g_group_mesh_id=? AND d_g_organization_id=? AND d_g_group_mesh_id!=0 AND d_g_link_type=? AND tbl_wise_device.user_id=? AND d_g_group_type=?) Group By uuid";
        final String[] args = new String[]{
                String.valueOf(group), String.valueOf(parentKey), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(alaram)
        };
        final Cursor cursor = database.rawQuery(query, args);
        devices = new ArrayList<WiSeDevice>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    final WiSeDevice device = DeviceRepositoryImpl.readDevice(context, cursor);
                    final DeviceRepositoryImpl deviceDao = new DeviceRepositoryImpl(context);
                    final WiSeDevice parent = deviceDao.getDeviceById(device.getLastUpdate());
                    device.setParentDevice(parent);
                    // When a parent exists, it is added in place of the child. Several children
                    // that share one parent add that parent several times.
                    if (parent != null) devices.add(parent);
                    else devices.add(device);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        provider.closeDatabase();
        return devices;
    }

}
