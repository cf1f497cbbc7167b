/*
 * Holds a mesh tag's settings (major and minor values, rate, mode, channel, timeout, retry count
 * and a six-byte MAC address) on top of WiSeMeshDevice and moves them through Android Parcels. The
 * setters store values without checks. Validation happens only in checkDeviceStatus, which throws
 * instead of returning an error code. Writing to and reading from a Parcel share one fixed field
 * order, and the parent's fields come first.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshMotherTag extends WiSeMeshDevice implements Parcelable {
    /**
     * A major of 10 and a minor of 11 already pass the 1..65535 checks in checkDeviceStatus, so a
     * new tag validates without any setter call.
     */
    private int major = 10,
            minor = 11,
            rate = 7,
            mode = 1,
            tagChannel = 7,
            tagTimeout = 120,
            tagRetryCount = 2;

    /**
     * The default has six bytes, so its length already passes the check in checkDeviceStatus.
     */
    private byte[] macAddress = new byte[]{0, 1, 2, 3, 4, 5};

    public WiSeMeshMotherTag() {
    }

    /**
     * Reads the parent's fields first, then each field in the exact order writeToParcel writes
     * them; createByteArray restores the MAC array with its length.
     */
    protected WiSeMeshMotherTag(Parcel in) {
        super(in);
        major = in.readInt();
        minor = in.readInt();
        rate = in.readInt();
        mode = in.readInt();
        tagChannel = in.readInt();
        tagTimeout = in.readInt();
        tagRetryCount = in.readInt();
        macAddress = in.createByteArray();
    }


    /**
     * Returns the internal array itself, so a caller that changes its bytes changes this tag.
     */
    public byte[] getMacAddress() {
        return macAddress;
    }

    public int getTagRetryCount() {
        return tagRetryCount;
    }

    public int getTagTimeout() {
        return tagTimeout;
    }

    public int getTagChannel() {
        return tagChannel;
    }

    public int getMode() {
        return mode;
    }

    public int getRate() {
        return rate;
    }

    public int getMinor() {
        return minor;
    }

    public int getMajor() {
        return major;
    }

    /**
     * Stores the array as given, including null or a wrong length; checkDeviceStatus reports
     * either case later.
     */
    public void setMacAddress(byte[] macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTagRetryCount(int tagRetryCount) {
        this.tagRetryCount = tagRetryCount;
    }

    @Override
    public OperationResult checkDeviceStatus() {
        // The success message is set up front, and the object is returned only if every check
        // passes. Any failing check throws IllegalArgumentException: a major of 0 or of 70000
        // fails the first check, and a five-byte MAC fails the last.
        OperationResult statusObj = new OperationResult();
        statusObj.setMessage("Valid WiSeMeshTag");
        if (major > 65535 || major <= 0)
            throw new IllegalArgumentException("INVALID MAJOR");
        else if (minor > 65535 || minor <= 0)
            throw new IllegalArgumentException("INVALID MINOR");
        else if (macAddress == null || macAddress.length != 6)
            throw new IllegalArgumentException("INVALID MINOR");
        else
            return statusObj;
    }

    public void setTagTimeout(int tagTimeout) {
        this.tagTimeout = tagTimeout;
    }

    public void setTagChannel(int tagChannel) {
        this.tagChannel = tagChannel;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: the parent's fields, then major,
        // minor, rate, mode, tagChannel, tagTimeout, tagRetryCount, macAddress.
        super.writeToParcel(dest, flags);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(rate);
        dest.writeInt(mode);
        dest.writeInt(tagChannel);
        dest.writeInt(tagTimeout);
        dest.writeInt(tagRetryCount);
        dest.writeByteArray(macAddress);
    }

    public static final Creator<WiSeMeshMotherTag> CREATOR = new Creator<WiSeMeshMotherTag>() {
        @Override
        public WiSeMeshMotherTag createFromParcel(Parcel in) {
            return new WiSeMeshMotherTag(in);
        }

        @Override
        public WiSeMeshMotherTag[] newArray(int size) {
            return new WiSeMeshMotherTag[size];
        }
    };
}
