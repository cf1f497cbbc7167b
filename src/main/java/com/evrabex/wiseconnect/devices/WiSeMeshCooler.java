/*
 * Represents a mesh cooler that sends sensor requests straight through a BleAdvertiser and
 * forwards all other request codes to WiSeMeshOperatableDevice. Both the legacy int form and the
 * OperationResult form call initialize and return status 100 when no network info is set. They
 * then branch on OpCodes.isSensorCode. Only superclass state is parceled.
 */
package com.evrabex.wiseconnect.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * The creator is declared below as CREATOR; the annotation only suppresses the ParcelCreator lint
 * check.
 */
@SuppressLint("ParcelCreator")
public class WiSeMeshCooler extends WiSeMeshOperatableDevice  implements Parcelable {

    String tag = "WiSe SDK: "+WiSeMeshCooler.class.getSimpleName();

    public WiSeMeshCooler(){};

    protected WiSeMeshCooler(Parcel in){
        super(in);
    }

    public static final Creator<WiSeMeshCooler> CREATOR = new Creator<WiSeMeshCooler>(){

        @Override
        public WiSeMeshCooler createFromParcel(Parcel source) {
            return new WiSeMeshCooler(source);
        }

        @Override
        public WiSeMeshCooler[] newArray(int size) {
            return new WiSeMeshCooler[size];
        }
    };
    
    /**
     * Defaults the location flag to false; initialize runs again in the four-argument form.
     */
    @Override
    public int performLegacyOperation(android.content.Context paramContext, int paramInt, LegacyCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        return performLegacyOperation(paramContext, paramInt, false, paramWiSeConnectCallback);
    }

    @Override
    public int performLegacyOperation(android.content.Context paramContext, int paramInt, boolean paramBoolean, LegacyCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        if (getNetworkInfo() == null)
        {
            Logger.error(tag,"IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }
        // Sensor codes bypass the superclass. A new BleAdvertiser sends an OperationData holding
        // this device, the code and the location flag. This legacy path returns only the status of
        // the resulting OperationResult.
        if (OpCodes.isSensorCode(paramInt))
        {
            BleAdvertiser localBleAdvertiser = new BleAdvertiser<WiSeMeshCooler>(paramContext, getNetworkInfo());
            OperationData localOperationData = new OperationData();
            localOperationData.setDevice(this);
            localOperationData.setRequestCode(paramInt);
            localOperationData.setLocationRequired(paramBoolean);
            return localBleAdvertiser.operateDeviceRequest(localOperationData, paramWiSeConnectCallback).getStatus();
        }
        Logger.info(tag,"Operation called on parent class WiSeMeshCooler... >" + paramInt);
        return super.performLegacyOperation(paramContext, paramInt, paramBoolean, paramWiSeConnectCallback);
    }

    /**
     * Defaults the location flag to false and forwards to the four-argument form.
     */
    @Override
    public OperationResult performOperation(android.content.Context paramContext, int paramInt, ResultCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        return performOperation(paramContext, paramInt, false, paramWiSeConnectCallback);
    }

    @Override
    public OperationResult performOperation(android.content.Context paramContext, int paramInt, boolean paramBoolean, ResultCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        if (getNetworkInfo() == null)
        {
            OperationResult localOperationResult = new OperationResult();
            localOperationResult.setStatus(100);
            localOperationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return localOperationResult;
        }
        // Routes sensor codes the same way as the legacy form, but returns the full
        // OperationResult to the caller.
        if (OpCodes.isSensorCode(paramInt))
        {
            BleAdvertiser localBleAdvertiser = new BleAdvertiser<WiSeMeshCooler>(paramContext, getNetworkInfo());
            OperationData localOperationData = new OperationData();
            localOperationData.setDevice(this);
            localOperationData.setRequestCode(paramInt);
            localOperationData.setLocationRequired(paramBoolean);
            return localBleAdvertiser.operateDeviceRequest(localOperationData, paramWiSeConnectCallback);
        }
        Logger.info(tag,"Operation called on parent class WiSeMeshCooler... >" + paramInt);
        return super.performOperation(paramContext, paramInt, paramBoolean, paramWiSeConnectCallback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing beyond superclass state is written, matching the Parcel constructor, which only
        // reads through super.
        super.writeToParcel(dest,flags);
    }
}
