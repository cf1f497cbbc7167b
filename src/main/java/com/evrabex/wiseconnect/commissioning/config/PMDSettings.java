/*
 * Carries an enable flag with a threshold and hysteresis pair, and writes them to a Parcel as one
 * byte followed by two ints. The configuration settings class nests one and reads it back using
 * this class's own class loader.
 */
package com.evrabex.wiseconnect.commissioning.config;

import android.os.Parcel;
import android.os.Parcelable;

public class PMDSettings implements Parcelable {

    /**
     * All three fields start at false or 0 in a new instance, and the setters store values as
     * given with no range check.
     */
    boolean enabled;
    int threshold;
    int hysteresis;

    public static final Parcelable.Creator<PMDSettings> CREATOR = new Parcelable.Creator<PMDSettings>() {
        @Override
        public PMDSettings createFromParcel(Parcel in) {
            return new PMDSettings(in);
        }

        @Override
        public PMDSettings[] newArray(int size) {
            return new PMDSettings[size];
        }
    };

    /**
     * Must mirror writeToParcel: the flag byte comes first, and any nonzero value there means
     * enabled, then threshold, then hysteresis.
     */
    protected PMDSettings(Parcel in) {
        enabled = in.readByte() != 0;
        threshold = in.readInt();
        hysteresis = in.readInt();
    }

    public PMDSettings() {
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setHysteresis(int hysteresis) {
        this.hysteresis = hysteresis;
    }

    public int getHysteresis() {
        return hysteresis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(threshold);
        dest.writeInt(hysteresis);
    }
}
