/*
 * Describes the organization table for ContentResolver access and turns a cursor row into a
 * WiSeOrganization. OrganizationEntry supplies the column names, projection, CONTENT_URI and URI
 * helpers. fromCursor reads from the row the cursor is already on and neither moves nor closes the
 * cursor, so the caller positions it and owns it. The private constructor leaves only static use.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeOrganization;

public final class OrganizationContract implements ProviderContract {

    private static final Uri BASE_URI =
            Uri.parse("content://com.samsung.slp_lighting.DataBaseProvider");

    private OrganizationContract() {
    }

    public static final int TYPE_CODE = 0x0D;//(13);
    /**
     * Multi-row MIME type: CURSOR_DIR_BASE_TYPE, then the authority, then "tbl_wise_organization".
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/com.samsung.slp_lighting.DataBaseProvider/" + OrganizationEntry.TABLE_NAME;

    public static abstract class OrganizationEntry implements CommonColumns {
        public static final String TABLE_NAME = "tbl_wise_organization";

        public static final String CLOUD_ID = "cloud_id";
        public static final String ORG_ICON_ID = "org_icon_id";
        public static final String ORGANIZATION_NAME = "organization_name";
        public static final String NETWORK_ID = "network_id";
        public static final String NETWORK_KEY = "network_key";
        public static final String CLOUD_ICON_URL = "cloud_icon_url";
        public static final String LOCAL_ICON_URL = "local_icon_url";
        public static final String FAVOURITE_ID = "favourite_id";

        public static final String CREATED_TIMESTAMP = "created_timestamp";
        public static final String UPDATED_TIMESTAMP = "updated_timestamp";
        public static final String SYNC_STATUS = "sync_status";
        public static final String OFFLINE_PRIORITY = "offline_priority";
        public static final String ERROR_CODE = "error_code";

        /**
         * Table URI: BASE_URI plus the table name as a single segment.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * Lists "_id", every column constant above, and "user_id", 15 names in all.
         */
        public static String[] PROJECTION = {
                "_id",
                CLOUD_ID,
                ORG_ICON_ID,
                ORGANIZATION_NAME,
                NETWORK_ID,
                NETWORK_KEY,
                CLOUD_ICON_URL,
                LOCAL_ICON_URL,
                FAVOURITE_ID,
                CREATED_TIMESTAMP,
                UPDATED_TIMESTAMP,
                SYNC_STATUS,
                OFFLINE_PRIORITY,
                ERROR_CODE,
                "user_id"
        };

        /**
         * Returns a Uri equal to CONTENT_URI, rebuilt through buildUpon.
         */
        public static Uri getContentUri() {
            return CONTENT_URI.buildUpon().build();
        }

        /**
         * Adds the row id as the final segment; id 12 yields CONTENT_URI followed by "/12".
         */
        public static Uri getContentUriForId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * The path is encoded into one segment, so "/" inside it does not create a new level.
         */
        public static Uri getContentUriForPath(String path) {
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }

    /**
     * Copies only the cloud id and organization name from the current row into a new
     * WiSeOrganization; columns such as network id, icon URLs and timestamps are not copied.
     * Columns are found by name with getColumnIndex, so the order of the query projection does not
     * matter.
     */
    public static WiSeOrganization fromCursor(@NonNull Cursor cursor) {
        WiSeOrganization organization = new WiSeOrganization();
        // Reads the cloud id column as a long and stores it through setCloudId, so the cloud
        // id must hold a numeric value.
        organization.setCloudId(cursor.getLong(cursor.getColumnIndex(OrganizationContract.OrganizationEntry.CLOUD_ID)));
        // getString returns null for a SQL NULL value, and that null goes to setOrgName as it is.
        organization.setOrgName(cursor.getString(cursor.getColumnIndex(OrganizationEntry.ORGANIZATION_NAME)));
        return organization;
    }

}
