package com.samsung.lighting.storage.contract;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Group association table schema.
 */
public class GroupAssociationContract implements ProviderContract {
    private static final Uri baseUri = Uri.parse(ProviderContract.contentScheme + ProviderContract.authority);
    public static final int version = 23;
    /**
     * Directory MIME type made of mimeDir, the raw authority and the table name, slash-separated.
     */
    public static final String contentType = ProviderContract.mimeDir + ProviderContract.pathSeparator
            + ProviderContract.authority + ProviderContract.pathSeparator + GroupAssociationEntry.tableName;

    private GroupAssociationContract() {

    }

    /**
     * Column names here use a g_ prefix, distinct from the d_g_ names of the device-group
     * association table.
     */
    public static abstract class GroupAssociationEntry implements CommonColumns {

        public static final String tableName = "tbl_wise_group_association";
        public static final String parentCloudId = "g_parent_cloud_id";
        public static final String parentMeshId = "g_parent_mesh_id";
        public static final String groupCloudId = "g_group_cloud_id";
        public static final String groupMeshId = "g_group_mesh_id";
        public static final String groupType = "g_group_type";
        public static final String organizationId = "g_organization_id";
        public static final String linkType = "g_link_type";
        public static final String createdTimestamp = "g_created_timestamp";
        public static final String updatedTimestamp = "g_updated_timestamp";
        public static final String syncStatus = "g_sync_status";
        public static final String offlinePriority = "g_offline_priority";
        public static final String errorCode = "g_error_code";

        public static final Uri contentUri = baseUri.buildUpon().appendPath(tableName).build();

        /**
         * Cursor order differs from declaration order: linkType comes before organizationId, and
         * user_id from CommonColumns is appended last.
         */
        public static String[] projection = new String[]{idColumn, parentCloudId, parentMeshId, groupCloudId,
                groupMeshId, groupType, linkType, organizationId, createdTimestamp, updatedTimestamp, syncStatus,
                offlinePriority, errorCode, userIdColumn};

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }

        public static Uri getContentUriWithId(long id) {
            // For example id 3 gives .../tbl_wise_group_association/3.
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUriForPath(String path) {
            // The path is encoded as one segment, so slashes inside it become %2F.
            return contentUri.buildUpon().appendPath(path).build();
        }

    }
}
