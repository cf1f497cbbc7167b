/*
 * Stores and reads lighting groups through the group content URI, converting rows to group objects
 * in readGroup and back in toContentValues and toInsertValues, which use the same column-to-field
 * pairs. Single-row lookups, existence checks, updates and deletes call the context's content
 * resolver directly and return at once. List queries run asynchronously through the shared
 * ContentResolverHelper and pass a list, possibly empty, to a Callback. Three of these queries
 * then mark the rows they returned with sync_status 2, so repeat calls skip them until
 * resetSyncStatus sets them back to 0. The sub-organisation and network id are read from
 * PreferenceStore on each call.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.storage.contract.GroupContract;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;
import com.evrabex.wiseconnect.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Content-provider access to the group table. Every read, update and delete filters on user_id
 * from SamsungApp.getCurrentUserId(), so rows of other users are never touched.
 */
public final class GroupStorage implements GroupDao {
    /**
     * Log tag, used only by the verbose log in updateGroupState.
     */
    private static final String TAG = "com.samsung.lighting.storage.d.a.h";
    /**
     * Supplies "sub_org" and "network_id1". Every method reads them at call time, so a changed
     * preference affects the next query or write without building a new instance.
     */
    PreferenceStore prefs;
    private Context context;
    /**
     * Shared helper from getInstance() that runs the async list queries and the insert, update and
     * updateLogged calls that take an extra boolean flag; the other methods go straight to the
     * context's content resolver.
     */
    private ContentResolverHelper database;

    /**
     * The context is kept for every content-resolver call and for the icon, sensor, schedule and
     * association stores that readGroup and the two cascading deletes create.
     */
    public GroupStorage(Context context) {
        this.context = context;
        prefs = new PreferenceStore(context);
        database = ContentResolverHelper.getInstance();
    }

    /**
     * Builds a group from the cursor's current row without moving the cursor, so callers must
     * position it first, as every caller here does with moveToFirst or a do/while loop.
     * getColumnIndexOrThrow throws if the cursor lacks any listed column, so the cursor needs the
     * full set of columns. The method is static synchronized, so it locks on the class, whereas
     * the instance methods that call it lock on the instance.
     */
    public static synchronized WiSeGroup readGroup(Context context, Cursor cursor) {
        WiSeGroup group = new WiSeGroup();
        // Columns map to setters exactly as written here, and toContentValues writes the same
        // pairs back. For example, cloud_id is read into setMeshId and written from getMeshId, and
        // mesh_id is read into setMeshGroupId and written by toInsertValues from getMeshGroupId,
        // so a read followed by a write keeps each field in its column.
        group.setCloudId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        group.setMeshId(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_id")));
        group.setMeshGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("mesh_id")));
        group.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        group.setIconId(cursor.getInt(cursor.getColumnIndexOrThrow("group_icon_id")));
        group.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow("sequence_number")));
        group.setTransitionType(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        group.setCapacity(cursor.getInt(cursor.getColumnIndexOrThrow("do_operation_id")));
        group.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("rg_color")));
        group.setIntensity(cursor.getInt(cursor.getColumnIndexOrThrow("warm_cool")));
        group.setHue(cursor.getInt(cursor.getColumnIndexOrThrow("intensity")));
        group.setDelay(cursor.getInt(cursor.getColumnIndexOrThrow("direction")));
        group.setDimLevel(cursor.getInt(cursor.getColumnIndexOrThrow("fan_speed")));
        group.setGroupType(cursor.getInt(cursor.getColumnIndexOrThrow("group_type")));
        group.setRevision(cursor.getInt(cursor.getColumnIndexOrThrow("group_index")));
        // network_id is read with getInt and widened to long. The async list queries overwrite
        // this lastSeen value with the network_id1 preference, and toContentValues writes
        // network_id from that preference rather than from the group.
        group.setLastSeen((long) cursor.getInt(cursor.getColumnIndexOrThrow("network_id")));
        group.setKey(cursor.getString(cursor.getColumnIndexOrThrow("network_Key")));
        group.setSceneId((long) cursor.getInt(cursor.getColumnIndexOrThrow("organization_id")));
        group.setFadeTime(cursor.getInt(cursor.getColumnIndexOrThrow("group_favourite_id")));
        group.setDeviceCount(cursor.getInt(cursor.getColumnIndexOrThrow("group_sensor_status")));
        group.setCreatedOn(cursor.getLong(cursor.getColumnIndexOrThrow("group_sensor_time")));
        group.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("created_timestamp")));
        group.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("updated_timestamp")));
        group.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("sync_status")));
        group.setType(cursor.getInt(cursor.getColumnIndexOrThrow("offline_priority")));

        // Icons outside the built-in range are resolved from the icon store
        if (group.getIconId() < 0 || group.getIconId() > 32) {
            // Icon ids from 0 to 32 skip this lookup. For iconId 40 and sceneId 7, the icon store
            // is asked for icon 40 under 7. If it finds one, its URL goes to name and its icon
            // name to description. If it returns null, the group keeps whatever those fields held.
            GalleryIconStore galleryIconStore = new GalleryIconStore(context);
            WiSeIcon icon = galleryIconStore.getIconByIndex(group.getSceneId(), group.getIconId());
            if (icon != null) {
                group.setName(icon.getIconUrl());
                group.setDescription(icon.getIconName());
            }
        }
        return group;
    }

    /**
     * Instance wrapper that lets the async callbacks build groups with this store's context.
     */
    private synchronized WiSeGroup fromCursor(Cursor cursor) {
        return readGroup(context, cursor);
    }

    /**
     * Marks the rows matched by the selection with sync_status 2. Through updateLogged, kind is
     * passed and false is given as the last argument. resetSyncStatus() later resets rows with sync_status 2
     * back to 0.
     */
    private void updateSyncStatus(int kind, String selection, String[] args) {
        ContentValues outValues = new ContentValues();
        // Callers pass the same selection and arguments they queried with, so the update hits
        // every row that matches at the moment it runs, not a list of the ids that were read.
        outValues.put("sync_status", 2);
        database.updateLogged(GroupContract.GroupEntry.CONTENT_URI, outValues, selection, args, kind, false);
    }

    /**
     * Adds mesh_id and organization_id, which toContentValues omits. Because of that, updateGroup
     * never changes these two columns on an existing row, and only a fresh insert sets them.
     */
    private synchronized ContentValues toInsertValues(WiSeGroup wiSeGroup) {
        final ContentValues values = toContentValues(wiSeGroup);
        values.put("mesh_id", wiSeGroup.getMeshGroupId());
        values.put("organization_id", wiSeGroup.getSceneId());
        values.put("user_id", SamsungApp.getCurrentUserId());
        return values;
    }

    /**
     * Shared by insert and updateGroup. The values always carry the current user id and error_code
     * 1, so every write also re-enables the error_code=1 filter that the sync queries use.
     */
    private synchronized ContentValues toContentValues(WiSeGroup group) {
        final ContentValues values = new ContentValues();
        values.put("cloud_id", group.getMeshId());
        // Opaque black is stored as -1
        if (group.getColor() == -16777216) {
            // The change is made on the caller's object, not on a copy, so after any insert or
            // update the caller sees -1 in place of -16777216.
            group.setColor(-1);
        }
        // A null name is left out of the values, so an update with a null name keeps the stored
        // name, while an insert leaves the column to the provider's default.
        if (group.getGroupName() != null) {
            values.put("name", group.getGroupName());
        }
        values.put("group_icon_id", group.getIconId());
        values.put("sequence_number", group.getPriority());
        values.put("status", group.getTransitionType());
        values.put("rg_color", group.getColor());
        values.put("warm_cool", group.getIntensity());
        values.put("intensity", group.getHue());
        values.put("direction", group.getDelay());
        values.put("fan_speed", group.getDimLevel());
        values.put("do_operation_id", group.getCapacity());
        values.put("group_type", group.getGroupType());
        // Comes from preferences, not from the group, so each write stamps the row with the
        // network currently selected.
        values.put("network_id", prefs.getLong("network_id1"));
        values.put("network_Key", group.getKey());
        values.put("group_favourite_id", group.getFadeTime());
        values.put("group_sensor_status", group.getDeviceCount());
        values.put("group_sensor_time", group.getCreatedOn());
        values.put("created_timestamp", group.getCreatedTime());
        values.put("updated_timestamp", group.getUpdatedTime());
        values.put("sync_status", group.getStatus());
        values.put("group_sensor_status", group.getDeviceCount());
        values.put("group_sensor_time", group.getCreatedOn());
        values.put("offline_priority", group.getType());
        values.put("offline_priority", group.getType());
        values.put("group_index", group.getRevision());
        // Constant 1, regardless of the group; setGroupFlag, setGroupStatus and setGroupEnabled
        // are what later change it.
        values.put("error_code", 1);
        values.put("user_id", SamsungApp.getCurrentUserId());
        return values;
    }

    /**
     * Clears the group's sensor, device, schedule and group links in their own stores by cloud id,
     * then deletes the group rows with that cloud id for the current user, across all group types.
     * Returns the number of group rows deleted, 0 if none matched. The link cleanups run whether
     * or not a group row exists.
     */
    @Override
    public long deleteGroupByCloudId(long cloudId) {
        SensorAssociationDao sao = new SensorAssociationDbStore(context);
        DeviceGroupAssociationDao dgas = new DeviceGroupAssociationDaoImpl(context);
        ScheduleRepository sr = new ScheduleRepository(context);
        ScheduleAssociationDao saas = new ScheduleAssociationDaoImpl(context);
        GroupAssociationDao gasc = new com.samsung.lighting.storage.dao.GroupAssociationDao(context);
        sao.deleteSensor(cloudId);
        dgas.deleteLinksByGroupCloudId(cloudId);
        sr.clearSceneCloudId(cloudId);
        saas.removeAssociation(cloudId);
        gasc.deleteLinks(cloudId);
        gasc.getLinkById(cloudId);
        // The group row is removed last, after every link store has been cleared for the same
        // cloud id.
        String selection = "cloud_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(cloudId)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver()
                .delete(GroupContract.GroupEntry.getContentUri(),
                        selection, selectionArgs);
    }

    /**
     * Moves every group of the current user from organization id query to organization id update
     * and stamps updated_timestamp with the current time. Returns the count of rows changed, so 0
     * means no group had the old id.
     */
    @Override
    public synchronized long updateOrganizationId(long query, long update) {
        String selection = "organization_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(query)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("organization_id", update);
        contentValues.put("updated_timestamp", System.currentTimeMillis());
        return context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, selectionArgs);
    }

    /**
     * Rewrites cloud_id from query to update on rows of group type kind, sets sync_status to 1 and
     * stamps updated_timestamp. Returns the number of rows changed, not a group id.
     */
    @Override
    public long getGroupIdTriple(long query, long update, int kind) {
        String selection = "cloud_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(query),
                String.valueOf(kind)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_id", update);
        contentValues.put("sync_status", 1);
        contentValues.put("updated_timestamp", System.currentTimeMillis());
        return context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, selectionArgs);
    }

    /**
     * Upsert. If a row with this cloud id and type exists, the result is updateGroup's return
     * value; otherwise a new row is inserted and its row id is returned.
     */
    @Override
    public synchronized long insert(@NonNull WiSeGroup group) {
        // Existence is checked on cloud_id (getMeshId) and group_type, while updateGroup matches
        // rows on mesh_id (getMeshGroupId) and group_type.
        if (isGroupEnabled(group.getMeshId(), group.getGroupType()))
            return updateGroup(group);
        else {
            ContentValues contentValues = toInsertValues(group);
            // The id is the last path segment of the URI the helper returns, so a URI ending in
            // /57 gives 57. The flag passed is true for any status other than 1, the same flag
            // that updateGroup passes.
            return Long.parseLong(database
                    .insert(GroupContract.GroupEntry.getContentUri(),
                            contentValues, group.getStatus() != 1)
                    .getLastPathSegment());
        }
    }

    /**
     * First group matching mesh id, organization and type for the current user, or null when
     * nothing matches. The same filter with bound arguments is in getGroupByIndex(int, long, int).
     */
    @Override
    public synchronized WiSeGroup getGroupByKey(int id, long query, int kind) {
        WiSeGroup group = null;
        ContentResolver contentResolver = context.getContentResolver();
        // Numeric values are written straight into the selection and no arguments are bound; every
        // value here is an int or long, so the SQL stays a plain list of numeric comparisons.
        String selection = "mesh_id=" + id + " AND organization_id=" + query + " AND group_type=" + kind
                + " AND user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = contentResolver.query(GroupContract.GroupEntry.CONTENT_URI, null, selection, null, null);
        // Only the first row is read; any further matches are ignored.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            try {
                group = fromCursor(cursor);
            } finally {
                cursor.close();
            }
        }
        return group;
    }

    /**
     * First group with this cloud id and type, read through the contract's projection, or null
     * when no row matches or the query returns no cursor.
     */
    @Override
    public WiSeGroup getGroupByIndex(long query, int kind) {
        WiSeGroup group;
        String selection = "cloud_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(query),
                String.valueOf(kind)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = context.getContentResolver()
                .query(GroupContract.GroupEntry.CONTENT_URI,
                        GroupContract.GroupEntry.PROJECTION,
                        selection, selectionArgs,
                        null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                group = fromCursor(cursor);
            } finally {
                cursor.close();
            }
            return group;
        }
        return null;
    }

    /**
     * The group with this cloud id in the given organization, or null.
     */
    @Override
    public WiSeGroup getGroupByCloudId(long cloudId, long organizationId) {
        WiSeGroup group;
        String selection = "cloud_id=? AND organization_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(cloudId), String.valueOf(organizationId),
                String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = context.getContentResolver()
                .query(GroupContract.GroupEntry.CONTENT_URI,
                        GroupContract.GroupEntry.PROJECTION,
                        selection, selectionArgs,
                        null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                group = fromCursor(cursor);
            } finally {
                cursor.close();
            }
            return group;
        }
        return null;
    }

    /**
     * Counterpart of updateSyncStatus: every current-user row at sync_status 2 goes back to 0, so
     * the sync queries that require sync_status 0 return those groups again.
     */
    @Override
    public void resetSyncStatus() {
        String selection = "sync_status=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(2)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_status", 0);
        context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues,
                selection, selectionArgs);
    }

    /**
     * Async list of the current sub-organisation's groups of group type target, excluding
     * offline_priority 18, sorted by name without case. The result reaches callback.onSuccess from
     * the helper's callback, not before this method returns.
     */
    @Override
    public synchronized void queryGroups(int target, int macroPriority, int priority, Callback<ArrayList<WiSeGroup>> callback) {
        // Both preferences are read once here, before the async query runs, so the callback uses
        // the values from the moment of the call.
        long subOrg = prefs.getLong("sub_org");
        long networkId = prefs.getLong("network_id1");
        String selection = "organization_id=? AND group_type=? AND offline_priority!=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(subOrg),
                String.valueOf(target), String.valueOf(18),
                String.valueOf(SamsungApp.getCurrentUserId())};
        // For target 0 the selection also drops rows with mesh_id 0. For example, with sub_org 12
        // the arguments become 12, 0, 18, the user id and 0.
        if (target == 0) {
            selection = "organization_id=? AND group_type=? AND offline_priority!=? AND user_id=? AND mesh_id!=?";
            selectionArgs = new String[]{String.valueOf(subOrg),
                    String.valueOf(target), String.valueOf(18)
                    , String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(0)};
        }
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeGroup> groupArrayList = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeGroup group = fromCursor(cursor);
                            // Every returned group carries the network_id1 preference in lastSeen,
                            // replacing the network_id column that readGroup put there.
                            group.setLastSeen(networkId);
                            groupArrayList.add(group);

                        } while (cursor.moveToNext());
                    } finally {
                        cursor.close();
                    }
                }
                // Called with an empty list when the cursor is null or has no rows.
                callback.onSuccess(groupArrayList);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        // The two priority arguments are passed unchanged to the helper's queryAsync.
        database.queryAsync(GroupContract.GroupEntry.CONTENT_URI, selection, selectionArgs,
                "name COLLATE NOCASE", macroPriority, priority, cursorCallback);
    }

    /**
     * Returns current-user groups with sync_status 0, offline_priority 16, error_code 1 and an
     * icon id above 0. kind does not filter rows; it is passed as the helper's priority and to
     * updateSyncStatus.
     */
    @Override
    public synchronized void queryGroupsByKind(int kind, Callback<ArrayList<WiSeGroup>> callback) {
        String selection = "sync_status=?  AND offline_priority=?  AND error_code=?  AND group_icon_id>0 AND user_id=?";
        String[] selectionArgs = {String.valueOf(0),
                String.valueOf(16), String.valueOf(1),
                String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeGroup> groupArrayList = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            groupArrayList.add(fromCursor(cursor));
                        } while (cursor.moveToNext());
                    } finally {
                        cursor.close();
                    }
                    // Runs only when at least one row was read, after the cursor is closed and
                    // before the callback. It sets the returned rows to sync_status 2, so a second
                    // call returns nothing new until resetSyncStatus or a write of sync_status 0.
                    updateSyncStatus(kind,
                            "sync_status=?  AND offline_priority=?  AND error_code=?  AND group_icon_id>0 AND user_id=?",
                            selectionArgs);
                }
                callback.onSuccess(groupArrayList);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        // The first priority is fixed at -1 and kind goes in the second slot; the two other sync
        // queries use the same arrangement.
        database.queryAsync(GroupContract.GroupEntry.CONTENT_URI, selection,
                selectionArgs, "name  COLLATE NOCASE", -1, kind, cursorCallback);
    }

    /**
     * Async list of favourite groups, those with group_favourite_id above 0, in the current
     * sub-organisation and of this type, excluding offline_priority 18 and mesh_id 0.
     * queryGroupsPaged returns the matching non-favourites.
     */
    @Override
    public void queryGroupList(final Callback<List<WiSeGroup>> callback, final int type, int macro_priority, int priority) {
        long subOrg = prefs.getLong("sub_org");
        long networkId = prefs.getLong("network_id1");
        String selection = "organization_id=? AND group_type=? AND group_favourite_id>0 AND offline_priority!=? AND mesh_id!=0 AND user_id=?";
        String[] selectionArgs = {String.valueOf(subOrg),
                String.valueOf(type), String.valueOf(18)
                , String.valueOf(SamsungApp.getCurrentUserId())};

        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                List<WiSeGroup> groupArrayList = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeGroup group = fromCursor(cursor);
                            group.setLastSeen(networkId);
                            groupArrayList.add(group);

                        } while (cursor.moveToNext());
                    } finally {
                        cursor.close();
                    }
                }
                callback.onSuccess(groupArrayList);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        // Sorted by favourite id ascending rather than by name, so ids 3, 1 and 2 come back in the
        // order 1, 2, 3.
        database.queryAsync(GroupContract.GroupEntry.CONTENT_URI, selection, selectionArgs,
                "group_favourite_id ASC", macro_priority, priority, cursorCallback);
    }

    /**
     * True when a current-user row has this mesh id, group type 0 and group_sensor_status 1. Only
     * the row count is checked; no fields are read.
     */
    @Override
    public boolean isGroupFlagged(int id) {
        Cursor cursor = null;
        String selection = "mesh_id=? AND group_type=? AND group_sensor_status=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id)
                , String.valueOf(0), String.valueOf(1)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        cursor = context.getContentResolver()
                .query(GroupContract.GroupEntry.CONTENT_URI, GroupContract.GroupEntry.PROJECTION,
                        selection, selectionArgs,
                        null);
        // A null cursor counts as no match and returns false.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * True when any current-user row has this mesh id and group type.
     */
    @Override
    public boolean hasGroupPair(int id, int kind) {
        Cursor cursor = null;
        String selection = "mesh_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id),
                String.valueOf(kind)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        cursor = context.getContentResolver()
                .query(GroupContract.GroupEntry.CONTENT_URI, GroupContract.GroupEntry.PROJECTION,
                        selection, selectionArgs,
                        null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * True when a group in the current sub-organisation with this type has the name, ignoring
     * case, so "Kitchen" matches a stored "KITCHEN". Only the name is bound as an argument; the
     * organisation, type and user id are written into the selection.
     */
    @Override
    public boolean hasGroupNamed(String name, int type) {
        String selection = "name=? COLLATE NOCASE  AND organization_id=" + prefs.getLong("sub_org")
                + " AND group_type=" + type + " AND user_id=" + SamsungApp.getCurrentUserId();
        // String.valueOf on a null String returns "null", so a null name searches for that literal
        // text.
        String[] selectionArgs = {String.valueOf(name)};
        Cursor cursor = context.getContentResolver().
                query(GroupContract.GroupEntry.getContentUri(), null, selection, selectionArgs
                        , null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor != null) {
                cursor.close();
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every current-user group row of one organisation and returns the count. Unlike
     * deleteGroupByCloudId, it leaves the link stores untouched.
     */
    @Override
    public long deleteGroupsByOrganization(long id) {
        String selection = "organization_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(GroupContract.GroupEntry.getContentUri(), selection, selectionArgs);
    }


    /**
     * Rewrites every column from toContentValues on current-user rows with this mesh id and type,
     * whatever their organisation. Returns the helper's result, which insert passes on as its own.
     */
    @Override
    public synchronized long updateGroup(@NonNull WiSeGroup group) {
        String selection = "mesh_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(group.getMeshGroupId()),
                String.valueOf(group.getGroupType())
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = toContentValues(group);
        return database.update(GroupContract.GroupEntry.getContentUri(), contentValues,
                selection, selectionArgs, group.getStatus() != 1);
    }

    /**
     * Same filter as getGroupByKey, but with bound arguments and the contract's projection.
     * Returns the first match or null.
     */
    @Override
    public WiSeGroup getGroupByIndex(int id, long query, int kind) {
        WiSeGroup group;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "mesh_id=? AND organization_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id),
                String.valueOf(query), String.valueOf(kind)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor cursor = contentResolver.query(GroupContract.GroupEntry.CONTENT_URI, GroupContract.GroupEntry.PROJECTION,
                selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                group = fromCursor(cursor);
            } finally {
                cursor.close();
            }
            return group;
        }
        return null;
    }

    /**
     * Sets error_code to status on every current-user row whose group_icon_id equals id. Any
     * status other than 1 hides those rows from the sync queries until a later write puts 1 back.
     */
    @Override
    public void setGroupFlag(int id, int status) {
        String selection = "group_icon_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("error_code", status);
        context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, //where clause
                selectionArgs); //selection args
    }

    /**
     * Like queryGroups but without the offline_priority filter: all groups of type target in the
     * current sub-organisation, mesh_id 0 excluded only when target is 0, with lastSeen set from
     * network_id1.
     */
    @Override
    public void queryGroupsRange(final int target, int micro_priority, int priority, final Callback<ArrayList<WiSeGroup>> callback) {
        long subOrg = prefs.getLong("sub_org");
        long networkId = prefs.getLong("network_id1");
        String selection = "organization_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(subOrg),
                String.valueOf(target)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        if (target == 0) {
            selection = "organization_id=? AND group_type=? AND user_id=? AND mesh_id!=?";
            selectionArgs = new String[]{String.valueOf(subOrg),
                    String.valueOf(target)
                    , String.valueOf(SamsungApp.getCurrentUserId()), String.valueOf(0)};
        }
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeGroup> groupArrayList = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeGroup group = fromCursor(cursor);
                            group.setLastSeen(networkId);
                            groupArrayList.add(group);

                        } while (cursor.moveToNext());
                    } finally {
                        cursor.close();
                    }
                }
                callback.onSuccess(groupArrayList);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        database.queryAsync(GroupContract.GroupEntry.CONTENT_URI, selection, selectionArgs,
                "name COLLATE NOCASE", micro_priority, priority, cursorCallback);
    }

    /**
     * Same flow as queryGroupsByKind but selects offline_priority 17. Rows returned are set to
     * sync_status 2, and kind is used only as the helper priority and the updateLogged argument.
     */
    @Override
    public synchronized void queryGroupsAsync(final int kind, final Callback<ArrayList<WiSeGroup>> callback) {
        String selection = "sync_status=?  AND offline_priority=?  AND error_code=?  AND group_icon_id>0 AND user_id=?";
        final String[] args = {String.valueOf(0),
                String.valueOf(17)
                , String.valueOf(1)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeGroup> groupArrayList = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {

                            groupArrayList.add(fromCursor(cursor));
                        } while (cursor.moveToNext());
                    } finally {
                        cursor.close();
                    }
                    updateSyncStatus(kind,
                            "sync_status=?  AND offline_priority=?  AND error_code=?  AND group_icon_id>0 AND user_id=?",
                            args);
                }
                callback.onSuccess(groupArrayList);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        database.queryAsync(GroupContract.GroupEntry.CONTENT_URI, selection,
                args, "name  COLLATE NOCASE", -1, kind, cursorCallback);
    }

    /**
     * Non-favourite counterpart of queryGroupList, selecting group_favourite_id equal to 0 with
     * the same other filters, and sorted by name without case instead of by favourite id.
     */
    @Override
    public void queryGroupsPaged(final Callback<ArrayList<WiSeGroup>> callback, final int target, int micro_priority, int priority) {
        long subOrg = prefs.getLong("sub_org");
        long networkId = prefs.getLong("network_id1");
        String selection = "organization_id=? AND group_type=? AND group_favourite_id=0 AND offline_priority!=? AND mesh_id!=0 AND user_id=?";
        String[] selectionArgs = {String.valueOf(subOrg),
                String.valueOf(target), String.valueOf(18)
                , String.valueOf(SamsungApp.getCurrentUserId())};

        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeGroup> groupArrayList = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeGroup group = fromCursor(cursor);
                            group.setLastSeen(networkId);
                            groupArrayList.add(group);

                        } while (cursor.moveToNext());
                    } finally {
                        cursor.close();
                    }
                }
                callback.onSuccess(groupArrayList);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        database.queryAsync(GroupContract.GroupEntry.CONTENT_URI, selection, selectionArgs,
                "name COLLATE NOCASE", micro_priority, priority, cursorCallback);
    }

    /**
     * True when any current-user row has this cloud id and group type. insert uses it to choose
     * between update and insert.
     */
    @Override
    public synchronized boolean isGroupEnabled(long query, int kind) {
        Cursor cursor = null;
        String selection = "cloud_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(query),
                String.valueOf(kind)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        cursor = context.getContentResolver()
                .query(GroupContract.GroupEntry.CONTENT_URI, GroupContract.GroupEntry.PROJECTION,
                        selection, selectionArgs,
                        null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Sets do_operation_id to operation on every current-user row with this mesh id, across all
     * types and organisations, and returns the number of rows changed.
     */
    @Override
    public int countGroups(int id, int operation) {
        String selection = "mesh_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("do_operation_id", operation);
        return context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, selectionArgs);
    }

    /**
     * Writes only the state columns and updated_timestamp to rows matching mesh id, organisation
     * and type, after settling the sequence number against the stored one. Returns the number of
     * rows updated.
     */
    @Override
    public synchronized int updateGroupState(WiSeGroup group) {
        ContentValues contentValues = new ContentValues();
        final String selection = "mesh_id=" + group.getMeshGroupId() + " AND organization_id=" + group.getSceneId()
                + " AND group_type=" + group.getGroupType() + " AND user_id=" + SamsungApp.getCurrentUserId();
        Cursor cursor = context.getContentResolver().
                query(GroupContract.GroupEntry.CONTENT_URI, null, selection,
                        null, null);
        // Stored 5 and new 3 writes 5 and sets the group's priority to 5; stored 5 and new 8
        // writes 8. With no stored row, the group's own value is kept and the update below changes
        // nothing.
        int check = group.getPriority();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                check = cursor.getInt(cursor.getColumnIndex("sequence_number"));
                // Keep the higher of the stored and the new sequence number
                if (check <= group.getPriority()) {
                    check = group.getPriority();
                }
                group.setPriority(check);
            } finally {
                cursor.close();
            }

        }

        // Sequence number, color, delay, hue, intensity, dim level and transition type are
        // written; the name, icon and keys are not touched.
        contentValues.put("sequence_number", check);
        contentValues.put("rg_color", group.getColor());
        contentValues.put("direction", group.getDelay());
        contentValues.put("intensity", group.getHue());
        contentValues.put("warm_cool", group.getIntensity());
        contentValues.put("fan_speed", group.getDimLevel());
        contentValues.put("status", group.getTransitionType());
        Logger.verbose(TAG, "STATUS GROUP IN DB" + group.getTransitionType());
        contentValues.put("updated_timestamp", System.currentTimeMillis());
        // Uses the same concatenated selection as the query, so it returns 0 when the lookup found
        // no row.
        return context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, null);
    }

    /**
     * Deletes current-user rows by mesh id, organisation and type and returns the count. No link
     * stores are cleared.
     */
    @Override
    public long deleteGroup(int meshId, long organizationId, int groupType) {
        String selection = "mesh_id=? AND organization_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(meshId),
                String.valueOf(organizationId), String.valueOf(groupType)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver()
                .delete(GroupContract.GroupEntry.getContentUri(),
                        selection, selectionArgs);
    }

    /**
     * Same cascade as deleteGroupByCloudId, except that device links are deleted by cloud id and
     * type, and the final delete removes only group rows of type kind. Returns the number of group
     * rows deleted.
     */
    @Override
    public long getGroupStatus(long query, int kind) {
        SensorAssociationDao sao = new SensorAssociationDbStore(context);
        DeviceGroupAssociationDao dgas = new DeviceGroupAssociationDaoImpl(context);
        ScheduleRepository sr = new ScheduleRepository(context);
        ScheduleAssociationDao saas = new ScheduleAssociationDaoImpl(context);
        GroupAssociationDao gasc = new com.samsung.lighting.storage.dao.GroupAssociationDao(context);
        sao.deleteSensor(query);
        dgas.deleteLinksByGroupCloudIdAndType(query, kind);
        sr.clearSceneCloudId(query);
        saas.removeAssociation(query);
        gasc.deleteLinks(query);
        gasc.getLinkById(query);
        String selection = "cloud_id=? AND group_type=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(query),
                String.valueOf(kind), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver()
                .delete(GroupContract.GroupEntry.getContentUri(),
                        selection, selectionArgs);
    }

    /**
     * Sync query for offline_priority 18 with no icon-id condition. Returned rows are set to
     * sync_status 2 under the same selection, and kind is used only as the helper priority.
     */
    @Override
    public synchronized void queryGroupsSorted(final int kind, final Callback<ArrayList<WiSeGroup>> callback) {
        String selection = "sync_status=?  AND offline_priority=?  AND error_code=? AND user_id=?";
        final String[] args = {String.valueOf(0),
                String.valueOf(18), String.valueOf(1)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> cursorCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeGroup> groupArrayList = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            groupArrayList.add(fromCursor(cursor));
                        } while (cursor.moveToNext());
                    } finally {
                        cursor.close();
                    }
                    updateSyncStatus(kind, "sync_status=?  AND offline_priority=?  AND error_code=? AND user_id=?", args);
                }
                callback.onSuccess(groupArrayList);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        database.queryAsync(GroupContract.GroupEntry.CONTENT_URI, selection,
                args, "name  COLLATE NOCASE", -1, kind, cursorCallback);
    }

    /**
     * Counts favourites, rows with group_favourite_id other than 0, in the current
     * sub-organisation for the group's type. Only the type is read from the group. Returns 0 when
     * there are none or the cursor is null.
     */
    @Override
    public int save(WiSeGroup group) {
        Cursor cursor = null;
        final String selection = "group_favourite_id!=0 AND organization_id=" + prefs.getLong("sub_org")
                + " AND group_type=" + group.getGroupType() + " AND user_id=" + SamsungApp.getCurrentUserId();
        cursor = context.getContentResolver().
                query(GroupContract.GroupEntry.getContentUri(), null, selection
                        , null, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                // The count is taken before the finally block closes the cursor, so the closed
                // cursor is never read.
                return cursor.getCount();
            } finally {
                cursor.close();
            }

        }
        return 0;


    }

    /**
     * Sets error_code to status on every current-user group of one organisation.
     */
    @Override
    public void setGroupStatus(long query, int status) {
        String selection = "organization_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(query)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("error_code", status);
        context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, //where clause
                selectionArgs); //selection args
    }


    /**
     * Copies the device count, sync status and type of the group to every current-user row with
     * its mesh id, in any organisation or type. Returns the count of rows changed.
     */
    @Override
    public int merge(WiSeGroup group) {
        String selection = "mesh_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(group.getMeshGroupId()), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues contentValues = new ContentValues();
        contentValues.put("group_sensor_status", group.getDeviceCount());
        contentValues.put("sync_status", group.getStatus());
        contentValues.put("offline_priority", group.getType());
        return context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, selectionArgs);
    }

    /**
     * Sets error_code to status on every current-user row with this cloud id, any type. A value of
     * 1 makes the rows eligible for the sync queries again.
     */
    @Override
    public void setGroupEnabled(long query, int status) {
        String selection = "cloud_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(query)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("error_code", status);
        context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, //where clause
                selectionArgs); //selection args
    }

    /**
     * Moves rows from group_icon_id id to group_icon_id query. For example, id 40 and query 3 puts
     * those rows in the 0-to-32 range, so readGroup stops looking them up in the icon store.
     */
    @Override
    public void setGroupMode(long id, int query) {
        String selection = "group_icon_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(id)
                , String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_icon_id", query);
        context.getContentResolver().update(GroupContract.GroupEntry.CONTENT_URI, contentValues, selection, //where clause
                selectionArgs);

    }
}
