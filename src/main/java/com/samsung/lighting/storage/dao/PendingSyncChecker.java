package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.storage.contract.DeviceContract;
import com.samsung.lighting.storage.contract.DeviceGroupAssociationContract;
import com.samsung.lighting.storage.contract.GalleryContract;
import com.samsung.lighting.storage.contract.GalleryContract.GalleryEntry;
import com.samsung.lighting.storage.contract.GroupAssociationContract.GroupAssociationEntry;
import com.samsung.lighting.storage.contract.GroupContract;
import com.samsung.lighting.storage.contract.OperationContract;
import com.samsung.lighting.storage.contract.OperationContract.OperationEntry;
import com.samsung.lighting.storage.contract.OrganizationContract;
import com.samsung.lighting.storage.contract.OrganizationContract.OrganizationEntry;
import com.samsung.lighting.storage.contract.ScheduleAssociationContract.ScheduleAssociationEntry;
import com.samsung.lighting.storage.contract.ScheduleContract;
import com.samsung.lighting.storage.contract.ScheduleContract.ScheduleEntry;
import com.samsung.lighting.storage.contract.SensorLinkContract;
import com.samsung.lighting.storage.contract.ServerSyncContract;
import com.samsung.lighting.storage.contract.UserContract.UserAccountsEntry;
import com.samsung.lighting.storage.contract.WiSeUserContract.UserEntry;
import com.samsung.lighting.storage.contract.BeaconContract;
import com.samsung.lighting.storage.contract.UserOrgAssociationContract.UserOrgAssociationEntry;
import com.samsung.lighting.storage.contract.UserOrgPermissionContract.UserOrgPermissionEntry;
import com.samsung.lighting.storage.device2.SyncStateStore;

/**
 * This is an implementation of {@link SyncStateStore}. This class is used to
 * check if there are unsynced data present. If any data requires syncing this
 * can be used to check the status.
 */
public class PendingSyncChecker implements SyncStateStore {

    Context context;

    public PendingSyncChecker(Context c) {
        context = c;
    }

    /**
     * Reads the IS_SYNCED_PREFERENCE_API flag from the app preferences.
     *
     * @return true if the flag is set.
     */
    private boolean isSyncFlagEnabled() {
        // When this preference is true, isReady returns true before any table is queried.
        return SamsungApp.getPreferences().getBoolean("IS_SYNCED_PREFERENCE_API");
    }

    /**
     * Checks if there are device rows (sync status 0 or 2) of the current user
     * to be synced with server
     *
     * @return boolean true if any rows are there to sync with server
     * otherwise false.
     */
    private boolean hasUnsyncedEvents() {
        Cursor cursor = null;
        try {
            // The user id is concatenated straight into the SQL; rows with sync_status 0 or 2
            // count as pending.
            String WHERE = "(sync_status = 0 OR sync_status = 2) AND user_id=" + SamsungApp.getCurrentUserId();
            cursor = context.getContentResolver().
                query(DeviceContract.DeviceEntry.contentUri, null, WHERE, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Checks if there are unsynced group rows of the current user
     *
     * @return boolean true if any rows are there to sync with server
     * otherwise false.
     */
    private boolean hasUnsyncedDevices() {
        Cursor cursor = null;
        try {
            // Only sync_status 0 counts for groups, unlike the device table, which also counts 2.
            String WHERE = "sync_status = 0 AND user_id=" + SamsungApp.getCurrentUserId();
            cursor = context.getContentResolver().
                query(GroupContract.GroupEntry.CONTENT_URI, null, WHERE, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Checks if there are unsynced sensor link rows of the current user
     *
     * @return boolean true if any rows are there to sync with server
     * otherwise false.
     */
    private boolean hasUnsyncedPlaces() {
        Cursor cursor = null;
        try {
            // This table's status column is s_sync_status, not sync_status.
            String WHERE = "s_sync_status = 0 AND user_id=" + SamsungApp.getCurrentUserId();
            cursor = context.getContentResolver().
                query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, null, WHERE, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Checks if there are unsynced schedule rows of the current user
     *
     * @return boolean true if any rows are there to sync with server
     * otherwise false.
     */
    private boolean hasUnsyncedScenes() {
        Cursor cursor = null;
        try {
            String WHERE = "sync_status = 0 AND user_id=" + SamsungApp.getCurrentUserId();
            cursor = context.getContentResolver().
                query(ScheduleContract.ScheduleEntry.CONTENT_URI, null, WHERE, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Checks if there are unsynced organization rows of the current user
     *
     * @return boolean true if any rows are there to sync with server
     * otherwise false.
     */
    private boolean hasUnsyncedMembers() {
        Cursor cursor = null;
        try {
            String WHERE = "sync_status = 0 AND user_id=" + SamsungApp.getCurrentUserId();
            cursor = context.getContentResolver().
                query(OrganizationContract.OrganizationEntry.CONTENT_URI, null, WHERE, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Checks if there are any operation rows of the current user
     *
     * @return boolean true if any rows are there to sync with server
     * otherwise false.
     */
    private boolean hasUnsyncedUsers() {
        Cursor cursor = null;
        try {
            // Any operation row for the user counts as pending, whatever its state.
            String WHERE = "user_id=" + SamsungApp.getCurrentUserId();
            cursor = context.getContentResolver().
                query(OperationContract.OperationEntry.CONTENT_URI, null, WHERE, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Checks if there are unsynced gallery items of the current user
     *
     * @return boolean true if any media items are there to sync with server
     * otherwise false.
     */
    private boolean hasUnsyncedGalleryItems() {
        Cursor cursor = null;
        try {
            // Gallery rows use their own gallery_sync_status column.
            String WHERE = "gallery_sync_status =0 AND user_id=" + SamsungApp.getCurrentUserId();
            cursor = context.getContentResolver().
                query(GalleryContract.GalleryEntry.contentUri, null, WHERE, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Deletes all rows of every table.
     */
    @Override
    public void setStatus(int status) {
        // The status argument is ignored; every listed table is cleared with no selection,
        // accounts last.
        context.getContentResolver().
            delete(GalleryEntry.contentUri,
                null, null);
        context.getContentResolver().
            delete(DeviceContract.DeviceEntry.contentUri,
                null, null);
        context.getContentResolver().
            delete(GroupContract.GroupEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(DeviceGroupAssociationContract.DeviceGroupAssociationEntry.CONTENT_URI,
                null, null);
        context.getContentResolver().
            delete(ServerSyncContract.ServerSyncEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(SensorLinkContract.SensorLinkEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(ScheduleEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(OrganizationEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(UserEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(OperationEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(ScheduleAssociationEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(GroupAssociationEntry.contentUri, null, null);
        context.getContentResolver().
            delete(UserOrgPermissionEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(UserOrgAssociationEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(BeaconContract.BeaconEntry.CONTENT_URI, null, null);
        context.getContentResolver().
            delete(UserAccountsEntry.contentUri, null, null);
    }

    /**
     * Deletes all rows of the given user.
     */
    @Override
    public void setTimestamp(long userId) {
        // The same user_id selection is applied to each table in turn, so each of these tables
        // must have a user_id column or that delete fails; each call runs on its own, so a failure
        // part-way leaves earlier tables cleared.
        String WHERE = "user_id=" + userId;
        context.getContentResolver().
            delete(GalleryEntry.contentUri,
                WHERE, null);
        context.getContentResolver().
            delete(DeviceContract.DeviceEntry.contentUri,
                WHERE, null);
        context.getContentResolver().
            delete(GroupContract.GroupEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(DeviceGroupAssociationContract.DeviceGroupAssociationEntry.CONTENT_URI,
                WHERE, null);
        context.getContentResolver().
            delete(ServerSyncContract.ServerSyncEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(SensorLinkContract.SensorLinkEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(ScheduleEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(OrganizationEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(UserEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(OperationEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(ScheduleAssociationEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(GroupAssociationEntry.contentUri, WHERE, null);
        context.getContentResolver().
            delete(UserOrgPermissionEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(UserOrgAssociationEntry.CONTENT_URI, WHERE, null);
        context.getContentResolver().
            delete(UserAccountsEntry.contentUri, WHERE, null);
        // User data rows are removed here as well.
        context.getContentResolver().
            delete(BeaconContract.BeaconEntry.CONTENT_URI,
                WHERE, null);
    }

    @Override
    public boolean isReady() {
        // The checks short-circuit in this order, so later tables are queried only while nothing
        // pending has been found yet.
        return isSyncFlagEnabled()
            || hasUnsyncedEvents()
            || hasUnsyncedDevices()
            || hasUnsyncedPlaces()
            || hasUnsyncedScenes()
            || hasUnsyncedMembers()
            || hasUnsyncedUsers()
            || hasUnsyncedGalleryItems();
    }

    /**
     * Assigns all rows that have user id 0 to the given user.
     */
    @Override
    public void setRevision(long newAccountId) {
        // Rows with user_id 0 are handed to newAccountId; the accounts and user data tables are
        // not touched here.
        ContentValues values = new ContentValues();
        values.put("user_id", newAccountId);
        // A row whose user_id is already non-zero is left alone, so calling this twice has no
        // further effect.
        String WHERE = "user_id=0";
        context.getContentResolver()
            .update(GalleryEntry.contentUri, values, WHERE, null);
        context.getContentResolver()
            .update(DeviceContract.DeviceEntry.contentUri, values, WHERE, null);
        context.getContentResolver()
            .update(GroupContract.GroupEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(DeviceGroupAssociationContract.DeviceGroupAssociationEntry
                    .CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(ServerSyncContract.ServerSyncEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(SensorLinkContract.SensorLinkEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(ScheduleEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(OrganizationEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(UserEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(OperationEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(ScheduleAssociationEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(GroupAssociationEntry.contentUri, values, WHERE, null);
        context.getContentResolver()
            .update(UserOrgPermissionEntry.CONTENT_URI, values, WHERE, null);
        context.getContentResolver()
            .update(UserOrgAssociationEntry.CONTENT_URI, values, WHERE, null);
    }
}
