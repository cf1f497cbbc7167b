/*
 * Gives the gallery table's column names, content URI and MIME type, plus buildItemUri for
 * addressing an item by a string path. Unlike the other contracts here, contentType is built from
 * mimeItem, and the projection starts at gallery_icon_id with no _id column, so a cursor from it
 * has no _id. Two URI routes exist: GalleryEntry's helpers go through Uri.Builder, while
 * buildItemUri concatenates strings and parses the result.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Gallery related table schema.
 */
public class GalleryContract implements ProviderContract {

    private static final Uri baseUri = Uri.parse(ProviderContract.contentScheme + ProviderContract.authority);
    public static final int version = 21;
    /**
     * Evaluates to vnd.android.cursor.item/, then the authority, a slash and tbl_wise_gallery.
     */
    public static final String contentType = ProviderContract.mimeItem + ProviderContract.pathSeparator
            + ProviderContract.authority + ProviderContract.pathSeparator + GalleryEntry.tableName;

    private GalleryContract() {

    }

    public static abstract class GalleryEntry implements CommonColumns {

        public static final String tableName = "tbl_wise_gallery";
        public static final String galleryIconId = "gallery_icon_id";
        public static final String galleryLocalFileUri = "gallery_local_file_uri";
        public static final String galleryCloudFileUri = "gallery_cloud_file_uri";
        public static final String galleryUploadType = "gallery_upload_type";
        public static final String galleryTempId = "gallery_temp_id";
        public static final String fileSize = "file_size";
        public static final String fileName = "file_name";
        public static final String galleryOrganizationId = "gallery_organization_id";
        public static final String downloadStatus = "download_status";
        public static final String galleryCreatedTimestamp = "gallery_created_timestamp";
        public static final String galleryUpdatedTimestamp = "gallery_updated_timestamp";
        public static final String gallerySyncStatus = "gallery_sync_status";
        public static final String galleryOfflinePriority = "gallery_offline_priority";
        public static final String galleryErrorCode = "gallery_error_code";

        public static final Uri contentUri = baseUri.buildUpon().appendPath(tableName).build();

        /**
         * Cursor columns follow this order: fileName comes before fileSize, the reverse of the
         * declarations above, and user_id is last.
         */
        public static String[] projection = new String[]{galleryIconId, galleryLocalFileUri, galleryCloudFileUri,
                galleryUploadType, galleryTempId, fileName,fileSize, galleryOrganizationId, downloadStatus,
                galleryCreatedTimestamp, galleryUpdatedTimestamp, gallerySyncStatus, galleryOfflinePriority, galleryErrorCode, userIdColumn};

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }

        public static Uri getContentUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUriForPath(String path) {
            // Gives the same shape as the sibling contracts' helper; appendPath encodes path as
            // one segment.
            return GalleryEntry.contentUri.buildUpon().appendPath(path).build();
        }
    }

    public static Uri buildItemUri(String path) {
        // The path is concatenated unencoded, so buildItemUri("a/b") yields two segments a and b,
        // whereas GalleryEntry.getContentUriForPath("a/b") yields the single encoded segment
        // a%2Fb.
        return Uri.parse(ProviderContract.contentScheme + ProviderContract.authority + ProviderContract.pathSeparator
                + GalleryEntry.tableName + ProviderContract.pathSeparator + path);
    }
}
