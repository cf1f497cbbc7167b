/*
 * Adds BLE status scanning to a mesh device. startScan and startScanWithTime first compare the
 * firmware version, then check the callback and context. They store the caller's context and check
 * device status and Bluetooth, then hand this device to a BleAdvertiser with a request code. The
 * timed variant also validates a time in seconds, records it as scanType and uses request code 120
 * instead of 121. The legacy and list operation overrides only forward to the parent. logTag and
 * scanType are carried through Parcels after the parent's fields.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.ble.ManufacturerDataAdvertiser;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.Validator;

public class WiSeMeshOperatableDevice extends WiSeMeshDevice implements Parcelable {
    private String logTag = "WiSe SDK : WiSeMeshOperatableDevice";


    /**
     * Callback contract: success, error with a numeric code and message, and intermediate status,
     * each receiving the device involved.
     */
    public interface OperationCallback {
        public void onSuccess(WiSeMeshDevice advDevice);

        public void onError(WiSeMeshDevice advDevice, int code, String message);

        public void onStatus(WiSeMeshDevice advDevice, int status);
    }

    /**
     * Holds the last time accepted by startScanWithTime and defaults to 1; it is carried through
     * Parcels.
     */
    int scanType = 1;

    public WiSeMeshOperatableDevice() {
    }


    /**
     * Both scan methods stop and return -1 whenever this comparison is zero or negative.
     */
    private int compareSdkVersion() {
        int ret = Validator.compareVersions(getFirmwareVersion(), "1.3.81");
        return ret;
    }

    @Override
    @Deprecated
    protected int performLegacyOperation(OperationData operation, LegacyCallback callback) {
        int retInt = super.performLegacyOperation(operation, callback);
        return retInt;
    }

    @Override
    protected OperationResult sendListOperation(OperationData operation, ResultCallback callback) {
        OperationResult retRes = super.sendListOperation(operation, callback);
        return retRes;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
    }

    public int getScanType() {
        return scanType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Times from 1 to 254 inclusive are accepted. Anything else throws before the firmware
     * comparison runs, so a time of 0 throws even when the firmware check would have returned -1.
     */
    public int startScanWithTime(Context mContext, int mTimeSec, ScanStatusListener mAdvOpCallback) {
        if (mTimeSec < 1 || mTimeSec > 254)
            throw new IllegalArgumentException(
                    "Invalid time. Time should be greater than 1 and less than 35");
        else if (compareSdkVersion() <= 0) {
            return -1;
        } else if (mAdvOpCallback != null && mContext != null) {

            // The context is stored before the status check so ManufacturerDataAdvertiser and BleAdvertiser
            // use the caller's context.
            this.deviceContext = mContext;

            // Possible results are -1 from the firmware check, 1000 when Bluetooth is off, a
            // non-zero code from checkDeviceStatus returned unchanged, or the advertiser's result.
            int statusObj = checkDeviceStatus().getCode();
            ManufacturerDataAdvertiser bleAdv = new ManufacturerDataAdvertiser(deviceContext);
            // Bluetooth is checked only when the device status code is 0; a non-zero status skips
            // the advertiser entirely.
            if (statusObj == 0) {
                if (!bleAdv.isBluetoothEnabled()) {
                    Logger.info(logTag, "Please enable Bluetooth, and retry performed operation.");
                    return 1000;
                }
                // scanType changes only after Bluetooth is confirmed on, so an attempt that
                // returns 1000 keeps the earlier value.
                setScanType(mTimeSec);
                BleAdvertiser bleAdvObj = new BleAdvertiser(deviceContext, getNetworkInfo());
                statusObj = bleAdvObj.operateDeviceStatus(this, 120, mAdvOpCallback);
            }
            return statusObj;
        } else if (mContext == null)
            throw new NullPointerException("Context null... Context null");
        else
            throw new NullPointerException("Please pass a valid WiSeAdvancedStatusScanCallback ");
    }

    /**
     * Same flow as startScanWithTime, minus the time check and scanType update. If either argument
     * is null it throws NullPointerException, and when both are null the context is reported.
     */
    public int startScan(Context mContext, ScanStatusListener mAdvOpCallback) {

        if (compareSdkVersion() <= 0) {
            return -1;
        } else if (mAdvOpCallback != null && mContext != null) {

            this.deviceContext = mContext;

            int statusObj = checkDeviceStatus().getCode();
            ManufacturerDataAdvertiser bleAdv = new ManufacturerDataAdvertiser(deviceContext);
            if (statusObj == 0) {
                if (!bleAdv.isBluetoothEnabled()) {
                    Logger.info(logTag, "Please enable Bluetooth, and retry performed operation.");
                    return 1000;
                }

                BleAdvertiser bleAdvObj = new BleAdvertiser(deviceContext, getNetworkInfo());
                statusObj = bleAdvObj.operateDeviceStatus(this, 121, mAdvOpCallback);
            }
            return statusObj;
        } else if (mContext == null)
            throw new NullPointerException("Context null... Context null");
        else
            throw new NullPointerException("Please pass a valid WiSeAdvancedStatusScanCallback ");
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then logTag and scanType, which is the order the Parcel constructor
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeString(logTag);
        dest.writeInt(scanType);
    }

    protected WiSeMeshOperatableDevice(Parcel in) {
        super(in);
        logTag = in.readString();
        scanType = in.readInt();
    }

    public static final Creator<WiSeMeshOperatableDevice> CREATOR = new Creator<WiSeMeshOperatableDevice>() {
        @Override
        public WiSeMeshOperatableDevice createFromParcel(Parcel in) {
            return new WiSeMeshOperatableDevice(in);
        }

        @Override
        public WiSeMeshOperatableDevice[] newArray(int size) {
            return new WiSeMeshOperatableDevice[size];
        }
    };
}
