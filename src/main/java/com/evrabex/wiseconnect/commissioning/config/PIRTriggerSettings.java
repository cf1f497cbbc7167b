/*
 * Bundles six integer trigger parameters (timeout, sensitivity, zone, channel, polarity and mode)
 * and serialises them as six ints in that fixed order. The configuration settings class holds one
 * and hands it out both as its PIR trigger and as its motion settings.
 */
package com.evrabex.wiseconnect.commissioning.config;

import android.os.Parcel;
import android.os.Parcelable;

public class PIRTriggerSettings implements Parcelable {

    int timeout = 0;
    int sensitivity = 0;
    int zone = 0;
    /**
     * Channel and polarity start at 1 and the other fields at 0, so an untouched instance parcels
     * as 0, 0, 0, 1, 1, 0.
     */
    int channel = 1;
    int polarity = 1;
    int mode = 0;

    public static final Parcelable.Creator<PIRTriggerSettings> CREATOR = new Parcelable.Creator<PIRTriggerSettings>() {
        @Override
        public PIRTriggerSettings createFromParcel(Parcel in) {
            return new PIRTriggerSettings(in);
        }

        @Override
        public PIRTriggerSettings[] newArray(int size) {
            return new PIRTriggerSettings[size];
        }
    };

    /**
     * Reads the six ints in the same order writeToParcel writes them. Swapping any two reads would
     * put values into the wrong fields rather than fail.
     */
    protected PIRTriggerSettings(Parcel in) {
        timeout = in.readInt();
        sensitivity = in.readInt();
        zone = in.readInt();
        channel = in.readInt();
        polarity = in.readInt();
        mode = in.readInt();
    }

    public PIRTriggerSettings() {
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPolarity() {
        return polarity;
    }

    public void setPolarity(int polarity) {
        this.polarity = polarity;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returning zero tells the Parcelable machinery that no file descriptors are carried.
     */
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

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeout);
        dest.writeInt(sensitivity);
        dest.writeInt(zone);
        dest.writeInt(channel);
        dest.writeInt(polarity);
        dest.writeInt(mode);
    }
}
