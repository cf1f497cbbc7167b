/*
 * Carries one schedule's settings: a device, time of day, day of week, start, end and last-run
 * times in milliseconds, repeat and retry counts, and action, status and lighting values. The
 * protected copy constructor lets subclasses such as SceneSchedule start from an existing
 * schedule. Parcelable support lets an instance pass between Android components: writeToParcel
 * flattens every field, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.evrabex.wiseconnect.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;

public class WiSeScheduleData implements Parcelable {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONCE = 1;
    public static final int TYPE_REPEAT = 2;
    public static final int TYPE_WEEKLY = 3;

    WiSeMeshDevice device;
    /**
     * A new object starts with repeatCount at 1 and enabled true. All other numbers start at 0 and
     * device at null.
     */
    int hour,minute,dayOfWeek,repeatCount = 1,retryCount,actionType,status;
    long startTimeMillis, endTimeMillis, lastRunMillis;
    boolean enabled = true;



    public WiSeScheduleData() {
    }

    /**
     * Copies each field through its setter. enabled is read through isActive, which returns the
     * same flag as isEnabled. The device reference is shared rather than copied, and a null
     * argument throws NullPointerException.
     */
    protected WiSeScheduleData(WiSeScheduleData data) {
        setEndTimeMillis(data.getEndTimeMillis());
        setStartTimeMillis(data.getStartTimeMillis());
        setLastRunMillis(data.getLastRunMillis());
        setDayOfWeek(data.getDayOfWeek());
        setRepeatCount(data.getRepeatCount());
        setEnabled(data.isActive());
        setRetryCount(data.getRetryCount());
        setMinute(data.getMinute());
        setStatus(data.getStatus());
        setActionType(data.getActionType());
        setDevice(data.getDevice());
        setHour(data.getHour());
        setMode(data.getMode());
        setDuration(data.getDuration());
        setTargetId(data.getTargetId());
        setBrightness(data.getBrightness());
        setColorTemp(data.getColorTemp());
    }

    public long getLastRunMillis() {
        return lastRunMillis;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLastRunMillis(long lastRunMillis) {
        this.lastRunMillis = lastRunMillis;
    }

    public void setDevice(WiSeMeshDevice device) {
        this.device = device;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getStatus() {
        return status;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    /**
     * setActive and setEnabled write the same enabled field, just as isActive and isEnabled read
     * the same field.
     */
    public void setActive(boolean active) {
        this.enabled = active;
    }

    public WiSeMeshDevice getDevice() {
        return device;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public int getHour() {
        return hour;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }


    /**
     * Returns 0 because no field written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getMinute() {
        return minute;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return enabled;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Writes seventeen values in a fixed order, and the Parcel constructor reads them back one for
     * one. Adding, removing or reordering a field here without the same change there shifts every
     * later read. enabled travels as a single byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue also accepts null, and readValue then returns null for the device.
        dest.writeValue(this.device);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.dayOfWeek);
        dest.writeLong(this.startTimeMillis);
        dest.writeLong(this.endTimeMillis);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.repeatCount);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.actionType);
        dest.writeLong(this.lastRunMillis);
        dest.writeInt(this.status);
        dest.writeInt(this.mode);
        dest.writeLong(this.duration);
        dest.writeInt(this.targetId);
        dest.writeInt(this.brightness);
        dest.writeInt(this.colorTemp);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. WiSeMeshDevice's class
     * loader is passed so readValue can rebuild the device.
     */
    protected WiSeScheduleData(Parcel in) {
        this.device = (WiSeMeshDevice) in.readValue(WiSeMeshDevice.class.getClassLoader());
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.dayOfWeek = in.readInt();
        this.startTimeMillis = in.readLong();
        this.endTimeMillis = in.readLong();
        this.retryCount = in.readInt();
        this.repeatCount = in.readInt();
        this.enabled = in.readByte() != 0;
        this.actionType = in.readInt();
        this.lastRunMillis = in.readLong();
        this.status = in.readInt();
        this.mode = in.readInt();
        this.duration = in.readLong();
        this.targetId = in.readInt();
        this.brightness = in.readInt();
        this.colorTemp = in.readInt();
    }

    /**
     * createFromParcel goes through the Parcel constructor. newArray returns a typed array of the
     * requested size, filled with nulls.
     */
    public static final Creator<WiSeScheduleData> CREATOR = new Creator<WiSeScheduleData>() {
        @Override
        public WiSeScheduleData createFromParcel(Parcel source) {
            return new WiSeScheduleData(source);
        }

        @Override
        public WiSeScheduleData[] newArray(int size) {
            return new WiSeScheduleData[size];
        }
    };

    /**
     * These five fields are declared after CREATOR, but they are still parceled after status and
     * copied by the copy constructor.
     */
    private long duration;
    private int mode;
    private int targetId;
    private int brightness;
    private int colorTemp;

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    /** The schedule's flags (the low nibble of its time byte) are its mode. */
    public int getFlags() { return mode; }
    public int getTargetId() { return targetId; }
    public void setTargetId(int targetId) { this.targetId = targetId; }
    public int getBrightness() { return brightness; }
    public void setBrightness(int brightness) { this.brightness = brightness; }
    public int getColorTemp() { return colorTemp; }
    public void setColorTemp(int colorTemp) { this.colorTemp = colorTemp; }
}
