/*
 * A lamp subtype built on WiSeRGBCCTLamp that adds sensitivity, threshold and interval settings
 * with defaults 5, 6 and 2 and plain accessors. Its parcel form is exactly the parent's, because
 * both the Parcel constructor and writeToParcel only delegate. These three settings are therefore
 * not carried, and a recreated object holds the defaults.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeMicroSensor extends WiSeRGBCCTLamp implements Parcelable {

    private int sensitivity=5;
    private int threshold=6;
    private int interval=2;



    public WiSeMicroSensor(){}

    protected WiSeMicroSensor(Parcel in) {
        super(in);

    }

    public static final Creator<WiSeMicroSensor> CREATOR = new Creator<WiSeMicroSensor>() {
        @Override
        public WiSeMicroSensor createFromParcel(Parcel in) {
            return new WiSeMicroSensor(in);
        }

        @Override
        public WiSeMicroSensor[] newArray(int size) {
            return new WiSeMicroSensor[size];
        }
    };

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the parent's fields, matching the Parcel constructor, which reads nothing
        // extra.
        super.writeToParcel(dest, flags);

    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }
}
