/*
 * Exposes the app's SQLite tables through an Android ContentProvider, taking the table from the
 * first path segment of each URI and running query, insert, update and delete against one shared
 * writable database. That segment must be listed in knownTables or a StorageException is thrown,
 * while the UriMatcher is used only by getType to choose a MIME type. Every data method first
 * calls openDatabase, which registers one connection with DatabaseHelper per open cycle and
 * reopens the database if it was closed. closeDatabase releases that connection and closes the
 * database only when the helper reports no connections left. Writes that change rows notify
 * observers of the request URI, and query cursors are registered on that URI.
 */
package com.samsung.lighting.storage.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.lighting.storage.database.DatabaseHelper;
import com.samsung.lighting.storage.exception.StorageException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppContentProvider extends ContentProvider
{
    private final String logTag = AppContentProvider.class.getSimpleName();
    /**
     * Built once in the static initializer and read only by getType.
     */
    private final static UriMatcher uriMatcher; // match the content Uri
    /**
     * Checked by tableName: any first path segment not listed here is rejected before it reaches
     * SQL, so a new table needs its name added here even if it already has a UriMatcher entry.
     */
    private final static Set<String> knownTables = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "tbl_wise_device",
            "tbl_wise_group",
            "tbl_wise_organization",
            "tbl_wise_schedule",
            "tbl_wise_sensor_link",
            "tbl_wise_server_sync",
            "tbl_wise_device_group_association",
            "tbl_wise_user",
            "tbl_wise_operation",
            "tbl_wise_schedule_association",
            "tbl_wise_gallery",
            "tbl_wise_user_org_association",
            "tbl_wise_user_org_permission",
            "tbl_wise_group_association",
            "tbl_configured_beacon",
            "tbl_listened_beacon",
            "tbl_library_beacon",
            "tbl_user_accounts")));
    /**
     * Held while the constructor, openDatabase and closeDatabase assign the database field.
     */
    private final Object lock = new Object();
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * True once openDatabase has registered this provider's connection with dbHelper, and false
     * again after closeDatabase releases it, which keeps this provider's share of the helper's
     * count at one.
     */
    private boolean databaseOpened;

    /**
     * Maps paths under the provider authority to the integer codes that getType switches on.
     * tbl_wise_device matches only with no further segment, while every other entry needs exactly
     * one more segment, because * matches a single segment.
     */
    private static final UriMatcher buildUriMatcher()
    {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_device", 10);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_group/*", 11);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_organization/*", 13);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_schedule/*", 14);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_sensor_link/*", 15);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_server_sync/*", 16);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_device_group_association/*", 17);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_user/*", 18);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_operation/*", 19);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_schedule_association/*", 20);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_user_org_association/*", 22);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_user_org_permission/*", 24);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_wise_group_association/*", 23);
        matcher.addURI("com.samsung.slp_lighting.DataBaseProvider", "tbl_configured_beacon/*", 25);

        return matcher;
    }

    static {
        uriMatcher = buildUriMatcher();
    }

    private String tableName(String segment, Uri uri)
    {
        if (segment == null || !knownTables.contains(segment)) {
            throw new StorageException(logTag + "Unknown data uri: " + uri);
        }
        return segment;
    }

    /**
     * Used when the framework creates the provider; dbHelper stays null until onCreate, so
     * openDatabase must not run before it.
     */
    public AppContentProvider()
    {
    }

    /**
     * Opens the writable database directly without registering a connection and leaves
     * databaseOpened false, so the first openDatabase call adds the connection and reuses this
     * database while it is still open.
     */
    public AppContentProvider(Context context)
    {
        synchronized (lock)
        {
            if(dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Same as openDatabase, including registering a connection on the first call of an open cycle.
     */
    public SQLiteDatabase getDatabase()
    {
        return openDatabase();
    }

    /**
     * Releases this provider's connection only if openDatabase recorded one, then closes the
     * database when no connections remain; any open transaction is ended first so close does not
     * run inside it. databaseOpened is cleared here, so a later openDatabase call adds the
     * connection back. Returns true when the database was closed.
     */
    public boolean closeDatabase()
    {
        if(databaseOpened)
        {
            dbHelper.removeConnection();
            databaseOpened = false;
        }

        // Read after the release above; any connections the helper still counts keep the database
        // open.
        int connections = dbHelper.getConnectionCount();
        if (connections == 0)
        {
            // openDatabase reopens under the same lock, so the two assignments to database do not
            // run at the same time.
            synchronized (lock)
            {
                if (database.inTransaction())
                {
                    database.endTransaction();
                }
                if (database.isOpen())
                {
                    database.close();
                }
                database = null;
            }
        }
        return connections == 0;
    }

    /**
     * False after closeDatabase has dropped the reference, or when the handle has been closed
     * elsewhere.
     */
    public boolean isDatabaseOpen()
    {
        return database != null && database.isOpen();
    }

    /**
     * Registers at most once per cycle: three calls before a closeDatabase add one connection, and
     * closeDatabase removes that one.
     */
    public SQLiteDatabase openDatabase()
    {
        if (!databaseOpened)
        {
            dbHelper.addConnection();
        }

        // Reopens after closeDatabase nulled the field or the handle was closed, so the returned
        // object can differ from one that earlier callers hold.
        if (database == null || !database.isOpen())
        {
            synchronized (lock)
            {
                database = dbHelper.getWritableDatabase();
            }
        }
        databaseOpened = true;
        return database;
    }


    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {

        final SQLiteDatabase db;
        int deletedRows;
        db = openDatabase();
        if (db == null) {
            throw new StorageException(logTag + "delete: SQLiteDatabase instance is null.");
        }
        // Which rows go is left entirely to selection, and a null selection deletes every row, as
        // SQLiteDatabase.delete does.
        deletedRows = db.delete(tableName(uri.getPathSegments().get(0), uri), selection, selectionArgs);
        //Notify observers of change in data
        if (deletedRows != 0) {
            // Observers are told only when something was removed, and only for the request URI.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return deletedRows;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        //Check the incoming URI and return specific MIME Type
        switch (uriMatcher.match(uri)) {
            // Codes are the ones registered in buildUriMatcher; an unmatched URI falls to default
            // and throws instead of returning null.
            case 10:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_device";
            case 11:
                return "vnd.android.cursor.item/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_group";
            case 13:
            case 14:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_organization";
            case 15:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_sensor_link";
            case 16:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_server_sync";
            case 17:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_device_group_association";
            case 18:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_user";
            case 19:
                return "vnd.android.cursor.item/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_operation";
            case 20:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_organization";
            case 21:
                return "vnd.android.cursor.item/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_gallery";
            case 22:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_user_org_association";
            case 24:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_user_org_permission";
            case 23:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_wise_group_association";
            case 25:
                return "vnd.android.cursor.dir/com.samsung.slp_lighting.DataBaseProvider/tbl_configured_beacon";
            default:
                throw new StorageException(logTag + "Unknown data uri: " + uri);
        }
    }

    @Override
    public @Nullable
    Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        long rowId;
        Uri resultUri;
        SQLiteDatabase db = openDatabase();
        // A null ContentValues is rejected before any insert is attempted.
        if ((db == null) || (contentValues == null)) {
            throw new StorageException(logTag + "insert: SQLiteDatabase instance or ContentValues is null.");

        }
        //Insert the contentValues into specified table
        rowId = db.insert(tableName(uri.getPathSegments().get(0), uri), "", contentValues);
        // SQLiteDatabase.insert returns -1 on failure, so any non-positive id ends in a
        // StorageException rather than a null return.
        if (rowId > 0) {
            //Append the row id to the Uri and notify observers of change in data
            resultUri = ContentUris.withAppendedId(uri, rowId);
            // Observers of the request URI are notified, not those of the returned row URI;
            // inserting via .../tbl_wise_user/x with row id 7 returns .../tbl_wise_user/x/7.
            getContext().getContentResolver().notifyChange(uri, null);
            return resultUri;

        }
        throw new StorageException(logTag + "insert: Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {

        // The helper has to exist before openDatabase, which registers this provider's connection
        // and sets databaseOpened.
        dbHelper = new DatabaseHelper(getContext());
        // Gets the database from the helper
        database = openDatabase();
        // False tells the framework that the provider failed to start.
        return (database != null);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gets the writable database
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            throw new StorageException(logTag + "SQLiteDatabase is null");
        }
        // The builder gets only the validated table; projection, selection and sortOrder pass
        // through unchanged, with no grouping.
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        // Sets the table to query
        sQLiteQueryBuilder.setTables(tableName(uri.getPathSegments().get(0), uri));
        Cursor cursor;
        //Query database with specified parameters
        cursor = sQLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (cursor != null) {
            // Lets this cursor hear the notifyChange calls that insert, update and delete make for
            // the same URI; the caller owns the cursor and must close it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }


    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        SQLiteDatabase db;
        int updatedRows;
        db = openDatabase();
        if (db == null) {
            throw new StorageException(logTag + "update: SQLiteDatabase instance is null.");
        }
        // The table is resolved as in delete, so an id segment after the table name does not limit
        // the rows; selection alone does.
        updatedRows = db.update(tableName(uri.getPathSegments().get(0), uri), contentValues, selection, selectionArgs);
        // Zero changed rows sends no notification.
        if (updatedRows != 0) {
            //Notify observers of change in data
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
    }
}
