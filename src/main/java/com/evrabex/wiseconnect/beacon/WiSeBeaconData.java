/*
 * Holds the settings of an advertised beacon: transmit power, interval, UUID, major and minor ids
 * and optional extra data, with range-checked setters. The interval and transmit power setters log
 * and return a non-zero code on bad input, while the id setters throw WiSeSdkException. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.evrabex.wiseconnect.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.WiSeSdkException;

/**
 * Contains information about a beacon.
 */

public class WiSeBeaconData implements Parcelable {

    private int txPower;
    /**
     * minTxPower and maxTxPower start at 26 and have no setters here; only the Parcel constructor
     * replaces them.
     */
    private int minTxPower = 26;
    private int maxTxPower = 26;
    private int interval;
    private byte[] uuid;
    private byte[] majorId;
    private byte[] minorId;
    /**
     * rssi and tag are not parcelled, so an instance rebuilt from a Parcel has rssi -45.
     */
    private int rssi = -45;
    private byte[] extraData;

    private String tag = "WiSe SDK : BeaconData";


    public WiSeBeaconData()
    {

    }


    /**
     * Stores the arrays as given, without copying them or checking their lengths, so the setters'
     * size rules are not applied here.
     */
    public WiSeBeaconData(int txPower, int interval, byte[] uuid, byte[] majorId, byte[] minorId) {
        this.txPower = txPower;
        this.interval = interval;
        this.uuid = uuid;
        this.majorId = majorId;
        this.minorId = minorId;
    }

    public WiSeBeaconData(Parcel in) {
        txPower = in.readInt();
        interval = in.readInt();
        minTxPower = in.readInt();
        maxTxPower = in.readInt();
        // createByteArray reads the length that was written, so any length or null is restored.
        uuid = in.createByteArray();
        majorId = in.createByteArray();
        minorId = in.createByteArray();
        int len = in.readInt();

        // Any non-zero extra-data length is read back; a length of 0 leaves the extra data null.
        if (len > 0) {
            extraData = new byte[len];
            // readByteArray consumes the array's own length prefix written by writeByteArray,
            // which follows the separate length int read just above.
            in.readByteArray(extraData);
        }

    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<WiSeBeaconData> CREATOR = new Creator<WiSeBeaconData>() {
        @Override
        public WiSeBeaconData createFromParcel(Parcel in) {
            return new WiSeBeaconData(in);
        }

        @Override
        public WiSeBeaconData[] newArray(int size) {
            return new WiSeBeaconData[size];
        }
    };


    public  int setInterval(int intervalTime) {

        // Accepts 1 to 600 inclusive: 600 is stored, while 601 or 0 logs an error, returns 201 and
        // leaves interval unchanged.
        if (intervalTime > 600 || intervalTime < 1) {
            Logger.error(tag, "Invalid interval value, the value should be an integer in between 1 and 600.");
            return 201;
        }


        this.interval = intervalTime;
        return 0;
    }

    /**
     * Sets UUID of the beacon.
     * @param uuid
     *         16 byte [].
     */
    public int setUuid(byte[] uuid) {

        // Null or any length other than 16 throws instead of returning a code; on success this
        // returns 0.
        if (uuid == null || uuid.length != 16) {
            throw  new WiSeSdkException("Invalid UUID power value,it should be 16 byte [].");
        }

        this.uuid = uuid;
        return 0;

    }


    public int setTxPower(int txPower) {

        // Accepts 1 to 600 inclusive; outside that range it logs, returns 202 and keeps the
        // previous txPower.
        if (txPower > 600 || txPower < 1) {
            Logger.error(tag, "Invalid transaction power value, the value should be an integer in between 1 and 7.");
            return 202;
        }

        this.txPower = txPower;
        return 0;

    }

    /**
     * Sets major id of the beacon.
     * @param id
     *         2 byte [].
     */
    public int setMajorId(byte[] id) {

        // Needs exactly 2 bytes, for example {0x00, 0x01}; null or any other length throws.
        if (id == null || id.length != 2) {
            throw  new WiSeSdkException("Invalid major ID ,it should be 2 byte [].");
        }

        majorId = id;
        return 0;

    }

    /**
     * Sets Minor id of the beacon.
     * @param id
     *         2 byte [].
     */
    public int setMinorId(byte[] id) {

        if (id == null || id.length != 2) {
            throw  new WiSeSdkException("Invalid minor ID ,it should be 2 byte [].");
        }
        minorId = id;
        return 0;

    }



    public int getRssi() {
        return rssi;
    }

    public byte[] getExtraData() {
        return extraData;
    }


    public int getInterval() {
        return interval;
    }

    public int getTxPower() {
        return txPower;
    }


    public int getMinTxPower() {
        return minTxPower;
    }

    public int getMaxTxPower() {
        return maxTxPower;
    }


    public byte[] getUuid() {
        return uuid;
    }

    public byte[] getMajorId() {
        return majorId;
    }

    public byte[] getMinorId() {
        return minorId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(txPower);
        dest.writeInt(interval);
        dest.writeInt(minTxPower);
        dest.writeInt(maxTxPower);

        dest.writeByteArray(uuid);
        dest.writeByteArray(majorId);
        dest.writeByteArray(minorId);
        // An explicit length goes before extraData so that the reader can tell a missing array,
        // written as length 0, from a present one.
        if (extraData != null) {
            dest.writeInt(extraData.length);
            dest.writeByteArray(extraData);
        } else {
            dest.writeInt(0);
        }
    }


}
