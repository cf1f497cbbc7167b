/*
 * Stores the current user's schedules in a content-provider table and converts them to and from
 * WiSeSchedule objects. readSchedule and toContentValues are the two column mappings: every read
 * that returns rows goes through readSchedule, and both full writes go through toContentValues.
 * Rows are partitioned by user, and several reads also narrow to the sub_org value held in
 * PreferenceStore. Inserts, full updates and paged asynchronous queries go through the shared
 * ContentResolverHelper, while the other calls use the Context's ContentResolver directly.
 * sync_status drives a pending-work cycle: rows at 0 with offline_priority 51, 52 or 53 are handed
 * out by three queries and set to 2, and resetSyncStatus puts rows at 2 back to 0 so they can be
 * handed out again.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.storage.contract.ScheduleContract.ScheduleEntry;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.ContentResolverHelper;
import com.samsung.lighting.storage.device2.ScheduleDao;
import com.samsung.lighting.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Schedule Data Repository class.
 * <p>
 * It hits the device database and response with the scheduler values.
 */

public final class ScheduleRepository implements ScheduleDao {

    private final String logTag = ScheduleRepository.class.getSimpleName();
    /**
     * Shared helper used for inserts, full updates, logged updates and the paged asynchronous
     * queries; it is fetched once in the constructor.
     */
    private ContentResolverHelper contentStore;
    /**
     * Used for direct ContentResolver calls and to build a PreferenceStore whenever a method needs
     * the stored sub_org.
     */
    private Context context;

    /**
     * Keeps the Context and takes ContentResolverHelper.getInstance() once, so every repository
     * built this way shares the same helper.
     */
    public ScheduleRepository(Context context) {
        this.context = context;
        this.contentStore = ContentResolverHelper.getInstance();
    }

    /*
    * Reads one schedule row from the cursor
    * */
    private synchronized WiSeSchedule readSchedule(Cursor cursor) {
        // Each column is looked up with getColumnIndexOrThrow, so the cursor must carry all
        // eighteen columns below or an IllegalArgumentException is thrown. The caller positions
        // the cursor and closes it.
        WiSeSchedule schedules = new WiSeSchedule();
        // This mapping mirrors toContentValues column for column. For example, schedule_mesh_id is
        // read into brightness here and written from getBrightness there, so the two must be
        // changed together. error_status, error_code and user_id are not read back here.
        schedules.setLastTriggerTime(cursor.getLong(cursor.getColumnIndexOrThrow("schedule_cloud_id")));
        schedules.setBrightness(cursor.getInt(cursor.getColumnIndexOrThrow("schedule_mesh_id")));
        schedules.setScheduleId(cursor.getLong(cursor.getColumnIndexOrThrow("schedule_scene_cloud_id")));
        schedules.setRepeatDays(cursor.getInt(cursor.getColumnIndexOrThrow("schedule_scene_mesh_id")));
        schedules.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("schedule_organization_cloud_id"))); // SubOrg
        schedules.setScheduleName(cursor.getString(cursor.getColumnIndexOrThrow("schedule_name")));
        schedules.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("enable_status")));
        schedules.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("schedule_time")));
        schedules.setStopTime(cursor.getLong(cursor.getColumnIndexOrThrow("schedule_expiry_time")));
        schedules.setActionType(cursor.getInt(cursor.getColumnIndexOrThrow("recurrence_type")));
        schedules.setTargetId(cursor.getInt(cursor.getColumnIndexOrThrow("week_day_recurrence")));
        schedules.setName(cursor.getString(cursor.getColumnIndexOrThrow("local_icon_url")));
        schedules.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("cloud_icon_url")));
        schedules.setCreatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("created_timestamp")));
        schedules.setUpdatedTime(cursor.getLong(cursor.getColumnIndexOrThrow("updated_timestamp")));
        schedules.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("sync_status")));
        schedules.setType(cursor.getInt(cursor.getColumnIndexOrThrow("offline_priority")));
        schedules.setColorTemp(cursor.getInt(cursor.getColumnIndexOrThrow("operation_code")));
        return schedules;
    }

    /*
      * Sets sync_status to 2 on the matching rows
      * */
    private void markSynced(int actionType, String mSelectionClause, String[] mSelectionArgs) {
        // Only sync_status is put, so every other column on the matched rows keeps its value.
        // actionType is passed on to updateLogged, with false as the last argument.
        ContentValues mUpdateValues = new ContentValues();
        mUpdateValues.put("sync_status", 2);
        contentStore.updateLogged(ScheduleEntry.CONTENT_URI, mUpdateValues, mSelectionClause, mSelectionArgs, actionType, false);
    }

    /**
     * Marks only the delivered schedules, each by its mesh id and organization, so rows that were
     * not returned stay pending.
     */
    private void markDelivered(int actionType, String mSelectionClause, String[] mSelectionArgs, ArrayList<WiSeSchedule> delivered) {
        // Each delivered schedule gets its own update call, and an empty list makes none.
        for (WiSeSchedule schedule : delivered) {
            // With base args {"0","51","7"} and a schedule whose brightness is 12 and timestamp is
            // 300, the args become {"0","51","7","12","300"} under the base clause plus the two
            // pair conditions. Because the base clause still requires sync_status 0, a row whose
            // status changed after it was read is left as it is.
            String[] args = Arrays.copyOf(mSelectionArgs, mSelectionArgs.length + 2);
            args[mSelectionArgs.length] = String.valueOf(schedule.getBrightness());
            args[mSelectionArgs.length + 1] = String.valueOf(schedule.getTimestamp());
            markSynced(actionType, mSelectionClause + " AND schedule_mesh_id=? AND schedule_organization_cloud_id=?", args);
        }
    }

    /**
     * Builds a full row from the schedule. It includes sync_status and offline_priority from
     * getStatus and getType, so a full write also sets the row's place in the sync cycle.
     */
    private synchronized ContentValues toContentValues(WiSeSchedule schedule) {
        ContentValues mContentValues = new ContentValues();

        mContentValues.put("schedule_cloud_id", schedule.getLastTriggerTime());
        mContentValues.put("schedule_mesh_id", schedule.getBrightness());

        mContentValues.put("schedule_scene_cloud_id", schedule.getScheduleId());
        mContentValues.put("schedule_scene_mesh_id", schedule.getRepeatDays());
        mContentValues.put("enable_status", schedule.getMode());

        mContentValues.put("schedule_organization_cloud_id", schedule.getTimestamp());

        mContentValues.put("schedule_time", schedule.getStartTime());
        mContentValues.put("schedule_expiry_time", schedule.getStopTime());
        mContentValues.put("recurrence_type", schedule.getActionType());
        mContentValues.put("week_day_recurrence", schedule.getTargetId());
        mContentValues.put("local_icon_url", schedule.getName());
        mContentValues.put("cloud_icon_url", schedule.getDescription());
        mContentValues.put("schedule_name", schedule.getScheduleName());

        mContentValues.put("operation_code", schedule.getColorTemp());
        // error_status is filled from getLevel, but readSchedule does not read this column back.
        mContentValues.put("error_status", schedule.getLevel());
        mContentValues.put("created_timestamp", schedule.getCreatedTime());
        mContentValues.put("updated_timestamp", schedule.getUpdatedTime());
        mContentValues.put("sync_status", schedule.getStatus());
        mContentValues.put("offline_priority", schedule.getType());

        // Every row is stamped with SamsungApp.getCurrentUserId(), and every query and update in this class
        // filters on user_id with the same value.
        mContentValues.put("user_id", SamsungApp.getCurrentUserId());

        return mContentValues;
    }

    @Override
    public long deleteAll() {
        // Only user_id is matched, so the user's rows in every organization are removed.
        String mSelectionClause = "user_id=?";
        String[] mSelectionArgs = {String.valueOf(SamsungApp.getCurrentUserId())};
        // This deletes every row whose user_id matches SamsungApp.getCurrentUserId() and
        // returns the number of rows removed, not a count of rows left.
        return context.getContentResolver().delete(ScheduleEntry.CONTENT_URI, mSelectionClause, mSelectionArgs);
    }

    @Override
    public synchronized long insert(@NonNull WiSeSchedule schedule) {

        // The method lock keeps other synchronized calls on this instance from running between the
        // existence check and the write. It does not cover the unsynchronized methods here or any
        // other writer of the table.
        final ContentValues contentValues = toContentValues(schedule);
        // This is an upsert keyed on the pair (schedule_mesh_id, schedule_organization_cloud_id).
        // If no row has that pair, the new row id is parsed from the last path segment of the
        // returned URI. If a row exists, it is rewritten matched on the same pair, so a row held
        // under another cloud id takes the new one too. The third argument is false only when
        // status is 1.
        return (false == isScheduleOfKind(schedule.getBrightness(), schedule.getTimestamp()) ?
                Long.parseLong(contentStore.insert(ScheduleEntry.getContentUri(), contentValues, (schedule.getStatus() != 1)).getLastPathSegment())
                 : contentStore.update(ScheduleEntry.getContentUri(), contentValues,
                        "schedule_mesh_id=? AND schedule_organization_cloud_id=? AND user_id=?",
                        new String[]{String.valueOf(schedule.getBrightness()), String.valueOf(schedule.getTimestamp()),
                                String.valueOf(SamsungApp.getCurrentUserId())}, (schedule.getStatus() != 1)));
    }

    @Override
    public WiSeSchedule getScheduleByPair(final long cloudId, final long subOrg) {
        // Returns the first row matching cloud id, organization and user. It returns null when
        // nothing matches or the query yields no cursor.
        WiSeSchedule scheduledDevice = null;

        String[] mSelectionArgs = {String.valueOf(cloudId), String.valueOf(subOrg),String.valueOf(SamsungApp.getCurrentUserId())};
        // ScheduleEntry.PROJECTION has to contain every column readSchedule reads.
        Cursor mCursor = context.getContentResolver().query(ScheduleEntry.CONTENT_URI, ScheduleEntry.PROJECTION, "schedule_cloud_id=? AND schedule_organization_cloud_id=? AND user_id=?", mSelectionArgs, null);

        // moveToFirst returns false for an empty result, and the else branch then closes that
        // empty cursor, so the cursor is closed on every path.
        if (mCursor != null && mCursor.moveToFirst()) {
            try {
                scheduledDevice = readSchedule(mCursor);
            } finally {
                if (mCursor != null)
                    mCursor.close();
            }
        } else if (mCursor != null) {
            mCursor.close();
        }
        return scheduledDevice;
    }

    @Override
    public ArrayList<WiSeSchedule> getSchedulesByKind(int actionType, long deviceMesh) {
        // actionType is matched against schedule_scene_mesh_id and deviceMesh against
        // schedule_organization_cloud_id, so the argument order must follow the clause.
        String[] mSelectionArgs = {String.valueOf(deviceMesh), String.valueOf(actionType),String.valueOf(SamsungApp.getCurrentUserId())};
        // The null projection asks for all columns, which covers everything readSchedule needs.
        Cursor mCursor = context.getContentResolver().query(ScheduleEntry.CONTENT_URI, null,
                "schedule_organization_cloud_id=? AND schedule_scene_mesh_id=? AND user_id=?", mSelectionArgs, null);
        // The list is never null; it is empty when nothing matches.
        ArrayList<WiSeSchedule> scheduledDevices = new ArrayList<>();
        if (mCursor != null && mCursor.moveToFirst()) {
            try {
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row, which would be skipped if moveToNext ran first.
                do {
                    WiSeSchedule schedules = readSchedule(mCursor);
                    scheduledDevices.add(schedules);
                }
                while (mCursor.moveToNext());

            } finally {
                if (mCursor != null)
                    mCursor.close();
            }
        } else if (mCursor != null) {
            mCursor.close();
        }
        return scheduledDevices;
    }

    @Override
    public synchronized void querySchedules(int fetchRange, int fetchLimit, final Callback callback) {
        //Filter with sub-org
        String mSelectionClause = "schedule_organization_cloud_id=? AND user_id=?";
        // sub_org is read from PreferenceStore at call time, so a changed value applies to the
        // next query, not to results already requested.
        String[] mSelectionArgs = {String.valueOf(new PreferenceStore(context).getLong(
                "sub_org")), String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> queryCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeSchedule> scheduledDevices = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            scheduledDevices.add(readSchedule(cursor));
                        }
                        while (cursor.moveToNext());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
                // The caller's callback gets an empty list when the cursor is null or has no rows.
                callback.onSuccess(scheduledDevices);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        // Rows are ordered by schedule_name case-insensitively, and fetchRange and fetchLimit are
        // passed to queryAsync unchanged.
        contentStore.queryAsync(ScheduleEntry.CONTENT_URI, mSelectionClause, mSelectionArgs, "schedule_name  COLLATE NOCASE ", fetchRange, fetchLimit, queryCallback);
    }

    @Override
    public synchronized void querySchedulesFiltered(int actionType, long deviceMesh, int fetchRange, int fetchLimit, final Callback callback) {

        String mSelectionClause = "schedule_scene_mesh_id=? AND schedule_organization_cloud_id=? AND user_id=?";

        // actionType fills schedule_scene_mesh_id and deviceMesh fills
        // schedule_organization_cloud_id. This is the same match getSchedulesByKind makes, but
        // asynchronous and with paging.
        String[] mSelectionArgs = {String.valueOf(actionType), String.valueOf(deviceMesh), String.valueOf(SamsungApp.getCurrentUserId())};
        Callback<Cursor> queryCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeSchedule> scheduledDevices = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            scheduledDevices.add(readSchedule(cursor));
                        }
                        while (cursor.moveToNext());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
                callback.onSuccess(scheduledDevices);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        // Unlike querySchedules, the stored sub_org is not used here; the organization comes from
        // deviceMesh.
        contentStore.queryAsync(ScheduleEntry.CONTENT_URI, mSelectionClause, mSelectionArgs, "schedule_name  COLLATE NOCASE ", fetchRange, fetchLimit, queryCallback);
    }

    @Override
    public synchronized void querySchedulesByKind(int action, final Callback callback) {

        // This selects rows with sync_status 0 and offline_priority 51. After they are read, the
        // same clause, narrowed to each row read, is reused by markSynced to set them to 2, so they
        // are not picked up again by a later call. Other methods use 52 and 53 for the other kinds.
        final String mSelectionClause = "sync_status=?  AND offline_priority=? AND user_id=?";
        // The args follow the clause order (status, priority, user), and markDelivered appends the
        // mesh id and organization after them.
        final String[] mSelectionArgs = {String.valueOf(0),
                String.valueOf(51), String.valueOf(SamsungApp.getCurrentUserId())};

        Callback<Cursor> queryCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeSchedule> scheduledDevices = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeSchedule schedule = readSchedule(cursor);
                            scheduledDevices.add(schedule);
                        }
                        while (cursor.moveToNext());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // This runs only when at least one row was read.
                    markDelivered(action, mSelectionClause, mSelectionArgs, scheduledDevices);
                } else if (cursor != null) {
                    cursor.close();
                }
                // The callback runs after markDelivered has issued its updates, and it receives
                // the rows as they were read.
                callback.onSuccess(scheduledDevices);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        // fetchRange is -1, and action is passed where the other queries pass fetchLimit; the same
        // action also goes to markDelivered for each update.
        contentStore.queryAsync(ScheduleEntry.CONTENT_URI, mSelectionClause, mSelectionArgs, "schedule_name  COLLATE NOCASE ", -1, action, queryCallback);
    }

    @Override
    public void setScheduleFlag(long minutes, int subOrgMesh) {
        // minutes is matched against schedule_organization_cloud_id, so every row of that
        // organization for the user gets subOrgMesh written into error_code.
        String mClause = "schedule_organization_cloud_id=? AND user_id=?";
        String[] mArgs = {String.valueOf(minutes), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        values.put("error_code", subOrgMesh);
        context.getContentResolver().update(ScheduleEntry.CONTENT_URI, values, mClause, mArgs);
    }

    @Override
    public boolean isScheduleFlagged(final int subOrgMesh) {

        // The organization comes from the stored sub_org rather than from an argument, so the
        // answer depends on the preference value at call time.
        long subOrg = new PreferenceStore(context).getLong("sub_org");
        String[] mArgs = {String.valueOf(subOrgMesh), String.valueOf(subOrg),String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor mCursor = context.getContentResolver().query(ScheduleEntry.CONTENT_URI, ScheduleEntry.PROJECTION, "schedule_mesh_id=? AND schedule_organization_cloud_id=? AND user_id=?", mArgs, null);

        // This returns true if at least one row matches the mesh id, the stored sub_org and the
        // user. The cursor is closed on both paths.
        if (mCursor != null && mCursor.getCount() > 0) {
            if (mCursor != null)
                mCursor.close();
            return true;
        }
        if (mCursor != null)
            mCursor.close();
        return false;
    }

    @Override
    public synchronized boolean isScheduleActive(long minutes) {
        // Returns true when any of the user's rows has schedule_cloud_id equal to minutes, in any
        // organization. Only zero versus a non-zero count matters.
        String[] mArgs = {String.valueOf(minutes), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor mCursor = context.getContentResolver().query(ScheduleEntry.CONTENT_URI, ScheduleEntry.PROJECTION, "schedule_cloud_id=? AND user_id=?", mArgs, null);

        if (mCursor != null && mCursor.getCount() > 0) {
            if (mCursor != null)
                mCursor.close();
            return true;
        }
        if (mCursor != null)
            mCursor.close();
        return false;
    }

    @Override
    public boolean isScheduleNamed(final String schedule) {
        long subOrg = new PreferenceStore(context).getLong("sub_org");

        // COLLATE NOCASE applies to the schedule_name comparison, so "Morning" matches "morning".
        // SQLite's NOCASE folds only ASCII letters.
        String mClause = "schedule_name=? COLLATE NOCASE  AND schedule_organization_cloud_id=? AND user_id=?";

        // String.valueOf turns a null name into the text "null", which then only matches a row
        // with that literal name.
        String[] mArgs = {String.valueOf(schedule), String.valueOf(subOrg), String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor mCursor = context.getContentResolver().query(ScheduleEntry.CONTENT_URI,
                ScheduleEntry.PROJECTION, mClause, mArgs, null);

        if (mCursor != null && mCursor.getCount() > 0) {
            if (mCursor != null)
                mCursor.close();
            return true;
        }
        if (mCursor != null)
            mCursor.close();
        return false;
    }

    @Override
    public long deleteSchedulesByOrganization(long organizationCloudId) {

        // Returns the number of rows deleted, or 0 when the organization has no rows for this
        // user.
        final String mSelection = "schedule_organization_cloud_id=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(organizationCloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(ScheduleEntry.CONTENT_URI, mSelection, mSelectionArgs);
    }

    @Override
    public synchronized long getScheduleIdPair(long actionType, long scheduleId) {

        // actionType is the old schedule_scene_cloud_id value and scheduleId the new one, and
        // every row of the user holding the old value is moved, whatever its organization. For
        // example, actionType 40 and scheduleId 95 turn all rows at 40 into 95 and stamp them with
        // the current time.
        final String mSelection = "schedule_scene_cloud_id=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(actionType), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues mContentValues = new ContentValues();
        mContentValues.put("schedule_scene_cloud_id", scheduleId);
        mContentValues.put("updated_timestamp", System.currentTimeMillis());
        // Returns the number of rows changed, not an id.
        return context.getContentResolver().update(ScheduleEntry.CONTENT_URI, mContentValues, mSelection, mSelectionArgs);
    }

    @Override
    public synchronized long updateSchedule(@NonNull WiSeSchedule schedule) {
        // The row is matched by schedule_cloud_id, holding getLastTriggerTime, whereas insert
        // matches the mesh id and organization pair. Every column from toContentValues is
        // overwritten, including sync_status, offline_priority and user_id.
        final ContentValues contentValues = toContentValues(schedule);
        //Match by cloud id and user
        final String mSelection = "schedule_cloud_id=? AND user_id=?";
        final String[] selectionArgs = {String.valueOf(schedule.getLastTriggerTime()),
                String.valueOf(SamsungApp.getCurrentUserId())};
        return contentStore.update(ScheduleEntry.getContentUri(),
                contentValues, mSelection, selectionArgs, (schedule.getStatus() != 1));
    }

    @Override
    public synchronized WiSeSchedule getScheduleByIndex(int nodeId, long subOrg) {
        // Uses the same pair match as isScheduleOfKind, with nodeId filling schedule_mesh_id, and
        // returns the first row or null.
        WiSeSchedule schedule = null;
        String mSelectionClause = "schedule_mesh_id=? AND schedule_organization_cloud_id=? AND user_id=?";

        String[] mSelectionArgs = {String.valueOf(nodeId), String.valueOf(subOrg),
                String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor mCursor = context.getContentResolver().query(ScheduleEntry.CONTENT_URI,
                ScheduleEntry.PROJECTION, mSelectionClause, mSelectionArgs, null);

        if (mCursor != null && mCursor.moveToFirst()) {
            try {
                schedule = readSchedule(mCursor);
            } finally {
                if (mCursor != null)
                    mCursor.close();
            }
        } else if (mCursor != null) {
            mCursor.close();
        }
        return schedule;
    }

    @Override
    public void resetSyncStatus() {
        // Puts every row of this user at 2 back to 0, so rows already handed out by
        // querySchedulesByKind, querySchedulesAsync and querySchedulesSorted become eligible
        // again. Rows at 1, as set by countSchedulePair, are not touched.
        String mSelectionClause = "sync_status=? AND user_id=?";
        String[] mSelectionArgs = {String.valueOf(2),
                String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("sync_status", 0);
        context.getContentResolver().update(ScheduleEntry.CONTENT_URI, values, mSelectionClause, mSelectionArgs);
    }

    @Override
    public void querySchedulesRange(int fetchRange, int fetchLimit, final Callback callback) {
        //Filter with sub-org
        String mSelectionClause = "schedule_organization_cloud_id=? AND user_id=?";
        // Uses the same selection, ordering and paging as querySchedules; only that method holds
        // the instance lock while setting up the query.
        String[] mSelectionArgs = {String.valueOf(new PreferenceStore(context).getLong("sub_org")), String.valueOf(SamsungApp.getCurrentUserId())};

        Callback<Cursor> queryCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeSchedule> scheduledDevices = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            scheduledDevices.add(readSchedule(cursor));
                        }
                        while (cursor.moveToNext());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
                callback.onSuccess(scheduledDevices);
            }
            @Override
            public void onError(UseCaseError useCaseError) {
            }
        };

        contentStore.queryAsync(ScheduleEntry.CONTENT_URI, mSelectionClause, mSelectionArgs, "schedule_name  COLLATE NOCASE ", fetchRange, fetchLimit, queryCallback);
    }

    @Override
    public synchronized void querySchedulesAsync(int action, final Callback callback) {

        // Selects pending rows with offline_priority 52, except those whose error_status equals
        // WiSeSchedule.idCounter as read when the call is made.
        final String mSelectionClause = "sync_status=?  AND error_status<>?  AND offline_priority=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(0), String.valueOf(WiSeSchedule.idCounter),
                String.valueOf(52), String.valueOf(SamsungApp.getCurrentUserId())};

        Callback<Cursor> queryCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeSchedule> scheduledDevices = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeSchedule schedule = readSchedule(cursor);
                            scheduledDevices.add(schedule);
                        }
                        while (cursor.moveToNext());
                    }  finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // markDelivered reuses the same clause, so a row whose error_status reached
                    // the excluded value between read and update stays at 0.
                    markDelivered(action, mSelectionClause, mSelectionArgs, scheduledDevices);
                } else if (cursor != null) {
                    cursor.close();
                }
                callback.onSuccess(scheduledDevices);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        contentStore.queryAsync(ScheduleEntry.CONTENT_URI, mSelectionClause, mSelectionArgs, "schedule_name  COLLATE NOCASE ", -1, action, queryCallback);
    }

    @Override
    public void setScheduleEnabled(long minutes, int status) {
        // Matches schedule_scene_cloud_id, so every schedule of the user that holds that value
        // gets status written into error_code.
        String mClause = "schedule_scene_cloud_id=? AND user_id=?";
        String[] mArgs = {String.valueOf(minutes), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("error_code", status);
        context.getContentResolver().update(ScheduleEntry.CONTENT_URI, values, mClause, mArgs);
    }

    @Override
    public long clearSceneCloudId(long actionType) {

        // Sets schedule_scene_cloud_id to 0 on every row of the user holding actionType and
        // returns how many were changed. Passing 0 matches rows that are already cleared.
        final String mSelection = "schedule_scene_cloud_id=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(actionType), String.valueOf(SamsungApp.getCurrentUserId())};
        final ContentValues mContentValues = new ContentValues();
        mContentValues.put("schedule_scene_cloud_id", 0);
        return context.getContentResolver().update(ScheduleEntry.CONTENT_URI, mContentValues, mSelection, mSelectionArgs);
    }

    @Override
    public synchronized long countSchedulePair(long minutes, long scheduleId) {
        // Moves the user's rows from schedule_cloud_id minutes to scheduleId, sets sync_status 1
        // and offline_priority 0, and returns the number of rows changed. Priority 0 takes the
        // rows out of all three sync queries, and status 1 is outside what resetSyncStatus resets.
        final String mSelection = "schedule_cloud_id=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(minutes), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues mContentValues = new ContentValues();
        mContentValues.put("schedule_cloud_id", scheduleId);
        mContentValues.put("sync_status", 1);
        mContentValues.put("offline_priority", 0);
        mContentValues.put("updated_timestamp", System.currentTimeMillis());
        return context.getContentResolver().update(ScheduleEntry.CONTENT_URI, mContentValues, mSelection, mSelectionArgs);
    }

    @Override
    public long updateNameAndStatus(@NonNull WiSeSchedule schedule) {
        // Writes only the name, sync_status, offline_priority and a fresh time stamp, matched on
        // schedule_cloud_id like updateSchedule. The call goes straight to the resolver, not
        // through contentStore.
        final String mSelection = "schedule_cloud_id=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(schedule.getLastTriggerTime()),
                String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("schedule_name", schedule.getScheduleName());
        values.put("sync_status", schedule.getStatus());
        values.put("offline_priority", schedule.getType());
        values.put("updated_timestamp", System.currentTimeMillis());
        return context.getContentResolver().update(ScheduleEntry.CONTENT_URI, values, mSelection, mSelectionArgs);
    }

    @Override
    public synchronized void querySchedulesSorted(int action, final Callback callback) {

        // Follows the same handout cycle as querySchedulesByKind, but for offline_priority 53,
        // which is the value getScheduleIdByKind sets together with sync_status 0.
        final String mSelectionClause = "sync_status=?  AND offline_priority=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(0),
                String.valueOf(53), String.valueOf(SamsungApp.getCurrentUserId())};

        Callback<Cursor> queryCallback = new Callback<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                ArrayList<WiSeSchedule> scheduledDevices = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            WiSeSchedule schedule = readSchedule(cursor);
                            scheduledDevices.add(schedule);
                        }
                        while (cursor.moveToNext());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    markDelivered(action, mSelectionClause, mSelectionArgs, scheduledDevices);
                } else if (cursor != null) {
                    cursor.close();
                }
                callback.onSuccess(scheduledDevices);
            }

            @Override
            public void onError(UseCaseError useCaseError) {

            }
        };
        contentStore.queryAsync(ScheduleEntry.CONTENT_URI, mSelectionClause, mSelectionArgs, "schedule_name  COLLATE NOCASE ", -1, action, queryCallback);
    }

    @Override
    public void setScheduleStatus(long minutes, int status) {
        // Makes the same error_code write as setScheduleEnabled, but matches on schedule_cloud_id
        // instead of schedule_scene_cloud_id.
        String mClause = "schedule_cloud_id=? AND user_id=?";
        String[] mArgs = {String.valueOf(minutes), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        values.put("error_code", status);
        context.getContentResolver().update(ScheduleEntry.CONTENT_URI, values, mClause, mArgs);
    }

    @Override
    public boolean isScheduleOfKind(final int actionType, final long deviceMesh) {

        // actionType fills schedule_mesh_id and deviceMesh the organization; insert uses this
        // check to choose between inserting and updating.
        String mSelectionClause = "schedule_mesh_id=? AND schedule_organization_cloud_id=? AND user_id=?";
        String[] mSelectionArgs = {String.valueOf(actionType), String.valueOf(deviceMesh), String.valueOf(SamsungApp.getCurrentUserId())};
        Cursor mCursor = context.getContentResolver().query(ScheduleEntry.CONTENT_URI, ScheduleEntry.PROJECTION, mSelectionClause, mSelectionArgs, null);

        if (mCursor != null && mCursor.getCount() > 0) {
            if (mCursor != null)
                mCursor.close();
            return true;
        }
        if (mCursor != null)
            mCursor.close();
        return false;
    }

    @Override
    public long countSchedulesByKind(int actionType, long deviceMesh) {
        // Zeroes the five columns that readSchedule returns as scheduleId, repeatDays,
        // createdTime, stopTime and targetId on rows matching the pair. It returns the number of
        // rows changed, 0 when nothing matches.
        String mClause = "schedule_mesh_id=? AND schedule_organization_cloud_id=? AND user_id=?";
        String[] mArgs = {String.valueOf(actionType), String.valueOf(deviceMesh), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues values = new ContentValues();
        values.put("schedule_scene_cloud_id", 0);
        values.put("schedule_scene_mesh_id", 0);
        values.put("created_timestamp", 0);
        values.put("schedule_expiry_time", 0);
        values.put("week_day_recurrence", 0);

        return context.getContentResolver().update(ScheduleEntry.CONTENT_URI, values, mClause, mArgs);
    }

    @Override
    public synchronized long getScheduleRevision(long sub, long subOrg) {
        // Moves every row of organization sub to subOrg and stamps updated_timestamp. When sub
        // equals subOrg only the time stamp changes. Returns the number of rows updated.
        final String mSelection = "schedule_organization_cloud_id=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(sub), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = new ContentValues();
        values.put("schedule_organization_cloud_id", subOrg);
        values.put("updated_timestamp", System.currentTimeMillis());
        return context.getContentResolver().update(ScheduleEntry.CONTENT_URI, values, mSelection, mSelectionArgs);
    }

    @Override
    public long getScheduleIdByKind(int actionType, long deviceMesh) {
        // Sets offline_priority 53 and sync_status 0 on the pair's rows, which queues them for
        // querySchedulesSorted. The update goes through contentStore with true as the last
        // argument.
        String mSelectionClause = "schedule_mesh_id=? AND schedule_organization_cloud_id=? AND user_id=?";
        String[] mSelectionArgs = {String.valueOf(actionType), String.valueOf(deviceMesh), String.valueOf(SamsungApp.getCurrentUserId())};

        ContentValues mValues = new ContentValues();
        mValues.put("offline_priority", 53);
        mValues.put("sync_status", 0);
        return contentStore.update(ScheduleEntry.CONTENT_URI, mValues, mSelectionClause, mSelectionArgs, true);
    }

    @Override
    public long deleteScheduleByPair(long scheduleCloudId, long organizationCloudId) {

        // Matches schedule_cloud_id with the organization, not the mesh id pair that insert uses,
        // and returns the number of rows deleted.
        final String mSelectionClause = "schedule_cloud_id=? AND schedule_organization_cloud_id=? AND user_id=?";
        final String[] mSelectionArgs = {String.valueOf(scheduleCloudId),
                String.valueOf(organizationCloudId), String.valueOf(SamsungApp.getCurrentUserId())};
        return context.getContentResolver().delete(ScheduleEntry.CONTENT_URI, mSelectionClause, mSelectionArgs);
    }
}
