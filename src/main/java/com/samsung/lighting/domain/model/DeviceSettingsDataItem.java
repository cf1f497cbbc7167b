/*
 * Holds a mode, a delay and a temperature, all starting at 0, as a Parcelable value. writeToParcel
 * writes them as int, int, float, and the Parcel constructor, which CREATOR uses to rebuild
 * instances, reads them back in that same order. Changing one order without the other would shift
 * values between fields.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceSettingsDataItem implements Parcelable {
    public static final Creator<DeviceSettingsDataItem> CREATOR = new Creator<DeviceSettingsDataItem>() {
        @Override
        public DeviceSettingsDataItem createFromParcel(Parcel in) {
            return new DeviceSettingsDataItem(in);
        }

        @Override
        public DeviceSettingsDataItem[] newArray(int size) {
            return new DeviceSettingsDataItem[size];
        }
    };
    /**
     * The fields are public, so callers can set them directly as well as through the setters.
     */
    public int mode = 0;
    public int delay = 0;
    public float temperature = 0;

    public DeviceSettingsDataItem() {
    }

    protected DeviceSettingsDataItem(Parcel in) {
        mode = in.readInt();
        delay = in.readInt();
        temperature = in.readFloat();
    }

    public int getMode() {
        return mode;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public float getTemperature() {
        return temperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(delay);
        dest.writeFloat(temperature);
    }
}
