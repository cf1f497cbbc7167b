/*
 * Mixer device that sends batch opcodes straight to a BLE advertiser and hands every other opcode
 * to WiSeMeshOperatableDevice. Both the legacy int path and the OperationResult path initialize
 * the context, return code 100 when no network info is set, then test OpCodes.isBatchCode. For a
 * batch code they build an OperationData holding this device, the opcode and the location flag,
 * and a new BleAdvertiser over the network info runs it. Here initialize runs before the network
 * check, so it happens even when the call then fails with 100.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiseMeshMixer extends WiSeMeshOperatableDevice implements Parcelable {

    String logTag = "WiSe SDK: WiseMeshMixer";

    public static final Creator<WiseMeshMixer> CREATOR = new Creator<WiseMeshMixer>() {
        @Override
        public WiseMeshMixer createFromParcel(Parcel source) {
            return new WiseMeshMixer(source);
        }

        @Override
        public WiseMeshMixer[] newArray(int size) {
            return new WiseMeshMixer[size];
        }
    };

    public WiseMeshMixer() {

    }

    /**
     * Reads only the parent's fields, matching writeToParcel, which writes nothing of its own.
     */
    public WiseMeshMixer(Parcel in) {
        super(in);
    }


    @Override
    public int performLegacyOperation(Context context, int opCode, LegacyCallback callback) {
        // The three-argument form always sends with location not required.
        initialize(context);
        boolean isLocationRequired = false;
        return performLegacyOperation(context, opCode, isLocationRequired, callback);
    }

    @Override
    public int performLegacyOperation(Context context, int opCode, boolean isLocationRequired, LegacyCallback callback) {

        initialize(context);
        if (getNetworkInfo() == null) {
            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }
        // Batch codes skip the parent class entirely; a fresh advertiser is built on each call, so
        // no advertiser state carries over between calls.
        if (OpCodes.isBatchCode(opCode)) {
            BleAdvertiser deviceBleAdvertiser = new BleAdvertiser<>(context, getNetworkInfo());
            OperationData operationData = new OperationData();
            operationData.setDevice(this);
            operationData.setRequestCode(opCode);
            operationData.setLocationRequired(isLocationRequired);
            // The legacy path reduces the advertiser's OperationResult to its status int.
            return deviceBleAdvertiser.operateDeviceRequest(operationData, callback).getStatus();
        }

        Logger.info(logTag, "Operation called on parent class WiSeMeshMixer... >" + opCode);
        return super.performLegacyOperation(context, opCode, isLocationRequired, callback);

    }

    @Override
    public OperationResult performOperation(Context context, int opCode, ResultCallback callback) {
        initialize(context);
        boolean isLocationRequired = false;
        return performOperation(context, opCode, isLocationRequired, callback);
    }

    @Override
    public OperationResult performOperation(Context context, int opCode, boolean isLocationRequired, ResultCallback callback) {
        initialize(context);
        // Used only when network info is missing; both other branches return a result produced
        // elsewhere.
        OperationResult result = new OperationResult();
        if (getNetworkInfo() == null) {
            result.setCode(100);
            result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return result;
        }
        if (OpCodes.isBatchCode(opCode)) {
            BleAdvertiser deviceBleAdvertiser = new BleAdvertiser<>(context, getNetworkInfo());
            OperationData operationData = new OperationData();
            operationData.setDevice(this);
            operationData.setRequestCode(opCode);
            operationData.setLocationRequired(isLocationRequired);
            // The advertiser's OperationResult goes back to the caller unchanged.
            return deviceBleAdvertiser.operateDeviceRequest(operationData, callback);
        }

        Logger.info(logTag, "Operation called on parent class WiSeMeshMixer... >" + opCode);
        // Every non-batch code is left to WiSeMeshOperatableDevice.
        return super.performOperation(context, opCode, isLocationRequired, callback);


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

    }
}
