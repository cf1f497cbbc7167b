/*
 * Carries a report delta and interval between Android components as a Parcelable, with -1 in both
 * until a setter is called. The values are stored and returned as given, with no range check.
 */
package com.evrabex.wiseconnect.commissioning.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How much a sensor reading must change before the device reports it: a delta and the minimum
 * interval between reports; -1 when not set.
 */
public class SensorDataDeltaSettings implements Parcelable {

    /**
     * -1 is the not-set marker, so a caller must test for it before treating the field as a real
     * delta or interval.
     */
    int delta = -1;
    int interval = -1;

    public static final Creator<SensorDataDeltaSettings> CREATOR = new Creator<SensorDataDeltaSettings>() {
        @Override
        public SensorDataDeltaSettings createFromParcel(Parcel in) {
            return new SensorDataDeltaSettings(in);
        }

        @Override
        public SensorDataDeltaSettings[] newArray(int size) {
            return new SensorDataDeltaSettings[size];
        }
    };

    public SensorDataDeltaSettings() {
    }

    /**
     * Reads delta then interval, the order in which writeToParcel writes them.
     */
    protected SensorDataDeltaSettings(Parcel in) {
        delta = in.readInt();
        interval = in.readInt();
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(delta);
        dest.writeInt(interval);
    }
}
