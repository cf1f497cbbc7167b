/*
 * Defines the user accounts table's column names, URIs and projection, plus a directory MIME type.
 * Unlike the other contracts it does not implement ProviderContract, so it reaches each constant
 * as ProviderContract.x. userContentType is built from the literal tbl_wise_user, a table
 * DatabaseHelper.onCreate creates separately, not from UserAccountsEntry.tableName.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentUris;
import android.net.Uri;

/**
 * User related table schema.
 */
public class UserContract {

    private static final Uri baseUri = Uri.parse(ProviderContract.contentScheme + ProviderContract.authority);
    public static final int version = 18;
    /**
     * Gives vnd.android.cursor.dir/, the authority, then /tbl_wise_user.
     */
    public static final String userContentType = ProviderContract.mimeDir + ProviderContract.pathSeparator
            + ProviderContract.authority + ProviderContract.pathSeparator + "tbl_wise_user";

    private UserContract() {

    }

    public static abstract class UserAccountsEntry implements CommonColumns {

        /**
         * DatabaseHelper.onCreate and its createUserAccountsTable helper both look up the create
         * statement by this name.
         */
        public static final String tableName = "tbl_user_accounts";
        public static final String cloudId = "cloud_id";
        public static final String userName = "user_name";
        public static final String emailAddress = "email_address";
        public static final String loginSessionToken = "login_session_token";
        public static final String status = "status";
        public static final String rootOrganizationId = "root_organization_id";
        public static final String subOrganizationId = "sub_organization_id";
        public static final String networkId = "network_id";
        public static final String networkKey = "network_key";
        public static final String phoneLongId = "phone_long_id";
        public static final String sourceId = "source_id";
        public static final String isBridge = "is_bridge";
        public static final String userDisplayName = "user_display_name";
        public static final String userType = "user_type";
        public static final String nonOperationMessageUpdatedTimestamp = "non_operation_message_updated_timestamp";
        public static final String operationMessageUpdatedTimestamp = "operation_message_updated_timestamp";
        public static final String messageId = "message_id";
        public static final String organizationName = "organization_name";
        public static final String subOrganizationName = "sub_organization_name";
        public static final String timeSyncInterval = "time_sync_interval";
        public static final String appId = "app_id";

        public static final Uri contentUri = baseUri.buildUpon().appendPath(tableName).build();

        /**
         * Cursor columns arrive in this order, with user_id and app_id as the last two, so code
         * reading by index depends on it.
         */
        public static String[] projection = new String[]
                {
                        idColumn, cloudId, userName, emailAddress, loginSessionToken,
                        status, rootOrganizationId, subOrganizationId,
                        networkId, networkKey, phoneLongId, sourceId,isBridge, userDisplayName,
                        userType, nonOperationMessageUpdatedTimestamp,
                        operationMessageUpdatedTimestamp, messageId, organizationName, subOrganizationName,
                        timeSyncInterval, userIdColumn, appId
                };

        public static Uri getContentUri() {
            // Returns a new Uri object equal to contentUri.
            return contentUri.buildUpon().build();
        }

        public static Uri getContentUriWithId(long id) {
            // Appends the id as the last segment, so id 1 gives .../tbl_user_accounts/1.
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUriForPath(String path) {
            // appendPath encodes path as one segment, so slashes in it become %2F.
            return contentUri.buildUpon().appendPath(path).build();
        }
    }
}
