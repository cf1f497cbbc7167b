/*
 * Fan device that puts a network-setup check and context initialization in front of the operations
 * it inherits from WiSeMeshT5Tube. Each three-argument entry point initializes the context, then
 * forwards to its four-argument form with location not required. That form returns code 100 if no
 * network info is set; otherwise it initializes and delegates to the parent. The fan adds no
 * parceled fields, so parceling depends only on the parent's write and read order matching.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiseMeshFan extends WiSeMeshT5Tube implements Parcelable {

    String logTag = "WiSe SDK: WiseMeshFan";

    public static final Creator<WiseMeshFan> CREATOR = new Creator<WiseMeshFan>() {
        @Override
        public WiseMeshFan createFromParcel(Parcel source) {
            return new WiseMeshFan(source);
        }

        @Override
        public WiseMeshFan[] newArray(int size) {
            return new WiseMeshFan[size];
        }
    };

    protected WiseMeshFan(Parcel in) {
        // Reads only what the parent wrote, which mirrors writeToParcel calling only super.
        super(in);
    }

    public WiseMeshFan() {

    }

    @Override
    public int performLegacyOperation(Context context, int opCode, LegacyCallback callback) {

        // Initializes up front; the four-argument overload initializes again, but only after its
        // network check passes.
        initialize(context);
        boolean isLocationRequired = false;
        return performLegacyOperation(context, opCode, isLocationRequired, callback);
    }

    @Override
    public int performLegacyOperation(Context context, int opCode, boolean isLocationRequired, LegacyCallback callback) {

        // The check comes before initialize, so a direct call on an uninitialized SDK logs an
        // error and returns 100 without any context setup.
        if (getNetworkInfo() == null) {
            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            // The legacy path reports the missing network configuration as the plain int 100
            // rather than an OperationResult.
            return 100;
        }
        initialize(context);

        Logger.info(logTag, "Operation called on parent class WiSe Mesh Fan... >" + opCode);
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
        // This result object is used only for the failure case; on success the parent's result is
        // returned instead.
        OperationResult result = new OperationResult();
        if (getNetworkInfo() == null) {
            result.setCode(100);
            result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return result;
        }
        initialize(context);

        Logger.info(logTag, "Operation called on parent class WiSe Mesh Fan... >" + opCode);
        return super.performOperation(context, opCode, isLocationRequired, callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The logTag field is not written, so a fan restored from a Parcel gets the field
        // initializer's value.
        super.writeToParcel(dest, flags);
    }
}
