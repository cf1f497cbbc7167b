/*
 * Holds a mesh network's id, key and channel, plus optional user and network names, and lets
 * Android pass it between components as a Parcelable. The id and key setters validate through
 * MeshValidator and throw WiSeSdkException on bad values. Both constructors route through those
 * setters, so construction fails on an invalid id or key. Writing and reading the parcel must keep
 * the same field order.
 */
package com.evrabex.wiseconnect;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.WiSeSdkException;

public class WiseNetworkInfo implements Parcelable {
    private long networkId;
    private byte[] networkKey;
    private int channel;

    public WiseNetworkInfo(long networkId, byte[] networkKey, int channel) {
        // Channel is set first and id before key, so when both id and key are invalid the id error
        // is the one reported.
        this.setChannel(channel);
        this.setNetworkId(networkId);
        this.setNetworkKey(networkKey);
    }

    /**
     * The read order id, channel, size, bytes, user name, network name must match writeToParcel exactly. A size of 0 passes
     * null to setNetworkKey, which then has to accept or reject null.
     */
    protected WiseNetworkInfo(Parcel in) {
        this.setNetworkId(in.readLong());
        this.setChannel(in.readInt());
        int size = in.readInt();
        byte[] inData = null;
        if (size > 0) {
            inData = new byte[size];
            in.readByteArray(inData);
        }
        this.setNetworkKey(inData);
        this.userName = in.readString();
        this.networkName = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this CREATOR field to rebuild instances from a
     * Parcel.
     */
    public static final Creator<WiseNetworkInfo> CREATOR = new Creator<WiseNetworkInfo>() {
        @Override
        public WiseNetworkInfo createFromParcel(Parcel in) {
            return new WiseNetworkInfo(in);
        }

        @Override
        public WiseNetworkInfo[] newArray(int size) {
            return new WiseNetworkInfo[size];
        }
    };

    public int getChannel() {
        return channel;
    }

    /** The source id, which the constructors take as the channel. */
    public int getSourceId() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setNetworkId(long networkId) {
        if (!MeshValidator.isValidNetworkId(networkId)) {
            throw new WiSeSdkException("Invalid Network Id :" + networkId + ",  should be in between 1 - 4095 and any byte of that value should not be 0,127,128 or 255");
        }
        this.networkId = networkId;
    }

    /**
     * Keeps the caller's array itself, so changes made to it later bypass this validation.
     */
    public void setNetworkKey(byte[] networkKey) {
        if (!MeshValidator.isValidNetworkKey(networkKey)) {
            throw new WiSeSdkException("Invalid Network Key. Should be 16 byte []");
        }
        this.networkKey = networkKey;
    }

    public long getNetworkId() {
        return networkId;
    }

    public byte[] getNetworkKey() {
        return networkKey;
    }

    /**
     * Returns MeshValidator's verdict on this instance as an OperationResult.
     */
    public OperationResult toResult() {
        return MeshValidator.validateNetworkInfo(this);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags stay 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(networkId);
        dest.writeInt(channel);
        // Writes the key length ahead of the bytes so the Parcel constructor can allocate an
        // exactly sized buffer, which readByteArray needs; a null key is written with length 0.
        dest.writeInt(networkKey != null ? networkKey.length : 0);
        dest.writeByteArray(networkKey);
        dest.writeString(userName);
        dest.writeString(networkName);
    }

    /**
     * Not set by the public constructor and not validated; they stay null until set and are
     * carried through the parcel after the key.
     */
    private String userName;
    private String networkName;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNetworkName() { return networkName; }
    public void setNetworkName(String networkName) { this.networkName = networkName; }
}
