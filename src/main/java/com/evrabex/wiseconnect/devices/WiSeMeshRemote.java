/*
 * A sensor-type mesh device whose operation calls first set up the SDK context and then hand the
 * request to the WiSeMeshSensor logic. The result-returning calls refuse to run when no network
 * info is present and return error code 100 with an instruction message. The legacy int calls skip
 * that check and go on to the parent. Parceling appends the log tag after the parent's fields, and
 * the Parcel constructor reads it back in that same position.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshRemote extends WiSeMeshSensor implements Parcelable {

    String remoteLogTag="WiSe SDK: WiSeMeshShutterRemote";


    public WiSeMeshRemote() {

    }



    protected WiSeMeshRemote(Parcel in) {
        super(in);
        remoteLogTag=in.readString();
    }

    @Deprecated
    @Override
    public int performLegacyOperation(Context context, int operationCode, LegacyCallback callback) {
        initialize(context);
        // The four-argument overload below initializes again before it reaches the parent, so the
        // only thing this overload adds is a false location flag.
        return  performLegacyOperation(context,operationCode,false,callback);
    }

    @Deprecated
    @Override
    public int performLegacyOperation(Context context, int operationCode, boolean isLocationRequired, LegacyCallback callback) {
        initialize(context);
        return super.performLegacyOperation(context,operationCode,isLocationRequired,callback);

    }

    @Override
    public OperationResult performOperation(Context context, int operationCode, ResultCallback callback) {

        // Network info must already be set through the SDK's initialise call. Without it nothing
        // is sent, the callback is not passed on, and the caller gets error 100 in the returned
        // result.
        if(getNetworkInfo() != null) {
            initialize(context);
        }else {
            OperationResult operationResult=new OperationResult();
            operationResult.setErrorCode(100);
            operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return operationResult;
        }

        // Goes straight to the parent's four-argument form with location not required, so it
        // bypasses this class's own four-argument override and its repeated check.
        return super.performOperation(context,operationCode,false,callback);
    }

    @Override
    public OperationResult performOperation(Context context, int operationCode, boolean isLocationRequired, ResultCallback callback) {
        if(getNetworkInfo() != null) {
            initialize(context);
        }else {
            OperationResult operationResult=new OperationResult();
            operationResult.setErrorCode(100);
            operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return operationResult;
        }

        return super.performOperation(context,operationCode,isLocationRequired,callback);
    }

    public static final Creator<WiSeMeshRemote> CREATOR = new Creator<WiSeMeshRemote>() {
        @Override
        public WiSeMeshRemote createFromParcel(Parcel in) {
            return new WiSeMeshRemote(in);
        }

        @Override
        public WiSeMeshRemote[] newArray(int size) {
            return new WiSeMeshRemote[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the parent's fields, matching the read order in the Parcel constructor.
        dest.writeString(remoteLogTag);
    }


}
