/*
 * Mutable hour, minute and second triple used for scheduler times. All fields start at 0, and the
 * setters store values unchecked, so an out-of-range value such as hour 25 is kept as given.
 */
package com.evrabex.wiseconnect.util;

/**
 * This class is used to represent the time used for scheduler.
 */
public class ScheduleTime {

    int hour;
    int minute;
    int second;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
