/*
 * Represents a mesh bulb whose operations are forwarded to WiSeMeshDeviceV2. The exception is a
 * device of type 1025, which sends its requests as list operations through sendListOperation. The
 * tag string is parceled after the superclass state.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public  class WiSeMeshBulb extends WiSeMeshDeviceV2 implements  Parcelable{

    String tag = "WiSe SDK: "+WiSeMeshBulb.class.getSimpleName();

    public WiSeMeshBulb(){};

    protected WiSeMeshBulb(Parcel in){
        super(in);
        // Read after super so the order matches writeToParcel, which writes tag last.
        tag = in.readString();
    }

    public static final Creator<WiSeMeshBulb> CREATOR = new Creator<WiSeMeshBulb>(){

        @Override
        public WiSeMeshBulb createFromParcel(Parcel source) {
            return new WiSeMeshBulb(source);
        }

        @Override
        public WiSeMeshBulb[] newArray(int size) {
            return new WiSeMeshBulb[size];
        }
    };
    
    @Override
    public int performLegacyOperation(android.content.Context paramContext, int paramInt, LegacyCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        return performLegacyOperation(paramContext, paramInt, false, paramWiSeConnectCallback);
    }

    /**
     * Checks network info before calling initialize and returns 100 when it is missing; otherwise
     * it forwards to the superclass.
     */
    @Override
    public int performLegacyOperation(android.content.Context paramContext, int paramInt, boolean paramBoolean, LegacyCallback paramWiSeConnectCallback)
    {
        if (this.getNetworkInfo() == null)
        {
            Logger.error(this.tag,"IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }
        initialize(paramContext);
        Logger.info(tag,"Operation called on parent class WiSeMeshBulb... >" + paramInt);
        return super.performLegacyOperation(paramContext, paramInt, paramBoolean, paramWiSeConnectCallback);
    }

    /**
     * For type 1025 this builds the list operation here with the location flag set to false, so
     * the request does not pass through the network-info check of the four-argument form. Other
     * types delegate with location false.
     */
    @Override
    public OperationResult performOperation(android.content.Context paramContext, int paramInt, ResultCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        if (getDeviceType() == 1025) {
            OperationData localOperationData = new OperationData();
            localOperationData.setState(20140417);
            localOperationData.setDevice(this);
            localOperationData.setRequestCode(paramInt);
            localOperationData.setLocationRequired(false);
            return super.sendListOperation(localOperationData, paramWiSeConnectCallback);
        }
        return performOperation(paramContext, paramInt, false, paramWiSeConnectCallback);
    }

    @Override
    public OperationResult performOperation(android.content.Context paramContext, int paramInt, boolean paramBoolean, ResultCallback paramWiSeConnectCallback)
    {
        if (this.getNetworkInfo() == null)
        {
            OperationResult localOperationResult = new OperationResult();
            localOperationResult.setStatus(100);
            localOperationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return localOperationResult;
        }
        initialize(paramContext);
        Logger.info(tag,"Operation called on parent class WiSeMeshBulb... >" + paramInt);
        // Type 1025 again uses a list operation, now carrying the caller's location flag. For
        // example, performOperation(ctx, code, true, cb) on a 1025 bulb sends
        // setLocationRequired(true).
        if (getDeviceType() == 1025) {
            OperationData localOperationData = new OperationData();
            localOperationData.setState(20140417);
            localOperationData.setDevice(this);
            localOperationData.setRequestCode(paramInt);
            localOperationData.setLocationRequired(paramBoolean);
            return super.sendListOperation(localOperationData, paramWiSeConnectCallback);
        }
        return super.performOperation(paramContext, paramInt, paramBoolean, paramWiSeConnectCallback);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // Must stay after super.writeToParcel to match the read order in the Parcel constructor.
        dest.writeString(tag);
    }
}
