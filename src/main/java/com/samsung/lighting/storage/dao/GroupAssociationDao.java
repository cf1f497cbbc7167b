/*
 * Stores and reads links between a group and a parent in the group association table, using the
 * content resolver, a shared helper and, for one join, a directly opened database. Reads map rows
 * through toAssociation and writes build rows through toContentValues, which can first replace the
 * association's mesh value with one looked up in the group table. insert tries updateAssociation
 * first. delete first drops matching rows still at sync status 0 and then marks what remains as
 * unlinked. Every selection includes the current user id, so other users' rows are never read or
 * changed here.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.storage.contract.GroupAssociationContract;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.ContentResolverHelper;

import java.util.ArrayList;

/**
 * Data access for rows of the group association table; every query, update and delete here is
 * limited to the current user's id.
 * Callers also name this class GroupAssociationStorage, GroupAssociationStore, GroupAssociationDbStore and GroupAssociationDaoImpl.
 */
public class GroupAssociationDao implements com.samsung.lighting.storage.device2.GroupAssociationDao {
    /**
     * Context for every content resolver call, and for building the GroupStorage and
     * AppContentProvider instances used here.
     */
    private Context context;
    /**
     * Shared helper from ContentResolverHelper.getInstance(); insert, updateAssociation, delete
     * and queryLinks go through it, while the other methods call the content resolver directly.
     */
    private ContentResolverHelper helper;

    public GroupAssociationDao(Context context) {
        this.context = context;
        helper = ContentResolverHelper.getInstance();
    }

    /**
     * Parse cursor object and map it to {@link WiSeGroupAssociation}.
     *
     * @param cursor {@link Cursor} object reference that need to be parsed.
     */
    private synchronized WiSeGroupAssociation toAssociation(Cursor cursor) {
        // Each of the eleven columns is read by name with getColumnIndexOrThrow, so a projection
        // missing any of them throws IllegalArgumentException. Columns map to setters exactly as
        // written, e.g. g_group_mesh_id fills deviceType and g_organization_id fills timestamp,
        // and toContentValues writes the same pairs back.
        WiSeGroupAssociation object = new WiSeGroupAssociation();

        try {
            object.setDeviceType(cursor.getInt(cursor.getColumnIndexOrThrow("g_group_mesh_id")));
            object.setDeviceId(cursor.getLong(cursor.getColumnIndexOrThrow("g_group_cloud_id")));
            object.setGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("g_parent_cloud_id")));
            object.setGroupType(cursor.getInt(cursor.getColumnIndexOrThrow("g_parent_mesh_id")));
            object.setLinkedGroupType(cursor.getInt(cursor.getColumnIndexOrThrow("g_group_type")));
            object.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("g_organization_id")));
            object.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("g_link_type")));
            object.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("g_created_timestamp")));
            object.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("g_updated_timestamp")));
            object.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("g_sync_status")));
            object.setType(cursor.getInt(cursor.getColumnIndexOrThrow("g_offline_priority")));
        } catch (OutOfMemoryError ignored) {
        }
        return object;
    }

    /**
     * Map {@link WiSeGroupAssociation} object to {@link ContentValues} to further operations.
     *
     * @param object {@link WiSeGroupAssociation} need to pe parsed.
     */
    private synchronized ContentValues toContentValues(WiSeGroupAssociation object) {
        ContentValues values = new ContentValues();

        // Looks up a group by the association's deviceType, timestamp and linkedGroupType. When
        // one is found, its mesh group id replaces deviceType on the passed object itself, so the
        // caller's association changes and g_group_mesh_id is written from the group table.
        GroupStorage storage = new GroupStorage(context);
        WiSeGroup group = storage.getGroupByIndex(object.getDeviceType(), object.getTimestamp(), object.getLinkedGroupType());
        if (group != null) {
            object.setDeviceType(group.getMeshGroupId());
        }

        // The written columns mirror the pairs read in toAssociation, e.g. getDeviceId goes to
        // g_group_cloud_id and getTimestamp goes to g_organization_id.
        values.put("g_group_cloud_id", object.getDeviceId());
        values.put("g_group_mesh_id", object.getDeviceType());
        values.put("g_parent_cloud_id", object.getGroupId());
        values.put("g_parent_mesh_id", object.getGroupType());
        values.put("g_group_type", object.getLinkedGroupType());
        values.put("g_organization_id", object.getTimestamp());
        values.put("g_link_type", object.getMode());
        values.put("g_created_timestamp", object.getCreatedTime());
        values.put("g_updated_timestamp", object.getUpdatedTime());
        values.put("g_sync_status", object.getStatus());
        values.put("g_offline_priority", object.getType());
        // g_error_code is written as 1 whatever the association holds, and user_id ties the row to
        // the current user so the user filters in every selection here match it.
        values.put("g_error_code", 1);
        values.put("user_id", SamsungApp.getCurrentUserId());

        return values;
    }

    /**
     * Deletes every row of the current user with this parent cloud id, group cloud id and
     * organization id, and returns the number of rows the resolver reports deleted (0 when nothing
     * matched).
     */
    @Override
    public long insertLink(long pairCloudId, long groupCloudId, long organizationId) {
        String selection = "g_parent_cloud_id=? AND " +
                "g_group_cloud_id=? AND " +
                "g_organization_id=? AND " +
                "user_id=?";

        String[] args = {String.valueOf(pairCloudId), String.valueOf(groupCloudId), String.valueOf(organizationId),
                String.valueOf(SamsungApp.getCurrentUserId())};

        return context.getContentResolver().delete(GroupAssociationContract.GroupAssociationEntry.getContentUri(), selection, args);
    }

    /**
     * Returns the updated row count when updateAssociation matches a row; otherwise it inserts and
     * returns the id parsed from the last path segment of the new row's Uri. The boolean passed to
     * helper.insert is true for any status other than 1. Because updateAssociation already ran
     * toContentValues, the group lookup runs a second time using the deviceType that lookup may
     * already have replaced.
     */
    @Override
    public long insert(WiSeGroupAssociation object) {
        // Update an existing row first; insert only when nothing was updated.
        long output = updateAssociation(object);
        // Any result of zero or below falls through to the insert path.
        if (output <= 0) {
            ContentValues values = toContentValues(object);
            Uri uri = helper.insert(GroupAssociationContract.GroupAssociationEntry.contentUri, values, (object.getStatus() != 1));
            return Long.parseLong(uri.getLastPathSegment());
        }
        return output;
    }

    /**
     * Matches groupKind against g_group_mesh_id, the mesh value toContentValues may have replaced,
     * and keeps only rows with g_link_type 1. delete sets that column to 0, so removed links drop
     * out of this list. A null cursor or no matches gives an empty list, never null.
     */
    @Override
    public ArrayList<WiSeGroupAssociation> getLinksByKind(int groupKind, long organizationId) {
        String selection = "g_group_mesh_id=? AND " +
                "g_organization_id=? AND " +
                "g_link_type=? AND " +
                "user_id=?";
        String[] args = {String.valueOf(groupKind), String.valueOf(organizationId), String.valueOf(1),
                String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(GroupAssociationContract.GroupAssociationEntry.contentUri,
                GroupAssociationContract.GroupAssociationEntry.projection, selection, args, null);

        ArrayList<WiSeGroupAssociation> objects = new ArrayList<>();
        // moveToFirst returns false on an empty cursor, so the loop runs only when a row exists,
        // and the do-while reads the first row before advancing.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    objects.add(toAssociation(cursor));
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return objects;
    }

    /**
     * Same read as getLinksByKind but keyed on g_parent_cloud_id, the column updateAssociation and
     * delete fill from the association's groupId; only link type 1 rows are kept.
     */
    @Override
    public ArrayList<WiSeGroupAssociation> getLinksByPair(long pairCloudId, long organizationId) {
        String selection = "g_parent_cloud_id=? AND " +
                "g_organization_id=? AND " +
                "g_link_type=? AND " +
                "user_id=?";
        String[] args = {String.valueOf(pairCloudId), String.valueOf(organizationId), String.valueOf(1),
                String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(GroupAssociationContract.GroupAssociationEntry.contentUri,
                GroupAssociationContract.GroupAssociationEntry.projection, selection, args, null);

        ArrayList<WiSeGroupAssociation> objects = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    objects.add(toAssociation(cursor));
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return objects;
    }

    /**
     * Asynchronously fetches rows at g_sync_status 0, such as those delete marks, sorted by group
     * cloud id with NOCASE collation, and passes the mapped list to callback.onSuccess.
     * resultLimit and -1 go straight to helper.queryAsync.
     */
    @Override
    public void queryLinks(int resultLimit, final Callback<ArrayList<WiSeGroupAssociation>> callback) {
        String selection = "g_sync_status=? " +
                "AND " + "user_id=?";

        String[] args = {String.valueOf(0),
                String.valueOf(SamsungApp.getCurrentUserId())};

        String sortOrder = "g_group_cloud_id  COLLATE NOCASE";

        Callback handler = new Callback<Cursor>() {

            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeGroupAssociation> deviceSettings = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            deviceSettings.add(toAssociation(cursor));
                        } while (cursor.moveToNext());
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
                // Runs even when the cursor was null or empty, in which case the callback receives
                // an empty list.
                callback.onSuccess(deviceSettings);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };

        helper.queryAsync(GroupAssociationContract.GroupAssociationEntry.contentUri, selection, args, sortOrder,
                -1, resultLimit, handler);
    }

    /**
     * Removes every row of the current user under this parent cloud id, whatever its link type or
     * sync status. Unlike delete, it does not keep rows and mark them unlinked.
     */
    @Override
    public void deleteLinks(long pairedCloudId) {
        String whereClause = "g_parent_cloud_id=? AND " +
                "user_id=?";

        String[] whereArgs = {String.valueOf(pairedCloudId),
                String.valueOf(SamsungApp.getCurrentUserId())};

        context.getContentResolver().delete(GroupAssociationContract.GroupAssociationEntry.contentUri,
                whereClause, whereArgs);
    }

    /**
     * Deletes this parent/group/organization combination only when its g_link_type is already 0,
     * the value delete writes; active rows with type 1 stay. Returns the deleted count.
     */
    @Override
    public long deleteLink(long pairCloudId, long cloudId, long organizationId) {
        String selection = "g_parent_cloud_id=? AND " +
                "g_group_cloud_id=? AND " +
                "g_organization_id=? AND " +
                "g_link_type=? AND " +
                "user_id=?";

        String[] args = {String.valueOf(pairCloudId), String.valueOf(cloudId), String.valueOf(organizationId),
                String.valueOf(0), String.valueOf(SamsungApp.getCurrentUserId())};

        return context.getContentResolver().delete(GroupAssociationContract.GroupAssociationEntry.getContentUri(), selection, args);
    }

    /**
     * Matches the row by groupId as parent cloud id, deviceId as group cloud id and timestamp as
     * organization id, then overwrites every mapped column, including user_id and g_error_code 1.
     * The boolean passed to helper.update is true for any status other than 1. insert treats a
     * returned value above 0 as meaning the row existed.
     */
    @Override
    public long updateAssociation(WiSeGroupAssociation object) {
        String selection = "g_parent_cloud_id=? AND " +
                "g_group_cloud_id=? AND " +
                "g_organization_id=? AND " +
                "user_id=?";

        String[] args = {String.valueOf(object.getGroupId()), String.valueOf(object.getDeviceId()),
                String.valueOf(object.getTimestamp()), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = toContentValues(object);
        return helper.update(GroupAssociationContract.GroupAssociationEntry.contentUri, values, selection, args,
                (object.getStatus() != 1));
    }

    /**
     * Child-side lookup: rows whose g_group_cloud_id equals cloudId within the organization, link
     * type 1 only.
     */
    @Override
    public ArrayList<WiSeGroupAssociation> getLinksForGroup(long cloudId, long organizationId) {
        String selection = "g_group_cloud_id=? AND " +
                "g_organization_id=? AND " +
                "g_link_type=? AND " +
                "user_id=?";

        String[] args = {String.valueOf(cloudId), String.valueOf(organizationId), String.valueOf(1),
                String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(GroupAssociationContract.GroupAssociationEntry.contentUri,
                GroupAssociationContract.GroupAssociationEntry.projection, selection, args, null);

        ArrayList<WiSeGroupAssociation> objects = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    objects.add(toAssociation(cursor));
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return objects;
    }

    /**
     * Deletes every row of the current user whose g_group_cloud_id equals cloudId, across all
     * parents, organizations and states, and returns nothing.
     */
    @Override
    public void getLinkById(long cloudId) {
        String selection = "g_group_cloud_id=? AND " +
                "user_id=?";
        String[] args = {
                String.valueOf(cloudId),
                String.valueOf(SamsungApp.getCurrentUserId())
        };

        context.getContentResolver().delete(GroupAssociationContract.GroupAssociationEntry.contentUri, selection, args);
    }

    /**
     * Deletes rows with link type 1 and sync status 1 for this pair and returns the count removed.
     * The first argument fills g_parent_cloud_id and the second fills g_parent_cloud_id's partner,
     * g_group_cloud_id; for example countLinks(10, 20, 3) removes rows with parent 10 and group 20
     * in organization 3.
     */
    @Override
    public long countLinks(long groupCloudId, long pairCloudId, long organizationId) {
        String selection = "g_parent_cloud_id=? AND " +
                "g_group_cloud_id=? AND " +
                "g_organization_id=? " +
                " AND " + "g_link_type=? " +
                " AND " + "g_sync_status=? " +
                "AND " + "user_id=?";

        String[] args = {String.valueOf(groupCloudId), String.valueOf(pairCloudId), String.valueOf(organizationId),
                String.valueOf(1),
                String.valueOf(SamsungApp.getCurrentUserId())};

        return  context.getContentResolver().delete(GroupAssociationContract.GroupAssociationEntry.getContentUri(), selection, args);
    }

    /**
     * The second step matches the same three ids with no status filter, so it changes a row only
     * if the first step left one, i.e. one with a sync status other than 0. It returns
     * helper.update's result, which is 0 when the first step removed the only row.
     */
    @Override
    public long delete(WiSeGroupAssociation association) {

        // Drop the row still waiting for sync, then mark the remaining link as removed.
        String selection = "g_parent_cloud_id=? AND " +
                "g_group_cloud_id=? AND " +
                "g_organization_id=? " +
                "AND " + "g_sync_status=? " +
                "AND " + "user_id=?";

        String[] args = {String.valueOf(association.getGroupId()), String.valueOf(association.getDeviceId()),
                String.valueOf(association.getTimestamp()),
                String.valueOf(0),
                String.valueOf(SamsungApp.getCurrentUserId())};

        context.getContentResolver().delete(GroupAssociationContract.GroupAssociationEntry.getContentUri(), selection, args);


        selection = "g_parent_cloud_id=? AND " +
                "g_group_cloud_id=? AND " +
                "g_organization_id=? " +
                "AND " + "user_id=?";

        args = new String[]{String.valueOf(association.getGroupId()), String.valueOf(association.getDeviceId()),
                String.valueOf(association.getTimestamp()),
                String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        // Setting g_link_type to 0 hides the row from every query here that filters on type 1.
        // Setting sync status 0 puts it in the set queryLinks returns.
        values.put("g_link_type", 0);
        values.put("g_sync_status", 0);
        values.put("g_offline_priority", 0);

        return helper.update(
                GroupAssociationContract.GroupAssociationEntry.contentUri,
                values, selection, args, true);
    }

    /**
     * Joins tbl_wise_group to the association table on cloud_id = g_group_cloud_id and builds each
     * result with GroupStorage.readGroup, returning the groups linked under parent link_id in the
     * organization. There is no link type filter, so links that delete marked with type 0 still
     * contribute groups.
     */
    @Override
    public ArrayList<WiSeGroup> getGroupsForLink(long link_id, long organizationId) {
        // The selection starts with " WHERE " because rawQuery appends it straight after the table
        // clause. user_id is qualified with tbl_wise_group because the association table also
        // carries a user_id column.
        String selection = " WHERE " + "g_organization_id=? AND " +
                "g_parent_cloud_id=? AND " +
                "tbl_wise_group" + "." + "user_id=?";

        String table = "tbl_wise_group" + " JOIN " + "tbl_wise_group_association" +
                " ON(" + "cloud_id" + "=" + "g_group_cloud_id" +
                ")";

        // Opens a separate database handle through a new AppContentProvider; closeDatabase
        // releases it after the cursor has been read.
        AppContentProvider contentProvider = new AppContentProvider(context);
        SQLiteDatabase database = contentProvider.openDatabase();
        // Bound arguments follow placeholder order: organization id, then link_id for
        // g_parent_cloud_id, then the user id.
        Cursor cursor = database.rawQuery("SELECT * FROM " + table + selection, new String[]{String.valueOf(organizationId),
                String.valueOf(link_id), String.valueOf(SamsungApp.getCurrentUserId())});


        ArrayList<WiSeGroup> groups = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    WiSeGroup group = GroupStorage.readGroup(context, cursor);
                    groups.add(group);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        contentProvider.closeDatabase();
        return groups;
    }

    /**
     * Sets g_sync_status to 1 on the matching row and returns the number of rows updated.
     * groupCloudId fills the parent column and cloudId fills the group column.
     */
    @Override
    public int getLinkState(long groupCloudId, long cloudId, long organizationId) {
        String selection = "g_parent_cloud_id=? AND " +
                "g_group_cloud_id=? AND " +
                "g_organization_id=? " +
                "AND " + "user_id=?";

        String[] args = {String.valueOf(groupCloudId), String.valueOf(cloudId), String.valueOf(organizationId), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        values.put("g_sync_status", 1);
        return context.getContentResolver().update(GroupAssociationContract.GroupAssociationEntry.contentUri, values, selection, args);
    }

    /**
     * Moves every link of the current user from parent prevGroupCloudId to newGroupCloudId in one
     * update; no other column changes.
     */
    @Override
    public void setLinkState(long prevGroupCloudId, long newGroupCloudId) {
        String selection = "g_parent_cloud_id=? AND " +
                "user_id=?";

        String[] args = {String.valueOf(prevGroupCloudId), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        values.put("g_parent_cloud_id", newGroupCloudId);
        context.getContentResolver().update(GroupAssociationContract.GroupAssociationEntry.contentUri, values, selection, args);
    }

    /**
     * Exact lookup of one parent/group/organization link with type 1; returns an empty list when
     * the link is absent or marked removed.
     */
    @Override
    public ArrayList<WiSeGroupAssociation> getLinkPage(long cloudId, long devCloudId, long organizationId) {
        String selection = "g_parent_cloud_id=? AND " +
                "g_group_cloud_id=? AND " +
                "g_organization_id=? AND " +
                "g_link_type=? AND " +
                "user_id=?";

        String[] args = {String.valueOf(cloudId), String.valueOf(devCloudId), String.valueOf(organizationId),
                String.valueOf(1), String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(GroupAssociationContract.GroupAssociationEntry.contentUri,
                GroupAssociationContract.GroupAssociationEntry.projection, selection, args, null);

        ArrayList<WiSeGroupAssociation> objects = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    objects.add(toAssociation(cursor));
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return objects;
    }

    /**
     * Rewrites g_group_cloud_id from groupCloudId to prevGroupCloudId on all of the user's rows,
     * so the second argument is the new value; for example, removeLinks(5, 8) turns every group id
     * 5 into 8.
     */
    @Override
    public void removeLinks(long groupCloudId, long prevGroupCloudId) {
        ContentValues values = new ContentValues();
        values.put("g_group_cloud_id", prevGroupCloudId);
        String selection = "g_group_cloud_id=? AND " +
                "user_id=?";

        String[] args = {String.valueOf(groupCloudId), String.valueOf(SamsungApp.getCurrentUserId())};

        context.getContentResolver().update(GroupAssociationContract.GroupAssociationEntry.contentUri, values, selection, args);
    }
}
