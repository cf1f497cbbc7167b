/*
 * Defines the column names, content URIs and directory MIME type for the configured-beacon table.
 * The base URI is contentScheme plus authority, CONTENT_URI appends the table name, and the three
 * helpers derive whole-table, single-row and sub-path URIs from it. tableName is also the key
 * DatabaseHelper.onCreate hands to TableSchemaProvider for the create statement, so the provider
 * URIs and the created table share one name.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Beacon related table schema.
 */
public class BeaconContract implements ProviderContract {
    private static final Uri baseUri = Uri.parse(ProviderContract.contentScheme + ProviderContract.authority);
    public static final int version = 25;
    /**
     * Joins with plain slashes, giving vnd.android.cursor.dir/ then the authority then
     * /tbl_configured_beacon; it uses the raw authority, not ProviderContract.mimeDirPrefix.
     */
    public static final String contentType = ProviderContract.mimeDir + ProviderContract.pathSeparator
            + ProviderContract.authority + ProviderContract.pathSeparator + BeaconEntry.tableName;

    public static abstract class BeaconEntry implements CommonColumns {

        public static final String tableName = "tbl_configured_beacon";
        public static final String rowId = "row_id";
        public static final String cloudId = "cloud_id";
        public static final String meshId = "mesh_id";
        public static final String longId = "long_id";
        public static final String deviceTempId = "device_temp_id";
        public static final String deviceUuid = "device_uuid";
        public static final String meshDeviceId = "mesh_device_id";
        public static final String status = "status";
        public static final String mode = "mode";
        public static final String slots = "slots";
        public static final String beaconName = "beacon_name";
        public static final String majorId = "major_id";
        public static final String minorId = "minor_id";
        public static final String txPower = "tx_power";
        public static final String prefix = "prefix";
        public static final String beaconUuid = "beacon_uuid";
        public static final String data = "data";
        public static final String rssi = "mRssi";
        public static final String advInterval = "adv_inetrval";
        public static final String eddystoneUuid = "eddystone_uuid";
        public static final String nameSpaceId = "name_space_id";
        public static final String instanceId = "instance_id";
        public static final String encodedUrl = "encoded_url";
        public static final String reservedFutureUse = "reserved_future_use";
        public static final String eddystoneBeaconServiceData = "eddystone_beacon_service_data";
        public static final String eddystoneBeaconServiceType = "eddystone_beacon_service_type";
        public static final String beaconCode = "beacon_code";
        public static final String deviceCapability = "device_capability";
        public static final String altBeaconAdType = "alt_beacon_ad_type";
        public static final String mfgReserved = "mfg_reserved";
        public static final String itemManufactureId = "item_manufacture_id";
        public static final String itemDeviceConfigType = "item_device_config_type";
        public static final String altBeaconId = "alt_beacon_id";
        public static final String createdTime = "created_time";
        public static final String updatedTime = "updated_time";
        public static final String syncStatus = "sync_status";
        public static final String offlinePriority = "offline_priority";
        public static final String subOrgId = "sub_org_id";
        public static final String errorCode = "error_code";

        public static final Uri CONTENT_URI = baseUri.buildUpon().appendPath(tableName).build();

        /**
         * Cursor columns come back in this array's order, so code that reads by index depends on
         * it; _id comes from CommonColumns, and user_id is not among the columns listed.
         */
        public static String[] projection = new String[]{idColumn, rowId, cloudId, meshId, longId, deviceTempId, deviceUuid,
                meshDeviceId, status, mode, slots, beaconName, majorId, minorId, txPower,
                prefix, beaconUuid, data, rssi, advInterval,eddystoneUuid,
                nameSpaceId, instanceId, encodedUrl, reservedFutureUse, eddystoneBeaconServiceData,
                eddystoneBeaconServiceType, beaconCode, deviceCapability, altBeaconAdType, mfgReserved, itemManufactureId,
                itemDeviceConfigType, altBeaconId, offlinePriority, syncStatus, createdTime, updatedTime, subOrgId , errorCode
                };

        public static Uri getContentUri() {
            // Returns a new Uri object equal to CONTENT_URI rather than the shared constant
            // itself.
            return CONTENT_URI.buildUpon().build();
        }

        public static Uri getContentUriWithId(long id) {
            // Appends the id as a final path segment, so 42 gives .../tbl_configured_beacon/42.
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri getContentUriForPath(String path) {
            // appendPath encodes its argument as a single segment, so a path such as a/b becomes
            // a%2Fb rather than two segments.
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }
}
