/*
 * Gives the operation table's column names, projection and URIs for ContentResolver access.
 * OperationEntry builds CONTENT_URI from BASE_URI and the table name, and getOperationUri on the
 * outer class joins a cloud id to it as text. The private constructor leaves only static use.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public class OperationContract implements ProviderContract {
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");

    private OperationContract() {
    }

    public static final int TYPE_CODE = 19;
    /**
     * MIME type built from CURSOR_ITEM_BASE_TYPE, the single-row prefix, followed by the authority
     * and the table name.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + OperationEntry.TABLE_NAME;

    public static abstract class OperationEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_operation";

        public static final String OPERATION_ID = "OPERATION_id";
        public static final String OPERATION_JSON_TYPE = "OPERATION_jsonype";
        public static final String DEVICE_ID = "device_id";
        public static final String GROUP_DEVICE = "grp_device";
        public static final String SUB_ORG_ID = "sub_org_id";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists the five column constants plus "user_id", six names; it has no "_id" entry.
         */
        public static String[] PROJECTION = {
                OPERATION_ID,
                OPERATION_JSON_TYPE,
                DEVICE_ID,
                GROUP_DEVICE,
                SUB_ORG_ID,
                "user_id"
        };

        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Appends the id as a trailing segment; id 9 yields CONTENT_URI followed by "/9".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }

    /**
     * Builds on the table's content URI under the provider authority and
     * appends the cloud id unencoded.
     */
    public static Uri getOperationUri(String cloudId) {
        // Concatenates raw text, so cloud id "a/b" adds two segments, and a null id adds the
        // literal text "null".
        return Uri.parse(OperationContract.OperationEntry.CONTENT_URI +
                "/" + cloudId);
    }
}
