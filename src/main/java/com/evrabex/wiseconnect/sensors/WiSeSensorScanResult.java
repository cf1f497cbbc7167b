/*
 * One received sensor advertisement: the Bluetooth device, the raw scan record, the decrypted
 * payload, rssi, receipt time and owning mesh device, plus a nonce, device id and network id
 * derived in the constructor. It is Parcelable, so the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.evrabex.wiseconnect.sensors;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Logger;

import java.util.Arrays;

public class WiSeSensorScanResult implements Parcelable {

    final String logTag = "WiSe SDK : " + "WiSeSensorScanResult";

    private BluetoothDevice device;
    private byte[] scanRecord;
    private int rssi;
    private long timestamp;
    private byte[] nonce;
    private byte[] payload;
    private WiSeMeshDevice meshDevice;
    /**
     * Taken from payload bytes 6 and 7 when the payload is 16 bytes, otherwise left at 0 unless
     * set.
     */
    long deviceId;
    long networkId;


    public WiSeSensorScanResult() {
    }

    /**
     * For a 16-byte payload the nonce is bytes 8 to 15 and deviceId is bytes 6 and 7 converted by
     * ByteUtils.toLong. Any other length, or null, leaves the nonce null and deviceId 0.
     */
    public WiSeSensorScanResult(WiSeMeshDevice meshDevice, BluetoothDevice device, byte[] scanRecord, byte[] payload, int rssi, long timestamp) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.payload = payload;
        this.rssi = rssi;
        this.timestamp = timestamp;
        this.meshDevice = meshDevice;
        if (payload != null && payload.length == 16) {
            setNonce(Arrays.copyOfRange(payload, payload.length - 8, payload.length));
            deviceId = ByteUtils.toLong(Arrays.copyOfRange(payload, 6, 8));
            setDeviceId(deviceId);
        }
        // ThermometerScanResult passes no mesh device, so its network id stays 0.
        if (meshDevice != null && meshDevice.getNetworkInfo() != null) {
            networkId = meshDevice.getNetworkInfo().getNetworkId();
        }
    }

    private byte[] getPayload() {
        return payload;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setMeshDevice(WiSeMeshDevice meshDevice) {
        this.meshDevice = meshDevice;
    }

    public void setNonce(byte[] nonc) {
        this.nonce = nonc;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public WiSeMeshDevice getMeshDevice() {
        return meshDevice;
    }

    /**
     * Each array comes after its length, and a length of 0 means the array was null, so nothing is
     * read for it. The nonce is read only when its length prefix is exactly 8.
     */
    protected WiSeSensorScanResult(Parcel in) {
        device = (BluetoothDevice) in.readValue(BluetoothDevice.class.getClassLoader());
        int srLen = in.readInt();
        Logger.info("WiSe SDK : WiSeSensorScanResult", "Scan Record length >>" + srLen + ":" + scanRecord);
        if (srLen > 0) {
            scanRecord = new byte[srLen];
            in.readByteArray(scanRecord);
        }

        int payloadLen = in.readInt();
        Logger.info("WiSe SDK : WiSeSensorScanResult", "Scan Record length >>" + payloadLen + ":" + payload);
        if (payloadLen > 0) {
            payload = new byte[payloadLen];
            in.readByteArray(payload);
        }

        int nonceLen = in.readInt();
        Logger.info("WiSe SDK : WiSeSensorScanResult", "Scan Record length >>" + nonceLen + ":" + nonce);
        if (nonceLen == 8) {
            nonce = new byte[8];
            in.readByteArray(nonce);
        }

        rssi = in.readInt();
        timestamp = in.readLong();
        // The mesh device is read back as a WiSeMeshSensor, using that class's loader.
        meshDevice = (WiSeMeshSensor) in.readValue(WiSeMeshSensor.class.getClassLoader());
        networkId = in.readLong();
        deviceId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Writes a length prefix before each array, or 0 when the array is null, then the scalar
     * fields in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(device);
        if (scanRecord != null) {
            dest.writeInt(scanRecord.length);
            dest.writeByteArray(scanRecord);
        } else {
            dest.writeInt(0);
        }
        if (payload != null) {
            dest.writeInt(payload.length);
            dest.writeByteArray(payload);
        } else {
            dest.writeInt(0);
        }
        if (nonce != null) {
            dest.writeInt(nonce.length);
            dest.writeByteArray(nonce);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(rssi);
        dest.writeLong(timestamp);
        dest.writeValue(meshDevice);
        dest.writeLong(networkId);
        dest.writeLong(deviceId);
    }

    /**
     * Android requires this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<WiSeSensorScanResult> CREATOR = new Creator<WiSeSensorScanResult>() {
        @Override
        public WiSeSensorScanResult createFromParcel(Parcel in) {
            return new WiSeSensorScanResult(in);
        }

        @Override
        public WiSeSensorScanResult[] newArray(int size) {
            return new WiSeSensorScanResult[size];
        }
    };

    /** The decoded payload of the sensor's advertisement (the name the app reads it by). */
    public byte[] getData() {
        // Returns the stored array itself, so changes the caller makes show up in this result and
        // in anything later written to a Parcel.
        return getPayload();
    }
}
