/*
 * Gives the group table's column names, projection, single-row MIME type and URIs for reading and
 * writing groups through a ContentResolver. GroupEntry builds CONTENT_URI from BASE_URI and the
 * table name, and its helpers append an id or a path to it. getGroupUri on the outer class passes
 * a cloud id to GroupEntry.getContentUriForPath. The private constructor leaves only static
 * access, and no state changes at run time.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public final class GroupContract implements ProviderContract {
    /**
     * Authority root from which GroupEntry.CONTENT_URI is built.
     */
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");

    public static final int TYPE_CODE = 0x0B;//(11);

    /**
     * MIME type for a single row: the CURSOR_ITEM_BASE_TYPE prefix, then the authority, then the
     * table name.
     */
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + GroupEntry.TABLE_NAME;

    /**
     * Builds a URI under CONTENT_URI with the cloud id appended as one encoded path segment.
     */
    public static Uri getGroupUri(String groupCloudId) {
        // Goes through Uri.Builder rather than string concatenation, unlike
        // OperationContract.getOperationUri.
        return GroupEntry.getContentUriForPath(groupCloudId);
    }
    /**
     * Private, so the class cannot be created from outside and is used only through its static
     * members.
     */
    private GroupContract() {
    }

    /**
     * Column constants for the group table; because it implements CommonColumns, that interface's
     * constants can also be reached through GroupEntry.
     */
    public static abstract class GroupEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_group";
        public static final String CLOUD_ID = "cloud_id";
        public static final String MESH_ID = "mesh_id";
        public static final String NAME = "name";
        public static final String GROUP_ICON_ID = "group_icon_id";
        public static final String SEQUENCE_NUMBER = "sequence_number";
        public static final String GROUP_TYPE = "group_type";
        public static final String STATUS = "status";
        public static final String RG_COLOR = "rg_color";
        public static final String INTENSITY = "intensity";
        public static final String WARM_COOL = "warm_cool";
        public static final String DIRECTION = "direction";
        public static final String FAN_SPEED = "fan_speed";
        public static final String BRIGHTNESS = "brightness";
        public static final String DO_OPERATION_ID = "do_operation_id";
        public static final String CONTROL_ELEMENT = "control_element";


        public static final String CLOUD_ICON_URL = "cloud_icon_url";
        public static final String LOCAL_ICON_URL = "local_icon_url";
        public static final String NETWORK_ID = "network_id";
        public static final String NETWORK_KEY = "network_Key";
        public static final String ORGANIZATION_ID = "organization_id";
        public static final String GROUP_FAVOURITE_ID = "group_favourite_id";
        public static final String GROUP_SENSOR_STATUS = "group_sensor_status";
        public static final String GROUP_SENSOR_TIME = "group_sensor_time";
        public static final String GROUP_LEVEL = "group_level";
        public static final String GROUP_INDEX = "group_index";

        public static final String CREATED_TIMESTAMP = "created_timestamp";
        public static final String UPDATED_TIMESTAMP = "updated_timestamp";
        public static final String SYNC_STATUS = "sync_status";
        public static final String OFFLINE_PRIORITY = "offline_priority";
        public static final String ERROR_CODE = "error_code";

        /**
         * Table URI: BASE_URI plus the segment "tbl_wise_group"; getGroupUri and the helpers below
         * build on it.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists "_id", every column constant above, and the literal "user_id", 32 names in all;
         * fromCursor-style readers that use getColumnIndex do not depend on this order.
         */
        public static String[] PROJECTION = {
                "_id",
                CLOUD_ID,
                MESH_ID,
                NAME,
                GROUP_ICON_ID,
                SEQUENCE_NUMBER,
                GROUP_TYPE,
                STATUS,
                RG_COLOR,
                INTENSITY,
                WARM_COOL,
                DIRECTION,
                FAN_SPEED,
                BRIGHTNESS,
                DO_OPERATION_ID,
                CONTROL_ELEMENT,
                CLOUD_ICON_URL,
                LOCAL_ICON_URL,
                NETWORK_ID,
                NETWORK_KEY,
                ORGANIZATION_ID,
                GROUP_FAVOURITE_ID,
                GROUP_SENSOR_STATUS,
                GROUP_SENSOR_TIME,
                GROUP_LEVEL,
                GROUP_INDEX,
                CREATED_TIMESTAMP,
                UPDATED_TIMESTAMP,
                SYNC_STATUS,
                OFFLINE_PRIORITY,
                ERROR_CODE,
                "user_id"
        };


        /**
         * Returns a Uri equal to CONTENT_URI, rebuilt through buildUpon, for requests over the
         * whole group table.
         */
        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Appends the numeric id as a final segment; for id 42 the result is CONTENT_URI followed
         * by "/42".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * appendPath encodes its argument, so reserved characters such as "/" or a space stay
         * inside one segment.
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }


}
