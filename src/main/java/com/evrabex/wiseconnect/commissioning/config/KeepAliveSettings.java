/*
 * Stores an interval and a retry count, each defaulting to -1, and moves them through a Parcel as
 * two ints in that order. The configuration settings class nests one and returns it both as its
 * keep-alive settings and as its schedule settings.
 */
package com.evrabex.wiseconnect.commissioning.config;

import android.os.Parcel;
import android.os.Parcelable;

public class KeepAliveSettings implements Parcelable {

    /**
     * A freshly built instance reports -1 for both fields until a setter runs. A parceled copy
     * instead takes whatever ints were written.
     */
    int interval = -1;
    int retryCount = -1;

    public static final Creator<KeepAliveSettings> CREATOR = new Creator<KeepAliveSettings>() {
        @Override
        public KeepAliveSettings createFromParcel(Parcel in) {
            return new KeepAliveSettings(in);
        }

        @Override
        public KeepAliveSettings[] newArray(int size) {
            return new KeepAliveSettings[size];
        }
    };

    /**
     * Reads interval before retryCount, mirroring writeToParcel. Swapping the reads would exchange
     * the two values without any error.
     */
    protected KeepAliveSettings(Parcel in) {
        interval = in.readInt();
        retryCount = in.readInt();
    }

    public KeepAliveSettings() {
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(interval);
        dest.writeInt(retryCount);
    }
}
