/*
 * A tube light on the WiSeMeshDeviceV2 base that keeps one level from 0 to 255 and sends it when
 * opcode 14 is requested. Both four-argument operation overloads check that network info is set
 * and then initialize. They route opcode 14 to a private builder that puts the level into an
 * OperationData, and every other opcode goes to the parent. The legacy path sends that data
 * through performLegacyOperation(OperationData, …) and the result path through sendListOperation.
 * The level is parceled after the parent's fields and the log tag.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshT5Tube extends WiSeMeshDeviceV2 implements Parcelable {

    String t5TubeLogTag="WiSe SDK: WiSeMeshT5Tube";
    /**
     * Sent as stored with opcode 14, so the default 0 is what goes out until setLevel is called.
     */
    int level=0;

    public WiSeMeshT5Tube(){

    }

    public WiSeMeshT5Tube(Parcel in) {
        super(in);
        t5TubeLogTag=in.readString();
        level=in.readInt();
    }

    public static final Creator<WiSeMeshT5Tube> CREATOR = new Creator<WiSeMeshT5Tube>() {
        @Override
        public WiSeMeshT5Tube createFromParcel(Parcel in) {
            return new WiSeMeshT5Tube(in);
        }

        @Override
        public WiSeMeshT5Tube[] newArray(int size) {
            return new WiSeMeshT5Tube[size];
        }
    };

    public int getLevel() {
        return level;
    }

    @Deprecated
    @Override
    public int performLegacyOperation(Context context, int operationCode, LegacyCallback callback) {
        // Defaults the location flag to false and uses this class's four-argument overload, so
        // opcode 14 still carries the level.
        return performLegacyOperation(context,operationCode,false,callback);
    }

    @Deprecated
    @Override
    public int performLegacyOperation(Context context, int operationCode, boolean isLocationRequired, LegacyCallback callback) {
       // Network info is checked before initialize, so with no info nothing is initialized and the
       // legacy caller only gets code 100.
       if(getNetworkInfo() !=  null) {
           initialize(context);
           Logger.info(t5TubeLogTag, "Operation called on parent class " + "WiSe Mesh T5 Tube..." + " >" + operationCode);
           if (operationCode == 14) {
               return runLevelCommand(isLocationRequired, callback);

           } else
               return super.performLegacyOperation(context, operationCode, isLocationRequired, callback);
       }else{
           Logger.error(t5TubeLogTag,"IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
           return 100;
       }
    }
    @Override
    public OperationResult performOperation(Context context, int operationCode, ResultCallback callback) {
        return performOperation(context,operationCode,false,callback);
    }

    @Override
    public OperationResult performOperation(Context context, int operationCode, boolean isLocationRequired, ResultCallback callback) {
        if(getNetworkInfo() !=  null) {
            initialize(context);
            Logger.info(t5TubeLogTag, "Operation called on parent class "+"WiSe Mesh T5 Tube..."+" >" + operationCode);
            if(operationCode == 14) {
                return runLevelCommand(isLocationRequired,callback);

            }else
                return super.performOperation(context, operationCode, isLocationRequired,callback);
        }else{
            OperationResult operationResult=new OperationResult();
            operationResult.setErrorCode(100);
            operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return operationResult;

        }
    }

    // clamps the level to 0..255
    public void setLevel(int level){


        // For example, setLevel(-20) stores 0, setLevel(300) stores 255 and setLevel(128) stores
        // 128.
        if(level<0)
        {
            level=0;
        }

        if(level>255){
            level=255;
        }


        this.level=level;


    }

    private <T> int runLevelCommand(boolean isLocationRequired, LegacyCallback callback) {
        OperationData operationData=new OperationData();
        operationData.setDevice(this);
        operationData.setRequestCode(14);
        operationData.setLocationRequired(isLocationRequired);
        // The level travels in the timeout field of OperationData, so level 200 goes out as
        // timeout 200.
        operationData.setTimeout(getLevel());
        Logger.info(t5TubeLogTag, "Operation DATA ==== > :" +operationData.getTimeout());

        // Hands the prepared data to the inherited legacy sender; the LegacyCallback parameter
        // type selects this overload.
        return performLegacyOperation(operationData,callback);
    }
    private <T> OperationResult runLevelCommand(boolean isLocationRequired, ResultCallback callback) {
        OperationData operationData=new OperationData();
        operationData.setDevice(this);
        operationData.setRequestCode(14);
        operationData.setLocationRequired(isLocationRequired);
        operationData.setTimeout(getLevel());
        Logger.info(t5TubeLogTag, "Operation DATA ==== > :" +operationData.getTimeout());

        // The result-returning variant sends the same data through sendListOperation instead.
        return sendListOperation(operationData,callback);
    }





    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Order must match the Parcel constructor: log tag, then level, both after the parent's
        // fields.
        dest.writeString(t5TubeLogTag);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }








}
