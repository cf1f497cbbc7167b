/*
 * Reads, writes and deletes device rows through the app's content provider, filtering most
 * statements by the current user id and many by the organization saved under the "sub_org"
 * preference. readDevice maps one cursor row to a WiSeDevice, and many lookups then attach the
 * row's parent, found through findDevice from the device_parent_id value. Writes go either
 * straight to the content resolver or through ContentResolverHelper, which also runs the paged
 * async queries whose cursors are read back in callbacks. saveCloudDevices stores server data off
 * the main thread. The sync queries move the rows they hand out from sync_status 0 to 2, and
 * resetSyncStatus moves 2 back to 0.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.KeyValueStore;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;
import com.samsung.lighting.storage.contract.DeviceContract;
import com.samsung.lighting.storage.device.DeviceValuesMapper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Base64Utils;
import com.samsung.lighting.util.Utility;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.state.DeviceSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceRepositoryImpl implements DeviceDao
{
    /**
     * Log tag passed to the AppLogger calls in this class.
     */
    private final static String TAG = "com.samsung.lighting.storage.d.a.e";
    private final String className = DeviceRepositoryImpl.class.getSimpleName();
    /**
     * Supplies the content resolver for every query and update here and the PreferenceStore reads;
     * the "sub_org" organization is read again on each call, so changing that preference changes
     * what the next query returns.
     */
    private Context context;
    /**
     * Shared ContentResolverHelper instance; the writes that pass an extra boolean (insert,
     * update, updateLogged) and every queryAsync call go through it instead of the plain resolver.
     */
    private ContentResolverHelper helper;

    /**
     * Keeps the given context for the life of this object, since every method below builds its
     * resolver calls and preference stores from it.
     */
    public DeviceRepositoryImpl(@NonNull Context context) {
        this.context = context;
        this.helper = ContentResolverHelper.getInstance();
    }

    /**
     * Copies one cursor row into a new WiSeDevice. The cursor must already sit on a row and must
     * contain every column named below, which holds for the full PROJECTION and for null
     * projections; getColumnIndex returns -1 for an absent column, and the get call on -1 then
     * fails. Static and synchronized, so concurrent calls share the class lock. It neither moves
     * nor closes the cursor; callers own both.
     */
    public static synchronized WiSeDevice readDevice(Context context, Cursor cursor) {
        WiSeDevice device = new WiSeDevice();
        // Setter names do not follow column names, and the rest of the class depends on this exact
        // pairing: getDeviceId holds temp_id, getAddedTime holds cloud_id, getLastUpdate holds
        // device_parent_id, getSerialNumber holds name, getSignalStrength holds sequence_number
        // and getStatus holds sync_status.
        device.setDeviceId(cursor.getLong(cursor.getColumnIndex("temp_id")));
        device.setAddedTime(cursor.getLong(cursor.getColumnIndex("cloud_id")));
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
        device.setBatteryLevelValue(cursor.getInt(cursor.getColumnIndex("sensor_element")));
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
        device.setScheduleTime(cursor.getInt(cursor.getColumnIndex("time_interval")));
        device.setScheduleDays(cursor.getInt(cursor.getColumnIndex("sensitivity")));
        device.setTimerMode(cursor.getInt(cursor.getColumnIndex("baud_rate")));
        device.setScheduleMode(cursor.getInt(cursor.getColumnIndex("distance")));
        device.setSensorGain(cursor.getInt(cursor.getColumnIndex("pir_led_status")));
        device.parsePirTriggerSettings(cursor.getString(cursor.getColumnIndex("custom_prop")));
        device.setMotionHoldTime(cursor.getInt(cursor.getColumnIndex("pir_trigger_on_intensity")));
        device.setModeStatus(cursor.getInt(cursor.getColumnIndex("pir_trigger_fade_on_intensity")));
        device.setDimmingLevel(cursor.getInt(cursor.getColumnIndex("device_pir_lock_time")));
        device.setLdrLockTime(cursor.getInt(cursor.getColumnIndex("device_ldr_lock_time")));
        device.setOccupancyStatus(cursor.getInt(cursor.getColumnIndex("device_light_ambiance")));
        device.setPowerUsage(cursor.getInt(cursor.getColumnIndex("device_fade_rate")));
        device.setStandbyMode(cursor.getInt(cursor.getColumnIndex("device_dim_curve")));
        device.setLux(cursor.getInt(cursor.getColumnIndex("device_data_reset")));
        device.setLockState(cursor.getInt(cursor.getColumnIndex("device_config_capability")));
        device.setDaylightMax(cursor.getInt(cursor.getColumnIndex("device_daylight_max")));
        device.setEnergyLevelValue(cursor.getInt(cursor.getColumnIndex("device_daylight_min")));
        device.setAddedTimeValue(cursor.getInt(cursor.getColumnIndex("device_ambient_value")));
        device.setPwmFrequency(cursor.getInt(cursor.getColumnIndex("device_lamp_status")));
        device.setCtSetting(cursor.getInt(cursor.getColumnIndex("device_system_status")));
        device.setCreatedTime(cursor.getLong(cursor.getColumnIndex("created_timestamp")));
        device.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("updated_timestamp")));
        device.setStatus(cursor.getInt(cursor.getColumnIndex("sync_status")));
        device.setType(cursor.getInt(cursor.getColumnIndex("offline_priority")));
        device.setSceneIdValue(cursor.getInt(cursor.getColumnIndex("duplication_error_code")));
        device.setLastUpdate(cursor.getInt(cursor.getColumnIndex("device_parent_id")));
        device.setUserKey(cursor.getString(cursor.getColumnIndex("vendor_device_mac_address")));
        device.setUserName(cursor.getString(cursor.getColumnIndex("vendor_device_security_key")));
        device.setDeviceAddressCount(cursor.getInt(cursor.getColumnIndex("device_address_count")));
        device.setStandbyLevel(cursor.getInt(cursor.getColumnIndex("default_intensity")));
        device.setCurrentPower(cursor.getInt(cursor.getColumnIndex("default_warm")));
        device.setPairingState(cursor.getInt(cursor.getColumnIndex("default_rgb_color")));
        device.setProductId(cursor.getInt(cursor.getColumnIndex("default_operation_id")));
        device.setSceneId(cursor.getInt(cursor.getColumnIndex("uwb_op_mode")));

        // The light behaviour block is read only when Utility.isFirmwareUpdateSupported accepts
        // the device type and model id, both set above from device_type and software_version, so
        // these lines must stay after those setters; otherwise the device keeps whatever behaviour
        // WiSeDevice starts with.
        if (Utility.isFirmwareUpdateSupported(device.getDeviceType(), device.getModelId())) {
            WiSeDevice.LightBehaviour lightBehaviour = new WiSeDevice.LightBehaviour();
            lightBehaviour.setStartupMode(cursor.getInt(cursor.getColumnIndex("slm_independent_channel")));
            lightBehaviour.setWakeDelay(cursor.getInt(cursor.getColumnIndex("slm_channels")));
            lightBehaviour.setTimerDuration(cursor.getInt(cursor.getColumnIndex("slm_mixing")));
            lightBehaviour.setSensorTimeout(cursor.getInt(cursor.getColumnIndex("slm_relay_present")));
            lightBehaviour.setOccupancyMode(cursor.getInt(cursor.getColumnIndex("slm_relay_link_to_intensity")));
            lightBehaviour.setDimmingMode(cursor.getInt(cursor.getColumnIndex("slm_zone_intensity")));
            lightBehaviour.setPowerState(cursor.getInt(cursor.getColumnIndex("slm_index")));
            device.setBehaviour(lightBehaviour);
        }
        return device;
    }

    /**
     * Loads the current user's device whose cloud_id or temp_id equals id, returning null when no
     * row matches or the query yields no cursor. Only the first matching row is used.
     */
    public static WiSeDevice findDevice(Context context, long id) {
        WiSeDevice device = null;

        // The same id is bound to both placeholders so one query finds a row by either identifier;
        // the third argument limits it to the current user.
        String[] args = new String[]{String.valueOf(id), String.valueOf(id), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri,
                DeviceContract.DeviceEntry.PROJECTION, "(cloud_id=? OR temp_id=?) AND user_id=?", args, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                device = readDevice(context, cursor);
                // Looks up the parent by the device_parent_id value just read, recursing once per
                // ancestor; the chain stops at the first lookup that finds no row.
                device.setParentDevice(findDevice(context, device.getLastUpdate()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return device;
    }

    /**
     * Sets sync_status to 2 on the rows matching where and args through updateLogged, passing flag
     * on unchanged. The sync queries call it after reading their rows, so the same filter, which
     * asks for sync_status 0, no longer returns them.
     */
    private void setSyncStatus(int flag, String where, String[] args) {

        ContentValues values = new ContentValues();
        values.put("sync_status", 2);
        helper.updateLogged(DeviceContract.DeviceEntry.contentUri, values, where, args, flag, false);
    }

    /**
     * Reports whether the current user has a child row, one whose device_parent_id is not 0, with
     * this uuid and mesh id. The mesh and user ids are concatenated into the selection; only uuid
     * is bound.
     */
    private boolean hasChildDevice(String uuid, int mesh) {
        String selection = "uuid=? AND mesh_id=" + mesh + " AND device_parent_id!=0 AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(uuid)};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, selection, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Writes flag into duplication_error_code for every top-level row of the current user whose
     * name equals name, and returns how many rows changed. insert uses it with 20096 to mark
     * repeated names and with 0 to clear the mark.
     */
    @Override
    public int setDeviceField(String name, int flag) {
        String selection = "name=? AND device_parent_id=0 AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(name)};
        ContentValues values = new ContentValues();
        values.put("duplication_error_code", flag);
        return context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values,
                selection, args);
    }

    @Override
    public long getCount() {
        {
            long count = 0;
            Cursor cursor = null;
            String[] args = new String[]{String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(SamsungApp.getCurrentUserId())};
            try {
                // Only cloud_id is projected because nothing but the row count is used.
                cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), new String[]{"cloud_id"},
                        "organization_id=? AND device_parent_id!=0 AND user_id=?", args, null);
                if (cursor != null) {
                    count = cursor.getCount();
                }
            } finally {
                if (cursor != null) {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            return count;
        }
    }

    @Override
    public long getDeviceIdByType(long cloudOrganizationId, int status) {
        String[] args = new String[]{String.valueOf(cloudOrganizationId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("updated_timestamp", System.currentTimeMillis());
        values.put("sync_status", status);
        String selection = "device_parent_id=? AND user_id=?";
        long id = context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, selection, args);
        Log.e("Sync update debug", "Updated " + id + " devices with id " + cloudOrganizationId + " and the sync status " + status);
        return id;
    }

    /**
     * Checks if the device exist. If exist update else insert new value
     *
     * @param device {@link WiSeDevice} model
     * @return row id of the inserted device, or the number of updated rows
     */
    @Override
    public synchronized long insert(@NonNull WiSeDevice device) {
        // The device is first looked up by getAddedTime, which matches either cloud_id or temp_id.
        // Whether to insert or update is decided by hasNameAndId, which needs the uuid and the
        // cloud_id of one row to match together.
        WiSeDevice existingDevice = getDeviceById(device.getAddedTime());
        long parentId = device.getLastUpdate();
        long id = 0;
        if (parentId == 0)
            isNameTaken(device.getUuid());
        else
            hasChildDevice(device.getUuid(), device.getMeshAddress());
        if (!hasNameAndId(device.getUuid(), device.getAddedTime())) {
            // A new row takes its temp_id from the getAddedTime value, so getDeviceById later
            // finds it by either column. Example: getAddedTime 512 gives temp_id 512.
            device.setDeviceId(device.getAddedTime());
            ContentValues values = DeviceValuesMapper.toContentValues(device);
            // The third argument is true unless the device is already marked with sync status 1,
            // which is the value saveCloudDevices sets for rows that came from the server.
            Uri uri = helper.insert(DeviceContract.DeviceEntry.getContentUri(), values, device.getStatus() != 1);
            if (uri != null) {
                // The inserted row id comes from the last path segment of the returned Uri; when
                // the insert yields no Uri, id stays 0.
                id = Long.parseLong(uri.getLastPathSegment());
            }
        } else {
            // On the update path the stored row's temp_id is copied onto the device, because
            // updateByTempId matches by uuid and temp_id together; this makes the update target
            // the stored row's temp_id rather than whatever id the incoming object carries.
            existingDevice = getDeviceById(device.getAddedTime());
            if (existingDevice != null) {
                device.setDeviceId(existingDevice.getDeviceId());
            }
            // Here the returned value is the number of rows updated, not a row id.
            id = updateByTempId(device);
        }
        // getTypeByName counts top-level rows with this trimmed name in the current organization;
        // a count above 1 flags every row of that name with 20096. Example: two rows named "Hall"
        // give a count of 2, so both are flagged and the log shows how many changed.
        if (device.getSerialNumber() != null && getTypeByName(device.getSerialNumber().trim()) > 1) {
            int updatedRows = setDeviceField(device.getSerialNumber().trim(), 20096);
            AppLogger.logDebug(TAG, device.getSerialNumber() + " Duplicated with :" + updatedRows);
        } else {
            // With at most one row of that name, the flag is cleared on it and also on the name
            // the existing row had before this call, so renaming a device away from a repeated
            // name clears the mark left on the old name.
            int updatedRows = setDeviceField(device.getSerialNumber().trim(), 0);
            if (existingDevice != null) {
                setDeviceField(existingDevice.getSerialNumber().trim(), 0);
            }
            AppLogger.logDebug(TAG, device.getSerialNumber() + " Remove Duplication :" + updatedRows);
        }
        return id;
    }

    @Override
    public synchronized long insertWithFlag(@NonNull final WiSeDevice device, int seqNumFlag) {

        if (device == null)
            return 0;
        Cursor cursor = null;
        // Matches the row whose temp_id is the device id or whose cloud_id equals the device's
        // getLastUpdate value, for the current user; the ids are concatenated, so no selection
        // arguments are passed.
        String selection = "(temp_id=" + String.valueOf(device.getDeviceId()) + " OR cloud_id=" + String.valueOf(device.getLastUpdate()) + ") AND user_id=" + String.valueOf(SamsungApp.getCurrentUserId());
        final ContentValues values = new ContentValues();
        AppLogger.logDebug(TAG, "updateSequenceNumber() Where :" + selection);
        cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, null, selection, null, null);
        int dSqNumber = device.getSignalStrength();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                dSqNumber = cursor.getInt(cursor.getColumnIndex("sequence_number"));
                // Keeps the larger of the stored and incoming sequence numbers. Example: stored 15
                // and incoming 12 give 15; stored 15 and incoming 20 give 20. The device object is
                // updated too, so the value sent to the cloud below matches the row.
                dSqNumber = dSqNumber <= device.getSignalStrength() ? device.getSignalStrength() : dSqNumber;
                device.setSignalStrength(dSqNumber);
            } finally {
                cursor.close();
            }
        }

        // For a top-level device (getLastUpdate 0) that reports sub-devices, the same sequence
        // number is first pushed to its children and its own row through updateWithFlag, before
        // the state columns are written.
        if (device.getLastUpdate() == 0 && (device.getSubDeviceCount() != 0)) {
            updateWithFlag(device, dSqNumber);
        }

        // The state columns written to the matched row; sequence_number uses the merged value from
        // above.
        values.put("sequence_number", dSqNumber);
        AppLogger.logDebug(TAG, "updateSequenceNumber(): SEQUENCE NUMBER: " + dSqNumber);
        values.put("intensity", device.getBrightness());
        values.put("warm", device.getColorTempKelvin());
        values.put("sensor_timer", device.getConnectionState());
        values.put("connectible_mode_enabled", device.getRgbValue());
        values.put("feedback_enabled", device.getOutputLevel());
        values.put("warm", device.getColorTempKelvin());
        values.put("rgb_color", device.getMinIntensity());
        values.put("status", device.getStatus());
        values.put("feedback_time", device.getDeviceIndex());
        int sizeOf = context.getContentResolver().update(DeviceContract.DeviceEntry.getContentUri(), values, selection, null);
        // A negative seqNumFlag keeps the change local; otherwise CloudStatusManager sends the
        // device state with that flag, provided the "is_skipped_log_in" preference is false.
        if (!new PreferenceStore(context).getBoolean("is_skipped_log_in") && seqNumFlag >= 0) {
            CloudStatusManager manager = CloudStatusManager.getInstance(context);
            try {
                manager.sendDeviceState(device, seqNumFlag);
            } catch (JSONException e) {
                // A JSON failure while sending is only printed; the local update has already
                // happened, and its row count is still returned.
                ThrowableExtension.printStackTrace(e);
            }
        }
        return sizeOf;
    }

    @Override
    public synchronized long insertForGroup(@NonNull WiSeDevice device, long parentId) {
        ContentValues values = new ContentValues();
        values.put("hardware_version", device.getVendorId());
        values.put("firmware_version", device.getDeviceLabel());
        values.put("software_version", device.getModelId());
        values.put("offline_priority", device.getType());
        String selection = "uuid=? AND user_id=? AND device_parent_id=?";
        String[] where = new String[]{String.valueOf(device.getUuid()), String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(parentId)};
        long sizeOf = helper.update(DeviceContract.DeviceEntry.contentUri, values, selection, where, device.getStatus() != 1);
        return sizeOf;
    }

    @Override
    public WiSeDevice getDeviceByIndex(int mesh, long parentId) {
        String selection = "device_parent_id=? AND mesh_id=? AND user_id=?";
        String[] args = new String[]{String.valueOf(parentId), String.valueOf(mesh), String.valueOf(SamsungApp.getCurrentUserId())};
        WiSeDevice device = null;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, args, null);
            if (cursor != null && cursor.moveToNext()) {
                device = readDevice(context, cursor);
                device.setParentDevice(getDeviceById(device.getLastUpdate()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return device;
    }

    @Override
    public synchronized WiSeDevice getDeviceByPair(long cloudOrTempDeviceId, long cloudOrgaId) {

        String selection = "(cloud_id=? OR temp_id=?)AND organization_id=? AND user_id=?";
        String[] where = new String[]{String.valueOf(cloudOrTempDeviceId), String.valueOf(cloudOrTempDeviceId), String.valueOf(cloudOrgaId), String.valueOf(SamsungApp.getCurrentUserId())};
        WiSeDevice model = null;
        Cursor cursor = null;

        String sort = "name  COLLATE NOCASE ";

        cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, where, sort);
        try {
            if (cursor != null && cursor.moveToNext()) {
                model = readDevice(context, cursor);
                model.setParentDevice(getDeviceById(model.getLastUpdate()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    @Override
    public synchronized WiSeDevice getDeviceByName(String name) {

        WiSeDevice device = null;
        String selection = "uuid=? AND device_parent_id=0 AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(name)};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, null, selection, args, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                device = readDevice(context, cursor);
                device.setParentDevice(getDeviceById(device.getLastUpdate()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return device;
    }


    @Override
    public void queryDevices(final int sequence, final int range, long parentId, final Callback callback) {
        long org = new PreferenceStore(context).getLong("sub_org");
        final String order = "name  COLLATE NOCASE";
        String[] where = new String[]{String.valueOf(org), String.valueOf(28), String.valueOf(SamsungApp.getCurrentUserId())};

        // parentId is concatenated into the text, so the three bound arguments line up with the
        // remaining placeholders in order: organization, 28, user.
        String select = "organization_id=? AND offline_priority<>? AND device_parent_id=" + parentId + " AND user_id=?";

        // Reads every row on the cursor, attaches each parent with a further synchronous lookup,
        // and closes the cursor in finally even if reading fails partway.
        Callback<Cursor> cusCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor value) {
                List<WiSeDevice> devices = new ArrayList<WiSeDevice>();
                WiSeDevice wiseDevice = null;
                if (value != null && value.moveToNext()) {
                    try {
                        do {
                            wiseDevice = readDevice(context, value);
                            wiseDevice.setParentDevice(getDeviceById(wiseDevice.getLastUpdate()));
                            devices.add(wiseDevice);
                        } while (value.moveToNext());
                    } finally {
                        value.close();
                    }
                }
                callback.onSuccess(devices);
            }

            // Errors are ignored here, so on a failed query the caller's callback receives neither
            // onSuccess nor onError.
            @Override
            public void onError(UseCaseError error) {

            }
        };
        // sequence and range go to queryAsync unchanged, together with the selection, its
        // arguments and the order.
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, select, where, order, sequence, range, cusCallback);

    }

    @Override
    public synchronized void queryDevicesSince(final int sequence, final int range, long since, final Callback callback) {
        // Names are ordered as integers, so "9" comes before "10"; in SQLite a name with no
        // leading digits casts to 0 and so sorts before "1".
        final String order = "CAST(name AS INTEGER) ASC";
        String[] where = new String[]{String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(28), String.valueOf(since), String.valueOf(SamsungApp.getCurrentUserId())};

        String select = "organization_id=? AND offline_priority<>? AND device_parent_id=0 AND created_timestamp>=? AND user_id=?";
        Callback<Cursor> cusCallback = devicePageReader(callback);
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, select, where, order, sequence, range, cusCallback);
    }

    /** Reads each row of a device page, with its parent, and hands the list to the callback. */
    private Callback<Cursor> devicePageReader(final Callback callback) {
        return new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor value) {
                List<WiSeDevice> devices = new ArrayList<WiSeDevice>();
                WiSeDevice wiseDevice = null;
                // moveToNext on a fresh cursor moves to its first row, so this test both checks
                // for rows and positions the cursor for the do-while.
                if (value != null && value.moveToNext()) {
                    try {
                        do {
                            wiseDevice = readDevice(context, value);
                            wiseDevice.setParentDevice(getDeviceById(wiseDevice.getLastUpdate()));
                            devices.add(wiseDevice);
                        } while (value.moveToNext());
                    } finally {
                        value.close();
                    }
                }
                callback.onSuccess(devices);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
    }

    @Override
    public synchronized void queryDevicesPage(final int sequence, final int range, final Callback callback) {
        final String order = "CAST(name AS INTEGER) ASC";
        String[] where = new String[]{String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(28), String.valueOf(SamsungApp.getCurrentUserId())};

        String select = "organization_id=? AND offline_priority<>? AND device_parent_id=0 AND user_id=?";
        Callback<Cursor> cusCallback = devicePageReader(callback);
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, select, where, order, sequence, range, cusCallback);

    }

    @Override
    public synchronized void queryDevicesByType(final int sequence, final Callback callback) {
        String selection = "sync_status=?  AND offline_priority=?  AND error_code=? AND device_parent_id=0 AND user_id=?";
        String order = "name  COLLATE NOCASE";
        final String[] where = new String[]{String.valueOf(0), String.valueOf(26), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> cusCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor value) {
                List<WiSeDevice> devices = new ArrayList<WiSeDevice>();
                WiSeDevice wiseDevice = null;
                if (value != null && value.moveToNext()) {

                    try {
                        do {
                            wiseDevice = readDevice(context, value);
                            wiseDevice.setParentDevice(getDeviceById(wiseDevice.getLastUpdate()));
                            devices.add(wiseDevice);
                        } while (value.moveToNext());
                    } finally {
                        if (value != null) {
                            value.close();
                        }
                    }
                    // Only reached when at least one row was read; it reuses the same filter and
                    // so marks whichever rows still match it when the update runs.
                    setSyncStatus(sequence, "sync_status=?  AND offline_priority=?  AND error_code=? AND device_parent_id=0 AND user_id=?", where);
                }
                callback.onSuccess(devices);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };

        // Here -1 and sequence fill the two integer slots of queryAsync, and sequence is also the
        // flag given to setSyncStatus.
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, selection, where, order, -1, sequence, cusCallback);
    }

    @Override
    public void queryDevicesById(long parentId, final Callback callback) {
        String[] where = new String[]{String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(parentId), String.valueOf(SamsungApp.getCurrentUserId())};
        String sort = "name  COLLATE NOCASE";
        String select = "organization_id=? AND device_parent_id=? AND user_id=?";
        Callback<Cursor> cusCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor value) {
                List<WiSeDevice> models = new ArrayList<WiSeDevice>();
                WiSeDevice model = null;
                if (value != null && value.moveToNext()) {
                    try {
                        do {
                            model = readDevice(context, value);
                            model.setParentDevice(getDeviceById(model.getLastUpdate()));
                            models.add(model);
                        } while (value.moveToNext());
                    } finally {
                        if (value != null) {
                            value.close();
                        }
                    }
                }
                callback.onSuccess(models);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, select, where, sort, 0, 0, cusCallback);

    }


    @Override
    public void saveCloudDevices(@NonNull ArrayList<CloudDevice> cloudDevices, @NonNull final Completion completion) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                final DeviceGroupAssociationDao deviceGroupAssociationDao = new DeviceGroupAssociationDaoImpl(context);
                final KeyValueStore store = new SyncTimeStore(context);
                // Tracks the largest last-seen value over all devices. Example: values 100, 250
                // and 180 leave 250; an empty list leaves 0.
                BigDecimal updateTime = new BigDecimal(0.0);
                for (CloudDevice device : cloudDevices) {
                    BigDecimal currentTime = new BigDecimal(device.getLastSeen());
                    updateTime = updateTime.max(currentTime);
                    WiSeDevice model = new WiSeDevice(context, device);
                    // Sync status 1 makes insert pass false as the last argument of its helper
                    // call.
                    model.setStatus(1);
                    if (device.getLastDataTime() == 0) {
                        AppLogger.logInfo(TAG, "setDeviceAddressCount updating to db from server: " + model.getDeviceAddressCount());
                    }
                    insert(model);

                    ArrayList<DeviceSession> deviceSession = device.getAttributes();
                    final GroupDao deviceGroupManger = new GroupStorage(context);
                    // Old links of this device are removed before the sessions are replayed, so a
                    // link missing from the server data disappears locally.
                    deviceGroupAssociationDao.deleteLinksByDeviceCloudId(model.getAddedTime());
                    // A DeviceSession carries the group cloud id in sessionId, the organization in startedAt,
                    // the association id in endedAt, the user in expiresAt, the device and group mesh ids in
                    // mode and level, the state in payload and the updated time in label.
                    for (DeviceSession session : deviceSession) {
                        // A session becomes an association only when its group is found locally by
                        // group cloud id and organization; sessions for unknown groups are
                        // skipped.
                        WiSeGroup groupModel = deviceGroupManger.getGroupByCloudId(session.getSessionId(), session.getStartedAt());
                        if (groupModel != null) {
                            WiSeDeviceGroupAssociation association = new WiSeDeviceGroupAssociation();
                            association.setDeviceId(session.getSessionId());
                            association.setStartTime(groupModel.getCloudId());
                            association.setGroupId(device.getLongId());
                            association.setAssociationId(device.getDeviceId());
                            association.setGroupType(session.getMode());
                            association.setDeviceType(session.getLevel());
                            try {
                                // optInt returns 0 for a missing key, so a payload lacking, say,
                                // "speed" stores 0 there; a null payload leaves these fields
                                // unset.
                                JSONObject jsonObject = session.getPayload();
                                if (jsonObject != null) {
                                    association.setLevel(jsonObject.optInt("status"));
                                    association.setMode(jsonObject.optInt("intensity"));
                                    association.setDelay(jsonObject.optInt("cool"));
                                    association.setChannel(jsonObject.optInt("rgb"));
                                    association.setSaturation(jsonObject.optInt("speed"));
                                    association.setFade(jsonObject.optInt("direction"));
                                    association.setLimit(jsonObject.optInt("operationId"));
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            association.setAssociationId(session.getEndedAt());
                            association.setDuration(device.getDeviceType());
                            association.setLastUpdated(session.getStartedAt());
                            association.setUserId(session.getExpiresAt());
                            association.setErrorCode(1);
                            association.setStatus(1);
                            association.setCreatedTime(session.getCreatedAt());
                            // The updated time defaults to now and is replaced by the session
                            // label read as a number and truncated to a long; a label of "1234.9"
                            // gives 1234, and one that does not parse keeps the current time.
                            long time = System.currentTimeMillis();
                            try {
                                BigDecimal updatedTime = new BigDecimal(session.getLabel());
                                time = updatedTime.longValue();
                            } catch (Exception ex) {
                                AppLogger.logInfo(TAG, ex.getMessage());
                            }
                            association.setUpdatedTime(time);
                            deviceGroupAssociationDao.insertOrUpdate(association);
                        }
                    }
                }
                // The largest last-seen value is stored as a plain decimal string under key 20,
                // once after all devices, so it is written only if the loop finishes.
                store.putString(20, updateTime.toPlainString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (completion != null) {
                    completion.onComplete();
                }
            }
        }.execute();
    }

    @Override
    public boolean hasType(int success) {
        Cursor cursor = null;
        boolean exist = false;
        String where = "mesh_id=" + success + " AND organization_id=" + new PreferenceStore(context).getLong("sub_org") + " AND user_id=" + SamsungApp.getCurrentUserId();
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;

                return exist;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return exist;
    }


    @Override
    public synchronized boolean hasNameAndId(String name, long id) {
        Cursor cursor = null;
        boolean exist = false;
        String where = "uuid=? AND cloud_id=" + id + " AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(name)};
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        AppLogger.logVerbose(TAG, "Check device duplication isDeviceExist():" + where + " isExist =" + exist);
        return exist;
    }

    @Override
    public synchronized byte[] getIconBytes(long serialNumber) {
        String selection = "mesh_id=" + serialNumber + " AND user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = null;
        byte[] binData = null;
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                binData = Base64Utils.decode(cursor.getString(cursor.getColumnIndex("pairing_info")));


            }
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
        return binData;
    }


    @Override
    public synchronized long clear() {
        String selection = "user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};
        new DeviceGroupAssociationDaoImpl(context).deleteAll();
        return context.getContentResolver().delete(DeviceContract.DeviceEntry.getContentUri(), selection, selectionArgs);
    }

    @Override
    public synchronized long updateByTempId(@NonNull WiSeDevice device) {
        AppLogger.logInfo("Issue", " Status In Update" + device.getUpdateStatus());
        if (device.getLastUpdate() == 0) {
            AppLogger.logInfo(TAG, "setDeviceAddressCount updating to db: " + device.getDeviceAddressCount());
        }
        ContentValues values = DeviceValuesMapper.toContentValues(device);
        // temp_id is removed so the key column used in the selection is never rewritten.
        values.remove("temp_id");
        String selection = "uuid=? AND user_id=? AND temp_id=?";
        String[] where = new String[]{String.valueOf(device.getUuid()), String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(device.getDeviceId())};
        // As in insert, the last argument is false only for sync status 1.
        long sizeOf = helper.update(DeviceContract.DeviceEntry.contentUri, values, selection, where, device.getStatus() != 1);
        return sizeOf;
    }

    @Override
    public synchronized long updateWithFlag(@NonNull WiSeDevice device, int sequenceNumber) {

        if (device == null)
            return 0;
        long sizeOf = 0;
        // Children are found by device_parent_id equal to the device's getAddedTime value, and the
        // device itself by temp_id.
        String selection = "device_parent_id =?  OR temp_id=" + device.getDeviceId();
        String where[] = new String[]{String.valueOf(device.getAddedTime())};
        final ContentValues values = new ContentValues();
        int dSqNumber = sequenceNumber;

        // Example: sequenceNumber 7 with the device holding 9 writes 9; sequenceNumber 12 writes
        // 12.
        dSqNumber = dSqNumber <= device.getSignalStrength() ? device.getSignalStrength() : dSqNumber;
        values.put("sequence_number", dSqNumber);
        sizeOf = context.getContentResolver().update(DeviceContract.DeviceEntry.getContentUri(), values, selection, where);
        return sizeOf;
    }

    @Override
    public WiSeDevice getDeviceById(long id) {
        return findDevice(context, id);
    }

    @Override
    public WiSeDevice getDeviceByGroup(long deviceId, long parentId) {
        String selection = "(cloud_id=? OR temp_id=?) AND device_parent_id=? AND user_id=?";
        String[] where = new String[]{String.valueOf(deviceId), String.valueOf(deviceId), String.valueOf(parentId), String.valueOf(SamsungApp.getCurrentUserId())};
        WiSeDevice model = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, where, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    model = readDevice(context, cursor);
                    model.setParentDevice(getDeviceById(model.getLastUpdate()));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }


    @Override
    public synchronized WiSeDevice getDeviceByKey(String name) {


        String selection = "uuid=? AND device_parent_id=0 AND user_id=?";
        String[] where = new String[]{String.valueOf(name), String.valueOf(SamsungApp.getCurrentUserId())};
        WiSeDevice model = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, where, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    model = readDevice(context, cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }

        return model;
    }


    @Override
    public void queryDevicesRange(final int range, final int limit, final Callback callback) {
        final String order = "name  COLLATE NOCASE";
        String select = "organization_id=? AND device_parent_id=0 AND user_id=?";

        String[] where = new String[]{String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(SamsungApp.getCurrentUserId())};

        Callback<Cursor> cusCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor value) {
                List<WiSeDevice> devices = new ArrayList<WiSeDevice>();
                WiSeDevice wiseDevice = null;
                if (value != null && value.moveToNext()) {
                    try {
                        do {
                            wiseDevice = readDevice(context, value);
                            wiseDevice.setParentDevice(getDeviceById(wiseDevice.getLastUpdate()));
                            devices.add(wiseDevice);
                        } while (value.moveToNext());
                    } finally {

                        value.close();
                    }
                }
                callback.onSuccess(devices);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, select, where, order, range, limit, cusCallback);

    }

    @Override
    public synchronized void queryDevicesAsync(final int flag, final Callback callback) {
        String selection = "sync_status=?  AND offline_priority=?  AND error_code=? AND device_parent_id!=0 AND user_id=?";
        String order = "name  COLLATE NOCASE";
        final String[] where = new String[]{String.valueOf(0), String.valueOf(26), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> cusCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor value) {
                List<WiSeDevice> devices = new ArrayList<WiSeDevice>();
                WiSeDevice wiseDevice = null;
                if (value != null && value.moveToNext()) {

                    try {
                        do {
                            wiseDevice = readDevice(context, value);
                            wiseDevice.setParentDevice(getDeviceById(wiseDevice.getLastUpdate()));
                            devices.add(wiseDevice);
                        } while (value.moveToNext());
                    } finally {
                        if (value != null) {
                            value.close();
                        }
                    }
                    setSyncStatus(flag, "sync_status=?  AND offline_priority=?  AND error_code=? AND device_parent_id!=0 AND user_id=?", where);
                }
                callback.onSuccess(devices);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, selection, where, order, -1, flag, cusCallback);

    }

    @Override
    public void setDeviceEnabled(long mesh, int status) {
        String[] where = new String[]{String.valueOf(mesh), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("error_code", status);
        context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, "organization_id=? AND user_id=?", where);
    }

    @Override
    public boolean isDeviceFlagged(int flag) {
        Cursor cursor = null;

        boolean exist = false;
        String where = "device_type=" + flag + " AND user_id=" + SamsungApp.getCurrentUserId();
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;

                return exist;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    @Override
    public synchronized boolean hasDeviceOfType(int mesh, long organizationId) {
        Cursor cursor = null;
        String selection = "mesh_id=? AND organization_id=? AND user_id=?";
        try {
            String[] searchCriteria = new String[]{String.valueOf(mesh), String.valueOf(organizationId), String.valueOf(SamsungApp.getCurrentUserId())};
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, searchCriteria, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    @Override
    public synchronized long countByPair(long cloudOrDeviceId, long id) {
        String where = "cloud_id=? AND user_id=?";
        final String[] wheres = new String[]{String.valueOf(cloudOrDeviceId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("cloud_id", id);
        values.put("updated_timestamp", System.currentTimeMillis());
        values.put("sync_status", 1);
        long count = context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, where, wheres);
        return count;
    }

    @Override
    public long updateName(WiSeDevice device) {
        String where = "temp_id=? AND user_id=?";
        String[] wheres = new String[]{String.valueOf(device.getDeviceId()), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("name", device.getSerialNumber());
        values.put("offline_priority", device.getType());
        values.put("sync_status", device.getStatus());
        values.put("updated_timestamp", System.currentTimeMillis());
        long count = helper.update(DeviceContract.DeviceEntry.contentUri, values, where, wheres, device.getStatus() != 1);
        return count;
    }


    @Override
    public WiSeDevice getDeviceByRef(long referenceId) {
        String selection = "device_parent_id=? AND user_id=?";
        String[] args = new String[]{String.valueOf(referenceId), String.valueOf((SamsungApp.getCurrentUserId()))};
        WiSeDevice model = null;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, args, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    model = readDevice(context, cursor);
                    model.setParentDevice(getDeviceById(model.getLastUpdate()));
                }
            }
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
        return model;
    }

    @Override
    public List<WiSeDevice> getDevicesByType(int type) {
        {
            String[] args = new String[]{String.valueOf(type), String.valueOf((SamsungApp.getCurrentUserId()))};
            Cursor cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, "device_type=? AND device_parent_id=0 AND user_id=?", args, null);

            List<WiSeDevice> devices = new ArrayList<WiSeDevice>();
            try {


                if (cursor != null && cursor.moveToNext()) {

                    do {

                        devices.add(readDevice(context, cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return devices;
        }
    }

    @Override
    public void resetSyncStatus() {
        String select = "sync_status=? AND user_id=?";
        String[] where = new String[]{String.valueOf(2), String.valueOf((SamsungApp.getCurrentUserId()))};
        ContentValues values = new ContentValues();
        values.put("sync_status", 0);
        context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, select, where);

    }


    @Override
    public synchronized void queryDevicesByKind(final int flag, final Callback callback) {
        final String[] where = new String[]{String.valueOf(0), String.valueOf(27), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        String order = "name  COLLATE NOCASE";
        String select = "sync_status=?  AND offline_priority=?  AND error_code=? AND user_id=?";
        Callback<Cursor> cusCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor value) {
                List<WiSeDevice> devices = new ArrayList<WiSeDevice>();
                WiSeDevice wiseDevice = null;
                // moveToFirst and moveToNext both land on the first row of a fresh cursor.
                if (value != null && value.moveToFirst()) {
                    try {

                        do {
                            wiseDevice = readDevice(context, value);
                            wiseDevice.setParentDevice(getDeviceById(wiseDevice.getLastUpdate()));
                            devices.add(wiseDevice);
                        } while (value.moveToNext());

                    } finally {

                        if (value != null) {
                            value.close();
                        }
                    }
                    setSyncStatus(flag, "sync_status=?  AND offline_priority=?  AND error_code=? AND user_id=?", where);
                }
                callback.onSuccess(devices);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, select, where, order, -1, flag, cusCallback);
    }

    @Override
    public void setDeviceStatus(long cloudOrganisationId, int status) {
        String[] where = new String[]{String.valueOf(cloudOrganisationId), String.valueOf((SamsungApp.getCurrentUserId()))};
        ContentValues values = new ContentValues();
        values.put("error_code", status);
        context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, "group_cloud_id=? AND user_id=?", where);

    }

    @Override
    public void saveWithFlag(WiSeDevice device, int flag) {
        String where = "temp_id=? AND user_id=?";
        String[] wheres = new String[]{String.valueOf(device.getDeviceId()), String.valueOf((SamsungApp.getCurrentUserId()))};
        ContentValues values = new ContentValues();
        values.put("name", device.getSerialNumber());
        values.put("duplication_error_code", flag);
        values.put("sync_status", device.getStatus());
        values.put("offline_priority", device.getType());
        context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, where, wheres);
    }

    @Override
    public boolean isDeviceOfType(int flag, long cloudOrgaId) {
        Cursor cursor = null;

        boolean exist = false;
        String where = "mesh_id=" + flag + " AND device_parent_id=" + cloudOrgaId + " AND user_id=" + SamsungApp.getCurrentUserId();
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;

                return exist;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    @Override
    public synchronized boolean isNameTaken(String name) {
        Cursor cursor = null;

        boolean exist = false;
        String where = "uuid=? AND device_parent_id=0 AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(name)};
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    @Override
    public int countByType(int typeId) {
        int i = 0;
        String where = "device_type=? AND device_parent_id=0 AND duplication_error_code=? AND user_id=?";
        final String[] wheres = new String[]{String.valueOf(typeId), String.valueOf(20096), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("duplication_error_code", 0);
        i = context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, where, wheres);
        return i;
    }

    @Override
    public long getDeviceIdPair(long deviceId, long parentId) {
        String where = "device_parent_id=? AND user_id=?";
        String[] args = new String[]{String.valueOf(deviceId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("device_parent_id", parentId);
        values.put("updated_timestamp", System.currentTimeMillis());
        long count = context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, where, args);
        return count;
    }

    @Override
    public synchronized long save(WiSeDevice device) {
        SensorAssociationDao associationDao = new SensorAssociationDbStore(context);
        DeviceGroupAssociationDao deviceGroupAssociationDao = new DeviceGroupAssociationDaoImpl(context);
        ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
        long isDeleted = 0;
        // Children are taken from getDevicesForGroup, filtered by the "sub_org" organization, and
        // their associations are cleared by each child's temp_id.
        ArrayList<WiSeDevice> devices = getDevicesForGroup(device.getAddedTime());
        for (int i = 0; i < devices.size(); i++) {
            associationDao.removeSensor(devices.get(i).getDeviceId());
            deviceGroupAssociationDao.deleteLinksByDeviceCloudId(devices.get(i).getDeviceId());
            scheduleAssociationDao.deleteAssociations(devices.get(i).getDeviceId());
        }
        String selection = "device_parent_id=? AND user_id=?";
        String[] arg = new String[]{String.valueOf(device.getAddedTime()), String.valueOf(SamsungApp.getCurrentUserId())};

        // The delete matches device_parent_id and the current user.
        isDeleted = context.getContentResolver().delete(DeviceContract.DeviceEntry.getContentUri(), selection, arg);
        return isDeleted;
    }


    @Override
    public ArrayList<WiSeDevice> getAllDevices() {
        String selection = "device_type>2000 AND device_type<3000 AND device_parent_id=0 AND user_id=?";
        String[] arg = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, arg, null);
        ArrayList<WiSeDevice> devices = new ArrayList<>();
        try {


            if (cursor != null && cursor.moveToNext()) {

                do {
                    devices.add(readDevice(context, cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return devices;
    }

    @Override
    public ArrayList<WiSeDevice> getDevicesForGroup(long parentId) {

        String order = "name  COLLATE NOCASE";
        String selection = "organization_id=? AND device_parent_id=?";
        String[] args = new String[]{String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(parentId)};
        Cursor cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, args, order);
        ArrayList<WiSeDevice> devices = new ArrayList<WiSeDevice>();
        try {


            if (cursor != null && (cursor.moveToNext())) {

                do {
                    WiSeDevice device = readDevice(context, cursor);
                    device.setParentDevice(getDeviceById(device.getLastUpdate()));
                    devices.add(device);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return devices;
    }

    @Override
    public synchronized void queryDevicesSorted(final int flag, final Callback callback) {
        final String[] where = new String[]{String.valueOf(0), String.valueOf(28), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        String selection = "sync_status=?  AND offline_priority=?  AND error_code=? AND user_id=?";
        String order = "name  COLLATE NOCASE";
        Callback<Cursor> cusCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor value) {
                List<WiSeDevice> devices = new ArrayList<WiSeDevice>();
                WiSeDevice wiseDevice = null;
                if (value != null && value.moveToFirst()) {
                    try {
                        do {
                            wiseDevice = readDevice(context, value);
                            wiseDevice.setParentDevice(getDeviceById(wiseDevice.getLastUpdate()));
                            devices.add(wiseDevice);
                        } while (value.moveToNext());
                    } finally {
                        if (value != null) {
                            value.close();
                        }
                    }
                    setSyncStatus(flag, "sync_status=?  AND offline_priority=?  AND error_code=? AND user_id=?", where);
                }
                callback.onSuccess(devices);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        helper.queryAsync(DeviceContract.DeviceEntry.contentUri, selection, where, order, -1, flag, cusCallback);

    }

    @Override
    public void setDeviceMode(long cloudOrganisationId, int status) {
        String[] where = new String[]{String.valueOf(cloudOrganisationId), String.valueOf((SamsungApp.getCurrentUserId()))};
        ContentValues values = new ContentValues();
        values.put("error_code", status);
        context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, "cloud_id=? AND user_id=?", where);

    }

    @Override
    public boolean isDeviceEnabled(int flag, long cloudOrgaId) {
        Cursor cursor = null;

        boolean exist = false;
        String where = "mesh_id=" + flag + " AND device_parent_id=" + cloudOrgaId + " AND offline_priority!=28 AND user_id=" + SamsungApp.getCurrentUserId();
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;

                return exist;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    @Override
    public boolean isDeviceNamed(String name) {
        Cursor cursor = null;

        boolean exist = false;
        String where = "uuid=? AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(name)};
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;

                return exist;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    @Override
    public int countByGroupType(long deviceId, int flag) {
        int i = 0;

        final String[] args = new String[]{String.valueOf(deviceId), String.valueOf(flag), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("updated_timestamp", System.currentTimeMillis());
        values.put("offline_priority", 26);
        values.put("sync_status", 0);
        String selection = "device_parent_id=? AND mesh_id=? AND user_id=?";
        i = context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, selection, args);
        return i;

    }


    @Override
    public synchronized int merge(@NonNull WiSeDevice device) {
        ContentValues values = new ContentValues();
        values.put("default_rgb_color", device.getPairingState());
        values.put("default_warm", device.getCurrentPower());
        values.put("default_intensity", device.getLastKnownState());
        values.put("device_data_reset", device.getLux());
        values.put("default_operation_id", device.getProductId());
        values.put("offline_priority", device.getType());
        values.put("sync_status", device.getStatus());
        String selection = "uuid=? AND user_id=? AND temp_id=?";
        String[] where = new String[]{String.valueOf(device.getUuid()), String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(device.getDeviceId())};
        int sizeOf = helper.update(DeviceContract.DeviceEntry.contentUri, values, selection, where, device.getStatus() != 1);
        return sizeOf;
    }

    @Override
    public long getDeviceIdByKind(int flag, long id) {
        String selection = "device_parent_id=? AND mesh_id=? AND user_id=?";
        String[] args = new String[]{String.valueOf(id), String.valueOf(flag), String.valueOf(SamsungApp.getCurrentUserId())};
        long count = context.getContentResolver().delete(DeviceContract.DeviceEntry.getContentUri(), selection, args);
        return count;
    }

    @Override
    public synchronized long deleteDeviceByCloudId(long deviceId) {
        SensorAssociationDao associationDao = new SensorAssociationDbStore(context);
        DeviceGroupAssociationDao deviceGroupAssociationDao = new DeviceGroupAssociationDaoImpl(context);
        ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
        WiSeBeaconRepository wiSeBeaconRepository = new WiSeBeaconRepository(context);
        long isDeleted = 0;
        associationDao.removeSensor(deviceId);
        deviceGroupAssociationDao.deleteLinksByDeviceCloudId(deviceId);
        scheduleAssociationDao.deleteAssociations(deviceId);
        wiSeBeaconRepository.deleteListenedByDevice(deviceId);
        String selection = "cloud_id=? AND user_id=?";
        String[] arg = new String[]{String.valueOf(deviceId), String.valueOf((SamsungApp.getCurrentUserId()))};
        isDeleted = context.getContentResolver().delete(DeviceContract.DeviceEntry.getContentUri(), selection, arg);
        return isDeleted;
    }

    @Override
    public synchronized long getDeviceIdByGroup(long deviceId, long parentId) {
        String selection = "group_cloud_id=? AND user_id=?";
        String[] args = new String[]{String.valueOf(deviceId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("group_cloud_id", parentId);
        values.put("sync_status", 1);
        values.put("updated_timestamp", System.currentTimeMillis());
        long count = context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, selection, args);
        return count;
    }

    @Override
    public synchronized long getDeviceIdByName(@NonNull String name) {
        String selection = "uuid=? AND user_id=?";
        String[] args = new String[]{String.valueOf(name), String.valueOf(SamsungApp.getCurrentUserId())};
        WiSeDevice device = getDeviceByKey(name);
        if (device != null) {
            DeviceGroupAssociationDao deviceGroupAssociationDao = new DeviceGroupAssociationDaoImpl(context);
            SensorAssociationDao associationDao = new SensorAssociationDbStore(context);
            WiSeBeaconRepository beaconRepository = new WiSeBeaconRepository(context);
            deviceGroupAssociationDao.deleteLinksByDeviceCloudId(device.getDeviceId());
            beaconRepository.deleteListenedByDevice(device.getDeviceId());
            associationDao.removeSensor(device.getDeviceId());
        }
        long count = context.getContentResolver().delete(DeviceContract.DeviceEntry.getContentUri(), selection, args);
        return count;
    }

    @Override
    public ArrayList<WiSeDevice> getDeviceList() {
        ArrayList<WiSeDevice> devices = new ArrayList<>();
        SQLiteDatabase db;
        AppContentProvider appContentProvider = new AppContentProvider(context);
        db = appContentProvider.openDatabase();
        Cursor cursor = null;
        try {
            // With GROUP BY, SQLite fills the other columns from one row of each device_type
            // group.
            cursor = db.rawQuery("SELECT * FROM tbl_wise_device GROUP BY device_type", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    devices.add(readDevice(context, cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {

                cursor.close();
            }
            // The database opened above is closed here whether or not the query succeeded.
            db.close();
        }
        return devices;
    }

    @Override
    public int getFlags(WiSeDevice device) {
        AppLogger.logInfo("Issue", " Status In Update" + device.getUpdateStatus());
        if (device.getLastUpdate() == 0) {
            AppLogger.logInfo(TAG, "setDeviceAddressCount updating to db: " + device.getDeviceAddressCount());
        }
        ContentValues values = DeviceValuesMapper.toContentValues(device);
        values.remove("temp_id");
        String selection = "uuid=? AND user_id=? AND device_parent_id=?";
        String[] where = new String[]{String.valueOf(device.getUuid()), String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(device.getLastUpdate())};
        int sizeOf = helper.update(DeviceContract.DeviceEntry.contentUri, values, selection, where, device.getStatus() != 1);
        return sizeOf;
    }

    @Override
    public long deleteDevicesByOrganization(long id) {
        String selection = "organization_id=? AND user_id=?";
        String[] args = new String[]{String.valueOf(id), String.valueOf(SamsungApp.getCurrentUserId())};
        long count = context.getContentResolver().delete(DeviceContract.DeviceEntry.getContentUri(), selection, args);
        return count;

    }

    @Override
    public synchronized long updateOrganizationId(long deviceId, long id) {
        String selection = "organization_id=? AND user_id=?";
        String[] args = new String[]{String.valueOf(deviceId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("organization_id", id);
        values.put("updated_timestamp", System.currentTimeMillis());
        int count = context.getContentResolver().update(DeviceContract.DeviceEntry.contentUri, values, selection, args);
        return count;
    }

    @Override
    public boolean isFlagged(String name) {
        Cursor cursor = null;

        boolean exist = false;
        String where = "name=? AND organization_id=" + new PreferenceStore(context).getLong("sub_org") + " AND device_parent_id=0 AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(name)};
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    @Override
    public int getTypeByName(String name) {

        String where = "name=? AND organization_id=" + new PreferenceStore(context).getLong("sub_org") + " AND device_parent_id=0 AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(name)};
        Cursor cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, args, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    @Override
    public boolean isDeviceActive(long id) {
        Cursor cursor = null;

        boolean exist = false;
        String where = "cloud_id=" + id + " AND organization_id=" + new PreferenceStore(context).getLong("sub_org") + " AND user_id=" + SamsungApp.getCurrentUserId();
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;

                return exist;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    @Override
    public int getKindByName(String name) {
        if (name != null) {
            WiSeDevice device = getDeviceByKey(name);


            if (device != null)
                return device.getUpdateStatus();
        }
        return 0;
    }


    @Override
    public long getLastSeen(long id) {
        return 0;
    }


    @Override
    public int getStateById(long revision) {
        int count = 0;
        String select = "organization_id=? AND device_parent_id=" + revision + " AND offline_priority!=28 AND user_id=?";
        String where[] = new String[]{String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, select, where, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public int getStateByName(String name) {
        int count = 0;
        String where = "name=? AND user_id=" + SamsungApp.getCurrentUserId();
        String[] args = new String[]{String.valueOf(name)};
        Cursor cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.getContentUri(), null, where, args, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {

                count = cursor.getColumnCount();


            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }


    @Override
    public ArrayList<WiSeDevice> getDevicesOfGroup(long parentId) {

        String order = "name  COLLATE NOCASE";
        String selection = "organization_id=? AND device_parent_id=? AND offline_priority!=?";
        String[] args = new String[]{String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(parentId), String.valueOf(28)};
        Cursor cursor = context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, DeviceContract.DeviceEntry.PROJECTION, selection, args, order);
        ArrayList<WiSeDevice> devices = new ArrayList<WiSeDevice>();
        try {

            if (cursor != null && cursor.moveToNext()) {

                do {
                    WiSeDevice device = readDevice(context, cursor);
                    device.setParentDevice(getDeviceById(device.getLastUpdate()));
                    devices.add(device);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return devices;

    }

    /**
     * Returns the first current-user row with this cloud_id without its parent, or null when none
     * match.
     */
    public synchronized WiSeDevice findByCloudId(long cloudId) {
        Cursor cursor = queryByCloudId(cloudId);
        WiSeDevice model = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            model = readDevice(context, cursor);
            cursor.close();
            return model;
        }

        return null;
    }


    /**
     * Returns the open cursor over the current user's rows with this cloud_id; the caller must
     * close it.
     */
    public synchronized Cursor queryByCloudId(long cloudId) {
        String selection = "cloud_id='" + cloudId + "' AND user_id=" + SamsungApp.getCurrentUserId();
        return context.getContentResolver().query(DeviceContract.DeviceEntry.contentUri, null, selection, null, null);
    }

    /**
     * Callback that saveCloudDevices runs on the main thread after its background loop over the
     * server devices finishes.
     */
    public interface Completion {

        void onComplete();

    }
}
