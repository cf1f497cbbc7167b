package com.evrabex.wiseconnect.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is used to convert calendar time to other formats based on the requirement to represent the same.
 *
 */
public class TimeUtils {

    /**
     * Returns the hour (HOUR_OF_DAY) from a calendar object, taking the
     * AM/PM field into account.
     */
    public static int getHourOfDay(Calendar cal) {
        int hour = cal.get(Calendar.HOUR);
        switch (cal.get(Calendar.AM_PM)) {
            case Calendar.AM:
                return hour;
            case Calendar.PM:
                return hour + 12;
        }
        return hour;
    }

    /**
     * Returns the time in minutes from epoch.
     */
    public static long toMinutesSinceEpoch(int hourOfDay, int minute) {
        Calendar when = Calendar.getInstance();
        when.set(Calendar.HOUR_OF_DAY, hourOfDay);
        when.set(Calendar.MINUTE, minute);
        when.set(Calendar.SECOND, 0);
        return (when.getTimeInMillis()/1000 - LibraryConstants.EPOCH_OFFSET_SECONDS)/60;
    }

    /**
     * Returns the time in minutes from milli seconds.
     */
    public static long millisToMinutes(long millisTime) {
        return (millisTime/1000 - LibraryConstants.EPOCH_OFFSET_SECONDS)/60;
    }

    /**
     * Returns the minute (MINUTE) from a calendar object.
     */
    public static int getMinute(Calendar cal) {
        return cal.get(Calendar.MINUTE);
    }

    /**
     * Returns the time in seconds from milli seconds.
     */
    public static long toEpochSeconds(long timeInMillis) {
        return (timeInMillis/1000 - (LibraryConstants.EPOCH_OFFSET_SECONDS));
    }

    /**
     * Returns the year (YEAR) from a calendar object.
     */
    public static int getYear(Calendar cal) {
        return cal.get(Calendar.YEAR);
    }

    /**
     * Returns the time in minutes to milli seconds.
     */
    public static long minutesToMillis(long minutesTime) {
        return (minutesTime * 60 + LibraryConstants.EPOCH_OFFSET_SECONDS) * 1000;
    }

    /**
     * Returns the month (MONTH) from a calendar object.
     */
    public static int getMonth(Calendar cal) {
        return cal.get(Calendar.MONTH);
    }

    /**
     * Returns the Calendar object for the time in minutes.
     */
    public static Calendar minutesToCalendar(long minutesSinceEpoch) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis((minutesSinceEpoch * 60 + LibraryConstants.EPOCH_OFFSET_SECONDS) *1000);
        return cal;
    }

    /**
     * Returns the day(Day of Month) from a calendar object.
     */
    public static int getDayOfMonth(Calendar cal) {
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Log the time in milliseconds and return the time.
     */
    public static long minutesToMillisLogged(long minutesTime) {

        long timeInMilli = (minutesTime * 60 + LibraryConstants.EPOCH_OFFSET_SECONDS) * 1000;
        Logger.debug("WiSeCalenderUtils", "Converted time in ms :" + timeInMilli);
        return timeInMilli;
    }

    /**
     * Returns the time of the Calendar object in minutes.
     */
    public static long calendarToMinutes(Calendar cal) {
        cal.set(Calendar.SECOND, 0);
        return (cal.getTimeInMillis()/1000 - LibraryConstants.EPOCH_OFFSET_SECONDS)/60;
    }

    /**
     * Returns the date & time in "yyyy-MM-dd HH:mm" mentioned format.
     */
    public static String formatDateTime(long when) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(when));
    }

    /**
     * Returns the date in "yyyy-MM-dd" mentioned format.
     */
    public static String formatDate(long when) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(when));
    }

    /**
     * Returns the Calendar object in "Hour:Minute" Format.
     */
    public static String formatTime12(Calendar cal) {
       return (cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR))
                + ":" + (cal.get(Calendar.MINUTE) < 10 ? "0" : "") + cal.get(Calendar.MINUTE)
                + ((cal.get(Calendar.AM_PM) == 0) ? "am" : "pm");
    }

    /**
     * Returns the date in "EEE MMM dd yyyy" mentioned format.
     */
    public static String formatDateWeekday(long when) {
        return new SimpleDateFormat("EEE MMM dd yyyy").format(new Date(when));
    }

    /**
     * Returns the Calendar object in 24-hour "Hour:Minute" Format.
     */
    public static String formatTimeOfDay(Calendar cal) {

        int hourOfDay = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);
        switch (cal.get(Calendar.AM_PM)) {
            case Calendar.AM:
                break;
            case Calendar.PM:
                hourOfDay += 12;
                break;
        }
        if(hourOfDay == 24){
            hourOfDay = 0;
        }

       return hourOfDay
                + ":" + (minute < 10 ? "0" : "") + minute;
    }

    /**
     * Returns in the format `HH:mm`
     */
    public static String formatTime24(long milliSeconds){
        return new SimpleDateFormat("HH:mm").format(new Date(milliSeconds));
    }

    /**
     * Returns in the format 'hh:mm a'
     */
    public static String formatTime12Ampm(long milliSeconds){
        return new SimpleDateFormat("hh:mm a").format(new Date(milliSeconds));
    }

    /**
     * Returns in the format 'yyyy-MM-dd hh:mm a'
     */
    public static String formatDateTime12Ampm(long milliSeconds){
        return new SimpleDateFormat("yyyy-MM-dd hh:mm a").format(new Date(milliSeconds));
    }
}
