/*
 * Stores and queries sensor link rows for the current user through a content provider. It turns
 * rows into WiSeSensorAssociation objects and back, and builds WiSeDevice lists by joining with
 * the device table. Every selection ends with user_id bound to SamsungApp.getCurrentUserId(), so
 * sensor link rows of other users are not touched by these methods. Writes go either through the
 * ContentResolverHelper singleton, which takes an extra boolean, or straight through the context's
 * ContentResolver; four readers use raw SQL on the database opened by AppContentProvider. The
 * s_sync_status column moves among 0, 1 and 2: getAllLinks and getAllSensors read status 0 rows
 * and set them to 2, reset returns 2 to 0, and setSensorPair sets 1.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.data.DeviceMappingReader;
import com.samsung.lighting.domain.model.MeshSettings;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.storage.contract.SensorLinkContract;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;

import java.util.ArrayList;

/**
 * Holds no cache of rows; each call runs its own query or write. Many public methods are
 * synchronized on this instance, which also serializes them with the synchronized helpers
 * toAssociation and toContentValues, while the unsynchronized ones can run alongside them.
 */
public final class SensorAssociationDbStore implements SensorAssociationDao {
    private final String tag;
    /**
     * Supplies the ContentResolver and is handed to every helper created here:
     * DeviceMappingReader, DeviceRepositoryImpl, GroupStorage and AppContentProvider.
     */
    private Context context;
    /**
     * Shared ContentResolverHelper instance, used for insert and for the updates that take a
     * trailing boolean; plain updates, deletes and queries go through context.getContentResolver()
     * instead.
     */
    private ContentResolverHelper contentStore;

    public SensorAssociationDbStore(Context context) {
        this.tag = SensorAssociationDbStore.class.getSimpleName();
        this.context = context;
        this.contentStore = ContentResolverHelper.getInstance();
    }

    /**
     * Reads the cursor's current row without moving it, so callers position it first with
     * moveToFirst or moveToNext. getColumnIndexOrThrow throws IllegalArgumentException if any
     * listed column is absent, so the cursor must carry the full PROJECTION or a SELECT * over
     * tbl_wise_sensor_link.
     */
    private synchronized WiSeSensorAssociation toAssociation(Cursor cursor) {
        WiSeSensorAssociation association = new WiSeSensorAssociation();
        // Column names and setter names differ. The pairs that later serve as match keys are
        // s_device_temp_id into sourceId, s_temp_id into delay, s_group_mesh_id into sequence,
        // s_control_element into minValue, s_s_element into maxValue and s_organization_id into
        // eventTime, and toContentValues writes each back to the same column.
        association.setTargetId(cursor.getLong(cursor.getColumnIndexOrThrow("s_cloud_id")));
        association.setDelay(cursor.getLong(cursor.getColumnIndexOrThrow("s_temp_id")));
        association.setTargetType(cursor.getInt(cursor.getColumnIndexOrThrow("s_mesh_id")));
        association.setSourceId(cursor.getLong(cursor.getColumnIndexOrThrow("s_device_temp_id")));
        association.setExpireTime(cursor.getLong(cursor.getColumnIndexOrThrow("s_device_cloud_id")));
        association.setSourceType(cursor.getInt(cursor.getColumnIndexOrThrow("s_device_mesh_id")));
        // This column and s_organization_id below are read with getInt and then widened to long,
        // while toContentValues writes them back as long values.
        association.setGroupId((long)cursor.getInt(cursor.getColumnIndexOrThrow("sensor_group_cloud_id")));
        association.setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("s_group_mesh_id")));
        association.setEventTime((long)cursor.getInt(cursor.getColumnIndexOrThrow("s_organization_id")));
        association.setRepeatCount(cursor.getInt(cursor.getColumnIndexOrThrow("s_group_type")));
        association.setMinValue(cursor.getInt(cursor.getColumnIndexOrThrow("s_control_element")));
        association.setMaxValue(cursor.getInt(cursor.getColumnIndexOrThrow("s_s_element")));
        association.setRetryCount(cursor.getInt(cursor.getColumnIndexOrThrow("s_trigger_priority")));
        association.setComparator(cursor.getInt(cursor.getColumnIndexOrThrow("s_link_type")));
        association.setConditionType(cursor.getInt(cursor.getColumnIndexOrThrow("s_group_or_device")));
        association.setValueMode(cursor.getInt(cursor.getColumnIndexOrThrow("error_status")));
        association.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("s_created_timestamp")));
        association.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("s_updated_timestamp")));
        association.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("s_sync_status")));
        association.setType(cursor.getInt(cursor.getColumnIndexOrThrow("s_offline_priority")));
        return association;
    }

    // Marks the matching rows as being synced (status 2).
    private void updateSyncStatus(int delay, String selection, String[] selectionArgs) {
        // Only s_sync_status is written, so every other column of the matching rows keeps its
        // value.
        ContentValues values = new ContentValues();
        values.put("s_sync_status", Integer.valueOf(2));
        // The delay and the false flag go to updateLogged unchanged. getAllLinks and getAllSensors
        // call this with 1000 and the same selection and arguments they just queried with, so rows
        // matching that selection move to 2, and reset() later moves status 2 back to 0.
        this.contentStore.updateLogged(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, selection, selectionArgs, delay, false);
    }

    /**
     * Expands one joined row into one device per matching subgroup of the device's mesh settings
     * and returns true when at least one copy was added; the caller adds the original device
     * itself when this returns false. Example: element 3 with subgroups (start 1, end 2) and
     * (start 3, end 4) adds one copy with rgbValue 3 and saturation 4.
     */
    private boolean addMatchingDevices(ArrayList<WiSeDevice> devices, WiSeDevice device, Cursor cursor, int element) {
        boolean added = false;
        if(device != null) {
            MeshSettings settings;
            DeviceMappingReader reader;
            // A positive lock state selects the mapping by that value through
            // findMappingByCapability; zero or below falls back to the mapping for the device
            // type.
            if(device.getLockState() > 0) {
                reader = new DeviceMappingReader(this.context);
                settings = reader.findMappingByCapability(device.getLockState());
            } else {
                reader = new DeviceMappingReader(this.context);
                settings = reader.findMappingByDeviceType(device.getDeviceType());
            }

            if(settings != null) {
                for(MeshSettings.Item item : settings.getSubGroups()) {
                    if(item != null && element == item.getStart()) {
                        // Each copy is read again from the cursor's current row, so it is a
                        // separate object from device and from the other copies; the cursor must
                        // still sit on the row that produced device.
                        WiSeDevice copy = DeviceRepositoryImpl.readDevice(this.context, cursor);
                        // This sets the parent on the copy that is added to the list.
                        copy.setParentDevice(DeviceRepositoryImpl.findDevice(this.context, copy.getLastUpdate()));
                        copy.setRgbValue(item.getStart());
                        copy.setSaturation(item.getEnd());
                        devices.add(copy);
                        added = true;
                    }
                }
            } else {
                // With no mapping at all, the passed device is changed in place and false is
                // returned, so the caller adds it with rgbValue 0 and saturation equal to element.
                // A mapping with no matching subgroup also returns false but leaves the device
                // untouched.
                device.setRgbValue(0);
                device.setSaturation(element);
            }
        }

        return added;
    }

    /**
     * Same expansion as addMatchingDevices, but over the mapping's groups and matched on
     * controlElement. Each copy takes brightnessStep and energyLevel from the item's start and
     * end, and both rgbValue and saturation from sensorElement. Example: controlElement 2,
     * sensorElement 5 and a group (start 2, end 6) give one copy with brightnessStep 2,
     * energyLevel 6, rgbValue 5 and saturation 5.
     */
    private boolean addMatchingDevicesWithElements(ArrayList<WiSeDevice> devices, WiSeDevice device, Cursor cursor, int controlElement, int sensorElement) {
        boolean added = false;
        if(device != null) {
            MeshSettings settings;
            DeviceMappingReader reader;
            if(device.getLockState() > 0) {
                reader = new DeviceMappingReader(this.context);
                settings = reader.findMappingByCapability(device.getLockState());
            } else {
                reader = new DeviceMappingReader(this.context);
                settings = reader.findMappingByDeviceType(device.getDeviceType());
            }

            if(settings != null) {
                for(MeshSettings.Item item : settings.getGroups()) {
                    if(item != null && controlElement == item.getStart()) {
                        WiSeDevice copy = DeviceRepositoryImpl.readDevice(this.context, cursor);
                        copy.setParentDevice(DeviceRepositoryImpl.findDevice(this.context, copy.getLastUpdate()));
                        copy.setBrightnessStep(item.getStart());
                        copy.setEnergyLevel(item.getEnd());
                        copy.setRgbValue(sensorElement);
                        copy.setSaturation(sensorElement);
                        devices.add(copy);
                        added = true;
                    }
                }
            } else {
                // Without a mapping, the original device gets brightnessStep 0 and energyLevel
                // equal to controlElement, and false is returned so the caller adds it. Its
                // rgbValue and saturation keep the values the caller set before the call.
                device.setBrightnessStep(0);
                device.setEnergyLevel(controlElement);
            }
        }

        return added;
    }

    /**
     * Updates every row that matches the association on source id, sequence, delay, min value, max
     * value and the current user, and returns the count from contentStore.update; insert treats 0
     * or less as meaning no row exists yet.
     */
    private long updateExistingAssociation(WiSeSensorAssociation association) {
        // Argument order must follow the placeholders: s_device_temp_id, s_group_mesh_id,
        // s_temp_id, s_control_element, s_s_element, user_id.
        String[] args = new String[]{String.valueOf(association.getSourceId()), String.valueOf(association.getSequence()), String.valueOf(association.getDelay()), String.valueOf(association.getMinValue()), String.valueOf(association.getMaxValue()), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = this.toContentValues(association);
        // The two id columns are dropped from the values. The other key columns stay in the
        // values, but they are written with the same values they are matched on, so they do not
        // change.
        values.remove("s_device_temp_id");
        values.remove("s_temp_id");
        // The final argument is true for any status other than 1, the same rule insert and delete
        // apply.
        return this.contentStore.update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_device_temp_id=? AND s_group_mesh_id=? AND s_temp_id=?  AND s_control_element=? AND s_s_element=? AND user_id=?", args, association.getStatus() != 1);
    }

    /**
     * Builds the full column set for an association and, as a side effect, overwrites up to three
     * fields of the passed object with values looked up from stored devices and groups. Every
     * lookup uses eventTime together with sequence for the group, or with sourceId or delay for
     * the devices. A lookup that finds nothing leaves that field at its current value.
     */
    private synchronized ContentValues toContentValues(WiSeSensorAssociation association) {
        ContentValues values = new ContentValues();
        DeviceDao deviceDao = new DeviceRepositoryImpl(this.context);
        GroupStorage groupStorage = new GroupStorage(this.context);
        WiSeGroup group = groupStorage.getGroupByIndex(association.getSequence(), association.getEventTime(), 0);
        WiSeDevice device = deviceDao.getDeviceByPair(association.getSourceId(), association.getEventTime());
        WiSeDevice sensor = deviceDao.getDeviceByPair(association.getDelay(), association.getEventTime());
        // The device found by delay supplies its added time as targetId (s_cloud_id), the one
        // found by sourceId supplies expireTime (s_device_cloud_id), and the group supplies its
        // mesh id as groupId (sensor_group_cloud_id).
        if(sensor != null) {
            association.setTargetId(sensor.getAddedTime());
        }

        if(device != null) {
            association.setExpireTime(device.getAddedTime());
        }

        if(group != null) {
            association.setGroupId(group.getMeshId());
        }

        // Each column written here matches the one toAssociation reads into the same field, so a
        // row read and written back keeps its values except for the looked-up ids, s_error_code
        // and user_id.
        values.put("s_cloud_id", Long.valueOf(association.getTargetId()));
        values.put("s_temp_id", Long.valueOf(association.getDelay()));
        values.put("s_mesh_id", Integer.valueOf(association.getTargetType()));
        values.put("sensor_group_cloud_id", Long.valueOf(association.getGroupId()));
        values.put("s_group_mesh_id", Integer.valueOf(association.getSequence()));
        values.put("s_device_cloud_id", Long.valueOf(association.getExpireTime()));
        values.put("s_device_temp_id", Long.valueOf(association.getSourceId()));
        values.put("s_device_mesh_id", Integer.valueOf(association.getSourceType()));
        values.put("s_link_type", Integer.valueOf(association.getComparator()));
        values.put("s_group_or_device", Integer.valueOf(association.getConditionType()));
        values.put("s_organization_id", Long.valueOf(association.getEventTime()));
        values.put("s_group_type", Integer.valueOf(association.getRepeatCount()));
        values.put("s_s_element", Integer.valueOf(association.getMaxValue()));
        values.put("s_control_element", Integer.valueOf(association.getMinValue()));
        values.put("s_trigger_priority", Integer.valueOf(association.getRetryCount()));
        values.put("error_status", Integer.valueOf(association.getValueMode()));
        values.put("s_created_timestamp", Long.valueOf(association.getCreatedTime()));
        values.put("s_updated_timestamp", Long.valueOf(association.getUpdatedTime()));
        values.put("s_sync_status", Integer.valueOf(association.getStatus()));
        values.put("s_offline_priority", Integer.valueOf(association.getType()));
        // s_error_code is set to 1 on every write built from these values, replacing whatever
        // setSensorFlag or the other error-code setters stored; user_id ties the row to the
        // current user.
        values.put("s_error_code", Integer.valueOf(1));
        values.put("user_id", Long.valueOf(SamsungApp.getCurrentUserId()));
        return values;
    }

    /**
     * Removes link-type-1 rows for these keys that are still at sync status 0. It then turns any
     * remaining link-type-1 rows for the same keys into link type 0, with sync status 0 and
     * offline priority 2, and returns the number of rows updated. The delete must run first; the
     * second selection has no s_sync_status term, so otherwise status 0 rows would be rewritten
     * instead of removed.
     */
    @Override
    public long getSensorIdByKeys(long deviceTempId, int groupMeshId, int controlElement, long organizationId) {
        String[] args = new String[]{String.valueOf(deviceTempId), String.valueOf(groupMeshId), String.valueOf(1), String.valueOf(controlElement), String.valueOf(0), String.valueOf(SamsungApp.getCurrentUserId())};
        this.context.getContentResolver().delete(SensorLinkContract.SensorLinkEntry.getContentUri(), "s_device_temp_id=? AND s_group_mesh_id=? AND s_link_type=? AND s_control_element=? AND s_sync_status=? AND user_id=?", args);
        // Example: two matching rows with statuses 0 and 1. The status 0 row is deleted, the
        // status 1 row becomes link type 0, status 0 and priority 2, and 1 is returned.
        args = new String[]{String.valueOf(deviceTempId), String.valueOf(groupMeshId), String.valueOf(1), String.valueOf(controlElement), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_link_type", Integer.valueOf(0));
        values.put("s_sync_status", Integer.valueOf(0));
        values.put("s_offline_priority", Integer.valueOf(2));
        return this.contentStore.update(SensorLinkContract.SensorLinkEntry.getContentUri(), values, "s_device_temp_id=? AND s_group_mesh_id=? AND s_link_type=? AND s_control_element=? AND user_id=?", args, true);
    }

    /**
     * Tries an update first and inserts only when no row matched. The new row id is parsed from
     * the last path segment of the Uri returned by contentStore.insert. Any exception there, such
     * as a null Uri or a non-numeric segment, is printed, and the update result of 0 or less is
     * returned instead. toContentValues runs in both steps, so the association's targetId,
     * expireTime and groupId may be overwritten.
     */
    @Override
    public synchronized long insert(@NonNull WiSeSensorAssociation association) {
        long updated = this.updateExistingAssociation(association);
        long result = updated;
        if(updated <= 0L) {
            try {
                ContentValues values = this.toContentValues(association);
                boolean notify;
                if(association.getStatus() != 1) {
                    notify = true;
                } else {
                    notify = false;
                }

                result = Long.parseLong(this.contentStore.insert(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, notify).getLastPathSegment());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                result = updated;
            }
        }

        return result;
    }

    /**
     * Returns only the first of possibly several rows matching device mesh id, mesh id, group mesh
     * id, control element, organization and user, or null when none match.
     */
    @Override
    public WiSeSensorAssociation getSensorLink(int deviceMeshId, int meshId, int groupMeshId, int controlElement, long organizationId) {
        String[] args = new String[]{String.valueOf(deviceMeshId), String.valueOf(meshId), String.valueOf(groupMeshId), String.valueOf(controlElement), String.valueOf(organizationId), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_device_mesh_id=? AND s_mesh_id=? AND s_group_mesh_id=? AND s_control_element=? AND s_organization_id=? AND user_id=?", args, null);
        WiSeSensorAssociation association = null;
        if(cursor != null && cursor.moveToFirst()) {
            try {
                association = this.toAssociation(cursor);
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return association;
    }

    /**
     * Same single-row lookup, keyed on the temp ids, group mesh id, organization and both
     * elements; returns null when none match.
     */
    @Override
    public WiSeSensorAssociation getSensorLinkById(long deviceTempId, long tempId, int groupMeshId, long organizationId, int controlElement, int sensorElement) {
        String[] args = new String[]{String.valueOf(deviceTempId), String.valueOf(tempId), String.valueOf(groupMeshId), String.valueOf(organizationId), String.valueOf(controlElement), String.valueOf(sensorElement), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_device_temp_id=? AND s_temp_id=? AND s_group_mesh_id=? AND s_organization_id=? AND s_control_element=? AND s_s_element=? AND user_id=?", args, null);
        WiSeSensorAssociation association = null;
        if(cursor != null && cursor.moveToFirst()) {
            try {
                association = this.toAssociation(cursor);
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return association;
    }

    /**
     * Single-row lookup keyed on the cloud ids (device, sensor and group) plus organization and
     * both elements; returns null when none match.
     */
    @Override
    public WiSeSensorAssociation findSensorLink(long deviceCloudId, long cloudId, long groupCloudId, long organizationId, int controlElement, int sensorElement) {
        String[] args = new String[]{String.valueOf(deviceCloudId), String.valueOf(cloudId), String.valueOf(groupCloudId), String.valueOf(organizationId), String.valueOf(controlElement), String.valueOf(sensorElement), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_device_cloud_id=? AND s_cloud_id=? AND sensor_group_cloud_id=? AND s_organization_id=? AND s_control_element=? AND s_s_element=? AND user_id=?", args, null);
        WiSeSensorAssociation association = null;
        if(cursor != null && cursor.moveToFirst()) {
            try {
                association = this.toAssociation(cursor);
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return association;
    }

    /**
     * Collects every link-type-1 row of the current user, whatever its sync status. An empty or
     * null cursor gives an empty list, never null.
     */
    @Override
    public synchronized ArrayList<WiSeSensorAssociation> getAllSensorLinks() {
        String[] args = new String[]{String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_link_type=? AND user_id=?", args, null);
        ArrayList<WiSeSensorAssociation> associations = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    associations.add(this.toAssociation(cursor));
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return associations;
    }

    /**
     * Joins links to devices where the device's temp_id equals s_temp_id, keeps link-type-1 rows
     * for one group mesh id and organization, and groups by s_cloud_id, so one joined row is read
     * per distinct cloud id. Each row becomes a device whose parent is looked up from its
     * getLastUpdate value and whose rgbValue is s_s_element. addMatchingDevices may add one copy
     * per matching subgroup in place of that device.
     */
    @Override
    public synchronized ArrayList<WiSeDevice> getSensorDevices(int groupMeshId, long organizationId) {
        String[] args = new String[]{String.valueOf(groupMeshId), String.valueOf(organizationId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        // A fresh AppContentProvider is built only to reach its database; closeDatabase after the
        // loop releases it.
        AppContentProvider provider = new AppContentProvider(this.context);
        Cursor cursor = provider.getDatabase().rawQuery("SELECT * FROM tbl_wise_sensor_link JOIN tbl_wise_device ON(temp_id=s_temp_id) WHERE s_group_mesh_id=? AND s_organization_id=? AND s_link_type=? AND tbl_wise_sensor_link.user_id=? GROUP BY s_cloud_id", args);
        ArrayList<WiSeDevice> devices = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    WiSeDevice device = DeviceRepositoryImpl.readDevice(this.context, cursor);
                    device.setParentDevice(DeviceRepositoryImpl.findDevice(this.context, device.getLastUpdate()));
                    // getColumnIndex returns -1 for a missing column, which getInt would reject,
                    // so this relies on SELECT * bringing s_s_element in from the link table.
                    int sensorElement = cursor.getInt(cursor.getColumnIndex("s_s_element"));
                    device.setRgbValue(sensorElement);
                    if(!this.addMatchingDevices(devices, device, cursor, sensorElement)) {
                        devices.add(device);
                    }
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        provider.closeDatabase();
        return devices;
    }

    /**
     * Returns every link-type-1 row for the group mesh id, organization and s_group_type, not a
     * slice of them; returns an empty list when none match.
     */
    @Override
    public ArrayList<WiSeSensorAssociation> getSensorLinksPage(int groupMeshId, long organizationId, int groupType) {
        String[] args = new String[]{String.valueOf(groupMeshId), String.valueOf(organizationId), String.valueOf(groupType), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_group_mesh_id=? AND s_organization_id=? AND s_group_type=? AND s_link_type=? AND user_id=?", args, null);
        ArrayList<WiSeSensorAssociation> associations = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    associations.add(this.toAssociation(cursor));
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return associations;
    }

    /**
     * Every link-type-1 row whose s_device_temp_id equals the argument; returns an empty list when
     * none match.
     */
    @Override
    public ArrayList<WiSeSensorAssociation> getSensorLinksForDevice(long deviceTempId) {
        String[] args = new String[]{String.valueOf(deviceTempId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_device_temp_id=? AND s_link_type=? AND user_id=?", args, null);
        ArrayList<WiSeSensorAssociation> associations = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    associations.add(this.toAssociation(cursor));
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return associations;
    }

    /**
     * Reads with raw SQL on the provider's database and keeps rows with error_status above 0 for
     * the device temp id and organization, of any link type. The database obtained from
     * getDatabase is closed directly after reading.
     */
    @Override
    public ArrayList<WiSeSensorAssociation> getDeviceSensorLinks(long deviceTempId, long organizationId) {
        String[] args = new String[]{String.valueOf(deviceTempId), String.valueOf(organizationId), String.valueOf(0), String.valueOf(SamsungApp.getCurrentUserId())};
        SQLiteDatabase database = (new AppContentProvider(this.context)).getDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_wise_sensor_link WHERE s_device_temp_id=? AND s_organization_id=? AND error_status>? AND user_id=?", args);
        ArrayList<WiSeSensorAssociation> associations = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    associations.add(this.toAssociation(cursor));
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        database.close();
        return associations;
    }

    /**
     * Sets s_error_code on every row of the organization for the current user. The affected-row
     * count from ContentResolver.update is discarded.
     */
    @Override
    public void setSensorFlag(long organizationId, int errorCode) {
        String[] args = new String[]{String.valueOf(organizationId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_error_code", Integer.valueOf(errorCode));
        this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_organization_id=? AND user_id=?", args);
    }

    /**
     * Sets s_error_code on rows matching group cloud id, device temp id and cloud id together.
     */
    @Override
    public void setSensorState(long groupCloudId, long deviceTempId, long cloudId, int errorCode) {
        String[] args = new String[]{String.valueOf(groupCloudId), String.valueOf(deviceTempId), String.valueOf(cloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_error_code", Integer.valueOf(errorCode));
        this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "sensor_group_cloud_id=? AND s_device_temp_id=? AND s_cloud_id=? AND user_id=?", args);
    }

    /**
     * Deletes rather than updates: it removes rows matching cloud id, device cloud id, group cloud
     * id and both elements. The arguments follow the selection order, cloudId first, which differs
     * from the parameter order.
     */
    @Override
    public void setSensorStatus(long deviceCloudId, long cloudId, long groupCloudId, int controlElement, int sensorElement) {
        String[] args = new String[]{String.valueOf(cloudId), String.valueOf(deviceCloudId), String.valueOf(groupCloudId), String.valueOf(controlElement), String.valueOf(sensorElement), String.valueOf(SamsungApp.getCurrentUserId())};
        this.context.getContentResolver().delete(SensorLinkContract.SensorLinkEntry.CONTENT_URI, "s_cloud_id=? AND s_device_cloud_id=? AND sensor_group_cloud_id=? AND s_control_element=? AND s_s_element=? AND user_id=?", args);
    }

    /**
     * True when at least one link-type-1 row matches mesh id, group mesh id, device mesh id and
     * organization; a null cursor counts as no match.
     */
    @Override
    public boolean hasSensorLinks(int meshId, int groupMeshId, int deviceMeshId, long organizationId) {
        boolean linked = true;
        String[] args = new String[]{String.valueOf(meshId), String.valueOf(groupMeshId), String.valueOf(deviceMeshId), String.valueOf(organizationId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_mesh_id=? AND s_group_mesh_id=? AND s_device_mesh_id=? AND s_organization_id=? AND s_link_type=? AND user_id=?", args, null);
        if(cursor != null && cursor.getCount() > 0) {
            if(cursor != null) {
                cursor.close();
            }
        } else {
            linked = false;
        }

        return linked;
    }

    /**
     * Like hasSensorLinks without the device mesh id, but it also requires s_group_or_device to be
     * 1. The fourth and fifth arguments are both 1, one for s_group_or_device and one for
     * s_link_type.
     */
    @Override
    public synchronized boolean isSensorLinkPresent(int meshId, int groupMeshId, long organizationId) {
        boolean linked = true;
        String[] args = new String[]{String.valueOf(meshId), String.valueOf(groupMeshId), String.valueOf(organizationId), String.valueOf(1), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_mesh_id=? AND s_group_mesh_id=? AND s_organization_id=? AND s_group_or_device=? AND s_link_type=? AND user_id=?", args, null);
        if(cursor != null && cursor.getCount() > 0) {
            linked = true;
            if(cursor != null) {
                cursor.close();
            }
        } else {
            linked = false;
        }

        return linked;
    }

    /**
     * device must not be null, since its getDeviceId is read before the query. That id is matched
     * against s_device_temp_id among link-type-1 rows, and the rows are built into associations
     * only to test whether the list is non-empty.
     */
    @Override
    public boolean isSensorDevice(WiSeDevice device) {
        String[] args = new String[]{String.valueOf(device.getDeviceId()), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_device_temp_id=? AND s_link_type=? AND user_id=?", args, null);
        ArrayList associations = new ArrayList();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    associations.add(this.toAssociation(cursor));
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }
        }

        boolean hasLinks;
        if(associations != null && associations.size() > 0) {
            hasLinks = true;
        } else {
            hasLinks = false;
        }

        return hasLinks;
    }

    /**
     * Reads rather than deletes: it returns error_status of the first row matching the mesh ids
     * and organization, at any link type, or 0 when no row matches. getDeviceSensorLinks and
     * getSensorDeviceList keep only rows whose error_status is above 0.
     */
    @Override
    public int deleteSensorLink(int meshId, int groupMeshId, int deviceMeshId, long organizationId) {
        int errorStatus = 0;
        String[] args = new String[]{String.valueOf(meshId), String.valueOf(groupMeshId), String.valueOf(deviceMeshId), String.valueOf(organizationId), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_mesh_id=? AND s_group_mesh_id=? AND s_device_mesh_id=? AND s_organization_id=? AND user_id=?", args, null);
        if(cursor != null && cursor.moveToFirst()) {
            try {
                errorStatus = cursor.getInt(cursor.getColumnIndex("error_status"));
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return errorStatus;
    }

    /**
     * Delegates to insert, so an update that matches no existing row inserts a new one instead.
     */
    @Override
    public synchronized long update(@NonNull WiSeSensorAssociation association) {
        return this.insert(association);
    }

    @Override
    public WiSeSensorAssociation getSensorLinkByKeys(int deviceMeshId, int meshId, int groupMeshId, int sensorElement, long organizationId) {
        String[] args = new String[]{String.valueOf(deviceMeshId), String.valueOf(meshId), String.valueOf(groupMeshId), String.valueOf(sensorElement), String.valueOf(organizationId), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_device_mesh_id=? AND s_mesh_id=? AND s_group_mesh_id=? AND s_s_element=? AND s_organization_id=? AND user_id=?", args, null);
        WiSeSensorAssociation association = null;
        if(cursor != null && cursor.moveToFirst()) {
            try {
                association = this.toAssociation(cursor);
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return association;
    }

    /**
     * Selects link-type-1 rows at sync status 0 with offline priority 1 and sets each one's signal
     * strength from its source device, or 1 when no device is found for sourceId and eventTime. It
     * then sets sync status 2 on the same selection through updateSyncStatus. That step runs only
     * when the cursor had a first row, after the cursor is closed, so a later call skips these
     * rows while they stay at 2.
     */
    @Override
    public synchronized ArrayList<WiSeSensorAssociation> getAllLinks() {
        String[] args = new String[]{String.valueOf(0), String.valueOf(1), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_sync_status=? AND s_link_type=? AND s_offline_priority=? AND user_id=?", args, null);
        ArrayList<WiSeSensorAssociation> associations = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                // One DeviceRepositoryImpl serves the whole loop instead of one per row.
                DeviceDao deviceDao = new DeviceRepositoryImpl(this.context);

                do {
                    WiSeSensorAssociation association = this.toAssociation(cursor);
                    WiSeDevice device = deviceDao.getDeviceByPair(association.getSourceId(), association.getEventTime());
                    association.setSignalStrength(device == null ? 1 : device.getSignalStrength());
                    associations.add(association);
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            this.updateSyncStatus(1000, "s_sync_status=? AND s_link_type=? AND s_offline_priority=? AND user_id=?", args);
        }

        return associations;
    }

    /**
     * Joins links to devices where the device mesh_id equals s_device_mesh_id, and keeps
     * link-type-1 rows with error_status above 0 for the device mesh id and organization. Each
     * row's device gets rgbValue and saturation from s_s_element; addMatchingDevicesWithElements
     * then decides whether that device is added itself or replaced by one copy per matching group.
     */
    @Override
    public ArrayList<WiSeDevice> getSensorDeviceList(int deviceMeshId, long organizationId) {
        String[] args = new String[]{String.valueOf(deviceMeshId), String.valueOf(organizationId), String.valueOf(1), String.valueOf(0), String.valueOf(SamsungApp.getCurrentUserId())};
        AppContentProvider provider = new AppContentProvider(this.context);
        Cursor cursor = provider.getDatabase().rawQuery("SELECT * FROM tbl_wise_sensor_link JOIN tbl_wise_device ON(mesh_id=s_device_mesh_id) WHERE s_device_mesh_id=? AND s_organization_id=? AND s_link_type=? AND error_status>? AND tbl_wise_sensor_link.user_id=?", args);
        ArrayList<WiSeDevice> devices = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    WiSeDevice device = DeviceRepositoryImpl.readDevice(this.context, cursor);
                    device.setParentDevice(DeviceRepositoryImpl.findDevice(this.context, device.getLastUpdate()));
                    int controlElement = cursor.getInt(cursor.getColumnIndex("s_control_element"));
                    int sensorElement = cursor.getInt(cursor.getColumnIndex("s_s_element"));
                    device.setRgbValue(sensorElement);
                    device.setSaturation(sensorElement);
                    if(!this.addMatchingDevicesWithElements(devices, device, cursor, controlElement, sensorElement)) {
                        devices.add(device);
                    }
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        provider.closeDatabase();
        return devices;
    }

    /**
     * Joins on temp_id equal to s_device_temp_id, so each link-type-1 row of the given device temp
     * id yields a device read from the device side of the joined row. Several links give several
     * device objects, with no expansion by mesh settings.
     */
    @Override
    public synchronized ArrayList<WiSeDevice> getDevicesForSensor(long deviceTempId) {
        String[] args = new String[]{String.valueOf(deviceTempId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        AppContentProvider provider = new AppContentProvider(this.context);
        Cursor cursor = provider.getDatabase().rawQuery("SELECT * FROM tbl_wise_device JOIN tbl_wise_sensor_link ON(temp_id=s_device_temp_id) WHERE s_device_temp_id=? AND s_link_type=? AND tbl_wise_sensor_link.user_id=?", args);
        ArrayList<WiSeDevice> devices = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    WiSeDevice device = DeviceRepositoryImpl.readDevice(this.context, cursor);
                    device.setParentDevice(DeviceRepositoryImpl.findDevice(this.context, device.getLastUpdate()));
                    devices.add(device);
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        provider.closeDatabase();
        return devices;
    }

    /**
     * Sets s_error_code on rows whose s_temp_id matches; setSensorEnabled does the same for rows
     * matching s_device_temp_id.
     */
    @Override
    public void setSensorActive(long tempId, int errorCode) {
        String[] args = new String[]{String.valueOf(tempId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_error_code", Integer.valueOf(errorCode));
        this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_temp_id=? AND user_id=?", args);
    }

    /**
     * True when a link-type-1 row with s_group_or_device 1 pairs this cloud id with this device
     * cloud id; hasSensorPair runs the same test without the s_group_or_device term.
     */
    @Override
    public synchronized boolean isSensorPair(long cloudId, long deviceCloudId) {
        boolean linked = false;
        String[] args = new String[]{String.valueOf(cloudId), String.valueOf(deviceCloudId), String.valueOf(1), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_cloud_id=? AND s_device_cloud_id=? AND s_group_or_device=? AND s_link_type=? AND user_id=?", args, null);
        if(cursor != null && cursor.getCount() > 0) {
            linked = true;
            if(cursor != null) {
                cursor.close();
            }
        }

        return linked;
    }

    /**
     * Rows with the association's five keys that are still at sync status 0 are removed outright.
     * Any remaining rows with the same keys are then rewritten from the association, with sync
     * status 0 and offline priority 2. Only the update count is returned, so a link removed
     * entirely by the first step returns 0.
     */
    @Override
    public synchronized long delete(@NonNull WiSeSensorAssociation association) {
        String[] deleteArgs = new String[]{String.valueOf(association.getSourceId()), String.valueOf(association.getSequence()), String.valueOf(association.getDelay()), String.valueOf(association.getMinValue()), String.valueOf(association.getMaxValue()), String.valueOf(0), String.valueOf(SamsungApp.getCurrentUserId())};
        this.context.getContentResolver().delete(SensorLinkContract.SensorLinkEntry.getContentUri(), "s_device_temp_id=? AND s_group_mesh_id=? AND s_temp_id=?  AND s_control_element=? AND s_s_element=? AND s_sync_status=? AND user_id=?", deleteArgs);
        String[] updateArgs = new String[]{String.valueOf(association.getSourceId()), String.valueOf(association.getSequence()), String.valueOf(association.getDelay()), String.valueOf(association.getMinValue()), String.valueOf(association.getMaxValue()), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = this.toContentValues(association);
        boolean notify;
        if(association.getStatus() != 1) {
            notify = true;
        } else {
            notify = false;
        }

        // These two puts override the status and priority that toContentValues copied from the
        // association, so the association's own status only affects the boolean passed to update.
        values.put("s_sync_status", Integer.valueOf(0));
        values.put("s_offline_priority", Integer.valueOf(2));
        return this.contentStore.update(SensorLinkContract.SensorLinkEntry.getContentUri(), values, "s_device_temp_id=? AND s_group_mesh_id=? AND s_temp_id=?  AND s_control_element=? AND s_s_element=? AND user_id=?", updateArgs, notify);
    }

    /**
     * Same flow as getAllLinks, but for link type 2 with offline priority 2. Each row gets a
     * signal strength, and the selection is then set to sync status 2 with the same arguments.
     */
    @Override
    public ArrayList<WiSeSensorAssociation> getAllSensors() {
        String[] args = new String[]{String.valueOf(0), String.valueOf(2), String.valueOf(2), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_sync_status=? AND s_link_type=? AND s_offline_priority=? AND user_id=?", args, null);
        ArrayList<WiSeSensorAssociation> associations = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            try {
                DeviceDao deviceDao = new DeviceRepositoryImpl(this.context);

                do {
                    WiSeSensorAssociation association = this.toAssociation(cursor);
                    WiSeDevice device = deviceDao.getDeviceByPair(association.getSourceId(), association.getEventTime());
                    association.setSignalStrength(device == null ? 1 : device.getSignalStrength());
                    associations.add(association);
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            this.updateSyncStatus(1000, "s_sync_status=? AND s_link_type=? AND s_offline_priority=? AND user_id=?", args);
        }

        return associations;
    }

    /**
     * Sets s_error_code on every row of one s_device_temp_id for the current user.
     */
    @Override
    public void setSensorEnabled(long deviceTempId, int errorCode) {
        String[] args = new String[]{String.valueOf(deviceTempId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_error_code", Integer.valueOf(errorCode));
        this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_device_temp_id=? AND user_id=?", args);
    }

    /**
     * True when the group mesh id has any link-type-1 row in the organization; a null cursor gives
     * false.
     */
    @Override
    public synchronized boolean hasSensorLink(int groupMeshId, long organizationId) {
        boolean linked = true;
        String[] args = new String[]{String.valueOf(groupMeshId), String.valueOf(organizationId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_group_mesh_id=? AND s_organization_id=? AND s_link_type=? AND user_id=?", args, null);
        if(cursor != null && cursor.getCount() > 0) {
            linked = true;
            if(cursor != null) {
                cursor.close();
            }
        } else {
            linked = false;
        }

        return linked;
    }

    // True once the group has 32 or more links.
    @Override
    public synchronized boolean isSensorPresent(long groupCloudId) {
        long count = 0L;
        // Only link-type-1 rows count, and a null cursor leaves the count at 0, which gives false.
        // Example: 31 rows give false, 32 give true.
        String[] args = new String[]{String.valueOf(groupCloudId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "sensor_group_cloud_id=? AND s_link_type=? AND user_id=?", args, null);
        boolean reached;
        if(cursor != null) {
            try {
                count = cursor.getCount();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }
        }

        reached = true;
        if(count < 32L) {
            reached = false;
        }

        return reached;
    }

    /**
     * True when any link-type-1 row pairs this cloud id with this device cloud id, whatever its
     * s_group_or_device value.
     */
    @Override
    public synchronized boolean hasSensorPair(long cloudId, long deviceCloudId) {
        boolean linked = false;
        String[] args = new String[]{String.valueOf(cloudId), String.valueOf(deviceCloudId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_cloud_id=? AND s_device_cloud_id=? AND s_link_type=? AND user_id=?", args, null);
        if(cursor != null && cursor.getCount() > 0) {
            linked = true;
            if(cursor != null) {
                cursor.close();
            }
        }

        return linked;
    }

    /**
     * Deletes every sensor link row of the current user. The same user id fills both placeholders,
     * so the doubled condition matches exactly as a single one would.
     */
    @Override
    public void clear() {
        String[] args = new String[]{String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(SamsungApp.getCurrentUserId())};
        this.context.getContentResolver().delete(SensorLinkContract.SensorLinkEntry.CONTENT_URI, "user_id=? AND user_id=?", args);
    }

    /**
     * Sets s_error_code on every row of one group cloud id for the current user.
     */
    @Override
    public void setSensorMode(long groupCloudId, int errorCode) {
        String[] args = new String[]{String.valueOf(groupCloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_error_code", Integer.valueOf(errorCode));
        this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "sensor_group_cloud_id=? AND user_id=?", args);
    }

    // True once the device has 32 or more links.
    @Override
    public synchronized boolean isSensorActive(long deviceTempId) {
        long count = 0L;
        // Counts link-type-1 rows of the device temp id; a null cursor leaves the count at 0.
        // Example: 31 rows give false, 32 give true.
        String[] args = new String[]{String.valueOf(deviceTempId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_device_temp_id=? AND s_link_type=? AND user_id=?", args, null);
        boolean reached;
        if(cursor != null) {
            try {
                count = cursor.getCount();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }
        }

        reached = true;
        if(count < 32L) {
            reached = false;
        }

        return reached;
    }

    /**
     * True when any link-type-1 row has this s_temp_id in the organization.
     */
    @Override
    public boolean isSensorLinked(long tempId, long organizationId) {
        boolean linked = false;
        String[] args = new String[]{String.valueOf(tempId), String.valueOf(organizationId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_temp_id=? AND s_organization_id=? AND s_link_type=? AND user_id=?", args, null);
        if(cursor != null && cursor.getCount() > 0) {
            linked = true;
            if(cursor != null) {
                cursor.close();
            }
        }

        return linked;
    }

    // Returns 2 when exactly two rows match, otherwise the stored value of the first row, or -1 when none match.
    @Override
    public synchronized int countSensorLinks(long groupOrDevice) {
        int type = -1;
        String[] args = new String[]{String.valueOf(groupOrDevice), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_group_or_device=? AND user_id=?", args, null);
        if(cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            try {
                // The selection fixes s_group_or_device to the argument, so the fallback returns
                // the argument itself. Example: argument 1 with one or three matching rows gives
                // 1, with exactly two rows gives 2, and with none gives -1.
                type = cursor.getCount() == 2 ? 2 : cursor.getInt(cursor.getColumnIndex("s_group_or_device"));
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return type;
    }

    /**
     * Replaces oldId in two columns: first s_cloud_id through updateSensorCloudId, then
     * s_device_cloud_id here, each time stamping s_updated_timestamp with the current time in
     * milliseconds. Only the second count is returned. Example: one row with s_cloud_id 7 and
     * another with s_device_cloud_id 7 both move to the new id, but the result is 1.
     */
    @Override
    public synchronized long updateDeviceCloudId(long oldId, long newId) {
        this.updateSensorCloudId(oldId, newId);
        String[] args = new String[]{String.valueOf(oldId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_device_cloud_id", Long.valueOf(newId));
        values.put("s_updated_timestamp", Long.valueOf(System.currentTimeMillis()));
        return this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_device_cloud_id=? AND user_id=?", args);
    }

    /**
     * Sets rows that updateSyncStatus marked with 2 back to sync status 0, so getAllLinks and
     * getAllSensors can select them again.
     */
    @Override
    public void reset() {
        String[] args = new String[]{String.valueOf(2), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_sync_status", Integer.valueOf(0));
        this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_sync_status=? AND user_id=?", args);
    }

    /**
     * Replaces oldId with newId in s_cloud_id and refreshes s_updated_timestamp; returns the
     * number of rows changed.
     */
    @Override
    public synchronized long updateSensorCloudId(long oldId, long newId) {
        String[] args = new String[]{String.valueOf(oldId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_cloud_id", Long.valueOf(newId));
        values.put("s_updated_timestamp", Long.valueOf(System.currentTimeMillis()));
        return this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_cloud_id=? AND user_id=?", args);
    }

    /**
     * Deletes every row where the id appears in any of the four temp or cloud id columns, on
     * either side of the link, so one call clears all rows that reference it.
     */
    @Override
    public void removeSensor(long id) {
        String[] args = new String[]{String.valueOf(id), String.valueOf(id), String.valueOf(id), String.valueOf(id), String.valueOf(SamsungApp.getCurrentUserId())};
        this.context.getContentResolver().delete(SensorLinkContract.SensorLinkEntry.CONTENT_URI, "(s_device_temp_id=? OR s_device_cloud_id=? OR s_cloud_id=? OR s_temp_id=?) AND user_id=?", args);
    }

    /**
     * Replaces oldId with newId in sensor_group_cloud_id and refreshes s_updated_timestamp;
     * returns the number of rows changed.
     */
    @Override
    public synchronized long updateGroupCloudId(long oldId, long newId) {
        String[] args = new String[]{String.valueOf(oldId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("sensor_group_cloud_id", Long.valueOf(newId));
        values.put("s_updated_timestamp", Long.valueOf(System.currentTimeMillis()));
        return this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "sensor_group_cloud_id=? AND user_id=?", args);
    }

    /**
     * Deletes all rows of one group cloud id, whatever their link type or sync status.
     */
    @Override
    public void deleteSensor(long groupCloudId) {
        String[] args = new String[]{String.valueOf(groupCloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        this.context.getContentResolver().delete(SensorLinkContract.SensorLinkEntry.CONTENT_URI, "sensor_group_cloud_id=? AND user_id=?", args);
    }

    /**
     * Moves rows from one organization id to another and refreshes s_updated_timestamp; returns
     * the number of rows changed.
     */
    @Override
    public synchronized long updateOrganizationId(long oldId, long newId) {
        String[] args = new String[]{String.valueOf(oldId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_organization_id", Long.valueOf(newId));
        values.put("s_updated_timestamp", Long.valueOf(System.currentTimeMillis()));
        return this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_organization_id=? AND user_id=?", args);
    }

    /**
     * Deletes all rows of the organization for the current user, at any link type or sync status.
     */
    @Override
    public void deleteSensorLinksByOrganization(long organizationId) {
        String[] args = new String[]{String.valueOf(organizationId), String.valueOf(SamsungApp.getCurrentUserId())};
        this.context.getContentResolver().delete(SensorLinkContract.SensorLinkEntry.CONTENT_URI, "s_organization_id=? AND user_id=?", args);
    }

    /**
     * Sets sync status 1 on rows pairing this cloud id with this device cloud id. The arguments
     * follow the selection order, cloudId first.
     */
    @Override
    public void setSensorPair(long deviceCloudId, long cloudId) {
        String[] args = new String[]{String.valueOf(cloudId), String.valueOf(deviceCloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("s_sync_status", Integer.valueOf(1));
        this.context.getContentResolver().update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, "s_cloud_id=? AND s_device_cloud_id=? AND user_id=?", args);
    }

    /**
     * Unlike the other list readers, this returns null rather than an empty list when nothing
     * matches, so callers must check for null. No link-type filter applies.
     */
    @Override
    public ArrayList<WiSeSensorAssociation> getSensorLinksByPair(long tempId, long organizationId) {
        String[] args = new String[]{String.valueOf(tempId), String.valueOf(organizationId), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_temp_id=? AND s_organization_id=? AND user_id=?", args, null);
        ArrayList<WiSeSensorAssociation> associations = null;
        if(cursor != null && cursor.moveToFirst()) {
            associations = new ArrayList<>();
            try {
                do {
                    associations.add(this.toAssociation(cursor));
                } while(cursor.moveToNext());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return associations;
    }

    /**
     * True when any link-type-1 row has this s_device_temp_id in the organization.
     */
    @Override
    public boolean hasSensorLinksPair(long deviceTempId, long organizationId) {
        boolean linked = false;
        String[] args = new String[]{String.valueOf(deviceTempId), String.valueOf(organizationId), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = this.context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, SensorLinkContract.SensorLinkEntry.PROJECTION, "s_device_temp_id=? AND s_organization_id=? AND s_link_type=? AND user_id=?", args, null);
        if(cursor != null && cursor.getCount() > 0) {
            linked = true;
            if(cursor != null) {
                cursor.close();
            }
        }

        return linked;
    }
}
