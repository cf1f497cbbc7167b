package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;

import java.util.ArrayList;

/**
 * Storage access for WiSeScheduleAssociation records linking schedules to devices.
 * Callers also import it from storage.dao.
 */
public interface ScheduleAssociationDao {

    long merge(@NonNull WiSeScheduleAssociation association);

    void linkSchedule(long scheduleId, long deviceId);

    void deleteAssociations(long id);

    long countAssociations(long scheduleId, long deviceId);

    long getFlags(@NonNull WiSeScheduleAssociation association);

    void setState(WiSeScheduleAssociation association);

    ArrayList<WiSeScheduleAssociation> getAssociationsByKind(int kind, long id);

    ArrayList<WiSeScheduleAssociation> getAssociationList(int kind, long id);

    void resetSyncStatus();

    long updateAssociation(@NonNull WiSeScheduleAssociation association);

    /**
     * Deletion by four ids, the same key set that getAssociation uses.
     */
    long deleteAssociation(long scheduleId, long deviceId, long groupId, long userId);

    boolean hasAssociation(WiSeScheduleAssociation association);

    void removeAssociation(long id);

    long getAssociationRevision(long scheduleId, long deviceId);

    ArrayList<WiSeScheduleAssociation> getAssociationsForSchedule(long scheduleId);

    long updateIfExists(@NonNull WiSeScheduleAssociation association);

    void clearAssociation(long id);

    ArrayList<WiSeScheduleAssociation> getAssociationsOfKind(int kind, long id);

    /** Callers also call it insert: updates the matching association or inserts it. */
    long save(@NonNull WiSeScheduleAssociation association);

    ArrayList<WiSeDevice> getDevicesForAssociation(int kind, long id);

    long getAssociationTotal(long scheduleId, long deviceId);

    long getState(@NonNull WiSeScheduleAssociation association);

    long getAssociationIdPair(long scheduleId, long deviceId);

    /** By schedule cloud id and organization cloud id (the order getScheduleByPair takes). */
    ArrayList<WiSeScheduleAssociation> getAssociations(long scheduleCloudId, long organizationCloudId);

    /** Deletes the associations of this schedule cloud id and organization cloud id. */
    void deleteAssociations(long scheduleCloudId, long organizationCloudId);

    /** Callers also call it findAssociation: by schedule, scene, device and organization cloud ids. */
    WiSeScheduleAssociation getAssociation(long scheduleId, long deviceId, long groupId, long userId);
}
