/*
 * Describes the user-organization permission table for ContentResolver access and turns a cursor
 * row into a Folder. UserOrgPermissionEntry supplies the column names, the projection, CONTENT_URI
 * and URI helpers. fromCursor reads only the permission column of the current row, and it neither
 * moves nor closes the cursor, which the caller positions and owns.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.samsung.lighting.user.model.Folder;

public class UserOrgPermissionContract implements ProviderContract {

    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");
    public static final int TYPE_CODE = 0x18;//(24);
    /**
     * Multi-row MIME type: CURSOR_DIR_BASE_TYPE, then the authority, then
     * "tbl_wise_user_org_permission".
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/"+ UserOrgPermissionEntry.TABLE_NAME;

    private UserOrgPermissionContract() {
    }

    public static abstract class UserOrgPermissionEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_user_org_permission";

        public static final String P_ORG_CLOUD_ID = "p_org_cloud_id";
        public static final String P_USER_CLOUD_ID = "p_user_cloud_id";

        public static final String P_PERMISSION = "p_permission";
        public static final String P_PERMISSION_INDEX = "p_permission_index";
        public static final String P_CREATED_TIMESTAMP = "p_created_timestamp";
        public static final String P_UPDATED_TIMESTAMP = "p_updated_timestamp";
        public static final String P_SYNC_STATUS = "p_sync_status";
        public static final String P_OFFLINE_PRIORITY = "p_offline_priority";
        public static final String P_ERROR_CODE = "p_error_code";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists "_id", the nine column constants above, and "user_id", 11 names.
         */
        public static String[] PROJECTION = {
                "_id",
                P_ORG_CLOUD_ID,
                P_USER_CLOUD_ID,
                P_PERMISSION,
                P_PERMISSION_INDEX,
                P_CREATED_TIMESTAMP,
                P_UPDATED_TIMESTAMP,
                P_SYNC_STATUS,
                P_OFFLINE_PRIORITY,
                P_ERROR_CODE,
                "user_id"
        };

        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }

    /**
     * Returns a new Folder whose only field set from the row is modified, parsed from the
     * permission column; every other column is ignored.
     */
    public static Folder fromCursor(@NonNull Cursor cursor) {
        Folder folder = new Folder();
        String permission = cursor.getString(cursor.getColumnIndex(UserOrgPermissionEntry.P_PERMISSION));
        // Skips parsing for a null, empty or all-blank value, which leaves modified at the
        // Folder's own default.
        if (permission != null && permission.trim().length() > 0) {
            // Parses the untrimmed string, so "42" gives 42, but " 42" passes the check above and
            // then fails in Long.parseLong with a NumberFormatException, as any non-numeric text
            // does.
            folder.setModified(Long.parseLong(permission));
        }
        return folder;
    }
}
