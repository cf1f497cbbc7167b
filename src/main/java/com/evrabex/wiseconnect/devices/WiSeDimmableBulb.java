/*
 * Dimmable bulb that routes operations either through the WiSeMeshT5Tube parent or, when the
 * device type is 1024, through a list operation built here. The deprecated legacy methods call
 * initialize first, then return 100 if no network info is set, and otherwise defer to the parent.
 * The three-argument result method sends device type 1024 straight away, skipping both initialize
 * and the network-info check, and passes other types to the four-argument form with routeByBLE
 * false. That form initializes, checks network info, and then either builds the same list
 * operation or defers to the parent.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * This class holds WiSeDimmableBulb data
 */
public class WiSeDimmableBulb extends WiSeMeshT5Tube implements Parcelable {

    String logTag = "WiSe SDK: WiSeDimmableBulb";

    public WiSeDimmableBulb() {

    }

    @Override
    @Deprecated
    public int performLegacyOperation(Context mContext,
                                      int requestCode, LegacyCallback mCallback) {

        return performLegacyOperation(mContext, requestCode, false, mCallback);
    }

    @Override
    @Deprecated
    public int performLegacyOperation(Context mContext,
                                      int requestCode, boolean routeByBLE, LegacyCallback mCallback) {
        // Here initialize runs before the network-info check, so it is called even when the method
        // then returns 100.
        initialize(mContext);

        if (getNetworkInfo() != null) {

            Logger.info(logTag, "Operation called on parent class WiSe Dimmable Bulb... >" + requestCode);

            return super.performLegacyOperation(mContext, requestCode, routeByBLE, mCallback);

        } else {
            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }

    }

    @Override
    public OperationResult performOperation(Context mContext, int requestCode, ResultCallback mCallback) {

        // Type 1024 bypasses the four-argument overload: the OperationData carries a fixed state
        // value, this device, the request code, and location not required.
        if (getDeviceType() == 1024) {

            OperationData mDevOperation = new OperationData();
            mDevOperation.setState(20140417);
            mDevOperation.setDevice(this);
            mDevOperation.setRequestCode(requestCode);
            mDevOperation.setLocationRequired(false);

            return super.sendListOperation(mDevOperation, mCallback);


        } else
            return performOperation(mContext, requestCode, false, mCallback);
    }

    @Override
    public OperationResult performOperation(Context mContext, int requestCode, boolean routeByBLE, ResultCallback mCallback) {
        initialize(mContext);

        OperationResult mOperationResult = new OperationResult();
        if (getNetworkInfo() != null) {

            Logger.info(logTag, "Operation called on parent class WiSe Dimmable Bulb... >" + requestCode);

            // Same list operation as the three-argument path, except that the location flag
            // follows routeByBLE.
            if (getDeviceType() == 1024) {

                OperationData mDevOperation = new OperationData();
                mDevOperation.setState(20140417);
                mDevOperation.setDevice(this);
                mDevOperation.setRequestCode(requestCode);
                mDevOperation.setLocationRequired(routeByBLE);

                return super.sendListOperation(mDevOperation, mCallback);


            } else

                return super.performOperation(mContext, requestCode, routeByBLE, mCallback);

        } else {
            // Without network info, status 100 is both set on the result and logged.
            mOperationResult.setStatus(100);
            mOperationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return mOperationResult;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds no fields, so the parcel data is exactly the parent's.
     */
    protected WiSeDimmableBulb(Parcel in) {
        super(in);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<WiSeDimmableBulb> CREATOR = new Parcelable.Creator<WiSeDimmableBulb>() {
        @Override
        public WiSeDimmableBulb createFromParcel(Parcel source) {
            return new WiSeDimmableBulb(source);
        }

        @Override
        public WiSeDimmableBulb[] newArray(int size) {
            return new WiSeDimmableBulb[size];
        }
    };
}
