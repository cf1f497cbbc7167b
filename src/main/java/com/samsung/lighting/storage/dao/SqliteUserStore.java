/*
 * Stores and reads WiSeUser records through the Android content resolver, turning each object into
 * a row of the user content URI and back. Every read, update and delete filters on a user_id
 * column equal to SamsungApp.getCurrentUserId(), and every insert or update also writes that
 * column, so each account sees only its own rows. readUser and toContentValues are the shared
 * converters. Most methods query on the calling thread, while queryUsers and queryUsersPage hand
 * the query to ContentResolverHelper and convert the returned cursor inside a callback. Rows are
 * matched by cloud_id together with user_id.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.storage.contract.WiSeUserContract;
import com.samsung.lighting.storage.contract.WiSeUserContract.UserEntry;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.UserDao;

import java.util.ArrayList;
import java.util.List;

public class SqliteUserStore implements UserDao {

    private final String TAG = SqliteUserStore.class.getSimpleName();
    /**
     * Shared helper taken once in the constructor; only the two callback-based query methods use
     * it, and the rest call the content resolver directly.
     */
    private ContentResolverHelper queryExecutor;
    private Context context;

    public SqliteUserStore(Context context) {
        this.context = context;
        queryExecutor = ContentResolverHelper.getInstance();
    }

    /**
     * Builds a WiSeUser from the cursor's current row without moving the cursor, so callers
     * position it first. getColumnIndexOrThrow throws IllegalArgumentException if the projection
     * lacks any of these columns. The pairing of fields to columns must match toContentValues; for
     * example, the email is read from the name column and the phone from user_name2.
     */
    private WiSeUser readUser(Cursor cursor) {

        WiSeUser user = new WiSeUser();
        user.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_id")));
        user.setDefaultOrgId(cursor.getLong(cursor.getColumnIndexOrThrow("organization_id")));
        user.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        user.setCustomerCloudId(cursor.getLong(cursor.getColumnIndexOrThrow("customer_cloud_id")));
        user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("mail_id")));
        user.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
        user.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("user_name2")));
        user.setUserStatus(cursor.getInt(cursor.getColumnIndexOrThrow("user_status")));
        user.setRole(cursor.getInt(cursor.getColumnIndexOrThrow("user_type")));
        user.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("created_timestamp")));
        user.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("updated_timestamp")));
        user.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("sync_status")));
        user.setType(cursor.getInt(cursor.getColumnIndexOrThrow("offline_priority")));

        return user;
    }

    /**
     * Inverse of readUser: each getter is written to the column that readUser reads back into the
     * matching setter, so a user written here and read again keeps its fields. It also adds
     * user_id, which readUser never reads.
     */
    private ContentValues toContentValues(WiSeUser user) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("cloud_id", user.getUserId());
        contentValues.put("customer_cloud_id", user.getCustomerCloudId());
        contentValues.put("organization_id", user.getDefaultOrgId());
        contentValues.put("name", user.getEmail());
        contentValues.put("user_name2", user.getPhone());
        contentValues.put("user_status", user.getUserStatus());
        contentValues.put("user_type", user.getRole());
        contentValues.put("password", user.getPassword());
        contentValues.put("mail_id", user.getUsername());
        contentValues.put("created_timestamp", user.getCreatedTime());
        contentValues.put("updated_timestamp", user.getUpdatedTime());
        contentValues.put("sync_status", user.getStatus());
        contentValues.put("offline_priority", user.getType());
        // Tags the row with the current account, which every query in this class uses as a filter,
        // so rows written under another account id are not seen here.
        contentValues.put("user_id", SamsungApp.getCurrentUserId());

        return contentValues;
    }

    /**
     * Inserts or updates by cloud id. If a row with this cloud_id exists for the current account,
     * it is updated and the number of changed rows is returned. Otherwise a new row is inserted
     * and its id is parsed from the last path segment of the returned URI. For example, a URI
     * ending in 42 returns 42, while updating one existing row returns 1.
     */
    @Override
    public long insert(WiSeUser user) {

        if (!isUserPresent(user.getUserId())) {
            ContentValues values = toContentValues(user);
            Uri insertionUri = context.getContentResolver().insert(UserEntry.getContentUri(), values);
            return Long.parseLong(insertionUri.getLastPathSegment());
        } else {
            return update(user);
        }
    }

    /**
     * Loads every user row of the current account on the calling thread, in the provider's default
     * order because no sort is given. Returns an empty list when the query yields null or no rows.
     */
    @Override
    public ArrayList<WiSeUser> getAllUsers() {

        String[] selectionArgs = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};
        String where = "user_id=?";

        Cursor cursor = context.getContentResolver().query(UserEntry.CONTENT_URI,
                UserEntry.PROJECTION,
                where,
                selectionArgs,
                null);

        ArrayList<WiSeUser> users = new ArrayList<>();
        // moveToFirst is false for an empty cursor, which skips the loop. The do-while reads the
        // first row before it advances.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    WiSeUser user = readUser(cursor);
                    users.add(user);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return users;
    }

    /**
     * Filters by user_type and the current account and sorts by user_name2 without regard to case.
     * orgId and limit go to the helper unchanged and are not part of the where clause. Results
     * arrive through the callback, not as a return value.
     */
    @Override
    public void queryUsers(int userType, int orgId, int limit, final Callback callback) {
        String where = "user_type=? AND user_id=?";

        String[] selectionArgs = new String[]{String.valueOf(userType), String.valueOf(SamsungApp.getCurrentUserId())};

        // Turns the helper's cursor into a list of WiSeUser for the caller's callback. A null or
        // empty cursor gives an empty list rather than an error, and helper errors are passed on
        // unchanged.
        final Callback cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                List<WiSeUser> users = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeUser user = readUser(cursor);
                            ((ArrayList<WiSeUser>) users).add(user);
                        } while (cursor.moveToNext());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // Runs after the cursor is closed, so the caller receives only the built objects.
                callback.onSuccess(users);
            }

            @Override
            public void onError(UseCaseError error) {
                callback.onError(error);
            }
        };

        queryExecutor.queryAsync(UserEntry.CONTENT_URI, where, selectionArgs, "user_name2 COLLATE NOCASE ", orgId, limit, cursorCallback);
    }

    /**
     * Works like queryUsers but without the user_type filter: it returns all rows of the current
     * account, with the same sort and the same pass-through of orgId and limit.
     */
    @Override
    public void queryUsersPage(int orgId, int limit, final Callback callback) {
        final Callback cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                List<WiSeUser> users = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeUser user = readUser(cursor);
                            ((ArrayList<WiSeUser>) users).add(user);
                        } while (cursor.moveToNext());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                callback.onSuccess(users);
            }

            @Override
            public void onError(UseCaseError error) {
                callback.onError(error);
            }
        };

        String where = "user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};

        queryExecutor.queryAsync(UserEntry.CONTENT_URI, where, selectionArgs, "user_name2 COLLATE NOCASE ", orgId, limit, cursorCallback);
    }

    /**
     * Writes the flag into the error_code column of the matching row. The update count is ignored,
     * so an unknown userId changes nothing and reports nothing.
     */
    @Override
    public void setUserFlag(long userId, int flag) {
        String where = "cloud_id=? AND user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        values.put("error_code", flag);
        context.getContentResolver().update(UserEntry.CONTENT_URI,
                values,
                where,
                selectionArgs);
    }

    /**
     * insert calls this to choose between inserting and updating. It returns true when at least
     * one row with this cloud_id exists for the current account, and it closes the cursor on both
     * paths.
     */
    @Override
    public boolean isUserPresent(long cloudUserId) {

        String where = "cloud_id=? AND user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(cloudUserId), String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(UserEntry.CONTENT_URI,
                UserEntry.PROJECTION,
                where,
                selectionArgs,
                null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Counts rows by running the full projection query and reading getCount. Returns 0 when the
     * resolver returns null.
     */
    @Override
    public long getUserCount() {
        String where = "user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(UserEntry.CONTENT_URI,
                UserEntry.PROJECTION,
                where,
                selectionArgs,
                null);
        long count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Rewrites every mapped column of the row that matches the user's cloud id within the current
     * account. Returns the number of rows changed, or 0 when none matched.
     */
    @Override
    public long update(WiSeUser user) {

        ContentValues values = toContentValues(user);

        String where = "cloud_id=? AND user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(user.getUserId()), String.valueOf(SamsungApp.getCurrentUserId())};

        return context.getContentResolver().update(UserEntry.getContentUri(),
                values,
                where,
                selectionArgs);
    }

    /**
     * Deletes by cloud id within the current account; delete(WiSeUser) does the same using
     * user.getUserId().
     */
    @Override
    public void deleteUser(long userId) {
        String where = "cloud_id=? AND user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(SamsungApp.getCurrentUserId())};

        context.getContentResolver().delete(UserEntry.CONTENT_URI, where, selectionArgs);
    }

    /**
     * Method to get the {@link WiSeUser} of user type 5 in the given organization from the database
     */
    @Override
    public WiSeUser getUserById(long orgId) {
        WiSeUser user = null;

        String where = "organization_id=? AND user_type=? AND user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(orgId), String.valueOf(5), String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(UserEntry.CONTENT_URI,
                UserEntry.PROJECTION,
                where,
                selectionArgs,
                null);

        // When several rows match, each is read in turn and only the last is kept, so for rows A
        // then B, B is returned. The result stays null when nothing matches.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    user = readUser(cursor);
                } while (cursor.moveToNext());

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return user;
    }

    @Override
    public void delete(WiSeUser user) {
        String where = "cloud_id=? AND user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(user.getUserId()), String.valueOf(SamsungApp.getCurrentUserId())};
        context.getContentResolver().delete(WiSeUserContract.UserEntry.CONTENT_URI, where, selectionArgs);
    }

    /**
     * Writes only user_status into the row keyed by the user's cloud id and the current account.
     * Returns how many rows changed, or 0 when no row matches.
     */
    @Override
    public int countUserMatches(@NonNull WiSeUser id) {
        int updated;
        String where = "cloud_id=? AND user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(id.getUserId()), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("user_status", id.getUserStatus());

        updated = context.getContentResolver().update(WiSeUserContract.UserEntry.CONTENT_URI,
                values,
                where,
                selectionArgs);

        return updated;
    }

    /**
     * Looks up one user by cloud_id within the current account. Returns null when no row matches
     * and keeps the last row if more than one does.
     */
    @Override
    public WiSeUser getUserByRef(long cloudId) {
        WiSeUser user = null;
        String where = "cloud_id=? AND user_id=?";

        String[] selectionArgs = new String[]{String.valueOf(cloudId), String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(UserEntry.CONTENT_URI,
                UserEntry.PROJECTION,
                where,
                selectionArgs,
                null);

        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    user = readUser(cursor);
                } while (cursor.moveToNext());

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return user;
    }
}
