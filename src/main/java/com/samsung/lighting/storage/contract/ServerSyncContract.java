/*
 * Gives the server sync table's columns (an api id and a last-synced time), projection, MIME type
 * and URIs for ContentResolver access. Unlike the other contracts, the outer class implements no
 * interface, though ServerSyncEntry still implements CommonColumns. CONTENT_URI comes from
 * BASE_URI plus the table name, and the helpers build on it.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

public final class ServerSyncContract {
    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");
    public static final int TYPE_CODE = 0x10;//(16);
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + ServerSyncEntry.TABLE_NAME;

    private ServerSyncContract() {
    }

    public static abstract class ServerSyncEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_server_sync";

        public static final String API_ID = "api_id";
        public static final String LAST_SYNCED_TIME = "last_synced_time";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Four names: "_id", the two column constants, and "user_id".
         */
        public static String[] PROJECTION = {
                "_id",
                API_ID,
                LAST_SYNCED_TIME,
                "user_id"
        };

        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Adds the id as a trailing segment; id 2 yields CONTENT_URI followed by "/2".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * appendPath encodes the path, so it always forms one segment.
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }
}
