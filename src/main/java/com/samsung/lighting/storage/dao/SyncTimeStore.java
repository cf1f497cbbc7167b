/*
 * Keeps one last-synced time string per api id and signed-in user in the server-sync table.
 * putString first tries an update on the row matching api_id and user_id, and inserts a new row
 * only when nothing was updated. getString reads the value back and falls back to "0" when no row
 * exists. Both methods are synchronized on the instance, so one call's update-then-insert does not
 * interleave with another call on the same store.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.storage.device2.KeyValueStore;
import com.samsung.lighting.storage.contract.ServerSyncContract.ServerSyncEntry;

/**
 * Stores one last-synced time per api id for the signed-in user; every read and write is scoped by
 * SamsungApp.getCurrentUserId().
 */
public final class SyncTimeStore implements KeyValueStore {

    private final String tag = SyncTimeStore.class.getSimpleName();
    private Context context;

    public SyncTimeStore(Context context) {
        this.context = context;
    }

    @Override
    public synchronized long putString(int apiId, String value) {
        long entryId = 0;
        String[] selectionArgs = {String.valueOf(apiId), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("last_synced_time", value);
        int rowsUpdated = context.getContentResolver().update(ServerSyncEntry.getContentUri(),
                values,
                "api_id=? AND user_id=?",
                selectionArgs);

        // No row for this api and user yet, so create one
        if (rowsUpdated <= 0) {
            // The key columns are added only for the insert, since the update already matched on
            // them through its selection.
            values.put("api_id", apiId);
            values.put("user_id", SamsungApp.getCurrentUserId());

            Uri insertUri = context.getContentResolver().insert(
                    ServerSyncEntry.getContentUri(), values);

            // The new row id is the last path segment of the returned URI; Long.parseLong throws
            // NumberFormatException if that segment is not numeric.
            String lastPath = insertUri.getLastPathSegment();
            entryId = Long.parseLong(lastPath);
        } else {
            // An update that matched returns the changed-row count, for example 1, not a row id,
            // so callers get a count on this path and a row id on the insert path.
            entryId = rowsUpdated;
        }

        return entryId;

    }

    @Override
    public synchronized String getString(int key) {
        // "0" is returned when the query gives no cursor or no matching row.
        String value = "0";

        String[] selectionArgs = {String.valueOf(key), String.valueOf(SamsungApp.getCurrentUserId())};
        String selection = "api_id=? AND user_id=?";
        Cursor cursor = context.getContentResolver().query(ServerSyncEntry.CONTENT_URI,
                ServerSyncEntry.PROJECTION, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()){
            try {
                int valueIndex = cursor.getColumnIndex("last_synced_time");
                value = cursor.getString(valueIndex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return value;
    }
}
