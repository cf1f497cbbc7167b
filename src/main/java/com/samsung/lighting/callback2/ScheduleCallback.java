/*
 * Schedule requests create, update, enable, disable, delete, clear and load WiSeSchedule objects
 * and tie them to groups or devices, while ScheduleListCallback reports back. Several listener
 * methods pass two lists side by side, either a group's devices with the assigned devices or local
 * with server schedules. Its error methods carry the schedule or device together with its group
 * and a UseCaseError, not just a tag.
 */
package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;

import java.util.ArrayList;

public interface ScheduleCallback extends BaseCallback {

    /**
     * Interface fields are implicitly public static final, so callers read these as
     * ScheduleCallback.SCHEDULE_ADD_CODE and SCHEDULE_EDIT_CODE. The two values differ, so a
     * result carrying one can be told apart from one carrying the other.
     */
    int SCHEDULE_ADD_CODE = 105;
    int SCHEDULE_EDIT_CODE = 518;

    void loadSchedules();

    void deleteSchedule(WiSeSchedule schedule);
    void refreshSchedules();
    void updateSchedule(WiSeSchedule schedule);
    void deleteScheduleById(int groupId, long scheduleId);
    void enableSchedule(WiSeSchedule schedule);
    void createSchedule(WiSeSchedule schedule);
    void scheduleGroup(WiSeSchedule schedule, int groupType, long groupId, int mode);
    void disableSchedule(WiSeSchedule schedule);
    void scheduleLastItem(WiSeSchedule schedule, int groupId, int mode);

    void clearSchedules();
    /**
     * Unlike scheduleGroup, this also takes the devices already assigned, and it declares the
     * group id as int and the group type as long.
     */
    void scheduleGroupItem(WiSeSchedule schedule, int groupId, long groupType, int mode, ArrayList<WiSeDevice> assignedDevices);

    interface ScheduleListCallback extends ErrorCallback {
        void onSchedulesLoaded(ArrayList<WiSeSchedule> newSchedules);
        void onScheduleUpdated(WiSeSchedule existingSchedule);
        void onScheduleDevicesAssigned(WiSeSchedule newSchedule, ArrayList<WiSeDevice> associations);
        void onScheduleGroupAssigned(WiSeSchedule newSchedule, WiSeGroup existingGroup, ArrayList<WiSeDevice> groupDevices, ArrayList<WiSeDevice> assignedDevices);
        void onScheduleCreated(WiSeSchedule newSchedule);
        void onScheduleGroupError(WiSeSchedule newSchedule, WiSeGroup existingGroup, UseCaseError error);
        /**
         * Local and server schedules for one group and device arrive together in one call.
         */
        void onDeviceSchedulesLoaded(WiSeGroup existingGroup, WiSeDevice existingDevice, ArrayList<WiSeSchedule> localSchedules, ArrayList<WiSeSchedule> serverSchedules);
        void onScheduleError(WiSeSchedule newSchedule, WiSeGroup existingGroup, UseCaseError error);
        void onScheduleDevicesChanged(WiSeSchedule newSchedule, ArrayList<WiSeDevice> associations);
        void onScheduleGroupDevicesChanged(WiSeSchedule newSchedule, WiSeGroup existingGroup, ArrayList<WiSeDevice> groupDevices, ArrayList<WiSeDevice> assignedDevices);
        void onScheduleDevicesUpdated(WiSeSchedule newSchedule, ArrayList<WiSeDevice> associations);
        void onScheduleGroupDevicesUpdated(WiSeSchedule newSchedule, WiSeGroup existingGroup, ArrayList<WiSeDevice> groupDevices, ArrayList<WiSeDevice> assignedDevices);
        /**
         * On failure, the device's local schedules are passed along with the error.
         */
        void onDeviceScheduleError(WiSeDevice existingDevice, WiSeGroup existingGroup, ArrayList<WiSeSchedule> devicesLocalSchedules, UseCaseError error);
        void onScheduleAssociationsLoaded(ArrayList<WiSeScheduleAssociation> failedResults);
    }
}
