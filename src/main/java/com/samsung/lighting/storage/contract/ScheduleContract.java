/*
 * Gives the schedule table's column names, projection, MIME type and URIs for reading and writing
 * schedules through a ContentResolver. A row holds the schedule's ids, its scene, device and
 * organization links, its timing and recurrence fields, its icon URLs and its sync bookkeeping.
 * ScheduleEntry builds CONTENT_URI from BASE_URI plus the table name, and its helpers derive row
 * and path URIs from that. The private constructor leaves only static use.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public final class ScheduleContract implements ProviderContract {
    /**
     * Authority root shared by the URIs built in ScheduleEntry.
     */
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");
    public static final int TYPE_CODE = 0x0E;//(14);
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_organization";

    /**
     * Private, so no instance can be created from outside this class.
     */
    private ScheduleContract() {
    }

    /**
     * Column constants for the schedule table; implementing CommonColumns also makes that
     * interface's constants reachable through ScheduleEntry.
     */
    public static abstract class ScheduleEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_schedule";

        public static final String SCHEDULE_CLOUD_ID = "schedule_cloud_id";
        public static final String SCHEDULE_MESH_ID = "schedule_mesh_id";

        public static final String SCHEDULE_NAME = "schedule_name";

        public static final String SCHEDULE_SCENE_MESH_ID = "schedule_scene_mesh_id";
        public static final String SCHEDULE_SCENE_CLOUD_ID = "schedule_scene_cloud_id";

        public static final String SCHEDULE_DEVICE_CLOUD_ID = "schedule_device_cloud_id";
        public static final String SCHEDULE_ORGANIZATION_CLOUD_ID = "schedule_organization_cloud_id";

        public static final String SCHEDULE_TIME = "schedule_time";
        public static final String SCHEDULE_EXPIRY_TIME = "schedule_expiry_time";

        public static final String RECURRENCE_TYPE = "recurrence_type";
        public static final String WEEK_DAY_RECURRENCE = "week_day_recurrence";
        public static final String ENABLE_STATUS = "enable_status";

        public static final String ERROR_STATUS = "error_status";

        public static final String CLOUD_ICON_URL = "cloud_icon_url";
        public static final String LOCAL_ICON_URL = "local_icon_url";

        public static final String CREATED_TIMESTAMP = "created_timestamp";
        public static final String UPDATED_TIMESTAMP = "updated_timestamp";
        public static final String SYNC_STATUS = "sync_status";
        public static final String OFFLINE_PRIORITY = "offline_priority";
        public static final String OPERATION_CODE = "operation_code";

        public static final String ERROR_CODE = "error_code";

        /**
         * Table URI: BASE_URI plus "tbl_wise_schedule" as one segment.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists "_id", every column constant above, and "user_id", 23 names; ENABLE_STATUS comes
         * before WEEK_DAY_RECURRENCE here, the reverse of the declaration order, which matters
         * only to code that reads columns by position.
         */
        public static String[] PROJECTION = {
                "_id",
                SCHEDULE_CLOUD_ID,
                SCHEDULE_MESH_ID,

                SCHEDULE_SCENE_MESH_ID,
                SCHEDULE_SCENE_CLOUD_ID,

                SCHEDULE_NAME,

                SCHEDULE_DEVICE_CLOUD_ID,
                SCHEDULE_ORGANIZATION_CLOUD_ID,

                SCHEDULE_TIME,
                SCHEDULE_EXPIRY_TIME,
                RECURRENCE_TYPE,
                ENABLE_STATUS,
                WEEK_DAY_RECURRENCE,
                ERROR_STATUS,

                CLOUD_ICON_URL,
                LOCAL_ICON_URL,
                CREATED_TIMESTAMP,
                UPDATED_TIMESTAMP,
                SYNC_STATUS,
                OFFLINE_PRIORITY,
                OPERATION_CODE,
                ERROR_CODE,
                "user_id"
        };

        /**
         * Returns a Uri equal to CONTENT_URI, rebuilt through buildUpon, for requests over every
         * schedule row.
         */
        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Adds the numeric id as a trailing segment; id 21 yields CONTENT_URI followed by "/21".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * The path is encoded into a single segment, so a value containing "/" or spaces does not
         * split the URI.
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }
}
