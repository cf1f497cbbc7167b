/*
 * Gives the sensor link table's column names, projection, MIME type and URIs for ContentResolver
 * access. A row ties a sensor, known by cloud, temporary or mesh id, to a group or a device, with
 * an organization, element, trigger priority, link type and sync fields. SensorLinkEntry builds
 * CONTENT_URI from BASE_URI and the table name, and its helpers derive row and path URIs from it.
 * The private constructor leaves only static use.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public final class SensorLinkContract implements ProviderContract {

    /**
     * Authority root from which SensorLinkEntry.CONTENT_URI is built.
     */
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");

    private SensorLinkContract() {
    }

    public static final int TYPE_CODE = 0x0F;//(15);
    /**
     * Multi-row MIME type: CURSOR_DIR_BASE_TYPE, then the authority, then "tbl_wise_sensor_link".
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + SensorLinkEntry.TABLE_NAME;

    /**
     * Column constants; most column names start with "s_", but SENSOR_GROUP_CLOUD_ID and
     * ERROR_STATUS do not, so use the constants rather than guessing the names.
     */
    public static abstract class SensorLinkEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_sensor_link";

        public static final String S_CLOUD_ID = "s_cloud_id";
        public static final String S_TEMP_ID = "s_temp_id";
        public static final String S_MESH_ID = "s_mesh_id";
        public static final String SENSOR_GROUP_CLOUD_ID = "sensor_group_cloud_id";
        public static final String S_GROUP_MESH_ID = "s_group_mesh_id";
        public static final String S_DEVICE_TEMP_ID = "s_device_temp_id";
        public static final String S_DEVICE_CLOUD_ID = "s_device_cloud_id";
        public static final String S_DEVICE_MESH_ID = "s_device_mesh_id";
        public static final String S_ORGANIZATION_ID = "s_organization_id";

        public static final String S_GROUP_TYPE = "s_group_type";
        public static final String S_S_ELEMENT = "s_s_element";

        public static final String S_CONTROL_ELEMENT = "s_control_element";
        public static final String S_TRIGGER_PRIORITY = "s_trigger_priority";
        public static final String S_GROUP_OR_DEVICE = "s_group_or_device";

        public static final String S_LINK_TYPE = "s_link_type";
        public static final String ERROR_STATUS = "error_status";

        public static final String S_CREATED_TIMESTAMP = "s_created_timestamp";
        public static final String S_UPDATED_TIMESTAMP = "s_updated_timestamp";
        public static final String S_SYNC_STATUS = "s_sync_status";
        public static final String S_OFFLINE_PRIORITY = "s_offline_priority";
        public static final String S_ERROR_CODE = "s_error_code";

        /**
         * Table URI: BASE_URI plus the table name as one segment.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists "_id", every column constant above in declaration order, and "user_id", 23 names
         * in all.
         */
        public static String[] PROJECTION = {
                "_id",
                S_CLOUD_ID,
                S_TEMP_ID,
                S_MESH_ID,
                SENSOR_GROUP_CLOUD_ID,
                S_GROUP_MESH_ID,
                S_DEVICE_TEMP_ID,
                S_DEVICE_CLOUD_ID,
                S_DEVICE_MESH_ID,
                S_ORGANIZATION_ID,
                S_GROUP_TYPE,
                S_S_ELEMENT,
                S_CONTROL_ELEMENT,
                S_TRIGGER_PRIORITY,
                S_GROUP_OR_DEVICE,
                S_LINK_TYPE,
                ERROR_STATUS,
                S_CREATED_TIMESTAMP,
                S_UPDATED_TIMESTAMP,
                S_SYNC_STATUS,
                S_OFFLINE_PRIORITY,
                S_ERROR_CODE,
                "user_id"
        };

        /**
         * Returns a Uri equal to CONTENT_URI, rebuilt through buildUpon.
         */
        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Appends the id as the last segment; id 8 yields CONTENT_URI followed by "/8".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * The path is encoded as one segment, so reserved characters in it stay inside that
         * segment.
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }
}
