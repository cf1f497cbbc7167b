/*
 * Gives the user-organization association table's column names, projection, MIME type and URIs for
 * ContentResolver access. A row pairs an organization cloud id with a user cloud id and a
 * permission value, plus sync fields. UserOrgAssociationEntry builds CONTENT_URI from BASE_URI and
 * the table name. The private constructor leaves only static use.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public class UserOrgAssociationContract implements ProviderContract {

    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");
    public static final int TYPE_CODE = 0x16;//(22);
    /**
     * Multi-row MIME type: CURSOR_DIR_BASE_TYPE, then the authority, then the table name.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + UserOrgAssociationEntry.TABLE_NAME;

    private UserOrgAssociationContract() {
    }

    public static abstract class UserOrgAssociationEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_user_org_association";

        public static final String ORG_CLOUD_ID = "org_cloud_id";
        public static final String USER_CLOUD_ID = "user_cloud_id";

        public static final String PERMISSION = "permission";
        public static final String CREATED_TIMESTAMP = "created_timestamp";
        public static final String UPDATED_TIMESTAMP = "updated_timestamp";
        public static final String SYNC_STATUS = "sync_status";
        public static final String OFFLINE_PRIORITY = "offline_priority";
        public static final String SCHEDULE_ERROR_CODE = "schedule_error_code";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists "_id", the eight column constants above, and "user_id", 10 names in all.
         */
        public static String[] PROJECTION = {
                "_id",
                ORG_CLOUD_ID,
                USER_CLOUD_ID,
                PERMISSION,
                CREATED_TIMESTAMP,
                UPDATED_TIMESTAMP,
                SYNC_STATUS,
                OFFLINE_PRIORITY,
                SCHEDULE_ERROR_CODE,
                "user_id"
        };

        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Appends the id as a final segment; id 4 yields CONTENT_URI followed by "/4".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * The argument is encoded into a single segment.
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }
}
