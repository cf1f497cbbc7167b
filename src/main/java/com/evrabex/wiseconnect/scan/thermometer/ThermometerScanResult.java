/*
 * Thermometer scan result handed to ThermometerScanListener.onResult. It carries the device, the
 * raw scan record, the signal strength and the time, plus the device id and nonce that
 * SensorScanManager sets. All state and parcel handling live in WiSeSensorScanResult, and the
 * overrides here only forward to it.
 */
package com.evrabex.wiseconnect.scan.thermometer;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;

// defines the thermometer sensor scan result; used to return the data to the callbacks
public class ThermometerScanResult extends WiSeSensorScanResult implements Parcelable {

    final String tag = "WiSe SDK : ThermometerScanResult";

    /**
     * Constructor
     * @param bluetoothDevice : {@link BluetoothDevice}
     * @param scanRecord      : scan record
     * @param sensors         : sensor data
     * @param rssi            : rssi
     * @param timestamp       : timestamp
     */
    public ThermometerScanResult(BluetoothDevice bluetoothDevice, byte[] scanRecord, byte[] sensors, int rssi, long timestamp) {
        // The first superclass argument is always null here, and sensors may be null, as
        // SensorScanManager passes it.
        super(null, bluetoothDevice, scanRecord, sensors, rssi, timestamp);

    }

    protected ThermometerScanResult(Parcel in) {
        super(in);

    }

    @Override
    public void setDeviceId(long deviceId) {
        super.setDeviceId(deviceId);
    }

    @Override
    public void setNonce(byte[] nonce) {
        super.setNonce(nonce);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Writing and the Parcel constructor both delegate to WiSeSensorScanResult, which must read
     * fields back in the order it writes them for CREATOR to rebuild an equal result.
     */
    public static final Parcelable.Creator<ThermometerScanResult> CREATOR = new Parcelable.Creator<ThermometerScanResult>() {
        @Override
        public ThermometerScanResult createFromParcel(Parcel in) {
            return new ThermometerScanResult(in);
        }

        @Override
        public ThermometerScanResult[] newArray(int size) {
            return new ThermometerScanResult[size];
        }
    };
}
