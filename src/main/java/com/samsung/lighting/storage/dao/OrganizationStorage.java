/*
 * Stores and reads organization rows through the Android content resolver and converts each cursor
 * row into a WiSeOrganization and back. Every selection adds user_id=? with
 * SamsungApp.getCurrentUserId(), and every write through the two ContentValues builders stamps the
 * same user id, so each user sees only their own rows. The three sync queries (queryOrgsByKind,
 * queryOrgsAsync, queryOrgsSorted) return rows with sync_status 0 and then set those rows to 2
 * through markSyncPending, so the same rows are not returned again until resetSyncStatus turns 2
 * back into 0. deleteOrganization clears related records through other stores before it removes
 * the organization row.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.data.ImageStore;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.IconDao;
import com.samsung.lighting.storage.device2.OrganizationDao;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.device2.ScheduleDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;
import com.samsung.lighting.storage.device2.UserOrgAssociationDao;
import com.samsung.lighting.storage.device2.UserPrivilegeDao;
import com.samsung.lighting.storage.contract.OrganizationContract.OrganizationEntry;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query, update and delete here is restricted to rows whose user_id matches SamsungApp.getCurrentUserId(),
 * so rows belonging to another user are never read or changed through this class.
 */
public final class OrganizationStorage implements OrganizationDao {
    private final String tag = OrganizationStorage.class.getSimpleName();
    /**
     * Kept so that helpers built later, such as GalleryIconStore in readOrganization and the
     * related stores in deleteOrganization, use the same context.
     */
    private Context context;
    private ContentResolverHelper storageHelper;

    public OrganizationStorage(Context context) {
        this.context = context;
        // Shared helper used for the logged update, the flagged insert and update, and the
        // asynchronous queries; direct resolver calls elsewhere skip it.
        storageHelper = ContentResolverHelper.getInstance();
    }

    /**
     * Helper method to read the values from query based on the element index
     *
     * @param cursor Cursor with element
     * @return Returns an Organization model.
     */
    private synchronized WiSeOrganization readOrganization(Cursor cursor) {
        // Columns are looked up by name with getColumnIndexOrThrow, so a projection missing any of
        // these columns throws IllegalArgumentException instead of returning a partly filled
        // model.
        WiSeOrganization organization = new WiSeOrganization();
        organization.setCloudId(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_id")));
        // The org_icon_id column is carried in the model through setAccountId and getAccountId,
        // and toContentValues writes it back the same way.
        organization.setAccountId(cursor.getInt(cursor.getColumnIndexOrThrow("org_icon_id")));
        organization.setOrgName(cursor.getString(cursor.getColumnIndexOrThrow("organization_name")));
        organization.setNetworkId(cursor.getLong(cursor.getColumnIndexOrThrow("network_id")));
        organization.setNetworkKey(cursor.getString(cursor.getColumnIndexOrThrow("network_key")));
        organization.setName(cursor.getString(cursor.getColumnIndexOrThrow("local_icon_url")));
        organization.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("cloud_icon_url")));
        organization.setUserCount(cursor.getInt(cursor.getColumnIndexOrThrow("favourite_id")));
        organization.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("created_timestamp")));
        organization.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("updated_timestamp")));
        organization.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("sync_status")));
        organization.setOfflinePriority(cursor.getInt(cursor.getColumnIndexOrThrow("offline_priority")));
        // Only values outside 0..32 trigger a gallery lookup: 40 or -1 would fetch an icon, while
        // 5 keeps the stored local_icon_url and cloud_icon_url values. A null icon from the lookup
        // also leaves the stored values in place.
        if (organization.getAccountId() < 0 || organization.getAccountId() > 32) {
            GalleryIconStore iconDao = new GalleryIconStore(context);
            WiSeIcon icon = iconDao.getIconByIndex(organization.getCloudId(), organization.getAccountId());
            if (icon != null) {
                // The icon's URL and name replace the values read from local_icon_url and
                // cloud_icon_url, so the caller gets the gallery data rather than the stored
                // columns.
                organization.setName(icon.getIconUrl());
                organization.setDescription(icon.getIconName());
            }
        }
        return organization;
    }

    /**
     * Helper method to set the sync status of the matching organizations to 2.
     *
     * @param priority  Priority passed on to the update
     * @param where     Selection query
     * @param whereArgs Selection arguments.
     */
    private void markSyncPending(int priority, String where, String[] whereArgs) {
        ContentValues values = new ContentValues();
        // Status 2 is the value resetSyncStatus looks for, so rows marked here stay out of the
        // sync queries, which require sync_status 0, until that reset runs.
        values.put("sync_status", 2);
        // The caller passes the same selection and arguments it used for its query, so exactly the
        // rows just read are marked, as long as nothing changed them in between.
        storageHelper.updateLogged(OrganizationEntry.CONTENT_URI, values, where,
                whereArgs, priority, false);
    }

    /**
     * Helper method to return content values.
     *
     * @param organization Organization to be inserted
     * @return returns the organization mapped wrapped in content values
     */
    private synchronized ContentValues toContentValues(WiSeOrganization organization) {
        ContentValues values = new ContentValues();
        values.put("cloud_id", organization.getCloudId());
        // Written from getAccountId, which readOrganization fills from this same column, so a read
        // followed by a write keeps the icon id.
        values.put("org_icon_id", organization.getAccountId());
        values.put("organization_name", organization.getOrgName());
        values.put("network_key", organization.getNetworkKey());
        values.put("local_icon_url", organization.getName());
        values.put("cloud_icon_url", organization.getDescription());
        values.put("favourite_id", organization.getUserCount());
        values.put("created_timestamp", organization.getCreatedTime());
        values.put("updated_timestamp", organization.getUpdatedTime());
        values.put("sync_status", organization.getStatus());
        values.put("offline_priority", organization.getOfflinePriority());
        // Every full write sets error_code back to 1, which is the value the sync queries filter
        // on; a row marked with another code by setOrgStatus or setErrorCodeByIconId becomes
        // eligible again after the next insert or update.
        values.put("error_code", 1);
        // Stamping the current user here is what makes later user_id=? selections find the row.
        values.put("user_id", SamsungApp.getCurrentUserId());
        return values;
    }

    /**
     * Adds network_id on top of toContentValues; updateWithoutNetworkId uses the plain builder so
     * that it leaves the stored network_id unchanged.
     */
    private synchronized ContentValues toContentValuesWithNetwork(WiSeOrganization organization) {
        ContentValues values = toContentValues(organization);
        values.put("network_id", organization.getNetworkId());
        values.put("user_id", SamsungApp.getCurrentUserId());
        return values;
    }

    @Override
    public synchronized long deleteAll() {
        // Only the current user's rows are removed, and the return value is the resolver's count
        // of deleted rows.
        String[] args = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(OrganizationEntry.CONTENT_URI, "user_id=?", args);
    }

    @Override
    public synchronized long getOrgIdPair(long oldId, long newId) {
        String[] selectionArgs = {String.valueOf(oldId), String.valueOf(SamsungApp.getCurrentUserId())};
        String whereClause = "cloud_id=? AND user_id=?";
        ContentValues values = new ContentValues();
        values.put("cloud_id", newId);
        values.put("sync_status", 1);
        values.put("updated_timestamp", System.currentTimeMillis());
        return context.getContentResolver().update(OrganizationEntry.CONTENT_URI, values, whereClause, selectionArgs);
    }

    @Override
    public synchronized long insert(@NonNull WiSeOrganization organization) {
        // Stays 0 when an existing row is updated, so callers get a row id only for a fresh
        // insert.
        long id = 0;
        // The existence check and the insert both run inside this synchronized method, so another
        // caller on this same instance cannot insert the same cloud_id between the two steps.
        if (isOrgPresent(organization.getCloudId())) {
            update(organization);
        } else {
            ContentValues values = toContentValuesWithNetwork(organization);
            // The last argument is true for any status other than 1, which is the same rule update
            // and updateWithoutNetworkId use.
            Uri uri = storageHelper.insert(OrganizationEntry.getContentUri(), values, organization.getStatus() != 1);
            // The new row id is parsed from the last segment of the returned URI; for example, a
            // URI ending in /17 gives 17.
            id = Long.parseLong(uri.getLastPathSegment());
        }
        return id;
    }

    @Override
    public synchronized WiSeOrganization getOrganization(long id) {
        // Stays null when no row matches cloud_id and the current user; deleteOrganization relies
        // on that null to skip the image cleanup.
        WiSeOrganization organization = null;
        String selection = "cloud_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = context.getContentResolver().query(OrganizationEntry.CONTENT_URI, OrganizationEntry.PROJECTION,
                selection, selectionArgs, null);
        if (null != cursor) {
            // Only the first matching row is read, so if duplicate cloud_ids exist for one user,
            // the others are ignored.
            if (cursor.moveToFirst()) {
                try {
                    organization = readOrganization(cursor);
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        }
        return organization;
    }


    @Override
    public WiSeOrganization getOrganizationByName(String name) {
        WiSeOrganization organizationData = null;
        // Uses the default equality, so the name must match exactly, unlike isOrgNamed, which
        // compares with COLLATE NOCASE.
        String selection = "organization_name=? AND user_id=?";
        String[] selectionArgs = {name, String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = context.getContentResolver().query(OrganizationEntry.CONTENT_URI, OrganizationEntry.PROJECTION,
                selection, selectionArgs, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                try {
                    organizationData = readOrganization(cursor);
                } finally {
                    if (cursor != null) cursor.close();
                }

            }
        }
        return organizationData;
    }


    @Override
    public void setErrorCodeByIconId(int iconId, int errorCode) {
        // Updates every row of the current user that uses this icon id, not just one organization.
        String selection = "org_icon_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(iconId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("error_code", errorCode);
        context.getContentResolver().update(OrganizationEntry.CONTENT_URI, values, selection, selectionArgs);
    }


    @Override
    public synchronized void queryOrgs(int type, int id, final Callback callback) {
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                List<WiSeOrganization> organizationList = new ArrayList<>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            do {
                                WiSeOrganization organization = readOrganization(cursor);
                                organizationList.add(organization);
                            } while (cursor.moveToNext());
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    }
                }
                callback.onSuccess(organizationList);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        String selection = "offline_priority<>? AND user_id=?";
        // Excludes rows whose offline_priority is 13, which are the rows queryOrgsSorted selects,
        // and applies no sync_status or error_code filter.
        String[] args = new String[]{String.valueOf(13), String.valueOf(SamsungApp.getCurrentUserId())};
        // COLLATE NOCASE sorts without regard to case, so "alpha" comes before "Beta" instead of
        // after it.
        String sortBy = "organization_name  COLLATE NOCASE";
        // type and id are passed straight to queryAsync as its range arguments; queryOrgsRange
        // uses the same slots for from and to.
        storageHelper.queryAsync(OrganizationEntry.CONTENT_URI, selection, args, sortBy, type, id, cursorCallback);
    }

    @Override
    public synchronized void queryOrgsByKind(int toRefresh, final Callback callback) {
        // Picks rows that are unsynced (status 0), have offline_priority 11, still have error_code
        // 1 and have a strictly positive icon id. The final and args variables are captured by the
        // callback so the same filter can be reused for marking.
        final String selection = "sync_status=?  AND offline_priority=? AND error_code=? AND org_icon_id>0 AND user_id=?";
        String sortScheck = "organization_name  COLLATE NOCASE";
        // The argument order must match the placeholders in the selection: sync status, offline
        // priority, error code, then user id.
        final String[] args = new String[]{String.valueOf(0), String.valueOf(11), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                List<WiSeOrganization> organizationList = new ArrayList<>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            do {
                                WiSeOrganization organization = readOrganization(cursor);
                                organizationList.add(organization);
                            } while (cursor.moveToNext());
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                        // Runs only when at least one row was read, so an empty result triggers no
                        // update; the rows read are then set to status 2 so the next call does not
                        // return them again.
                        markSyncPending(100, selection, args);
                    }
                }
                callback.onSuccess(organizationList);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        // -1 fills the first range slot, and toRefresh is passed through as the second.
        storageHelper.queryAsync(OrganizationEntry.CONTENT_URI, selection, args,
                sortScheck, -1, toRefresh, cursorCallback);
    }

    @Override
    public void setOrgStatus(long id, int errorCode) {
        String selection = "cloud_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        // Only error_code changes; any value other than 1 keeps the row out of the three sync
        // queries until a full write resets it.
        values.put("error_code", errorCode);
        context.getContentResolver().update(OrganizationEntry.CONTENT_URI, values, selection, selectionArgs);
    }

    @Override
    public synchronized long update(@NonNull WiSeOrganization organization) {
        // A negative cloud id makes the method change the caller's object by setting role 11
        // before the values are built.
        if (organization.getCloudId() < 0) {
            organization.setRole(11);
        }
        ContentValues values = toContentValuesWithNetwork(organization);
        String whereClause = "cloud_id=? AND user_id=?";
        // The row is found by cloud_id and user, so an update for an id that has no row changes
        // nothing and returns 0.
        String[] whereArgs = {String.valueOf(organization.getCloudId()), String.valueOf(SamsungApp.getCurrentUserId())};
        return storageHelper.update(OrganizationEntry.getContentUri(), values, whereClause, whereArgs, organization.getStatus() != 1);
    }

    @Override
    public void resetSyncStatus() {
        // Reverses markSyncPending: every row of this user left at status 2 goes back to 0 and is
        // again eligible for the sync queries.
        String selection = "sync_status=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(2), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("sync_status", 0);
        context.getContentResolver().update(OrganizationEntry.CONTENT_URI, values, selection, selectionArgs);
    }

    @Override
    public void queryOrgsRange(int from, int to, final Callback callback) {
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                List<WiSeOrganization> organizationList = new ArrayList<>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            do {
                                WiSeOrganization organization = readOrganization(cursor);
                                organizationList.add(organization);
                            } while (cursor.moveToNext());
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    }
                }
                callback.onSuccess(organizationList);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };

        // Applies no filter other than the current user, so every one of this user's organizations
        // falls in the range from..to passed to queryAsync.
        String selection = "user_id=?";
        String[] args = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};
        String sortBy = "organization_name  COLLATE NOCASE";
        storageHelper.queryAsync(OrganizationEntry.CONTENT_URI, selection, args, sortBy, from, to, cursorCallback);
    }

    @Override
    public synchronized void queryOrgsAsync(int toRefresh, final Callback callback) {
        // Same filter as queryOrgsByKind except that offline_priority is 12 and an icon id of 0 is
        // allowed, because the test is >=0 rather than >0.
        final String selection = "sync_status=?  AND offline_priority=? AND error_code=? AND org_icon_id>=0 AND user_id=?";
        String sortScheck = "organization_name  COLLATE NOCASE";
        final String[] args = new String[]{String.valueOf(0), String.valueOf(12), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                List<WiSeOrganization> organizationList = new ArrayList<>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            do {
                                WiSeOrganization organization = readOrganization(cursor);
                                organizationList.add(organization);
                            } while (cursor.moveToNext());
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                        // Marks the rows just returned as status 2, using the same selection, so
                        // they are not handed out twice before resetSyncStatus runs.
                        markSyncPending(100, selection, args);
                    }
                }
                callback.onSuccess(organizationList);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        storageHelper.queryAsync(OrganizationEntry.CONTENT_URI,
                selection, args,
                sortScheck, -1, toRefresh, cursorCallback);
    }

    @Override
    public void setOrgEnabled(long iconId, int newIconId) {
        // Moves every organization of the current user from one icon id to another; setting the
        // new id to 0 or less takes those rows out of queryOrgsByKind, which requires a positive
        // icon id.
        String selection = "org_icon_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(iconId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("org_icon_id", newIconId);
        context.getContentResolver().update(OrganizationEntry.CONTENT_URI, values, selection, selectionArgs);
    }

    @Override
    public synchronized boolean isOrgPresent(long id) {
        boolean isPresent = false;
        String selection = "cloud_id=? AND user_id=?";
        String[] args = new String[]{String.valueOf(id), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = context.getContentResolver().query(OrganizationEntry.CONTENT_URI, OrganizationEntry.PROJECTION, selection, args, null);
        // Any matching row counts as present, so duplicates still give true.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            isPresent = true;
        }
        return isPresent;
    }

    @Override
    public boolean isOrgNamed(String name) {
        boolean isPresent = false;
        // COLLATE NOCASE makes the match ignore case, so "Office" finds a stored "office"; insert
        // can use this test to reject names that differ only by case.
        String selection = "organization_name=? COLLATE NOCASE AND user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(name), String.valueOf(SamsungApp.getCurrentUserId())};
        // A null projection asks for all columns, because only the row count is needed here.
        Cursor cursor = context.getContentResolver().query(OrganizationEntry.getContentUri(), null, selection, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            isPresent = true;
        }
        return isPresent;
    }

    /**
     * Passes the id to the related stores, then deletes the organization with that id.
     * @param cloudId local/cloud id.
     * @return returns affected row count
     */
    @Override
    public synchronized long deleteOrganization(long cloudId) {

        // Each related store is created fresh for this call and shares this store's context; none
        // of them is kept after the method returns.
        GroupDao groupStorage = new GroupStorage(context);
        DeviceDao deviceStorage = new DeviceRepositoryImpl(context);
        ScheduleDao scheduleDao = new ScheduleRepository(context);
        DeviceGroupAssociationDao associationDao = new DeviceGroupAssociationDaoImpl(context);
        SensorAssociationDao sensorAssociationDao = new SensorAssociationDbStore(context);
        ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
        IconDao iconStorage = new GalleryIconStore(context);
        UserOrgAssociationDao associationStore = new UserOrgAssociationStore(context);
        UserPrivilegeDao privilegeDao = new UserPrivilegeStore(context);

        // Records that depend on the organization are cleared first, while the organization row
        // still exists.
        groupStorage.deleteGroupsByOrganization(cloudId);
        deviceStorage.deleteDevicesByOrganization(cloudId);
        associationDao.deleteLinksByOrganization(cloudId);
        scheduleDao.deleteSchedulesByOrganization(cloudId);
        sensorAssociationDao.deleteSensorLinksByOrganization(cloudId);
        scheduleAssociationDao.clearAssociation(cloudId);
        iconStorage.deleteIcon(cloudId);
        associationStore.deleteUserOrg(cloudId);
        privilegeDao.deletePrivilegesForOrganization(cloudId);


        // The organization is read before its row is deleted, because its name is needed to remove
        // the stored image path; after the delete, this read would return null.
        WiSeOrganization org = getOrganization(cloudId);
        if (org != null) {
            ImageStore.getInstance().deletePath(org.getOrgName());
        }
        String whereClause = "cloud_id=? AND user_id=?";
        String[] whereArgs = {String.valueOf(cloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        // Returns the resolver's count of deleted organization rows, which is 0 if the id did not
        // belong to the current user, even though the related stores above were already asked to
        // delete by that id.
        return context.getContentResolver().delete(OrganizationEntry.CONTENT_URI, whereClause, whereArgs);
    }

    @Override
    public long updateWithoutNetworkId(@NonNull WiSeOrganization organization) {
        // Builds the values without network_id, so the stored network id is kept while every other
        // column, including error_code reset to 1, is overwritten.
        ContentValues values = toContentValues(organization);
        String whereClause = "cloud_id=? AND user_id=?";
        String[] whereArgs = {String.valueOf(organization.getCloudId()), String.valueOf(SamsungApp.getCurrentUserId())};
        return storageHelper.update(OrganizationEntry.getContentUri(), values, whereClause, whereArgs, organization.getStatus() != 1);
    }

    @Override
    public synchronized void queryOrgsSorted(int toRefresh, final Callback callback) {
        // Selects unsynced rows with offline_priority 13 and error_code 1, with no icon condition;
        // these are the rows queryOrgs leaves out.
        final String selection = "sync_status=?  AND offline_priority=? AND error_code=? AND user_id=?";
        String sortParam = "organization_name  COLLATE NOCASE";
        final String[] args = new String[]{String.valueOf(0), String.valueOf(13), String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                List<WiSeOrganization> organizationList = new ArrayList<>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            do {
                                WiSeOrganization organization = readOrganization(cursor);
                                organizationList.add(organization);
                            } while (cursor.moveToNext());
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                        // As in the other sync queries, the returned rows are set to status 2 only
                        // when the cursor had at least one row.
                        markSyncPending(100, selection, args);
                    }
                }
                callback.onSuccess(organizationList);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        storageHelper.queryAsync(OrganizationEntry.CONTENT_URI, selection,
                args, sortParam, -1, toRefresh, cursorCallback);
    }
}
