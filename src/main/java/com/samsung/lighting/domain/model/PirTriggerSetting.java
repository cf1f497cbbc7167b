/*
 * Holds six int settings for a trigger (type, timeout, sensitivity, enabled, mode and threshold)
 * and passes them through a Parcel. writeToParcel and the Parcel constructor both use the order
 * triggerType to threshold, and CREATOR rebuilds instances through that constructor. clone makes
 * Object.clone public, and because every field is an int, the copy shares no state with the
 * original.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PirTriggerSetting implements Parcelable, Cloneable {
    public static final Parcelable.Creator<PirTriggerSetting> CREATOR = new Parcelable.Creator<PirTriggerSetting>() {
        public PirTriggerSetting createFromParcel(Parcel in) {
            return new PirTriggerSetting(in);
        }

        public PirTriggerSetting[] newArray(int size) {
            return new PirTriggerSetting[size];
        }
    };
    int triggerType = 0;
    int timeout = 0;
    int sensitivity = 0;
    /**
     * New instances start with enabled and mode at 1 and the other four fields at 0; reading from
     * a Parcel overwrites all six.
     */
    int enabled = 1;
    int mode = 1;
    int threshold = 0;

    public PirTriggerSetting() {
    }

    /**
     * All six values are ints, so a changed order would not fail; values would silently move into
     * the wrong fields, which is why this order must match writeToParcel.
     */
    protected PirTriggerSetting(Parcel in) {
        triggerType = in.readInt();
        timeout = in.readInt();
        sensitivity = in.readInt();
        enabled = in.readInt();
        mode = in.readInt();
        threshold = in.readInt();
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(triggerType);
        dest.writeInt(timeout);
        dest.writeInt(sensitivity);
        dest.writeInt(enabled);
        dest.writeInt(mode);
        dest.writeInt(threshold);
    }
}
