/*
 * Extends a copied WiSeScheduleData with the scene it triggers, a list index fixed at
 * construction, day and slot indexes, and an optional ScheduleTime. Both constructors copy every
 * schedule field from the given data through the parent's copy constructor. Later changes to the
 * source's primitive fields therefore do not reach this object, but the device reference is
 * shared.
 */
package com.evrabex.wiseconnect.schedule;

import com.evrabex.wiseconnect.scene.WiSeScene;

public class SceneSchedule extends WiSeScheduleData {

    int listIndex;
    WiSeScene scene;
    int dayIndex,slotIndex;

    public SceneSchedule(WiSeScheduleData data) {
        super(data);
    }

    /**
     * listIndex can only be set here. The one-argument constructor leaves it at 0.
     */
    public SceneSchedule(WiSeScheduleData data, int listIndex) {
        super(data);
        this.listIndex = listIndex;
    }

    public void setScene(WiSeScene scene) {
        this.scene = scene;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public WiSeScene getScene() {
        return scene;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public int getListIndex() {
        return listIndex;
    }

    /** Time of the schedule whose status is asked. */
    com.evrabex.wiseconnect.util.ScheduleTime scheduleTime;

    /** The time set for this schedule, or else its hour and minute. */
    public com.evrabex.wiseconnect.util.ScheduleTime getScheduleTime() {
        // When no time was set, each call builds a new ScheduleTime from the inherited hour and
        // minute, so changing the returned object does not change this schedule. A time that was
        // set is returned as the same object.
        if (scheduleTime == null) {
            com.evrabex.wiseconnect.util.ScheduleTime time = new com.evrabex.wiseconnect.util.ScheduleTime();
            time.setHour(getHour());
            time.setMinute(getMinute());
            return time;
        }
        return scheduleTime;
    }

    public void setScheduleTime(com.evrabex.wiseconnect.util.ScheduleTime scheduleTime) {
        this.scheduleTime = scheduleTime;
    }
}
