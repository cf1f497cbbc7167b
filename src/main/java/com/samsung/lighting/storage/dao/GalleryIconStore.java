/*
 * Maps WiSeIcon objects to gallery table rows and back, reading and writing them through the
 * Android content resolver and a shared ContentResolverHelper. readIcon and toContentValues are
 * the two halves of one column mapping, so a column added to one must be added to the other. Each
 * query that returns icons turns its cursor rows into objects through readIcon. insert tries
 * update first and inserts only when update reports nothing changed, and update first reads the
 * stored row so it can keep a -1 icon state. getIconList and getDefaultIcon select rows by
 * gallery_sync_status 0 and gallery_error_code 1, and getDefaultIcon then sets the chosen row's
 * sync status to 2.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.IconDao;
import com.samsung.lighting.storage.contract.GalleryContract;
import com.samsung.lighting.storage.contract.GalleryContract.GalleryEntry;
import com.samsung.lighting.util.PreferenceStore;

import java.util.ArrayList;

/**
 * Gallery icon rows read and written through the content resolver. Every query, update and delete
 * is scoped to the current user through user_id from SamsungApp.getCurrentUserId(), so rows of other users are
 * never touched. Most methods are synchronized on this instance.
 */
public class GalleryIconStore implements IconDao {

    /**
     * Used for every direct content resolver call and to build the PreferenceStore in
     * getIconsByKind.
     */
    private Context context;
    /**
     * Shared helper instance used only by update and markSynced; all other writes and deletes go
     * straight to the content resolver.
     */
    private ContentResolverHelper queue;

    public GalleryIconStore(final Context context) {
        this.context = context;
        queue = ContentResolverHelper.getInstance();
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved onto a row. Each
     * column feeds the setter that toContentValues reads it back from: for example,
     * gallery_icon_id goes to setVersion and file_size goes to setExpiresAt. A new object is
     * always returned, so the result is never null.
     */
    private synchronized WiSeIcon readIcon(final Cursor cursor) {
        final WiSeIcon iconModel = new WiSeIcon();
        try {
            iconModel.setVersion(cursor.getInt(cursor
                    .getColumnIndex("gallery_icon_id")));
            iconModel.setIconName(cursor.getString(cursor
                    .getColumnIndex("gallery_cloud_file_uri")));
            iconModel.setIconUrl(cursor.getString(cursor
                    .getColumnIndex("gallery_local_file_uri")));
            iconModel.setIconWidth(cursor.getInt(cursor
                    .getColumnIndex("gallery_upload_type")));
            iconModel.setIconCreated(cursor.getLong(cursor
                    .getColumnIndex("gallery_temp_id")));
            iconModel.setIconPath(cursor.getString(cursor
                    .getColumnIndex("file_name")));
            iconModel.setExpiresAt(cursor.getLong(cursor
                    .getColumnIndex("file_size")));
            iconModel.setOrganizationId(cursor.getLong(cursor
                    .getColumnIndex("gallery_organization_id")));
            iconModel.setIconState(cursor.getInt(cursor
                    .getColumnIndex("download_status")));
            iconModel.setCreatedTime(cursor.getLong(cursor
                    .getColumnIndex("gallery_created_timestamp")));
            iconModel.setUpdatedTime(cursor.getLong(cursor
                    .getColumnIndex("gallery_updated_timestamp")));
            iconModel.setStatus(cursor.getInt(cursor
                    .getColumnIndex("gallery_sync_status")));
            iconModel.setType(cursor.getInt(cursor
                    .getColumnIndex("gallery_offline_priority")));
        } catch (OutOfMemoryError error) {
            // return whatever was read before memory ran out
        }
        return iconModel;
    }

    /**
     * Sets gallery_sync_status to 2 on the rows matching the clause. It passes the row limit and a
     * false retainBackup flag on to the helper's logged update.
     */
    private void markSynced(final int limit, final String whereClause,
            final String[] whereArgs) {
        final int syncStatus = 2;
        final ContentValues values = new ContentValues();
        values.put("gallery_sync_status", syncStatus);
        boolean retainBackup = false;
        queue.updateLogged(GalleryEntry.contentUri, values, whereClause,
                whereArgs, limit, retainBackup);
    }

    /**
     * Changes the icon with this gallery_icon_id only while it is still at sync status 0 with
     * error code 1. This is the same filter getDefaultIcon picked it by. Here priority and limit
     * just hold the match values 0 and 1, and limit is also handed on as the row limit.
     */
    private void markPendingAsSynced(final int version) {
        final int priority = 0;
        final int limit = 1;
        final String[] whereArgs = { String.valueOf(priority),
                String.valueOf(limit), String.valueOf(version),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        final String whereClause = "gallery_sync_status=? AND gallery_error_code=? AND gallery_icon_id=? AND user_id=?";
        markSynced(limit, whereClause, whereArgs);
    }

    /**
     * A null or empty URL or name is left out of the values, so an update keeps the stored local
     * and cloud URIs instead of blanking them. gallery_error_code is never written here; only
     * setIconFlag sets it. user_id is always stamped with the current user.
     */
    private synchronized ContentValues toContentValues(final WiSeIcon icon) {
        final ContentValues row = new ContentValues();
        row.put("gallery_icon_id", icon.getVersion());
        if (!TextUtils.isEmpty(icon.getIconUrl())) {
            row.put("gallery_local_file_uri",
                    icon.getIconUrl());
        }
        if (!TextUtils.isEmpty(icon.getIconName())) {
            row.put("gallery_cloud_file_uri",
                    icon.getIconName());
        }
        row.put("gallery_temp_id", icon.getIconCreated());
        row.put("gallery_upload_type", icon.getIconWidth());
        row.put("file_name", icon.getIconPath());
        row.put("file_size", icon.getExpiresAt());
        row.put("gallery_organization_id", icon.getOrganizationId());
        row.put("download_status", icon.getIconState());
        row.put("gallery_created_timestamp", icon.getCreatedTime());
        row.put("gallery_updated_timestamp", icon.getUpdatedTime());
        row.put("gallery_sync_status", icon.getStatus());
        row.put("gallery_offline_priority", icon.getType());
        row.put("user_id", SamsungApp.getCurrentUserId());
        return row;
    }

    @Override
    public synchronized long countByKind(final int version) {
        final String whereClause = "gallery_icon_id=? AND user_id=?";
        final String[] whereArgs = { String.valueOf(version),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        // Deletes the current user's rows with this gallery_icon_id and returns how many were
        // removed, which is 0 when none matched.
        final long delete = context.getContentResolver().delete(
                GalleryContract.GalleryEntry.getContentUri(), whereClause,
                whereArgs);
        return delete;
    }

    @Override
    public synchronized long insert(final WiSeIcon icon) {
        long id = 0;
        // A result of 0 or less from update means no row with this id existed for the user, so the
        // icon is inserted as a new row.
        id = update(icon);
        if (id <= 0) {
            final ContentValues values = toContentValues(icon);
            final ContentResolver contentResolver = context
                    .getContentResolver();
            final Uri uri = contentResolver.insert(
                    GalleryContract.GalleryEntry.getContentUri(), values);
            // The new id is parsed from the last segment of the returned row URI; a URI ending in
            // /42 yields 42. When the update path succeeds, the value from update is returned
            // unchanged.
            final String lastPathSegment = uri.getLastPathSegment();
            id = Long.parseLong(lastPathSegment);
        }

        return id;
    }

    @Override
    public synchronized WiSeIcon getIconByIndex(final long orgIndex,
            final int version) {
        // Stays null when the query returns no cursor or no matching row; otherwise it holds the
        // first matching row only.
        WiSeIcon iconModel = null;
        final String[] whereArgs = { String.valueOf(orgIndex),
                String.valueOf(version), String.valueOf(SamsungApp.getCurrentUserId()) };
        final String where = "gallery_organization_id=? AND gallery_icon_id=? AND user_id=?";
        final Cursor cursor = context.getContentResolver().query(
                GalleryContract.GalleryEntry.contentUri,
                GalleryContract.GalleryEntry.projection, where, whereArgs,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                iconModel = readIcon(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return iconModel;
    }

    @Override
    public synchronized ArrayList<WiSeIcon> getAllIcons() {
        // Remains null, not an empty list, when the user has no rows, so callers must check for
        // null before iterating.
        ArrayList<WiSeIcon> iconArrayList = null;
        WiSeIcon iconModel = null;
        final String whereClause = "user_id=?";
        final String[] whereArgs = { String.valueOf(SamsungApp.getCurrentUserId()) };
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(GalleryEntry.contentUri,
                GalleryEntry.projection, whereClause, whereArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            iconArrayList = new ArrayList<WiSeIcon>();
            try {
                do {
                    iconModel = readIcon(cursor);
                    iconArrayList.add(iconModel);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return iconArrayList;
    }

    @Override
    public synchronized void setIconFlag(final int version, final int flag) {
        final String[] whereArgs = { String.valueOf(version),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        final String whereClause = "gallery_icon_id=? AND user_id=?";
        final ContentValues values = new ContentValues();
        values.put("gallery_error_code", flag);
        context.getContentResolver().update(GalleryEntry.contentUri, values,
                whereClause, whereArgs);
    }

    @Override
    public synchronized boolean isIconPresent(final long tempIndex) {
        boolean isPresent = false;
        final String[] whereArgs = { String.valueOf(tempIndex),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        final String where = "gallery_temp_id=? AND user_id=?";
        final Cursor cursor = context.getContentResolver().query(
                GalleryContract.GalleryEntry.contentUri,
                GalleryContract.GalleryEntry.projection, where, whereArgs,
                null);
        // True as soon as at least one row of the current user carries this temp id; the rows
        // themselves are not read.
        if (cursor != null && cursor.getCount() > 0) {
            isPresent = true;
            if (cursor != null) {
                cursor.close();
            }
        }
        return isPresent;
    }

    @Override
    public synchronized long update(final WiSeIcon icon) {
        long id = 0;
        // Reads the stored row by organization and icon id before writing.
        final WiSeIcon iconModel = getIconByIndex(icon.getOrganizationId(),
                icon.getVersion());
        // A stored icon state of -1 overrides the incoming one. A caller holding an older state
        // therefore cannot overwrite a -1 row with another value.
        if (iconModel != null && iconModel.getIconState() == -1) {
            icon.setIconState(-1);
        }
        final ContentValues values = toContentValues(icon);
        final String[] whereArgs = { String.valueOf(icon.getVersion()),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        final String where = "gallery_icon_id=? AND user_id=?";
        // The last argument is true for every sync status except 1.
        id = queue.update(GalleryEntry.getContentUri(), values, where,
                whereArgs, icon.getStatus() != 1);
        return id;
    }

    @Override
    public synchronized ArrayList<WiSeIcon> getIconList() {
        ArrayList<WiSeIcon> listIcons = null;
        WiSeIcon iconModel = null;
        final int priority = 0;
        final int limit = 1;
        final String whereClause = "gallery_sync_status=? AND gallery_error_code=? AND user_id=?";
        final String[] whereArgs = { String.valueOf(priority),
                String.valueOf(limit), String.valueOf(SamsungApp.getCurrentUserId()) };
        final Cursor cursor = context.getContentResolver().query(
                GalleryContract.GalleryEntry.contentUri,
                GalleryContract.GalleryEntry.projection, whereClause,
                whereArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            listIcons = new ArrayList<WiSeIcon>();
            try {
                do {
                    iconModel = readIcon(cursor);
                    listIcons.add(iconModel);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return listIcons;
    }

    @Override
    public synchronized ArrayList<WiSeIcon> getIconsByKind(final int type) {
        ArrayList<WiSeIcon> listIcons = null;
        WiSeIcon iconModel = null;
        final PreferenceStore preferenceStore = new PreferenceStore(context);
        // Reads the organization id stored under sub_org. Rows of organization -3 are always
        // included alongside it; with sub_org 7, rows of organizations -3 and 7 are returned.
        final long orgIndex = preferenceStore.getLong("sub_org");
        final String whereClause = "(gallery_organization_id=? OR gallery_organization_id=?) AND user_id=?";
        final String[] whereArgs = { String.valueOf(-3), String.valueOf(orgIndex),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        final Cursor cursor = context.getContentResolver().query(
                GalleryContract.GalleryEntry.contentUri,
                GalleryContract.GalleryEntry.projection, whereClause,
                whereArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            listIcons = new ArrayList<WiSeIcon>();
            try {
                do {
                    iconModel = readIcon(cursor);
                    listIcons.add(iconModel);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return listIcons;
    }

    @Override
    public void deleteIcon(final long orgIndex) {
        final String whereClause = "gallery_organization_id=? AND user_id=?";
        final String[] whereArgs = { String.valueOf(orgIndex),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        context.getContentResolver().delete(GalleryEntry.contentUri,
                whereClause, whereArgs);
    }

    @Override
    public WiSeIcon getDefaultIcon() {
        WiSeIcon iconModel = null;
        final int priority = 0;
        final int limit = 1;
        final String whereClause = "gallery_sync_status=? AND gallery_error_code=? AND user_id=?";
        final String[] whereArgs = { String.valueOf(priority),
                String.valueOf(limit), String.valueOf(SamsungApp.getCurrentUserId()) };
        final Cursor cursor = context.getContentResolver().query(
                GalleryContract.GalleryEntry.contentUri,
                GalleryContract.GalleryEntry.projection, whereClause,
                whereArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    iconModel = readIcon(cursor);
                    // readIcon never returns null, so this branch always runs on the first row and
                    // the loop never reaches a second one.
                    if (iconModel != null) {
                        markPendingAsSynced(iconModel.getVersion());
                        break;
                    }
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return iconModel;
    }

    @Override
    public synchronized void save(final WiSeIcon icon) {
        final String whereClause = "gallery_icon_id=? AND user_id=?";
        final String[] whereArgs = { String.valueOf(icon.getIconCreated()),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        final ContentValues values = toContentValues(icon);
        context.getContentResolver().update(GalleryEntry.contentUri, values,
                whereClause, whereArgs);
    }

    @Override
    public synchronized ArrayList<WiSeIcon> getUnusedIcons() {
        ArrayList<WiSeIcon> listIcons = null;
        WiSeIcon iconModel = null;
        final String[] whereArgs = { String.valueOf(-2),
                String.valueOf(SamsungApp.getCurrentUserId()) };
        final String where = "download_status=? AND user_id=?";
        final Cursor cursor = context.getContentResolver().query(
                GalleryContract.GalleryEntry.contentUri,
                GalleryContract.GalleryEntry.projection, where, whereArgs,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            listIcons = new ArrayList<WiSeIcon>();
            try {
                do {
                    iconModel = readIcon(cursor);
                    listIcons.add(iconModel);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return listIcons;
    }

    @Override
    public void clear() {
        final String whereClause = "user_id=?";
        final String[] whereArgs = { String.valueOf(SamsungApp.getCurrentUserId()) };
        context.getContentResolver().delete(GalleryEntry.contentUri,
                whereClause, whereArgs);
    }

}
