/*
 * Runs mesh plug operations through the parent implementation on both the legacy and the
 * result-based paths, and does no command filtering. Every id is forwarded once network info is
 * available; without it, code 100 is returned. The short overloads call initialize and then
 * delegate with the location flag false. Only logTag is added to the Parcel, after the parent's
 * fields.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshPlug extends WiSeMeshOperatableDevice implements Parcelable {
    String logTag = "WiSe SDK: WiSeMeshPlug";


    public WiSeMeshPlug() {
    }

    protected WiSeMeshPlug(Parcel in) {
        super(in);
        // Reads logTag last, after the parent's fields, matching writeToParcel.
        logTag = in.readString();
    }

    @Override
    public int performLegacyOperation(Context mContext, int mCmdId, LegacyCallback mResultCallback) {
        // initialize runs here and again inside the four-argument overload when network info
        // exists, so that path initializes twice with the same context.
        initialize(mContext);
        return performLegacyOperation(mContext,mCmdId, false,mResultCallback);
    }

    @Override
    public int performLegacyOperation(Context mContext, int mCmdId, boolean isLocationRequired, LegacyCallback mResultCallback) {
        // Any command id reaches the parent as long as network info exists.
        if (getNetworkInfo() != null) {
            initialize(mContext);
            Logger.info(logTag, "Operation called on parent class WiSeMeshPlug... >" + mCmdId);
            return super.performLegacyOperation(mContext, mCmdId, isLocationRequired, mResultCallback);

        } else {
            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                    "initialise(Context,NetworkInfo);");
            return 100;
        }
    }

    @Override
    public OperationResult performOperation(Context mContext, int mCmdId, ResultCallback mResultCallback) {
        // Same double initialize as the legacy short overload when network info exists.
        initialize(mContext);
        return performOperation(mContext,mCmdId, false,mResultCallback);
    }

    @Override
    public OperationResult performOperation(Context mContext, int mCmdId, boolean isLocationRequired, ResultCallback mResultCallback) {

        if (getNetworkInfo() != null) {
            initialize(mContext);
            Logger.info(logTag, "Operation called on parent class WiSeMeshPlug... >" + mCmdId);
            return super.performOperation(mContext, mCmdId, isLocationRequired, mResultCallback);
        }
        // Reached only when network info is null: the caller gets code 100 with the setup message,
        // and no operation is sent.
        OperationResult statusObj = new OperationResult();
        statusObj.setCode(100);
        statusObj.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                "initialise(Context,NetworkInfo);");
        return statusObj;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // logTag follows the parent's fields, in the order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(logTag);
    }

    public static final Creator<WiSeMeshPlug> CREATOR = new Creator<WiSeMeshPlug>() {
        @Override
        public WiSeMeshPlug createFromParcel(Parcel in) {
            return new WiSeMeshPlug(in);
        }

        @Override
        public WiSeMeshPlug[] newArray(int size) {
            return new WiSeMeshPlug[size];
        }
    };
}
