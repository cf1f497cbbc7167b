/*
 * Gives the listened beacon table's column names, projection, directory MIME type and URIs for
 * ContentResolver access. ListenedBeaconEntry derives CONTENT_URI from BASE_URI plus the table
 * name, and its helpers derive table, row and path URIs from that one value. The file holds only
 * constants and stateless helpers.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public class ListenedBeaconContract implements ProviderContract {

    /**
     * Authority root that ListenedBeaconEntry.CONTENT_URI is built on.
     */
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");


    public static final int TYPE_CODE = 20;
    /**
     * MIME type for a multi-row result: CURSOR_DIR_BASE_TYPE, then the authority, then
     * "tbl_listened_beacon".
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + ListenedBeaconEntry.TABLE_NAME;

    /**
     * Column constants for the listened beacon table, grouped as links to beacon and device,
     * advertised beacon fields, mesh identifiers, and sync bookkeeping.
     */
    public static abstract class ListenedBeaconEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_listened_beacon";

        public static final String BEACON_CLOUD_ID = "beacon_cloud_Id";
        public static final String DEVICE_CLOUD_ID = "device_cloud_id";
        public static final String ACTION = "action";

        public static final String UUID = "uuid";
        public static final String MAJOR_ID = "major_id";
        public static final String MINOR_ID = "minor_id";
        public static final String TX_POWER = "tx_power";
        public static final String PREFIX = "prefix";
        public static final String ADV_INTERVAL = "adv_interval";
        public static final String BEACON_STATUS = "beacon_status";

        public static final String DEVICE_BEACON_ID = "device_beacon_id";
        public static final String BEACON_MESH_ID = "beacon_mesh_Id";
        public static final String DEVICE_UUID = "device_uuid";
        public static final String DEVICE_MESH_ID = "device_mesh_Id";

        public static final String SUB_ORG_ID = "sub_org_id";
        public static final String SYNC_STATUS = "sync_status";
        public static final String OFFLINE_PRIORITY = "offline_priority";
        public static final String CREATED_TIME = "created_time";
        public static final String UPDATED_TIME = "updated_time";
        public static final String ERROR_CODE = "error_code";

        /**
         * Table URI: BASE_URI plus the table name as one segment.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        /**
         * Lists "_id" and then every column constant above, 21 names, with no "user_id" entry.
         */
        public static String[] PROJECTION = {
                "_id",
                BEACON_CLOUD_ID,
                DEVICE_CLOUD_ID,
                ACTION,

                UUID,
                MAJOR_ID,
                MINOR_ID,
                TX_POWER,
                PREFIX,
                ADV_INTERVAL,
                BEACON_STATUS,


                DEVICE_BEACON_ID,
                BEACON_MESH_ID,
                DEVICE_UUID,
                DEVICE_MESH_ID,

                OFFLINE_PRIORITY,
                SYNC_STATUS,
                CREATED_TIME,
                UPDATED_TIME,
                SUB_ORG_ID,
                ERROR_CODE
        };

        /**
         * Returns a Uri equal to CONTENT_URI, rebuilt through buildUpon.
         */
        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Adds the id as the last path segment; for id 3 the result is CONTENT_URI followed by
         * "/3".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * The path is encoded as one segment, so "x y" becomes "x%20y" rather than splitting or
         * breaking the URI.
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }





}
