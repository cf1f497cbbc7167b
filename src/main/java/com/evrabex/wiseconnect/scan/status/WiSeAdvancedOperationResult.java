/*
 * Holds one status result for a mesh device and makes it Parcelable so it can be passed between
 * Android components. Raw data given through the three-argument constructor or setRawData is
 * decrypted by StatusHandler, and an 8-byte payload is cut from the decrypted bytes.
 * getDeviceAddress reads a 24-bit number from that payload. Other fields are filled by setters.
 */
package com.evrabex.wiseconnect.scan.status;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.util.TimeUtils;

import java.util.ArrayList;

public class WiSeAdvancedOperationResult implements Parcelable {
    Context context;
    private WiSeMeshDevice meshDevice;
    private int rssi;
    private byte[] rawData;
    private byte[] decryptedData;
    private byte[] payload;
    /**
     * Stays 1 until setMode is called.
     */
    private int mode = 1;
    private String label;
    private ArrayList<WiSeMeshGroup> groups;
    WiSeVendorDevice vendorDevice;

    /**
     * Leaves the raw, decrypted and payload data null, so getDeviceAddress must not be called
     * until setRawData has produced a payload.
     */
    public WiSeAdvancedOperationResult(Context context, WiSeMeshDevice meshDevice) {
        this.context = context;
        this.meshDevice = meshDevice;
    }

    public WiSeAdvancedOperationResult(Context context, WiSeMeshDevice meshDevice, byte[] rawData) {
        this.context = context;
        this.meshDevice = meshDevice;
        this.rawData = rawData;
        decodePayload();
    }

    /**
     * Reads fields in the same order writeToParcel writes them; context, groups and vendorDevice
     * are not in the parcel and stay null here.
     */
    protected WiSeAdvancedOperationResult(Parcel in) {
        meshDevice = in.readParcelable(WiSeMeshDevice.class.getClassLoader());
        rssi = in.readInt();
        rawData = in.createByteArray();
        decryptedData = in.createByteArray();
        payload = in.createByteArray();
        mode = in.readInt();
        label = in.readString();
    }

    /**
     * Decrypts the raw data; bytes 8 to 15 of the result form the payload.
     */
    private void decodePayload() {
        decryptedData = new StatusHandler(meshDevice).decryptStatusType20(rawData);
        // A null result, or one of 15 bytes or fewer, leaves payload unchanged, so after
        // setRawData it can still hold the payload decoded from earlier data.
        if (decryptedData != null && decryptedData.length > 15) {
            byte[] pay = new byte[8];
            int j = 0;
            for (int i = 8; i <= 15; i++) {
                pay[j++] = decryptedData[i];
            }
            payload = pay;
        }
    }

    public WiSeVendorDevice getVendorDevice(){
        return vendorDevice;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setVendorDevice(WiSeVendorDevice vendorDevice){this.vendorDevice = vendorDevice;}

    public void setLabel(String label) {
        this.label = label;
    }

    public void setGroups(ArrayList<WiSeMeshGroup> gropus) {
        this.groups = gropus;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
        decodePayload();
    }

    public ArrayList<WiSeMeshGroup> getGroups() {
        return groups;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Does not recompute payload, so payload and decrypted data can disagree after this call.
     */
    public void setDecryptedData(byte[] decryptedData) {
        this.decryptedData = decryptedData;
    }

    public int getMode() {
        return mode;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getDecryptedData() {
        return decryptedData;
    }

    /**
     * Joins payload bytes 5, 6 and 7 big-endian into an unsigned 24-bit number; each byte is
     * masked with 0xFF so its sign bits do not spread. Example: 0x00, 0x01, 0x02 gives 258, which
     * is passed to TimeUtils.minutesToMillis. Throws NullPointerException if no payload was
     * decoded.
     */
    public long getDeviceAddress() {
        byte[] pay = getPayload();
        int d = (pay[5] & 0xFF) << 16;
        d |= (pay[6] & 0xFF) << 8;
        d |= (pay[7] & 0xFF);
        return TimeUtils.minutesToMillis(d);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meshDevice, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(rawData);
        dest.writeByteArray(decryptedData);
        dest.writeByteArray(payload);
        dest.writeInt(mode);
        dest.writeString(label);
    }


    public static final Creator<WiSeAdvancedOperationResult> CREATOR = new Creator<WiSeAdvancedOperationResult>() {
        @Override
        public WiSeAdvancedOperationResult createFromParcel(Parcel in) {
            return new WiSeAdvancedOperationResult(in);
        }

        @Override
        public WiSeAdvancedOperationResult[] newArray(int size) {
            return new WiSeAdvancedOperationResult[size];
        }
    };
}
