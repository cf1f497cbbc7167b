/*
 * Records one received beacon advertisement: raw payload, first, last and current timestamps,
 * signal strength, transmit power, device name, address, connectable flag and list index. It
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * carry the same fields in the same order. The hit counter is the only field left out, so an
 * unparceled copy starts with hits at 0.
 */
package com.samsung.lighting.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for Scan ScanResults.
 */

public class WiseBeaconDetection implements Parcelable {


    byte[] payload;
    public boolean isConnectable() {   return connectable;   }
    long firstSeen;
    long lastSeen;
    int rssi;
    String deviceName;
    int txPower;
    /**
     * Starts at 0. Nothing here increments it; callers change it through setHits.
     */
    int hits = 0;
    public int getHits() { return hits;  }
    public void setHits(int hits) {   this.hits = hits;  }
    public void setTimestamp(long timestamp) {  this.timestamp = timestamp; }
    public void setAddress(String address) { this.address = address; }
    public void setConnectable(boolean connectable) {  this.connectable = connectable; }
    public void setPayload(byte[] payload) { this.payload = payload; }
    long timestamp;
    String address;
    boolean connectable;
    int index;
    public void setIndex(int index) {     this.index = index;  }
    public void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getIndex() {
        return index;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getAddress() {
        return address;
    }
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTxPower() {
        return txPower;
    }

    public byte [] getPayload() {
        return payload;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * The argument order differs from the field order: index and timestamp come first, address and
     * connectable last. The payload array is stored as given, so later changes to that array show
     * here.
     */
    public WiseBeaconDetection(int index, long timestamp, byte[] payload, long firstSeen, long lastSeen, int rssi, String deviceName, int txPower, String address, boolean connectable) {
        this.payload = payload;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.rssi = rssi;
        this.deviceName = deviceName;
        this.txPower = txPower;
        this.address = address;
        this.index = index;
        this.timestamp = timestamp;
        this.connectable = connectable;
    }

    protected WiseBeaconDetection(Parcel in) {
        this.index = in.readInt();
        this.timestamp = in.readLong();
        // The payload is read back at whatever length was written, including null.
        this.payload = in.createByteArray();
        this.firstSeen = in.readLong();
        this.lastSeen = in.readLong();
        this.rssi = in.readInt();
        this.deviceName = in.readString();
        this.txPower = in.readInt();
        this.address = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 or 0 that writeToParcel writes.
        this.connectable = in.readByte() != 0;


    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes index first and the connectable byte last. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeLong(this.timestamp);
        // A null payload writes a length of -1, which the reader restores as null.
        dest.writeByteArray(payload);

        dest.writeLong(this.firstSeen);
        dest.writeLong(this.lastSeen);
        dest.writeInt(this.rssi);
        dest.writeString(this.deviceName);
        dest.writeInt(this.txPower);
        dest.writeString(this.address);
        dest.writeByte((byte) (this.connectable ? 1 : 0));
    }

    /**
     * The platform rebuilds detections through this. The helpers forward to the Parcel constructor
     * and to an array allocation whose slots start null.
     */
    public static final Parcelable.Creator<WiseBeaconDetection> CREATOR = new Parcelable.Creator<WiseBeaconDetection>() {
        public WiseBeaconDetection fromParcel(Parcel parcel) {
            return new WiseBeaconDetection(parcel);
        }
        public WiseBeaconDetection[] newItemArray(int count) {
            return new WiseBeaconDetection[count];
        }
        @Override
        public WiseBeaconDetection createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }
        @Override
        public WiseBeaconDetection[] newArray(int count) {
            return newItemArray(count);
        }
    };

}
