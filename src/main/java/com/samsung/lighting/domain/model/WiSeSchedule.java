/*
 * Wraps a lighting schedule as a mutable model that can travel through an Android Parcel and can
 * be turned into the library's WiSeScheduleData. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so adding or moving a field means changing both in step.
 * toScheduleData derives actionType from targetId and writes it back into this object. It then
 * copies start time, duration, mode, target, brightness and colour temperature into a fresh
 * WiSeScheduleData whose end is one minute after the start.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

/**
 * A model to wrap {@link com.evrabex.wiseconnect.schedule.WiSeScheduleData} values in
 * Java <strong>POJO</strong> structure.
 */
public class WiSeSchedule extends WiSeBaseModel implements Parcelable {

	/**
	 * Public, static and mutable, so its value is shared by every instance and by every thread,
	 * with no synchronisation around reads or writes.
	 */
	public static int idCounter = 1;

	/**
	 * Rebuilds instances through the protected Parcel constructor; newArray only allocates,
	 * leaving every slot null.
	 */
	public static final Creator<WiSeSchedule> CREATOR = new Creator<WiSeSchedule>() {
		@Override
		public WiSeSchedule createFromParcel(Parcel in) {
			return new WiSeSchedule(in);
		}

		@Override
		public WiSeSchedule[] newArray(int size) {
			return new WiSeSchedule[size];
		}
	};

	private long scheduleId;
	private int repeatDays;
	private long endTime;
	private int priority;
	private long timestamp;

	private int brightness;

	private WiSeGroup group;

	private int targetId;
	private long lastTriggerTime;
	private long startTime;
	private long stopTime;
	private int actionType;
	/**
	 * A default-constructed schedule is enabled in mode 1; the Parcel constructor overwrites both
	 * with whatever was written.
	 */
	private int mode = 1;
	private boolean enabled = true;
	private int fadeTime;
	private long duration;
	private int sceneId;
	private int level;
	private int colorTemp;
	private String scheduleName;

	// DEFAULT CONSTRUCTOR
	public WiSeSchedule() {}

	/**
	 * Must read in the same order and with the same widths as writeToParcel, because reading a
	 * long where an int was written shifts every later field; enabled comes back from one byte,
	 * where any non-zero byte means true.
	 */
	protected WiSeSchedule(Parcel in) {
		scheduleId = in.readLong();
		repeatDays = in.readInt();
		endTime = in.readLong();
		priority = in.readInt();
		timestamp = in.readLong();
		brightness = in.readInt();
		// readValue rebuilds the group using WiSeGroup's class loader, and a null group written by
		// writeValue comes back as null.
		group = (WiSeGroup) in.readValue(WiSeGroup.class.getClassLoader());
		targetId = in.readInt();
		lastTriggerTime = in.readLong();
		startTime = in.readLong();
		stopTime = in.readLong();
		actionType = in.readInt();
		mode = in.readInt();
		enabled = in.readByte() != 0;
		fadeTime = in.readInt();
		duration = in.readLong();
		sceneId = in.readInt();
		level = in.readInt();
		colorTemp = in.readInt();
		scheduleName = in.readString();
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setGroup(WiSeGroup group) {
		this.group = group;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public void setRepeatDays(int repeatDays) {
		this.repeatDays = repeatDays;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public void setLastTriggerTime(long lastTriggerTime) {
		this.lastTriggerTime = lastTriggerTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getLevel() {
		return level;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public long getScheduleId() {
		return scheduleId;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getRepeatDays() {
		return repeatDays;
	}

	public void setFadeTime(int fadeTime) {
		this.fadeTime = fadeTime;
	}

	public int getPriority() {
		return priority;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public WiSeGroup getGroup() {
		return group;
	}

	public void setColorTemp(int colorTemp) {
		this.colorTemp = colorTemp;
	}

	public int getTargetId() {
		return targetId;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getBrightness() {
		return brightness;
	}

	public long getLastTriggerTime() {
		return lastTriggerTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public int getActionType() {
		return actionType;
	}

	public int getMode() {
		return mode;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getFadeTime() {
		return fadeTime;
	}

	public long getDuration() {
		return duration;
	}

	public int getSceneId() {
		return sceneId;
	}

	public int getColorTemp() {
		return colorTemp;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(scheduleId);
		dest.writeInt(repeatDays);
		dest.writeLong(endTime);
		dest.writeInt(priority);
		dest.writeLong(timestamp);
		dest.writeInt(brightness);
		dest.writeValue(group);
		dest.writeInt(targetId);
		dest.writeLong(lastTriggerTime);
		dest.writeLong(startTime);
		dest.writeLong(stopTime);
		dest.writeInt(actionType);
		dest.writeInt(mode);
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeInt(fadeTime);
		dest.writeLong(duration);
		dest.writeInt(sceneId);
		dest.writeInt(level);
		dest.writeInt(colorTemp);
		dest.writeString(scheduleName);
	}

	/**
	 * Builds a new WiSeScheduleData on each call and, as a side effect, changes this object's
	 * actionType, so getActionType returns a different value after the call.
	 */
	public WiSeScheduleData toScheduleData() {
		// actionType is reset to 0 on every call and becomes 3 only when targetId is positive:
		// targetId 0 or -1 gives 0, while targetId 12 gives 3.
		actionType = 0;
		if (targetId > 0) {
			actionType = 3;
		}
		WiSeScheduleData scheduleData = new WiSeScheduleData();
		// ends one minute after the start time
		scheduleData.setEndTimeMillis(startTime + 60*1000);
		scheduleData.setStartTimeMillis(startTime);
		scheduleData.setDuration(duration);
		scheduleData.setMode(mode);
		scheduleData.setActionType(actionType);
		scheduleData.setTargetId(targetId);
		// fadeTime, level, sceneId, priority and repeatDays are not copied, so the returned data
		// carries none of them.
		scheduleData.setBrightness(brightness);
		scheduleData.setColorTemp(colorTemp);
		return scheduleData;
	}

    // Members the callers use (added with the app-data part).
    private long endDate;

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
    private long ownerId;

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Returns the brightness field widened to long, so after setBrightness(40) this returns 40;
     * there is no separate mesh id field.
     */
    public long getScheduleMeshId() {
        return getBrightness();
    }

    private int scheduleType;

    public int getScheduleType() {
        return scheduleType;
    }
    private int triggerType;

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }
}
