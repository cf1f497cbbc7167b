/*
 * Stores user privilege rows in the permission table, whose columns carry a p_ prefix plus a
 * user_id for the signed-in user. cursorToPrivilege and toContentValues define one field-to-column
 * mapping shared by every read and write. insert calls update first and inserts only when update
 * changed nothing. Both writes go through the shared ContentResolverHelper and pass a flag that is
 * true whenever the item's status is not 1, while reads and deletes use the context's content
 * resolver directly.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.UserPrivilegeDao;
import com.samsung.lighting.storage.contract.UserOrgPermissionContract.UserOrgPermissionEntry;

import java.util.ArrayList;
import java.util.List;

public class UserPrivilegeStore implements UserPrivilegeDao {

    private Context context;
    /**
     * Helper obtained once in the constructor; only insert and update write through it.
     */
    private ContentResolverHelper writer;

    public UserPrivilegeStore(Context context) {
        this.context = context.getApplicationContext();
        writer = ContentResolverHelper.getInstance();
    }

    private synchronized WiSeUserPrivilege cursorToPrivilege(Cursor cursor) {
        WiSeUserPrivilege item = new WiSeUserPrivilege();

        // Column mapping: p_org_cloud_id holds the device id, p_permission the start time and
        // p_permission_index the flags; getColumnIndexOrThrow throws IllegalArgumentException if
        // the projection lacks a column.
        item.setDeviceId(cursor.getLong(cursor.getColumnIndexOrThrow("p_org_cloud_id")));
        item.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("p_permission")));
        item.setUserId((cursor.getLong(cursor.getColumnIndexOrThrow("p_user_cloud_id"))));
        item.setFlags(cursor.getLong(cursor.getColumnIndexOrThrow("p_permission_index")));
        item.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("p_created_timestamp")));
        item.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("p_updated_timestamp")));
        // Status and type are read as ints, matching the sync_status and offline_priority values
        // toContentValues writes.
        item.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("p_sync_status")));
        item.setType(cursor.getInt(cursor.getColumnIndexOrThrow("p_offline_priority")));

        return item;
    }

    private synchronized ContentValues toContentValues(WiSeUserPrivilege item) {
        ContentValues values = new ContentValues();

        values.put("p_org_cloud_id", item.getDeviceId());
        values.put("p_user_cloud_id", item.getUserId());
        // The start time is stored as its decimal text, for example 5 becomes "5", the same form
        // String.valueOf binds in delete, getPrivilegeById and hasPrivilege.
        values.put("p_permission", "" + item.getStartTime());
        values.put("p_permission_index", item.getFlags());
        values.put("p_created_timestamp", item.getCreatedTime());
        values.put("p_updated_timestamp", item.getUpdatedTime());
        values.put("p_sync_status", item.getStatus());
        values.put("p_offline_priority", item.getType());
        // Every write sets p_error_code to 1, whatever the item holds.
        values.put("p_error_code", 1);
        // Without this user_id stamp, the user-scoped selections in this class would not find the
        // row.
        values.put("user_id", SamsungApp.getCurrentUserId());

        return values;
    }

    @Override
    public long insert(WiSeUserPrivilege item) {
        long itemId;

        // An existing row with the same user, org, flags and signed-in user is overwritten in
        // place; when update changes rows, their count, for example 1, is returned instead of a
        // row id.
        long assocId = update(item);

        if (assocId > 0) {
            itemId = assocId;
        } else {
            ContentValues values = toContentValues(item);
            Uri insertUri = writer.insert(UserOrgPermissionEntry.CONTENT_URI,
                    values, item.getStatus() != 1);
            String lastPath = insertUri.getLastPathSegment();
            // Long.parseLong throws NumberFormatException if the URI's last segment is not
            // numeric.
            itemId = Long.parseLong(lastPath);
        }

        return itemId;
    }

    @Override
    public ArrayList<WiSeUserPrivilege> getAllPrivileges() {
        return null;
    }

    @Override
    public ArrayList<WiSeUserPrivilege> getPrivilegesForUser(long userId) {
        ArrayList<WiSeUserPrivilege> items = new ArrayList<>();

        String selection = "p_user_cloud_id=? AND user_id=?";
        String[] selectionArgs = { String.valueOf(userId), String.valueOf(SamsungApp.getCurrentUserId()) };

        Cursor devCursor = context.getContentResolver().query(UserOrgPermissionEntry.CONTENT_URI,
                UserOrgPermissionEntry.PROJECTION,
                selection,
                selectionArgs,
                null);


        // An empty result leaves the list empty rather than null; every matching row becomes one
        // privilege.
        if (devCursor != null && devCursor.moveToFirst()) {
            try {
                do {
                    WiSeUserPrivilege po = cursorToPrivilege(devCursor);
                    items.add(po);
                } while (devCursor.moveToNext());
            } finally {
                if (devCursor != null) {
                    devCursor.close();
                }
            }
        }

        return items;
    }

    @Override
    public ArrayList<WiSeUserPrivilege> getPrivilegesPair(long userId, long orgId) {
        ArrayList<WiSeUserPrivilege> items = new ArrayList<>();

        // Same selection as getPrivilegeList, returned here as an ArrayList built with a do-while
        // from the first row.
        String selection = "p_user_cloud_id=? AND p_org_cloud_id=? AND user_id=?";
        String[] selectionArgs = { String.valueOf(userId), String.valueOf(orgId), String.valueOf(SamsungApp.getCurrentUserId()) };

        Cursor devCursor = context.getContentResolver().query(UserOrgPermissionEntry.CONTENT_URI,
                UserOrgPermissionEntry.PROJECTION,
                selection,
                selectionArgs,
                null);


        if (devCursor != null && devCursor.moveToFirst()) {
            try {
                do {
                    WiSeUserPrivilege po = cursorToPrivilege(devCursor);
                    items.add(po);
                } while (devCursor.moveToNext());
            } finally {
                if (devCursor != null) {
                    devCursor.close();
                }
            }
        }

        return items;
    }

    @Override
    public void setPrivilege(long userId, long orgId, long permission) {
    }

    @Override
    public long update(WiSeUserPrivilege item) {
        long userId = 0;

        // The key includes p_permission_index, so rows that differ only in flags are separate
        // rows; for userId 7, deviceId 3 and flags 2 the arguments bind "7", "3", "2" and the
        // current user id, and the result is the number of rows changed.
        String selection = "p_user_cloud_id=? AND p_org_cloud_id=? AND p_permission_index=? AND user_id=?";

        String[] selectionArgs = {String.valueOf(item.getUserId()),
                String.valueOf(item.getDeviceId()), String.valueOf(item.getFlags()), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = toContentValues(item);
        long cnt = writer.update(UserOrgPermissionEntry.CONTENT_URI, values, selection
                , selectionArgs, item.getStatus() != 1);
        userId = cnt;
        return userId;
    }

    @Override
    public WiSeUserPrivilege getPrivilegeById(long userId) {
        WiSeUserPrivilege po = null;

        // The argument is matched against p_permission, not p_user_cloud_id; only the first
        // matching row is read, and null is returned when none matches.
        String selection = "p_permission=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(userId), String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor devCursor = context.getContentResolver().query(UserOrgPermissionEntry.CONTENT_URI,
                UserOrgPermissionEntry.PROJECTION,
                selection,
                selectionArgs,
                null);


        if (devCursor != null && devCursor.moveToFirst()) {
            try {
                po = cursorToPrivilege(devCursor);
            } finally {
                if (devCursor != null) {
                    devCursor.close();
                }
            }
        }

        return po;
    }

    @Override
    public boolean save(WiSeUserPrivilege po) {

        return false;
    }

    @Override
    public List<WiSeUserPrivilege> getPrivilegeList(long userId, long orgId) {

        String selection = "p_user_cloud_id=? AND p_org_cloud_id=? AND user_id=?";
        String[] args = {String.valueOf(userId), String.valueOf(orgId), String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(UserOrgPermissionEntry.CONTENT_URI,
                UserOrgPermissionEntry.PROJECTION,
                selection,
                args,
                null);

        List<WiSeUserPrivilege> items = new ArrayList<>();
        if (cursor != null) {
            try {
                // moveToNext from before the first row reads every row, and a null cursor yields
                // an empty list.
                while (cursor.moveToNext()) {
                    WiSeUserPrivilege item = cursorToPrivilege(cursor);
                    items.add(item);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return items;
    }

    @Override
    public long delete(WiSeUserPrivilege item) {
        int orgId = 0;

        // Deletion keys on p_permission, the start time, while update keys on p_permission_index,
        // the flags, so a row matched by one key is not necessarily matched by the other; the
        // result is the count deleted.
        String selection = "p_user_cloud_id=? AND p_org_cloud_id=? AND p_permission=? AND user_id=?";

        String[] selectionArgs = {String.valueOf(item.getUserId()),
                String.valueOf(item.getDeviceId()), String.valueOf(item.getStartTime()), String.valueOf(SamsungApp.getCurrentUserId())};

        orgId = context.getContentResolver().delete(UserOrgPermissionEntry.CONTENT_URI,
                selection, selectionArgs);

        return orgId;
    }

    @Override
    public long deletePrivilegesForUser(long userCloudId) {
        String selection = "p_user_cloud_id=? AND user_id=?";

        String[] selectionArgs = { String.valueOf(userCloudId), String.valueOf(SamsungApp.getCurrentUserId()) };
        // This deletes every row whose p_user_cloud_id equals the argument and
        // returns how many were removed.
        return context.getContentResolver().delete(UserOrgPermissionEntry.CONTENT_URI,
                selection, selectionArgs);
    }

    @Override
    public ArrayList<WiSeUserPrivilege> getPrivileges(long userId) {
        return null;
    }

    @Override
    public boolean hasPrivilege(long orgId, long permission) {
        boolean ret = false;
        // The orgId argument is bound against p_user_cloud_id and permission against p_permission.
        String selection = "p_user_cloud_id=? AND p_permission=? AND user_id=?";

        String[] args = { String.valueOf(orgId), String.valueOf(permission), String.valueOf(SamsungApp.getCurrentUserId()) };

        Cursor cursor = context.getContentResolver().query(UserOrgPermissionEntry.CONTENT_URI,
                UserOrgPermissionEntry.PROJECTION,
                selection, args,
                null);
        if (cursor != null) {

            // Any matching row makes the result true; a null cursor or zero rows leave it false.
            if (cursor.getCount() > 0) {
                ret = true;
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        return ret;
    }

    @Override
    public long deletePrivilegesForOrganization(long orgId) {
        String selection = "p_org_cloud_id=? AND user_id=?";

        String[] selectionArgs = { String.valueOf(orgId), String.valueOf(SamsungApp.getCurrentUserId()) };
        // This deletes every row for the org and returns the number deleted.
        return context.getContentResolver().delete(UserOrgPermissionEntry.CONTENT_URI,
                selection, selectionArgs);
    }
}
