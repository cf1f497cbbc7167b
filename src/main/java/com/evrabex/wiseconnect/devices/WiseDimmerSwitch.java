/*
 * A dimmer switch built on the T5 tube that reuses the tube's level handling and its opcode 14
 * path. It adds a network info check and initialization before each operation, plus setBrightness
 * as another name for setting the level. Both overload pairs default the location flag to false
 * and funnel into the four-argument form. That form passes on to WiSeMeshT5Tube, where the same
 * check and initialization run again. Parceling only delegates, so the tube's log tag and level
 * carry the state.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiseDimmerSwitch extends WiSeMeshT5Tube implements Parcelable{

    String logTag="WiSe SDK: WiseDimmerSwitch";
    public WiseDimmerSwitch(){

    }

    protected WiseDimmerSwitch(Parcel in) {
        super(in);
    }

    @Deprecated
    @Override
    public int performLegacyOperation(Context context, int operationCode, LegacyCallback callback) {
        // Calls this class's four-argument override, not the tube's, so the check below runs
        // first.
        return performLegacyOperation(context,operationCode,false,callback);
    }

    @Deprecated
    @Override
    public int performLegacyOperation(Context context, int operationCode, boolean isLocationRequired, LegacyCallback callback) {
        // Missing network info stops the call here with code 100, before the tube's identical
        // check is reached.
        if(getNetworkInfo() != null) {
            initialize(context);
            Logger.info(logTag, "Operation called on parent class " + "WiSe Mesh Fan..." + " >" + operationCode);
            return super.performLegacyOperation(context, operationCode, isLocationRequired,callback);
        }else{
            Logger.error(logTag,"IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }
    }

    @Override
    public OperationResult performOperation(Context context, int operationCode, ResultCallback callback) {
        return performOperation(context,operationCode,false,callback);
    }

    @Override
    public OperationResult performOperation(Context context, int operationCode, boolean isLocationRequired, ResultCallback callback) {
        if(getNetworkInfo() != null) {
            initialize(context);
            Logger.info(logTag, "Operation called on parent class " + "WiSe Mesh Fan..." + " >" + operationCode);
            return super.performOperation(context, operationCode, isLocationRequired, callback);
        }else{
            OperationResult operationResult=new OperationResult();
            operationResult.setErrorCode(100);
            operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return operationResult;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WiseDimmerSwitch> CREATOR = new Creator<WiseDimmerSwitch>() {
        @Override
        public WiseDimmerSwitch createFromParcel(Parcel in) {
            return new WiseDimmerSwitch(in);
        }

        @Override
        public WiseDimmerSwitch[] newArray(int size) {
            return new WiseDimmerSwitch[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the tube's fields, matching the Parcel constructor, which reads
        // nothing extra.
        super.writeToParcel(dest, flags);
    }

    /** The dimmer's level, under the name the app sets it by. */
    public void setBrightness(int brightness) {
        // Same clamping as the tube: setBrightness(300) stores level 255 and setBrightness(-1)
        // stores 0.
        setLevel(brightness);
    }
}
