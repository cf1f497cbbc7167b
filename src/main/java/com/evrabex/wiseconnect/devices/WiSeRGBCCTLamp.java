/*
 * An RGBW LED subtype that adds a colour mode, CCT (1) or RGB (2), starting in CCT. It parcels
 * that mode as one int after the parent's fields.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeRGBCCTLamp extends WiSeMeshRGBWLed implements Parcelable{

    public static final int MODE_CCT = 1;
    public static final int MODE_RGB = 2;
    final String className = getClass().getSimpleName();
    int mode=MODE_CCT;

    public WiSeRGBCCTLamp(){
    }

    protected WiSeRGBCCTLamp(Parcel in) {
        super(in);
        mode=in.readInt();
    }


    public static final Creator<WiSeRGBCCTLamp> CREATOR = new Creator<WiSeRGBCCTLamp>() {
        @Override
        public WiSeRGBCCTLamp createFromParcel(Parcel in) {
            return new WiSeRGBCCTLamp(in);
        }

        @Override
        public WiSeRGBCCTLamp[] newArray(int size) {
            return new WiSeRGBCCTLamp[size];
        }
    };

    public void setMode(int mode) {
        // Any value of 2 or more becomes MODE_RGB, so setMode(5) stores 2. Values below 2,
        // including 0 and negatives, are stored unchanged.
        if(mode>=MODE_RGB)
            mode=MODE_RGB;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the parent's fields, matching the read in the Parcel constructor.
        dest.writeInt(mode);
    }
}
