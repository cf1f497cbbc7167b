/*
 * Declares storage access for WiSeSchedule records. Lookups return a single WiSeSchedule by index
 * or by an id pair, or return long and boolean values. The query methods return nothing and
 * deliver through an untyped Callback, selected by kind, by limit and offset, or by both in
 * querySchedulesFiltered. insert, updateSchedule and updateNameAndStatus take a Nonnull schedule
 * and return long, and the setters and resetSyncStatus return nothing.
 */
package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeSchedule;

import java.util.ArrayList;

public interface ScheduleDao {

    long deleteAll();

    /**
     * Takes limit before offset, the same order as querySchedules and the last two ints of
     * querySchedulesFiltered.
     */
    void querySchedulesRange(int limit, int offset, Callback callback);

    boolean isScheduleOfKind(int kind, long id);

    long countSchedulesByKind(int kind, long id);

    long getScheduleIdByKind(int kind, long id);

    void querySchedulesByKind(int kind, Callback callback);

    long updateNameAndStatus(@NonNull WiSeSchedule schedule);

    ArrayList<WiSeSchedule> getSchedulesByKind(int kind, long id);

    void setScheduleFlag(long id,int flag);

    void resetSyncStatus();

    long insert(@NonNull WiSeSchedule schedule);

    WiSeSchedule getScheduleByIndex(int index, long id);

    void querySchedulesAsync(int kind, Callback callback);

    /**
     * The only schedule query that combines a kind and id filter with limit and offset paging.
     */
    void querySchedulesFiltered(int kind, long id, int limit, int offset, Callback callback);

    void setScheduleStatus(long id, int status);

    void setScheduleEnabled(long id, int status);

    long updateSchedule(@NonNull WiSeSchedule schedule);

    boolean isScheduleFlagged(int type);

    boolean isScheduleActive(long id);

    /**
     * Single lookups return one WiSeSchedule, while the Pair and Total methods return long values
     * for an (id, otherId) pair.
     * Callers also call it getSchedule(organizationId, scheduleCloudId), with the two ids the other way round.
     */
    WiSeSchedule getScheduleByPair(long id, long otherId);

    long countSchedulePair(long id, long otherId);

    long deleteSchedulesByOrganization(long ref);

    void querySchedulesSorted(int kind, Callback callback);

    long getScheduleIdPair(long id, long otherId);

    long clearSceneCloudId(long id);

    long deleteScheduleByPair(long id, long otherId);

    long getScheduleRevision(long id, long otherId);

    boolean isScheduleNamed(String name);

    void querySchedules(int limit, int offset, Callback callback);
}
