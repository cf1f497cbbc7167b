/*
 * Gives the schedule association table's column names, projection, MIME type and URIs for
 * ContentResolver access. Each row links a schedule to a device, a scene and an organization by
 * mesh, cloud or temporary ids, with sync fields alongside. ScheduleAssociationEntry derives
 * CONTENT_URI from BASE_URI plus the table name, and its helpers build on that. The private
 * constructor leaves only static use.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public class ScheduleAssociationContract implements ProviderContract {
    /**
     * Authority root that ScheduleAssociationEntry.CONTENT_URI is built on.
     */
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");
    public static final int TYPE_CODE = 0x14;
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_organization";

    /**
     * Private, so the class is never instantiated and is used only through its static members.
     */
    private ScheduleAssociationContract() {
    }

    /**
     * Column constants grouped by what they refer to: the schedule, its device, its scene, its
     * organization, then sync and state fields.
     */
    public static abstract class ScheduleAssociationEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_schedule_association";

        public static final String SCHEDULE_CLOUD_ID = "schedule_cloud_id";
        public static final String SCHEDULE_MESH_ID = "schedule_mesh_id";

        public static final String SCHEDULE_DEVICE_MESH_ID = "schedule_device_mesh_id";
        public static final String SCHEDULE_DEVICE_CLOUD_ID = "schedule_device_cloud_id";
        public static final String SCHEDULE_DEVICE_TEMP_ID = "schedule_device_temp_id";

        public static final String SCHEDULE_SCENE_MESH_ID = "schedule_scene_mesh_id";
        public static final String SCHEDULE_SCENE_CLOUD_ID = "schedule_scene_cloud_id";

        public static final String SCHEDULE_ORGANIZATION_CLOUD_ID = "schedule_organization_cloud_id";

        public static final String CREATED_TIMESTAMP = "created_timestamp";
        public static final String UPDATED_TIMESTAMP = "updated_timestamp";
        public static final String SYNC_STATUS = "sync_status";
        public static final String OFFLINE_PRIORITY = "offline_priority";
        public static final String SCHEDULE_ERROR_CODE = "schedule_error_code";
        public static final String SCHEDULE_ACTION = "schedule_action";
        public static final String IS_PENDING = "is_pending";

        /**
         * Table URI: BASE_URI plus "tbl_wise_schedule_association" as one segment.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists "_id", every column constant above, and "user_id", 17 names; the device columns
         * come in a different order here (cloud, temp, mesh) than in the declarations.
         */
        public static String[] PROJECTION = {
                "_id",
                SCHEDULE_CLOUD_ID,
                SCHEDULE_MESH_ID,

                SCHEDULE_SCENE_MESH_ID,
                SCHEDULE_SCENE_CLOUD_ID,

                SCHEDULE_DEVICE_CLOUD_ID,
                SCHEDULE_DEVICE_TEMP_ID,
                SCHEDULE_DEVICE_MESH_ID,

                SCHEDULE_ORGANIZATION_CLOUD_ID,
                CREATED_TIMESTAMP,
                UPDATED_TIMESTAMP,
                SYNC_STATUS,
                OFFLINE_PRIORITY,
                SCHEDULE_ERROR_CODE,
                SCHEDULE_ACTION,
                IS_PENDING,
                "user_id"
        };

        /**
         * Returns a Uri equal to CONTENT_URI, rebuilt through buildUpon.
         */
        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Appends the id as a final segment; id 5 yields CONTENT_URI followed by "/5".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * appendPath encodes the argument, so it always lands as exactly one segment.
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }
}
