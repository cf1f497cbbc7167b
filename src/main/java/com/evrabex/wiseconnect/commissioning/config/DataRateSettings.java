/*
 * Holds a rate value, an on/off flag, and window and period integers, and carries them across
 * Android Parcel boundaries. The Parcel constructor and writeToParcel must agree on one order:
 * enabled as a byte, then rate, window and period. WiSeDeviceConfigurationSettings nests an
 * instance through writeParcelable and readParcelable.
 */
package com.evrabex.wiseconnect.commissioning.config;

import android.os.Parcel;
import android.os.Parcelable;

public class DataRateSettings implements Parcelable {

    /**
     * These are named rate values, but setRate accepts any int, so nothing limits rate to these
     * three.
     */
    public static final int DATA_RATE_1 = 1;
    public static final int DATA_RATE_2 = 2;
    public static final int DATA_RATE_3 = 3;
    int rate;
    boolean enabled;
    int window;
    int period;
    /**
     * The framework calls createFromParcel to rebuild an instance from the stream, while newArray
     * only allocates an array of nulls.
     */
    public static final Creator<DataRateSettings> CREATOR = new Creator<DataRateSettings>() {
        @Override
        public DataRateSettings createFromParcel(Parcel in) {
            return new DataRateSettings(in);
        }

        @Override
        public DataRateSettings[] newArray(int size) {
            return new DataRateSettings[size];
        }
    };

    protected DataRateSettings(Parcel in) {
        // Any nonzero byte reads back as true, which matches the 1 or 0 byte that writeToParcel
        // emits.
        enabled = in.readByte() != 0;
        rate = in.readInt();
        window = in.readInt();
        period = in.readInt();
    }

    public DataRateSettings() {
    }

    public void setRate(int settings) {
        rate = settings;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRate() {
        return rate;
    }

    public void setWindow(int window) {
        this.window = window;
    }

    public int getWindow() {
        return window;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(rate);
        dest.writeInt(window);
        dest.writeInt(period);
    }
}
