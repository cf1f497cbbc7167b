package com.samsung.lighting.storage.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.model.BeaconLibraryItem;
import com.samsung.lighting.model.BeaconModel;
import com.samsung.lighting.model.LibraryBeaconRecord;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.contract.BeaconContract;
import com.samsung.lighting.storage.contract.BeaconLibraryContract;
import com.samsung.lighting.storage.contract.ListenedBeaconContract;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.util.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <h1>Repository for handling beacons.</h1>
 * Callers also name this class BeaconStore.
 * WiseCloudBeacon holds the stored values under the fields its cloud parser fills: beacon id in
 * timestamp, prefix in tag, name in beaconName, mesh id in offset, device id and long id in timeout,
 * device mesh id in weight, device uuid in text, slot in speed, status in priority; the local
 * offline priority, sync status, created and updated times in accuracy, window, firstSeen, lastSeen.
 */
public class WiSeBeaconRepository {

    private static final String TAG = "WiSeBeaconRepositoryImpl";
    //Application context
    Context context;
    //Instance of content resolver to hold content resolver class
    ContentResolver resolver;
    //Instance of content resolver helper
    ContentResolverHelper cache;

    //Constructor

    /**
     * Default Constructor of <code>WiSebeaconRepository</code>
     *
     * @param context application context holds {@link Context} of application
     */
    public WiSeBeaconRepository(Context context) {
        this.context = context;
        // The resolver is cached once here, but many methods call context.getContentResolver()
        // again instead.
        this.resolver = context.getContentResolver();
        this.cache = ContentResolverHelper.getInstance();
    }

    /*
     *
     * Returns Beacon Model object of given cursor
     */
    public static synchronized BeaconModel cursorToBeaconModel(final Cursor cursor) {
        BeaconModel beaconModel = new BeaconModel();
        // This reads the configured beacon table's column names. The cursor must already be on a
        // row, because this method neither moves nor closes it.
        beaconModel.setCloudId(cursor.getLong(cursor.getColumnIndex("cloud_id")));
        beaconModel.setLongId(cursor.getLong(cursor.getColumnIndex("long_id")));
        beaconModel.setPulse(cursor.getInt(cursor.getColumnIndex("major_id")));
        beaconModel.setGain(cursor.getInt(cursor.getColumnIndex("minor_id")));
        beaconModel.setMeshId(cursor.getInt(cursor.getColumnIndex("mesh_id")));
        beaconModel.setMeshDeviceId(cursor.getInt(cursor.getColumnIndex("mesh_device_id")));
        beaconModel.setSlot(cursor.getInt(cursor.getColumnIndex("slots")));
        beaconModel.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        beaconModel.setTxPower(cursor.getInt(cursor.getColumnIndex("tx_power")));
        beaconModel.setInterval(cursor.getInt(cursor.getColumnIndex("adv_inetrval")));
        beaconModel.setDeviceUuid(cursor.getString(cursor.getColumnIndex("device_uuid")));
        beaconModel.setUuid(cursor.getString(cursor.getColumnIndex("beacon_uuid")));
        beaconModel.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
        beaconModel.setEddystoneUuid(cursor.getString(cursor.getColumnIndex("eddystone_uuid")));
        beaconModel.setNamespaceId(cursor.getString(cursor.getColumnIndex("name_space_id")));
        beaconModel.setInstanceId(cursor.getString(cursor.getColumnIndex("instance_id")));
        beaconModel.setUrl(cursor.getString(cursor.getColumnIndex("encoded_url")));
        beaconModel.setReservedFutureUse(cursor.getString(cursor.getColumnIndex("reserved_future_use")));
        beaconModel.setDeviceCapability(cursor.getInt(cursor.getColumnIndex("device_capability")));
        beaconModel.setDeviceConfigType(cursor.getInt(cursor.getColumnIndex("item_device_config_type")));
        // The single mRssi column fills both the minimum RSSI and the RSSI.
        beaconModel.setMinRssi(cursor.getInt(cursor.getColumnIndex("mRssi")));
        beaconModel.setAltBeaconAdType(cursor.getString(cursor.getColumnIndex("alt_beacon_ad_type")));
        beaconModel.setManufactureId(cursor.getString(cursor.getColumnIndex("item_manufacture_id")));
        beaconModel.setBeaconCode(cursor.getString(cursor.getColumnIndex("beacon_code")));
        beaconModel.setAltBeaconId(cursor.getString(cursor.getColumnIndex("alt_beacon_id")));
        beaconModel.setMfgReserved(cursor.getString(cursor.getColumnIndex("mfg_reserved")));
        beaconModel.setSignal(cursor.getInt(cursor.getColumnIndex("mRssi")));
        beaconModel.setBeaconName(cursor.getString(cursor.getColumnIndex("beacon_name")));
        // Every model built from the configured table starts unselected and marked as configured.
        beaconModel.setSelectionState(0);
        beaconModel.setConfiguredState(1);

        return beaconModel;
    }

    /*
         *
         * Returns List of beacons associated with a device
         */
    private ArrayList<LibraryBeaconRecord> cursorToListenedBeacons(Cursor cursor, long deviceCloudId) {
        ArrayList<LibraryBeaconRecord> beaconRecords = new ArrayList<LibraryBeaconRecord>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    BeaconLibraryItem item;
                    String beaconName = cursor.getString(cursor.getColumnIndex("device_beacon_name"));
                    String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                    String mDeviceUuid = cursor.getString(cursor.getColumnIndex("device_uuid"));
                    String prefix = cursor.getString(cursor.getColumnIndex("prefix"));
                    int major = cursor.getInt(cursor.getColumnIndex("major_id"));
                    int minor = cursor.getInt(cursor.getColumnIndex("minor_id"));
                    int txPower = cursor.getInt(cursor.getColumnIndex("tx_power"));
                    int meshId = cursor.getInt(cursor.getColumnIndex("beacon_mesh_Id"));
                    long cloudId = cursor.getLong(cursor.getColumnIndex("beacon_cloudId"));
                    int action = cursor.getInt(cursor.getColumnIndex("action"));
                    // Tx power and device uuid are read but not passed on, so the library item
                    // carries only cloud id, mesh id, uuid, prefix, major, minor and name.
                    item = new BeaconLibraryItem(cloudId, meshId, uuid, prefix, major, minor, beaconName);
                    LibraryBeaconRecord record = new LibraryBeaconRecord(item, deviceCloudId, cloudId, action, meshId);
                    beaconRecords.add(record);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beaconRecords;
    }

    /*
     *
     * Returns Mesh beacon object converted from a cursor object
     */
    private ArrayList<WiSeMeshBeacon> cursorToMeshBeacons(Cursor cursor) {
        ArrayList<WiSeMeshBeacon> wiSeMeshBeacons = new ArrayList<WiSeMeshBeacon>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int major = cursor.getInt(cursor.getColumnIndex("major_id"));
                    int minor = cursor.getInt(cursor.getColumnIndex("minor_id"));
                    String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                    String prefix = cursor.getString(cursor.getColumnIndex("prefix"));
                    long cloudId = cursor.getLong(cursor.getColumnIndex("beacon_cloudId"));
                    int meshId = cursor.getInt(cursor.getColumnIndex("beacon_mesh_Id"));
                    WiSeMeshBeacon wiSeMeshBeacon = new WiSeMeshBeacon();
                    // Major and minor are written as four uppercase hex digits before being turned
                    // into bytes. For example 258 becomes "0102" and then the bytes 0x01 0x02. A
                    // value above 65535 or below zero yields more than four digits, so these
                    // fields are expected to stay within 0 to 65535.
                    wiSeMeshBeacon.setMajorId(ByteUtils.hexStringToBytes(String.format("%04X", major)));
                    wiSeMeshBeacon.setMinorId(ByteUtils.hexStringToBytes(String.format("%04X", minor)));
                    // The prefix and uuid columns are stored as hex strings and are converted to
                    // raw bytes for the mesh beacon.
                    wiSeMeshBeacon.setMeshNetworkId(ByteUtils.hexStringToBytes(prefix));
                    wiSeMeshBeacon.setMeshType(meshId);
                    // Network info is rebuilt from the context for every row, so all returned
                    // beacons carry the current network settings.
                    wiSeMeshBeacon.setNetworkInfo(Utility.buildNetworkInfo(context));
                    AppLogger.logError(TAG, "Beacon Mesh Id....." + meshId);
                    wiSeMeshBeacon.setUuid(ByteUtils.hexStringToBytes(uuid));
                    wiSeMeshBeacons.add(wiSeMeshBeacon);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wiSeMeshBeacons;
    }

    /*
     *
     * Returns Beacon model object converted from cursor object
     */
    private ArrayList<BeaconModel> cursorToBeaconModels(Cursor cursor) {
        ArrayList<BeaconModel> beaconModels = new ArrayList<BeaconModel>();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    BeaconModel beaconModel = new BeaconModel();
                    beaconModel.setCloudId(cursor.getLong(cursor.getColumnIndex("cloud_id")));
                    beaconModel.setLongId(cursor.getLong(cursor.getColumnIndex("long_id")));
                    beaconModel.setPulse(cursor.getInt(cursor.getColumnIndex("major_id")));
                    beaconModel.setGain(cursor.getInt(cursor.getColumnIndex("minor_id")));
                    beaconModel.setMeshId(cursor.getInt(cursor.getColumnIndex("mesh_id")));
                    beaconModel.setMeshDeviceId(cursor.getInt(cursor.getColumnIndex("mesh_device_id")));
                    beaconModel.setSlot(cursor.getInt(cursor.getColumnIndex("slots")));
                    beaconModel.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    beaconModel.setTxPower(cursor.getInt(cursor.getColumnIndex("tx_power")));
                    beaconModel.setInterval(cursor.getInt(cursor.getColumnIndex("adv_inetrval")));
                    beaconModel.setDeviceUuid(cursor.getString(cursor.getColumnIndex("device_uuid")));
                    beaconModel.setUuid(cursor.getString(cursor.getColumnIndex("beacon_uuid")));
                    beaconModel.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
                    beaconModel.setEddystoneUuid(cursor.getString(cursor.getColumnIndex("eddystone_uuid")));
                    beaconModel.setNamespaceId(cursor.getString(cursor.getColumnIndex("name_space_id")));
                    beaconModel.setInstanceId(cursor.getString(cursor.getColumnIndex("instance_id")));
                    beaconModel.setUrl(cursor.getString(cursor.getColumnIndex("encoded_url")));
                    beaconModel.setReservedFutureUse(cursor.getString(cursor.getColumnIndex("reserved_future_use")));
                    beaconModel.setDeviceCapability(cursor.getInt(cursor.getColumnIndex("device_capability")));
                    beaconModel.setDeviceConfigType(cursor.getInt(cursor.getColumnIndex("item_device_config_type")));
                    beaconModel.setMinRssi(cursor.getInt(cursor.getColumnIndex("mRssi")));
                    beaconModel.setAltBeaconAdType(cursor.getString(cursor.getColumnIndex("alt_beacon_ad_type")));
                    beaconModel.setManufactureId(cursor.getString(cursor.getColumnIndex("item_manufacture_id")));
                    beaconModel.setBeaconCode(cursor.getString(cursor.getColumnIndex("beacon_code")));
                    beaconModel.setAltBeaconId(cursor.getString(cursor.getColumnIndex("alt_beacon_id")));
                    beaconModel.setMfgReserved(cursor.getString(cursor.getColumnIndex("mfg_reserved")));
                    beaconModel.setSignal(cursor.getInt(cursor.getColumnIndex("mRssi")));
                    beaconModel.setBeaconName(cursor.getString(cursor.getColumnIndex("beacon_name")));
                    beaconModel.setSelectionState(0);
                    beaconModel.setConfiguredState(1);
                    // The preference is read for each row, but its value is not used.
                    new PreferenceStore(context).getBoolean("is_skipped_log_in");
                    beaconModels.add(beaconModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beaconModels;
    }

    /*
     *
     * Returns list of library beacons linked in library data
     */
    private ArrayList<BeaconLibraryItem> cursorToLibraryItems(Cursor cursor) {
        ArrayList<BeaconLibraryItem> items = new ArrayList<BeaconLibraryItem>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String beaconName = cursor.getString(cursor.getColumnIndex("device_beacon_name"));
                    String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                    String mDeviceUuid = cursor.getString(cursor.getColumnIndex("device_uuid"));
                    String prefix = cursor.getString(cursor.getColumnIndex("prefix"));
                    int major = cursor.getInt(cursor.getColumnIndex("major_id"));
                    int minor = cursor.getInt(cursor.getColumnIndex("minor_id"));
                    int txPower = cursor.getInt(cursor.getColumnIndex("tx_power"));
                    int meshId = cursor.getInt(cursor.getColumnIndex("beacon_mesh_Id"));
                    int syncState = cursor.getInt(cursor.getColumnIndex("sync_status"));
                    int offlinePriority = cursor.getInt(cursor.getColumnIndex("offline_priority"));
                    long cloudId = cursor.getLong(cursor.getColumnIndex("beacon_cloudId"));
                    BeaconLibraryItem item = new BeaconLibraryItem(cloudId, meshId, uuid, prefix, major, minor, beaconName);
                    item.setSyncStatus(syncState);
                    item.setOfflinePriority(offlinePriority);
                    items.add(item);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    // Queries library table and returns cursor for all rows
    private Cursor queryLibraryTable() {
        return context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                null,
                null,
                null);
    }

    /**
     * <p>Finds and returns the slot of beacon which was previously configured.
     * It will query slot on the basis of following params:</P>
     * <ul>
     * <li>Device cloudId</li>
     * <li>Prefix</li>
     * <li>Major id</li>
     * <li>Minor id</li>
     * <li>Beacon uuid</li>
     * <li>userId</li>
     * </ul>
     *
     * @param deviceCloudId Cloud id of associated device.
     * @param prefix        Prefix string of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @param uuid          Beacon Uuid string of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @param major         Major of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @param minor         Minor of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @return Slot of the matching configured beacon, or -1 when none is found.
     */
    public int findSlot(long deviceCloudId, String prefix, String uuid, int major, int minor) {

        // Each string value passes through escapeSql before being placed between quotes. The user
        // id is added unquoted, so only the current user's configured rows are searched.
        String selection = "long_id='" + deviceCloudId + "'" +
                " AND beacon_uuid='" + escapeSql(uuid) + "'" +
                " AND minor_id='" + minor + "'" +
                " AND major_id='" + major + "'" +
                " AND prefix='" + escapeSql(prefix) + "'" +
                " AND user_id=" + SamsungApp.getCurrentUserId();

        Cursor cursor = context.getContentResolver().query(BeaconContract.BeaconEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);

        try {
            // Only the first matching row's slot is used. When nothing matches, -1 is returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int slot = cursor.getInt(cursor.getColumnIndex("slots"));
                return slot;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * <p>Query with Beacon Cloud Id and Device cloudId for
     * finding a listened beacon detail.<p>
     *
     * @param beaconCloudId Cloud Id of the {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @param deviceCloudId Cloud Id of the assigned device; when not positive only the beacon cloud id is used.
     * @return A Cursor showing the details of the requested {@link com.jaldevex.cloud.beacon.WiseCloudBeacon}
     */
    public Cursor queryListenedBeaconPair(long beaconCloudId, long deviceCloudId) {
        String selection = null;
        // When deviceCloudId is 0 or negative, the device filter is dropped and rows for every
        // device that listens to the beacon match.
        if (deviceCloudId > 0) {
            selection = "beacon_cloud_Id='" + beaconCloudId + "'" +
                    " AND device_cloud_id='" + deviceCloudId + "'";
        } else {
            selection = "beacon_cloud_Id='" + beaconCloudId + "'";
        }
        return resolver.query(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
    }

    /**
     * <p>Used to query Library by Prefix, Uuid, Major and minor </p>
     *
     * @param prefix Prefix string of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @param uuid   Uuid string of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @param major  Major of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @param minor  Minor of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @return Cursor object of requested {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object
     */
    public Cursor queryLibraryByPrefixUuid(String prefix, String uuid, int major, int minor) {
        // String values are escaped and numbers are quoted. This method returns the cursor, and
        // the caller must close it.
        String selection = "prefix='" + escapeSql(prefix) + "'" +
                " AND uuid='" + escapeSql(uuid) + "'" +
                " AND minor_id='" + minor + "'" +
                " AND major_id='" + major + "'";
        return context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
    }

    /**
     * <p>Insert a listened beacon into listened beacon contract, replacing an existing
     * row for the same beacon and device.</p>
     *
     * @param record Object {@link com.samsung.lighting.model.LibraryBeaconRecord}
     *               which holds details of the listened beacon.
     * @return Uri object for inserted record to listened beacon contract.
     */
    public Uri saveListenedBeacon(LibraryBeaconRecord record) {

        if (context.getContentResolver() != null) {

            String selection = "beacon_cloud_Id=" +
                    record.getBeaconCloudId() + " AND device_cloud_id=" + record.getDeviceCloudId();

            // Deleting the existing pair first keeps one listened row per beacon cloud id and
            // device cloud id. The insert that follows then acts as a replace.
            context.getContentResolver().delete(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI, selection, null);
            ContentValues values = new ContentValues();
            values.put("device_cloud_id", record.getDeviceCloudId());
            values.put("beacon_cloud_Id", record.getBeaconCloudId());
            values.put("action", record.getAction());
            values.put("beacon_mesh_Id", record.getBeaconMeshId());
            values.put("offline_priority", record.getOfflinePriority());
            values.put("sync_status", record.getSyncStatus());
            values.put("created_time", record.getCreatedTime());
            values.put("updated_time", record.getUpdatedTime());
            values.put("device_uuid", record.getDeviceUuid());
            values.put("device_mesh_Id", record.getDeviceMeshId());
            Uri uri = context.getContentResolver().insert(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI, values);
            return uri;
        } else {
            return null;
        }
    }

    /**
     * <p>Inserts a library beacon to library beacon table.
     * Any library beacon can be inserted.</p>
     *
     * @param beacon A cloud beacon of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} object.
     * @return Uri object for inserted record to library beacon table, or null on failure
     */
    public Uri insertLibraryBeacon(WiseCloudBeacon beacon) {
        try {
            String selection = "beacon_cloudId='" + beacon.getTimestamp() + "'" +
                    " AND major_id='" + beacon.getMajor() + "'" +
                    " AND minor_id='" + beacon.getMinor() + "'" +
                    " AND uuid='" + escapeSql(beacon.getUuid()) + "'" +
                    " AND prefix='" + escapeSql(beacon.getTag()) + "'";
            // Removes any library row with the same cloud id, major, minor, uuid and prefix, so
            // inserting the same beacon twice leaves a single row. A row that differs in any of
            // these five columns is kept next to the new one.
            context.getContentResolver().delete(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, selection, null);
            ContentValues values = new ContentValues();
            values.put("device_beacon_name", beacon.getBeaconName());
            values.put("major_id", beacon.getMajor());
            values.put("minor_id", beacon.getMinor());
            values.put("uuid", beacon.getUuid());
            values.put("tx_power", beacon.getTxPower());
            values.put("prefix", beacon.getTag());
            values.put("beacon_cloudId", beacon.getTimestamp());
            values.put("beacon_mesh_Id", beacon.getOffset());
            values.put("offline_priority", beacon.getAccuracy());
            values.put("sync_status", beacon.getWindow());
            values.put("created_time", beacon.getFirstSeen());
            values.put("updated_time", beacon.getLastSeen());
            values.put("device_uuid", beacon.getText());
            values.put("device_mesh_Id", beacon.getWeight());
            Uri uri = context.getContentResolver().insert(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, values);
            return uri;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * <p>Fetch the list of configured beacons of the current user
     * on the basis of passed device Cloud Id.</p>
     *
     * @param deviceCloudId Cloud id of the device.
     * @return List of all configured beacons of the device
     */
    public ArrayList<BeaconModel> getConfiguredBeacons(long deviceCloudId) {
        ArrayList<BeaconModel> beaconModels = new ArrayList<BeaconModel>();
        String selection = "long_id='" + deviceCloudId + "'" +
                " AND user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = resolver.query(BeaconContract.BeaconEntry.CONTENT_URI,
                null,
                selection,
                null,
                null,
                null);

        beaconModels = cursorToBeaconModels(cursor);
        return beaconModels;
    }

    /**
     * <p>Fetches the assigned mesh details for group listening </br>
     * from library.</p>
     *
     * @return Beacon names from library table keyed by beacon mesh id.
     */
    public HashMap<Long, String> getMeshNameMap() {
        HashMap<Long, String> nameMap = new HashMap<>();
        Cursor cursor = null;
        cursor = resolver.query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                null,
                null,
                null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String beaconName = cursor.getString(cursor.getColumnIndex("device_beacon_name"));
                    long cloudId = cursor.getLong(cursor.getColumnIndex("beacon_mesh_Id"));
                    nameMap.put(cloudId, beaconName);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nameMap;
    }

    /**
     * <p>Sets the error code for a beacon in listened beacons</p>
     *
     * @param meshBeaconId Mesh beacon id of beacon.
     * @param errorCode    Error code to be sets for beacon.
     **/
    public void setLibraryErrorCodeByMeshId(long meshBeaconId, int errorCode) {
        // Writes error code to every listened row with this beacon mesh id, on all devices.
        String selection = "beacon_mesh_Id='" + meshBeaconId + "'";

        ContentValues values = new ContentValues();
        values.put("error_code", errorCode);
        context.getContentResolver().update(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI,
                values, selection, null);
    }

    /**
     * Matches on device long id, slot and the current user, so only one configured slot is tagged.
     */
    public synchronized void updateSlotErrorCode(long deviceCloudId, int slot, int errorCode) {
        AppLogger.logInfo(TAG, "Mesh device cloud id ==>" + deviceCloudId + "Beacon slot ==>" + slot);
        String selection = "long_id=" + deviceCloudId +
                " AND slots=" + slot +
                " AND user_id=" + SamsungApp.getCurrentUserId();

        ContentValues values = new ContentValues();
        values.put("error_code", errorCode);
        context.getContentResolver().update(BeaconContract.BeaconEntry.CONTENT_URI, values, selection, null);
    }

    /**
     * <p>Sets the beacon as sync in configured table by comparing mesh device cloudId.</p>
     *
     * @param cloudId       Cloud id to be stored for the beacon.
     * @param meshDeviceId  Cloud id of the mesh device.
     * @param beaconNumbers Slot of the beacon.
     */
    public void markMeshSynced(long cloudId, long meshDeviceId, int beaconNumbers) {
        markConfiguredSynced(cloudId, meshDeviceId, beaconNumbers);
    }

    /**
     * <p>Sets the beacon as sync in library by comparing mesh id and uuid.</p>
     *
     * @param cloudId   Cloud id of the library beacon.
     * @param meshId    Mesh id of the beacon.
     * @param beaconUid UId of beacon.
     */
    public void markLibrarySynced(long cloudId, long meshId, String beaconUid) {
        markLibraryItemSynced(cloudId, meshId, beaconUid);
    }

    /**
     * <p>Sets the beacon cloud id in listened beacons.</p>
     *
     * @param cloudId    Cloud id of beacon.
     * @param meshId     Mesh id of beacon.
     * @param uuid       UId of beacon.
     * @param beaconUuid Not used by the update.
     * @param flag       When 0 the listened beacon is also marked as synced.
     */
    public void markLibraryBeaconSynced(long cloudId, long meshId, String uuid, int beaconUuid, int flag) {
        updateListenedByLibrary(cloudId, meshId, uuid, beaconUuid, flag);
    }

    /**
     * <p>Sync beacon for library based on its cloud Id.</p>
     *
     * @param item Object of {@link com.samsung.lighting.model.BeaconLibraryItem}.
     */
    public void updateLibraryItem(BeaconLibraryItem item) {
        // Only rows whose sync status is 0 take the new name, priority and status. A row that is
        // already synced keeps its values.
        String selection = "beacon_cloudId='" +
                item.getCreatedAt() + "'" + " AND " +
                "sync_status=0";
        ContentValues values = new ContentValues();
        values.put("device_beacon_name", item.getName());
        values.put("offline_priority", item.getOfflinePriority());
        values.put("sync_status", item.getSyncStatus());
        context.getContentResolver().update(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                values, selection, null);
    }

    /**
     * <p>Gets if the beacon is available in library or not by using cloud id.</p>
     *
     * @param beaconId Cloud id of beacon.
     * @return If beacon is available in library or not.
     */
    public boolean hasLibraryCloudId(int beaconId) {
        boolean hasId = false;
        // The int id is placed unquoted in the selection. Unlike hasLibraryBeacon, this method
        // neither null-checks nor guards the cursor with finally.
        String selection = "beacon_cloudId=" + beaconId;
        Cursor cursor = resolver.query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null, selection, null, null);
        hasId = cursor.getCount() > 0;
        cursor.close();
        return hasId;
    }

    /**
     * <p>Gets if the beacon is available in library by comparing name.</p>
     *
     * @param name Name of the beacon, compared without case.
     * @return If beacon is already available in library or not.
     */
    public boolean hasBeaconName(String name) {
        boolean hasName = false;
        // COLLATE NOCASE makes the name match ignore case, so "Lamp" and "lamp" count as the same
        // name.
        String selection = "device_beacon_name='" + escapeSql(name) + "' COLLATE NOCASE";

        Cursor cursor = context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                hasName = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasName;
    }

    /**
     * <p>Deletes all beacons associated with a configured device by using its
     * device Uuid.</p>
     *
     * @param deviceUuid Customised Uuid of the device
     */
    public int deleteConfiguredByDeviceUuid(String deviceUuid) {
        // Only the current user's configured rows for this device uuid are removed. The number of
        // deleted rows is returned.
        String selection = "device_uuid='" + escapeSql(deviceUuid) + "'" +
                " AND user_id=" + SamsungApp.getCurrentUserId();
        return context.getContentResolver().delete(BeaconContract.BeaconEntry.CONTENT_URI, selection, null);

    }

    /**
     * <p>Find the cloud id of requested {@link BeaconLibraryItem}</p>
     *
     * @param beacon Beacon to be found.
     * @return Cloud id of requested {@link BeaconLibraryItem}, or 0 when not found
     */
    public long findCloudId(BeaconLibraryItem beacon) {

        // Returns 0 when no library row matches. Only the first matching row's cloud id is used.
        long id = 0;
        String selection = "uuid='" + escapeSql(beacon.getUuid()) + "'" +
                " AND " +
                "prefix='" + escapeSql(beacon.getPrefix()) + "'" +
                " AND " +
                "major_id='" + beacon.getMajor() + "'" +
                " AND " +
                "minor_id='" + beacon.getMinor() + "'";

        Cursor libraryCursor = resolver.query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);

        // The cursor is not closed on this path, so it stays open after the method returns.
        if (libraryCursor != null && libraryCursor.getCount() > 0) {
            libraryCursor.moveToFirst();
            id = libraryCursor.getLong(libraryCursor.getColumnIndex("beacon_cloudId"));
        }
        return id;
    }

    /**
     * <p>Query requested {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} from
     * library.</p>
     *
     * @param id Beacon mesh id of requested {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} .
     * @return Cursor for requested {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} from library.
     */
    public Cursor queryByMeshId(int id) {
        String selection = "beacon_mesh_Id='" + id + "'";

        return context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
    }

    /**
     * <p>Query the associated devices for a beacon by beacon cloud id.</p>
     *
     * @param cloudId beacon cloud id of requested {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} .
     * @return Cursor for requested {@link com.jaldevex.cloud.beacon.WiseCloudBeacon} association with a device.
     */
    public Cursor queryDevicesForBeacon(long cloudId) {
        // This goes straight to the database instead of through the content resolver. The caller
        // owns the returned cursor and must close it. The join matches device temp_id to the
        // listened row's device_cloud_id.
        Cursor cursor = new AppContentProvider(context).openDatabase().rawQuery(
                "SELECT * FROM tbl_wise_device  JOIN tbl_listened_beacon ON(temp_id=device_cloud_id) WHERE beacon_cloud_Id=?",
                new String[]{"" + cloudId});
        return cursor;
    }

    /**
     * <p>Queries a specific assigned beacon details by device and beacon cloud id.</p>
     *
     * @param beaconId cloud id of beacon.
     * @param meshId   cloud id of device.
     * @return Cursor for mesh details.
     */
    public Cursor queryListenedByCloudIds(long beaconId, long meshId) {
        // The caller owns the returned cursor and must close it.
        String selection = "beacon_cloud_Id= '" + beaconId + "'" +
                " AND device_cloud_id = '" + meshId + "'";
        Cursor cursor = context.getContentResolver().query(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI,
                null,
                selection, null, null);
        return cursor;
    }

    /**
     * <p>Inserts a new beacon in configured beacons, replacing the beacon in the same slot.</p>
     *
     * @param beacon Beacon to be added.
     * @return Uri object for inserted record to configured {@code Table}, or null on failure.
     * Callers also call it saveBeacon.
     */
    public Uri insertConfiguredBeacon(WiseCloudBeacon beacon) {

        try {
            ContentValues values = new ContentValues();
            values.put("cloud_id", beacon.getTimestamp());
            values.put("mesh_id", beacon.getOffset());
            values.put("major_id", beacon.getMajor());
            values.put("minor_id", beacon.getMinor());
            values.put("beacon_uuid", beacon.getUuid());
            values.put("tx_power", beacon.getTxPower());
            values.put("adv_inetrval", beacon.getChannel());
            values.put("prefix", beacon.getTag());
            values.put("long_id", beacon.getTimeout());
            values.put("mesh_device_id", beacon.getWeight());
            values.put("device_uuid", beacon.getText());
            values.put("slots", beacon.getSlot());
            values.put("status", beacon.getPriority());
            values.put("beacon_name", beacon.getBeaconName());
            values.put("offline_priority", beacon.getAccuracy());
            values.put("sync_status", beacon.getWindow());
            values.put("created_time", beacon.getFirstSeen());
            values.put("updated_time", beacon.getLastSeen());
            values.put("user_id", SamsungApp.getCurrentUserId());
            values.put("updated_time", beacon.getLastSeen());
            values.put("user_id", SamsungApp.getCurrentUserId());
            values.put("eddystone_uuid", beacon.getUuid());
            values.put("name_space_id", beacon.getNamespaceId());
            values.put("instance_id", beacon.getInstanceId());
            values.put("encoded_url", beacon.getUrl());
            values.put("reserved_future_use", beacon.getTitle());
            values.put("alt_beacon_ad_type", beacon.getFirmware());
            values.put("item_manufacture_id", beacon.getSerial());
            values.put("beacon_code", beacon.getLabel());
            values.put("alt_beacon_id", beacon.getType());
            values.put("mfg_reserved", beacon.getDescription());
            values.put("mRssi", beacon.getRssi());
            values.put("item_device_config_type", beacon.getSignalLevel());
            values.put("device_capability", beacon.getRetries());
            // The slot, long id and user id together identify the single configured row this
            // insert replaces.
            String selection =
                    "slots=" + beacon.getSlot() + " AND long_id=" + beacon.getTimeout() +
                            " AND user_id=" + SamsungApp.getCurrentUserId();

            context.getContentResolver().delete(BeaconContract.BeaconEntry.CONTENT_URI, selection, null);

            Uri uri = cache.insert(BeaconContract.BeaconEntry.CONTENT_URI, values, beacon.getWindow() == 0);
            return uri;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * <p>Fetches the {@link WiSeMeshBeacon} of the current user from library,
     * except those marked for deletion.</p>
     *
     * @return List of fetched {@link WiSeMeshBeacon}.
     */
    public ArrayList<WiSeMeshBeacon> getAllMeshBeacons() {
        // Rows pending deletion (priority 34) are left out. The ascending id order keeps the list
        // in insertion order.
        String selection = "offline_priority!= 34 AND user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = resolver.query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, null,
                selection, null, "TableNonConnectableInfo_id ASC");
        ArrayList<WiSeMeshBeacon> meshBeacons = cursorToMeshBeacons(cursor);
        return meshBeacons;
    }

    /**
     * <p>Sets error code for a mesh details in library for offline handling.</p>
     *
     * @param id        mesh id of mesh.
     * @param errorCode Error code.
     */
    public synchronized void setMeshErrorCode(long id, int errorCode) {
        // Sets the error code on every library row with this mesh id.
        String selection = "beacon_mesh_Id=" + id;
        ContentValues values = new ContentValues();
        values.put("error_code", errorCode);
        context.getContentResolver().update(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                values,
                selection,
                null);
    }

    /**
     * <p>Sets the beacon as synced in configured beacons on the
     * basis of cloud id of mesh device.</p>
     *
     * @param cloudId      Cloud id to be stored for the beacon.
     * @param meshDeviceId cloud id of mesh device.
     * @param slot         Short id of beacon.
     */
    public synchronized void markConfiguredSynced(long cloudId, long meshDeviceId, int slot) {
        // The beacon row is found by device long id, slot and the current user. It receives its
        // cloud id, sync status 1 and offline priority 0.
        AppLogger.logInfo(TAG, "Mesh device cloud id ==>" + meshDeviceId + "Beacon slot ==>" + slot);
        String selection = "long_id=" + meshDeviceId +
                " AND slots=" + slot +
                " AND user_id=" + SamsungApp.getCurrentUserId();
        ContentValues values = new ContentValues();
        values.put("cloud_id", cloudId);
        values.put("sync_status", 1);
        values.put("offline_priority", 0);
        context.getContentResolver().update(BeaconContract.BeaconEntry.CONTENT_URI,
                values, selection, null);
    }

    /**
     * <p>Sets the library beacon as synced for offline handling on</p>
     *
     * @param cloudId    Cloud id of {@link BeaconLibraryItem} item.
     * @param meshId     Mesh id of {@link BeaconLibraryItem} beacon.
     * @param libraryUid Uid of {@link BeaconLibraryItem} beacon.
     */
    public synchronized void markLibraryItemSynced(long cloudId, long meshId, String libraryUid) {
        AppLogger.logInfo(TAG, "Editing library beacon cloud id ==>" + cloudId + " for short id slot ==>" + meshId + " with beacon uuid " + libraryUid);

        // The row is matched by mesh id together with uuid, so beacons sharing a mesh id but with
        // different uuids are left alone.
        String selection = "beacon_mesh_Id=" + meshId +
                " AND uuid='" + escapeSql(libraryUid) + "'";

        ContentValues values = new ContentValues();
        values.put("beacon_cloudId", cloudId);
        values.put("sync_status", 1);
        values.put("offline_priority", 0);

        context.getContentResolver().update(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                values,
                selection,
                null);
    }

    /**
     * <p>Sets the beacon cloud id for Listened beacons.</p>
     *
     * @param cloudId   Cloud Id of {@link BeaconLibraryItem} Beacon.
     * @param id        Mesh id of beacon.
     * @param libraryId Uuid of the beacon, used for logging.
     * @param uuid      Not used by the update.
     * @param bCount    When 0 the listened beacon is also marked as synced.
     */
    public synchronized void updateListenedByLibrary(long cloudId, long id, String libraryId, int uuid, int bCount) {
        AppLogger.logInfo(TAG, "Editing library beacon cloud id ==>" + cloudId + " for short id slot ==>" + id + " with beacon uuid " + libraryId);

        // Matches every listened row with this mesh id, across all devices.
        String selection = "beacon_mesh_Id='" + id + "'";

        ContentValues values = new ContentValues();
        // Sync status and offline priority change only when bCount is 0. The cloud id is written
        // in every case.
        if (bCount == 0) {
            values.put("sync_status", 1);
            values.put("offline_priority", 0);
        }
        values.put("beacon_cloud_Id", cloudId);
        context.getContentResolver().update(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI,
                values, selection, null);
    }

    /**
     * <p>Deletes all listened beacons of a device by using its device Uuid.</p>
     *
     * @param deviceUuid Uuid of the device
     */
    public int deleteListenedByDeviceUuid(String deviceUuid) {
        // This deletes from the listened table. It filters on user_id, so
        // that column must exist in the listened table.
        String selection = "device_uuid='" + escapeSql(deviceUuid) + "'" +
                " AND user_id=" + SamsungApp.getCurrentUserId();
        return context.getContentResolver().delete(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI, selection, null);
    }

    /**
     * <p>Returns all Library beacons from beacon library table. </p>
     *
     * @return Cursor for library beacons from library.
     */
    public Cursor queryAllLibrary() {
        return resolver.query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                null,
                null,
                "TableNonConnectableInfo_id ASC");
    }

    /**
     * The join links library and listened rows through beacon cloud id, so a listened row with no
     * matching library row is dropped from the result.
     */
    public ArrayList<LibraryBeaconRecord> getListenedBeacons(long deviceCloudId) {

        // Get Listened beacon model objects
        Cursor listenedCursor = new AppContentProvider(context).openDatabase().rawQuery(
                "SELECT * FROM tbl_library_beacon  JOIN tbl_listened_beacon ON(beacon_cloudId=beacon_cloud_Id) WHERE device_cloud_id=?",
                new String[]{"" + deviceCloudId});
        ArrayList<LibraryBeaconRecord> listenedBeacons =
                cursorToListenedBeacons(listenedCursor, deviceCloudId);
        return listenedBeacons;
    }

    /**
     * <p>Sets the error code for a mesh in library</p>
     *
     * @param id        mesh id of beacon to be changed.
     * @param errorCode Error code to be updated.
     */
    public synchronized void setLibraryErrorCode(long id, int errorCode) {
        // Same update as setMeshErrorCode: every library row with this mesh id gets the error
        // code.
        String selection = "beacon_mesh_Id=" + id;
        ContentValues values = new ContentValues();
        values.put("error_code", errorCode);
        context.getContentResolver().update(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                values,
                selection,
                null);
    }

    /**
     * <p>Deletes a specific listened beacon.</p>
     *
     * @param beaconId Cloud id of beacon.
     * @param meshId   Cloud id of device.
     */
    public void deleteListenedBeacon(long beaconId, long meshId) {
        // Removes the pair at once. markListenedBeaconDeleted is the method that keeps the row for
        // offline sync.
        String selection = "beacon_cloud_Id=" +
                "'" + beaconId + "'" + " AND " +
                "device_cloud_id='" + meshId + "'";
        context.getContentResolver().delete(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI, selection, null);
    }

    /**
     * <p>Gets if the beacon is available in library or not by using cloud id.</p>
     *
     * @param beaconId Cloud id of beacon
     * @return true when the beacon is in library table.
     */
    public boolean hasLibraryBeacon(int beaconId) {
        boolean hasId = false;
        String selection = "beacon_cloudId=" + beaconId;
        Cursor cursor = context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                hasId = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasId;
    }

    /**
     * <p>Updates the library rows with the item's cloud id, or inserts the item when none exist.</p>
     *
     * @param item Beacon to be inserted in library table.
     */
    public void saveLibraryItem(BeaconLibraryItem item) {
        String selection = "beacon_cloudId=" + item.getCreatedAt();
        ContentValues contentValues = new ContentValues();
        contentValues.put("major_id", item.getMajor());
        contentValues.put("minor_id", item.getMinor());
        contentValues.put("uuid", item.getUuid());
        contentValues.put("prefix", item.getPrefix());
        contentValues.put("beacon_mesh_Id", item.getType());
        contentValues.put("beacon_cloudId", item.getCreatedAt());
        long curDate = System.currentTimeMillis();
        // Update date
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a");
        String currentTimeStamp = dateFormat.format(curDate);
        contentValues.put("date", currentTimeStamp);
        contentValues.put("device_beacon_name", item.getName());
        contentValues.put("offline_priority", item.getOfflinePriority());
        contentValues.put("sync_status", item.getSyncStatus());
        contentValues.put("created_time", item.getCreatedTime());
        contentValues.put("updated_time", item.getLastUpdated());
        int updatedRows = context.getContentResolver().update(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                contentValues, selection, null);
        // The insert runs only when the update matched no rows. The update changes rows that
        // already have this cloud id, and otherwise the insert adds a row carrying the values.
        if (updatedRows == 0) {
            context.getContentResolver().insert(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, contentValues);
        }
    }

    /**
     * <p>Returns the library beacon count of requested beacon cloud id.
     * Currently always returns 0.</p>
     *
     * @param mId Cloud id of beacon
     */
    public int getLibraryCount(long mId) {
        SensorAssociationDbStore sensorAssociationDbStore = new SensorAssociationDbStore(context);

        if (sensorAssociationDbStore != null) {
        }
        return 0;
    }

    /**
     * <p>Returns the list of beacons, which are the members of the group.</p>
     *
     * @param query Selection for the library beacon table.
     * @return Cursor for requested beacon list, or null for an empty query
     */
    public synchronized Cursor queryGroupDetails(String query) {
        Cursor cursor = null;
        // A null or empty selection is refused and gives null, so this method never queries the
        // whole library.
        if (query != null && query.length() > 0) {
            AppLogger.logDebug(TAG, "Group details query ===>" + query);
            cursor = context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                    null,
                    query,
                    null,
                    null);
        } else {
            AppLogger.logError(TAG, "Invalid group query to content resolver");
        }
        return cursor;
    }

    /**
     * <p>Returns {@link com.samsung.lighting.model.BeaconModel} of Configured Beacon table on the basis of cloudId and beacon slot.</p>
     *
     * @param meshId     Cloud id of the configured beacon.
     * @param slotNumber Short id of beacon.
     * @return the matched {@link com.samsung.lighting.model.BeaconModel}, or null.
     */
    public BeaconModel getConfiguredBeacon(long meshId, int slotNumber) {
        BeaconModel beaconModel = null;
        // The row is matched on cloud_id even though the parameter is named meshId. Only the first
        // match is returned, and null is returned when none exists.
        String query = "cloud_id='" + meshId + "'" +
                " AND slots=" + slotNumber +
                " AND user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = resolver.query(BeaconContract.BeaconEntry.CONTENT_URI, null, query, null, null, null);
        if (cursor != null) {
            try {
                // moveToNext steps from before the first row onto the first row, because
                // cursorToBeaconModel reads the current row.
                if (cursor.moveToNext()) {
                    beaconModel = cursorToBeaconModel(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return beaconModel;
    }

    /**
     * <p>Get all beacons from library table and returns, library Beacon list.</p>
     *
     * @return Library Items model objects.
     */
    public ArrayList<BeaconLibraryItem> getAllLibraryItems() {
        Cursor cursor = queryLibraryTable();
        return cursorToLibraryItems(cursor);
    }

    /**
     * <p>Marks the listened beacon as deleted by setting sync status to 0 in Listened beacon table.</p>
     *
     * @param beaconId Cloud id of beacon.
     * @param meshId   Cloud id of mesh.
     */
    public void markListenedBeaconDeleted(long beaconId, long meshId) {
        String selection = "beacon_cloud_Id=" +
                "'" + beaconId + "'" + " AND " +
                "device_cloud_id='" + meshId + "'";
        ContentValues values = new ContentValues();
        values.put("sync_status", 0);
        values.put("offline_priority", 46);
        values.put("action", 2);
        // The row is kept with action 2, sync status 0 and offline priority 46. These are the
        // values getPendingListenedBeacons selects on, together with error code 1.
        cache.update(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI, values, selection, null, true);
    }

    /**
     * <p>Gets all beacons from LibraryBeacons that are unsynced</p>
     *
     * @return Cursor for unsynced beacons
     */
    public Cursor queryPendingSyncBeacons() {
        // Picks library rows waiting at priority 29 together with any row whose sync status is -1.
        String selection = "offline_priority='29' OR sync_status='-1'";
        return context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null, selection, null, null);
    }

    public void removeMeshDevice(String uuid) {
        deleteMeshDevice(uuid);
    }

    /**
     * <p>Get all listened beacons of a device with their library details</p>
     *
     * @return List of listened beacons
     */
    public ArrayList<LibraryBeaconRecord> getListenedBeaconsByDevice(long meshId) {
        ArrayList<LibraryBeaconRecord> list = new ArrayList<>();
        Cursor cursor = queryListenedByDevice(meshId);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long listenedBeaconId = cursor.getLong(cursor.getColumnIndex("beacon_cloud_Id"));
                    int mode = cursor.getInt(cursor.getColumnIndex("action"));
                    LibraryBeaconRecord record = new LibraryBeaconRecord();
                    record.setDeviceCloudId(meshId);
                    record.setBeaconCloudId(listenedBeaconId);
                    // Runs a separate library query for each listened row. getLibraryItem returns
                    // null when the library has no row with that cloud id, so the record's library
                    // item can be null.
                    record.setItem(getLibraryItem(listenedBeaconId));
                    record.setAction(mode);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * <p>Sets the device cloud id on configured beacons of a mesh device</p>
     *
     * @param cloudId Cloud id of device.
     * @param meshId  Mesh id of device.
     */
    public void updateMeshDevice(long cloudId, long meshId) {
        updateMeshDeviceCloudId(cloudId, meshId);
    }

    /**
     * <p>Truncates all beacon tables stored in device.</p>
     */
    public void clearAllTables() {
        // Empties the library, listened and configured tables for all users, not only the current
        // one.
        context.getContentResolver().delete(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(BeaconContract.BeaconEntry.CONTENT_URI, null, null);
    }

    /**
     * <p>Deletes all beacons from configured table associated with a device by using its device Uuid.</p>
     *
     * @param deviceUuid Uuid of the device
     */
    public void deleteMeshDevice(String deviceUuid) {
        // Matches deleteConfiguredByDeviceUuid but does not return the number of deleted rows.
        String selection = "device_uuid='" + escapeSql(deviceUuid) + "'" +
                " AND user_id=" + SamsungApp.getCurrentUserId();
        context.getContentResolver().delete(BeaconContract.BeaconEntry.CONTENT_URI, selection, null);
    }

    /**
     * <p>Returns library item for specific cloud id requested</p>
     *
     * @param cloudId of beacon.
     * @return Library Items model from library beacons.
     */
    public BeaconLibraryItem getLibraryItem(long cloudId) {
        String selection = "beacon_cloudId=" + cloudId;
        // Null is returned both when there is no resolver and when no library row has this cloud
        // id. Only the first match is used.
        if (resolver == null) {
            return null;
        } else {
            Cursor libraryCursor;
            libraryCursor = resolver.query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                    null,
                    selection,
                    null,
                    null);
            try {
                if (libraryCursor != null && libraryCursor.getCount() > 0) {
                    libraryCursor.moveToFirst();
                    String beaconName = libraryCursor.getString(libraryCursor.getColumnIndex("device_beacon_name"));
                    String uuid = libraryCursor.getString(libraryCursor.getColumnIndex("uuid"));
                    String mDeviceUuid = libraryCursor.getString(libraryCursor.getColumnIndex("device_uuid"));
                    String prefix = libraryCursor.getString(libraryCursor.getColumnIndex("prefix"));
                    int major = libraryCursor.getInt(libraryCursor.getColumnIndex("major_id"));
                    int minor = libraryCursor.getInt(libraryCursor.getColumnIndex("minor_id"));
                    int txPower = libraryCursor.getInt(libraryCursor.getColumnIndex("tx_power"));
                    int meshId = libraryCursor.getInt(libraryCursor.getColumnIndex("beacon_mesh_Id"));
                    long mCloudId = libraryCursor.getLong(libraryCursor.getColumnIndex("beacon_cloudId"));
                    libraryCursor.close();
                    BeaconLibraryItem item = new BeaconLibraryItem(mCloudId, meshId, uuid, prefix, major, minor, beaconName);
                    return item;
                }
            } finally {
                if (libraryCursor != null) {
                    libraryCursor.close();
                }
            }
            return null;
        }
    }

    /**
     * <p>Updates Mesh device for extisting device.</p><br/>
     * The device cloud id is stored as long id on the configured beacons of the device.
     *
     * @param cloudId      Cloud id of device.
     * @param deviceMeshId Mesh id of device.
     */
    public synchronized void updateMeshDeviceCloudId(long cloudId, long deviceMeshId) {
        AppLogger.logInfo(TAG, "Updating mesh device cloud id " + cloudId + " for existing mesh device short id " + deviceMeshId);
        // Every configured row of the current user with this mesh device id gets the cloud id as
        // its long id.
        String selection = "mesh_device_id=" + deviceMeshId +
                " AND user_id=" + SamsungApp.getCurrentUserId();

        ContentValues values = new ContentValues();
        values.put("long_id", cloudId);
        context.getContentResolver().update(BeaconContract.BeaconEntry.CONTENT_URI, values, selection, null);
    }

    /**
     * <p>Returns all Listened beacons from Listened beacons table.</p>
     *
     * @param mId Cloud id of device
     * @return Cursor for Listened beacons associated with the device
     */
    public Cursor queryListenedByDevice(long mId) {
        if (resolver != null) {
            // A null resolver yields null instead of a cursor, so callers have to handle both null
            // and empty.
            String selection = "device_cloud_id=" + mId;
            return resolver.query(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI,
                    null, selection, null, null);
        } else {
            return null;
        }
    }

    /**
     * <p>Queries listened beacon by using the specified query passed.</p>
     *
     * @param query to be passed to query for listened beacons.
     * @return Cursor for requested query
     */
    public synchronized Cursor queryListenedBeacons(String query) {

        Cursor cursor = context.getContentResolver().query(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI,
                null,
                query,
                null,
                null,
                null);

        // An empty result is closed-free but turned into null, so a non-null return always has at
        // least one row. The caller owns it and must close it.
        if (cursor != null && cursor.getCount() > 0) {
            return cursor;
        } else {
            AppLogger.logError(TAG, "Error while retrieving data from library beacon table");
            return null;
        }
    }

    /**
     * <p>Returns the list of all library delete sync pending beacons to cloud</p>
     *
     * @return List of pending delete sync beacons
     */
    public ArrayList<Integer> getDeletedBeaconCloudIds() {
        ArrayList<Integer> beaconCloudIds = null;
        // Priority 34 with sync status 0 is the state written by markLibraryBeaconDeleted for
        // beacons that have a cloud id.
        String selection = "sync_status=0 AND offline_priority=34";
        Cursor cursor = queryGroupDetails(selection);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                beaconCloudIds = new ArrayList<Integer>();
                // The cursor comes back positioned before the first row, so moveToNext on its own
                // visits every row. The method returns null, not an empty list, when nothing
                // matches.
                while (cursor.moveToNext()) {
                    int cloudId = cursor.getInt(cursor.getColumnIndex("beacon_cloudId"));
                    // The cloud id is read as an int. Values outside the int range would not come
                    // through intact.
                    beaconCloudIds.add(Integer.valueOf(String.valueOf(cloudId)));
                }
            }
        } catch (Exception ex) {
            if (ex != null) {
                AppLogger.logDebug(TAG, "Exception in getAllNonSyncedDeletedBeaconDetails function" + ex.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beaconCloudIds;
    }

    /**
     * <p>Queries library beacons and returns cursor</p>
     *
     * @param query specified as query for requested use
     * @return Cursor for requested library query
     */
    public synchronized Cursor queryLibraryBeacons(String query) {

        Cursor cursor = context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                query,
                null,
                null,
                null);

        // As with the listened query, a non-null return always has rows, and the caller must close
        // it.
        if (cursor != null && cursor.getCount() > 0) {
            return cursor;
        } else {
            AppLogger.logError(TAG, "Error while retrieving data from library beacon table");
            return null;
        }
    }

    /**
     * <p>Deletes a specific library beacon.</p>
     *
     * @param cloudId Cloud id of beacon.
     */
    public void deleteLibraryBeacon(long cloudId) {
        // Removes the library row at once, with no pending-deletion marking.
        String selection = "beacon_cloudId=" +
                "'" + cloudId + "'";
        context.getContentResolver().delete(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, selection, null);

    }

    /**
     * Get all listened beacon details that are unsynced as per the sync status, error code and offline priority.
     *
     * @return List of beacons.
     */
    public ArrayList<WiseCloudBeacon> getPendingListenedBeacons() {
        Cursor cursor = null;
        ArrayList<WiseCloudBeacon> listenedBeacons = null;

        // Matches only rows flagged by markListenedBeaconDeleted (priority 46) that also carry
        // error code 1.
        String query = "sync_status=0 AND offline_priority=46 AND error_code = 1";
        cursor = queryListenedBeacons(query);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                listenedBeacons = new ArrayList<WiseCloudBeacon>();
                while (cursor.moveToNext()) {
                    WiseCloudBeacon beacon = new WiseCloudBeacon();
                    beacon.setTimeout(cursor.getLong(cursor.getColumnIndex("device_cloud_id")));
                    beacon.setAction(cursor.getInt(cursor.getColumnIndex("action")));
                    beacon.setOffset(cursor.getInt(cursor.getColumnIndex("beacon_mesh_Id")));
                    beacon.setTimestamp(cursor.getLong(cursor.getColumnIndex("beacon_cloud_Id")));
                    beacon.setText(cursor.getString(cursor.getColumnIndex("device_uuid")));
                    beacon.setWeight(cursor.getInt(cursor.getColumnIndex("device_mesh_Id")));
                    listenedBeacons.add(beacon);
                }
            }
        } catch (Exception ex) {
            if (ex != null) {
                AppLogger.logDebug(TAG, "Exception in getAllNonSyncedAddedLibraryBeacons function" + ex.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listenedBeacons;
    }

    /**
     * <p>Returns the library beacons added offline that are still pending sync.</p>
     *
     * @return List of pending Library beacons
     */
    public ArrayList<WiseCloudBeacon> getPendingLibraryBeacons() {
        Cursor cursor = null;
        ArrayList<WiseCloudBeacon> pendingBeacons = null;
        // Matches only rows flagged by markLibraryBeaconPending (priority 32) that also carry
        // error code 1.
        String query = "sync_status=0 AND offline_priority=32 AND error_code = 1";
        cursor = queryLibraryBeacons(query);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                pendingBeacons = new ArrayList<WiseCloudBeacon>();
                while (cursor.moveToNext()) {
                    WiseCloudBeacon beacon = new WiseCloudBeacon();
                    beacon.setBeaconName(cursor.getString(cursor.getColumnIndex("device_beacon_name")));
                    beacon.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                    beacon.setOffset(cursor.getInt(cursor.getColumnIndex("beacon_mesh_Id")));
                    beacon.setMajor(cursor.getInt(cursor.getColumnIndex("major_id")));
                    beacon.setMinor(cursor.getInt(cursor.getColumnIndex("minor_id")));
                    beacon.setTag(cursor.getString(cursor.getColumnIndex("prefix")));
                    beacon.setText(cursor.getString(cursor.getColumnIndex("device_uuid")));
                    beacon.setWeight(cursor.getInt(cursor.getColumnIndex("device_mesh_Id")));
                    beacon.setTimestamp(cursor.getLong(cursor.getColumnIndex("beacon_cloudId")));
                    pendingBeacons.add(beacon);
                }
            }
        } catch (Exception ex) {
            if (ex != null) {
                AppLogger.logDebug(TAG, "Exception in getAllNonSyncedAddedLibraryBeacons function" + ex.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pendingBeacons;
    }

    /**
     * <p>Sets library beacon deleted for offline sync; a beacon without a cloud id is deleted directly.</p>
     *
     * @param cloudId Cloud id of beacon.
     */
    public void markLibraryBeaconDeleted(long cloudId) {
        // A beacon with no positive cloud id has no cloud copy to remove, so its row is deleted at
        // once. Otherwise the row is kept and marked with sync status 0 and offline priority 34,
        // the same priority that getAllMeshBeacons leaves out and getDeletedBeaconCloudIds
        // collects.
        if (cloudId > 0) {
            String selection = "beacon_cloudId=" +
                    "'" + cloudId + "'";
            ContentValues values = new ContentValues();
            values.put("sync_status", 0);
            values.put("offline_priority", 34);
            cache.update(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, values, selection, null, true);
        } else {
            String selection = "beacon_cloudId=" +
                    "'" + cloudId + "'";
            context.getContentResolver().delete(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, selection, null);
        }
    }

    /**
     * <p>Returns the List object of library delete sync pending beacons</p>
     *
     * @return List of pending delete sync beacons
     */
    public ArrayList<WiseCloudBeacon> getPendingLibraryDeletions() {
        Cursor cursor = null;
        ArrayList<WiseCloudBeacon> addedLibraryBeacons = null;

        // Matches priority 47 with error code 1, whatever the sync status is.
        String query = "offline_priority='47' AND error_code = 1";

        cursor = queryLibraryBeacons(query);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                addedLibraryBeacons = new ArrayList<WiseCloudBeacon>();
                while (cursor.moveToNext()) {
                    WiseCloudBeacon beacon = new WiseCloudBeacon();
                    beacon.setBeaconName(cursor.getString(cursor.getColumnIndex("device_beacon_name")));
                    beacon.setTimestamp(cursor.getLong(cursor.getColumnIndex("beacon_cloudId")));
                    addedLibraryBeacons.add(beacon);
                }
            }
        } catch (Exception ex) {
            if (ex != null) {
                AppLogger.logDebug(TAG, "Exception in getAllNonSyncedAddedLibraryBeacons function" + ex.getStackTrace());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return addedLibraryBeacons;
    }

    /**
     * <p>Checks the configured beacons of the current user for the beacon cloud id.</p>
     *
     * @param cloudId Cloud id of beacon
     * @return false when such a configured beacon exists, true otherwise.
     */
    public boolean hasConfiguredCloudId(long cloudId) {
        // Returns false when a configured row of the current user already has this cloud id, and
        // true when none does.
        String selection = "cloud_id='" + cloudId + "'" +
                " AND user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = context.getContentResolver().query(BeaconContract.BeaconEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * <p>Returns the List object of configured beacons needed for Offline Sync.</p>
     *
     * @return List of pending Configured beacons
     */
    public ArrayList<BeaconModel> getPendingConfiguredBeacons() {
        Cursor cursor = null;
        ArrayList<BeaconModel> pendingBeacons = null;

        cursor = queryUnsyncedConfigured();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                // cursorToBeaconModels closes the cursor itself. The finally block then closes it
                // a second time. The method returns null, not an empty list, when nothing is
                // pending.
                pendingBeacons = cursorToBeaconModels(cursor);
            }
        } catch (Exception ex) {
            if (ex != null) {
                AppLogger.logDebug(TAG, "Exception in getAllNonSyncedConfiguredBeacons function" + ex.getStackTrace());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pendingBeacons;
    }

    /**
     * <p>Checks the library for the beacon cloud id.</p>
     *
     * @param cloudId Cloud id of beacon.
     * @return false when the beacon is in library table, true otherwise.
     */
    public boolean hasLibraryBeaconCloudId(long cloudId) {
        // Returns false when the library already holds the cloud id, and true when it does not.
        String selection = "beacon_cloudId='" + cloudId + "'";
        Cursor cursor = context.getContentResolver().query(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * <p>Returns the cursor object of all configured unsynced beacons.</p>
     *
     * @return Cursor for all unsynced configured beacons.
     */
    public synchronized Cursor queryUnsyncedConfigured() {
        String query = "sync_status=0 AND error_code = 1 AND user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = context.getContentResolver().query(BeaconContract.BeaconEntry.CONTENT_URI,
                null,
                query,
                null,
                null,
                null);

        // Returns null when nothing is pending, and otherwise a cursor the caller must close. The
        // filter limits rows to the current user, sync status 0 and error code 1.
        if (cursor != null && cursor.getCount() > 0) {
            return cursor;
        } else {
            AppLogger.logError(TAG, "Error while retrieving data from library beacon table");
            return null;
        }
    }

    /**
     * <p>Marks a library beacon pending for offline processing by comparing cloud id.</p>
     *
     * @param cloudId Cloud id of beacon.
     */
    public void markLibraryBeaconPending(long cloudId) {
        String selection = "beacon_cloudId=" +
                cloudId;
        ContentValues values = new ContentValues();
        values.put("sync_status", 0);
        values.put("offline_priority", 32);
        // Priority 32 with sync status 0 is the state that getPendingLibraryBeacons selects,
        // together with error code 1.
        cache.update(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI, values, selection, null, true);
    }

    /**
     * <p>Checks for configured beacons of the current user with the passed long id.</p>
     *
     * @param longId Long id of device.
     * @return Boolean true for beacon count greater than zero.
     */
    public boolean hasMeshLongId(long longId) {
        String selection = "long_id = " + longId + " AND " +
                "user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = context.getContentResolver().query(BeaconContract.BeaconEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
        try {
            // The cursor is used without a null check, so a null from the provider is not expected
            // here.
            if (cursor.getCount() > 0) {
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
     * <p>Reomoves beacons from table with device long id passed.</p>
     *
     * @param longId Long id of device.
     */
    public void removeConfiguredByLongId(long longId) {
        AppLogger.logDebug(TAG, " device long id for deletion >>>" + longId);
        String selection = "long_id='" + longId + "'" +
                " AND user_id=" + SamsungApp.getCurrentUserId();

        // The delete runs inside the log call, and its row count is what gets logged. Removing the
        // log statement would also remove the delete.
        AppLogger.logInfo(TAG,
                "DELETE FEEDBACK ENABLED IN DB ::  " +
                        context.getContentResolver().delete(BeaconContract.BeaconEntry.CONTENT_URI, selection, null));
    }

    /**
     * <p>Deletes all associations with the requested mesh</p>
     *
     * @param meshId mesh of device.
     */
    public int deleteListenedByDevice(long meshId) {
        // Removes every listened beacon of this device cloud id, whatever the user.
        String selection = "device_cloud_id='" + meshId + "'";
        return context.getContentResolver().delete(ListenedBeaconContract.ListenedBeaconEntry.CONTENT_URI, selection, null);
    }

    /**
     * <p>Deletes the library beacon with the given cloud id</p>
     *
     * @param meshId Cloud id of the beacon
     */
    public void deleteMeshDeviceDetails(long meshId) {
        AppLogger.logDebug(TAG, "Going to delete mesh device details in offline database");
        deleteLibraryByBeaconCloudId(meshId);
    }

    /**
     * <p>
     * Deletes mesh beacon record from library beacons by specifying its beacon cloud id
     * </p>
     *
     * @param cloudId Beacon Cloud id of {@link com.jaldevex.cloud.beacon.WiseCloudBeacon}
     */
    public synchronized void deleteLibraryByBeaconCloudId(long cloudId) {
        String selection = "beacon_cloudId='" + cloudId + "'";
        AppLogger.logDebug(TAG, "Deleting mesh device details with query " + selection);

        context.getContentResolver().delete(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                selection,
                null);
    }

    /**
     * Removes configured beacons from table with device long Id passed
     *
     * @param longId Long id of device.
     */

    public void removeConfiguredBeacons(long longId) {
        deleteConfiguredByLongId(longId);
    }

    /**
     * <p>Deletes all configured beacons associated with a device.</p>
     *
     * @param meshId Cloud id of device.
     */
    public synchronized void deleteConfiguredByLongId(long meshId) {
        // Removes only the current user's configured rows for this long id.
        String selection = "long_id=" +
                "'" + meshId + "'" + " AND " +
                "user_id=" + SamsungApp.getCurrentUserId();

        context.getContentResolver().delete(BeaconContract.BeaconEntry.CONTENT_URI,
                selection,
                null);
    }

    /**
     * <p>sets a Library as synced for offline processing.</p>
     *
     * @param cloudId cloudId of beacon
     */
    public synchronized void markLibraryBeaconSyncedByCloudId(long cloudId) {
        // Marks every library row with this cloud id as synced and clears its priority.
        String selection = "beacon_cloudId=" + cloudId;
        ContentValues values = new ContentValues();
        values.put("sync_status", 1);
        values.put("offline_priority", 0);
        context.getContentResolver().update(BeaconLibraryContract.BeaconLibraryEntry.CONTENT_URI,
                values,
                selection,
                null);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL string literal
    private static String escapeSql(String value) {
        // Doubles single quotes so the value fits inside a quoted SQL literal, for example "Hall's
        // lamp" becomes "Hall''s lamp". A null value stays null, and it then shows up as the text
        // null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
