/*
 * Content-provider contract for the user table. It builds the table's content URI from a fixed
 * authority, gives the directory MIME type, and lists the column names and a default projection
 * for cursor readers. Every URI helper starts from UserEntry.CONTENT_URI, so all user row URIs
 * share one authority and one table path.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

/**
 * Contract for the user table, type code 18. It does not implement ProviderContract.
 */
public class WiSeUserContract {
    /**
     * This authority feeds both CONTENT_TYPE and CONTENT_URI, so changing it changes both.
     */
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");
    public static final int TYPE_CODE = 0x12;//(18);
    /**
     * Directory MIME type for user rows.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + UserEntry.TABLE_NAME;

    /**
     * No instances are created; the class holds only constants and the nested entry class.
     */
    private WiSeUserContract() {
    }

    /**
     * User columns: identity, login fields, organization and network ids, type and status, plus
     * sync bookkeeping.
     */
    public static abstract class UserEntry implements CommonColumns {
        /**
         * Also used as the last segment of CONTENT_TYPE and as the path segment of CONTENT_URI.
         */
        public static final String TABLE_NAME = "tbl_wise_user";

        public static final String CLOUD_ID = "cloud_id";
        public static final String CUSTOMER_CLOUD_ID = "customer_cloud_id";
        public static final String NAME = "name";
        public static final String MAIL_ID = "mail_id";
        public static final String PASSWORD = "password";
        public static final String ORGANIZATION_ID = "organization_id";
        public static final String NETWORK_ID = "network_id";
        public static final String NETWORK_KEY = "network_key";
        public static final String USER_TYPE = "user_type";
        public static final String USER_STATUS = "user_status";
        public static final String USER_NAME2 = "user_name2";

        /**
         * The sync columns that follow record creation and update times, sync state, offline
         * priority and the last error code.
         */
        public static final String CREATED_TIMESTAMP = "created_timestamp";
        public static final String UPDATED_TIMESTAMP = "updated_timestamp";
        public static final String SYNC_STATUS = "sync_status";
        public static final String OFFLINE_PRIORITY = "offline_priority";
        public static final String ERROR_CODE = "error_code";

        /**
         * Builds the authority followed by TABLE_NAME as a single path segment.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Default projection. The organization id comes before the password here, reversing the
         * declaration order, so positional readers must follow this list.
         */
        public static String[] PROJECTION = {
                "_id",
                CLOUD_ID,
                CUSTOMER_CLOUD_ID,
                NAME,
                MAIL_ID,
                ORGANIZATION_ID,
                PASSWORD,
                NETWORK_ID,
                NETWORK_KEY,
                USER_TYPE,
                USER_STATUS,
                USER_NAME2,
                CREATED_TIMESTAMP,
                UPDATED_TIMESTAMP,
                SYNC_STATUS,
                OFFLINE_PRIORITY,
                ERROR_CODE,
                "user_id"
        };

        /**
         * Builds a fresh Uri that is equal to CONTENT_URI.
         */
        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Row URI for a numeric id appended to CONTENT_URI.
         */
        public static Uri getContentUriForId(long id) {
            // Example: id 7 gives CONTENT_URI followed by the segment "7".
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Appends one encoded path segment to CONTENT_URI.
         */
        public static Uri getContentUriForPath(String path) {
            // appendPath encodes the segment, so a slash inside path becomes %2F instead of adding
            // another path level.
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }
}
