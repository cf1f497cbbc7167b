/*
 * Gives the table name, column names, projection, MIME type and content URIs that callers use to
 * reach the beacon library table through a ContentResolver. BeaconLibraryEntry builds CONTENT_URI
 * from BASE_URI plus the table name, and its three static helpers all derive their URIs from
 * CONTENT_URI. The file holds only constants and pure helpers, so calls can come in any order.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public class BeaconLibraryContract implements ProviderContract {

    /**
     * Provider authority root; every contract shown here declares this same string privately, and
     * each CONTENT_URI is built from it.
     */
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");


    public static final int TYPE_CODE = 19;
    /**
     * MIME type for a multi-row result: the framework's CURSOR_DIR_BASE_TYPE prefix, then the
     * authority, then the table name.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + BeaconLibraryEntry.TABLE_NAME;

    public static abstract class BeaconLibraryEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_library_beacon";

        public static final String NON_CONNECTABLE_INFO_ID = "TableNonConnectableInfo_id";
        public static final String MAJOR_ID = "major_id";
        public static final String MINOR_ID = "minor_id";
        public static final String TX_POWER = "tx_power";
        public static final String RSSI = "rssi";
        public static final String UUID = "uuid";
        public static final String PREFIX = "prefix";
        public static final String DEVICE_UUID = "device_uuid";

        public static final String BEACON_CLOUD_ID = "beacon_cloudId";
        public static final String BEACON_MESH_ID = "beacon_mesh_Id";
        public static final String DEVICE_BEACON_NAME = "device_beacon_name";
        public static final String DATE = "date";
        public static final String BEACON_DATA = "beacon_data";


        public static final String CREATED_TIME = "created_time";
        public static final String UPDATED_TIME = "updated_time";
        public static final String DEVICE_MESH_ID = "device_mesh_Id";
        public static final String SUB_ORG_ID = "sub_org_Id";

        public static final String SYNC_STATUS = "sync_status";
        public static final String OFFLINE_PRIORITY = "offline_priority";
        public static final String ERROR_CODE = "error_code";

        /**
         * Table URI: BASE_URI plus one path segment holding the table name.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists "_id" and then every column constant declared above, 21 names in all, for use as a
         * query projection.
         */
        public static String[] PROJECTION = {
                "_id",
                NON_CONNECTABLE_INFO_ID,
                MAJOR_ID,
                MINOR_ID,
                TX_POWER,
                RSSI,
                UUID,
                PREFIX,
                DEVICE_UUID,
                BEACON_CLOUD_ID,
                BEACON_MESH_ID,
                DEVICE_BEACON_NAME,
                DATE,
                BEACON_DATA,
                OFFLINE_PRIORITY,
                SYNC_STATUS,
                CREATED_TIME,
                UPDATED_TIME,
                DEVICE_MESH_ID,
                SUB_ORG_ID,
                ERROR_CODE
        };

        /**
         * Returns a Uri equal to CONTENT_URI, rebuilt through buildUpon, for requests that cover
         * the whole table.
         */
        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Appends the row id as a trailing segment; for id 7 the result is CONTENT_URI followed by
         * "/7".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * appendPath encodes the segment, so a path such as "a/b" stays a single segment, written
         * as "a%2Fb".
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }


}
