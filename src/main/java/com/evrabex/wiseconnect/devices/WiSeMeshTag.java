/*
 * A mesh tag holding identifier fields (major, minor, zone, frame type, flags), a signal strength
 * value and a six-byte address, each with a preset default. checkDeviceStatus is the validation
 * point. It throws IllegalArgumentException for out-of-range identifiers or a bad address, and
 * otherwise returns a result carrying a fixed message. Parceling writes six ints after the
 * parent's fields, and the Parcel constructor reads them back in the same order.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshTag extends WiSeMeshDevice implements Parcelable {
    int major = 10;
    int minor = 11;
    int zone = 7;
    int frameType = 1;

    private int rssi = 0;

    int flags = 7;
    /**
     * Held by reference: getAddress returns this array and setAddress2 stores the caller's array,
     * so edits on either side change the tag.
     */
    byte[] address = {0, 1, 2, 3, 4, 5};

    public WiSeMeshTag() {
    }

    protected WiSeMeshTag(Parcel in) {
        super(in);
        major = in.readInt();
        flags = in.readInt();
        minor = in.readInt();
        zone = in.readInt();
        frameType = in.readInt();
        rssi = in.readInt();
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getZone() {
        return zone;
    }

    public int getFrameType() {
        return frameType;
    }

    public int getFlags() {
        return flags;
    }

    public byte[] getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setAddress2(byte[] address){
        this.address=address;
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(major);
        // this.flags is needed because the parameter named flags hides the field here.
        dest.writeInt(this.flags);
        dest.writeInt(minor);
        dest.writeInt(zone);
        dest.writeInt(frameType);
        dest.writeInt(rssi);
    }

    public static final Creator<WiSeMeshTag> CREATOR = new Creator<WiSeMeshTag>() {
        @Override
        public WiSeMeshTag createFromParcel(Parcel in) {
            return new WiSeMeshTag(in);
        }

        @Override
        public WiSeMeshTag[] newArray(int size) {
            return new WiSeMeshTag[size];
        }
    };

    public void setMajor(int major) {
        this.major = major;
    }

    @Override
    public OperationResult checkDeviceStatus() {
        // The result is built first but is returned only when every check below passes. A failing
        // check throws instead, so callers never receive an error code from this method.
        OperationResult result = new OperationResult();
        result.setMessage("Valid WiSeMeshTag");
        // Throws if major is zero, negative or above 0xffff, and the minor check below does the
        // same for minor.
        if (major > 0xffff || major <= 0) {
            throw new IllegalArgumentException("INVALID MAJOR");
        }
        // Example: minor 65535 passes, while 65536 or 0 throws.
        if (minor > 0xffff || minor <= 0) {
            throw new IllegalArgumentException("INVALID MINOR");
        }
        // The address must be exactly six bytes; a null array or one of any other length also
        // throws.
        if (address == null || address.length != 6) {
            throw new IllegalArgumentException("INVALID MINOR");

        }
        return result;

    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
