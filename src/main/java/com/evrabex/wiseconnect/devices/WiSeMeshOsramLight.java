/*
 * Limits a mesh light to command ids 93, 0 and 1 on both the legacy and the result-based operation
 * paths. Those ids are passed to the parent implementation, and any other id is answered with code
 * 105. Both paths need network info and return code 100 without it; otherwise they call initialize
 * with the given context before dispatching. The short overloads supply false for the location
 * flag. level and colorTemp are public fields stored locally and carried through Parcels after the
 * parent's fields.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshOsramLight extends WiSeMeshOperatableDevice implements Parcelable {

    /**
     * The tag is written into the Parcel, so a light rebuilt from one keeps the tag that was sent.
     */
    String logTag = "WiSe SDK: WiSeMeshOsramLight";
    public int level = 0;
    public int colorTemp = 0;

    public int getColorTemp() {

        return colorTemp;
    }

    public int getLevel() {

        return level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLevel(int level) {
        this.level = level;

    }

    public void setColorTemp(int colorTemp) {
        this.colorTemp = colorTemp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: the parent's fields, then logTag,
        // level, colorTemp.
        super.writeToParcel(dest, flags);
        dest.writeString(logTag);
        dest.writeInt(level);
        dest.writeInt(colorTemp);
    }

    protected WiSeMeshOsramLight(Parcel in) {
        super(in);
        logTag = in.readString();
        level = in.readInt();
        colorTemp = in.readInt();
    }

    public WiSeMeshOsramLight() {

    }

    @Override
    public int performLegacyOperation(Context mContext, int mCmdId, LegacyCallback mResultCallback) {
        // Delegates with isLocationRequired set to false; the four-argument overload does the
        // network and command checks.
        return performLegacyOperation(mContext,mCmdId, false,mResultCallback);
    }

    @Override
    public int performLegacyOperation(Context mContext, int mCmdId, boolean isLocationRequired, LegacyCallback mResultCallback) {
        // Network info is checked before initialize, so when it is null the context is never used
        // and 100 is returned.
        if (getNetworkInfo() != null) {
            initialize(mContext);
            Logger.info(logTag, "Operation called on parent class WiSe Mesh T5 Tube... >" + mCmdId);

            // Only these command ids are supported by this light
            switch (mCmdId) {
                case 93:
                case 0:
                case 1:
                    // Ids 93, 0 and 1 all reach the parent unchanged, along with the caller's
                    // location flag.
                    return super.performLegacyOperation(mContext, mCmdId, isLocationRequired, mResultCallback);

                default:
                    // An id outside the three, such as 5, gets 105 and nothing is sent.
                    return 105;

            }
        } else {
            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                    "initialise(Context,NetworkInfo);");
            return 100;
        }
    }

    @Override
    public OperationResult performOperation(Context mContext, int mCmdId, ResultCallback mResultCallback) {
        // Delegates with isLocationRequired set to false; the four-argument overload does all
        // checks.
        return performOperation(mContext,mCmdId, false,mResultCallback);
    }

    @Override
    public OperationResult performOperation(Context mContext, int mCmdId, boolean isLocationRequired, ResultCallback mResultCallback) {
        // This object is used only for the two error cases; supported ids return the parent's own
        // result.
        OperationResult statusObj = new OperationResult();
        if (getNetworkInfo() != null) {
            initialize(mContext);
            Logger.info(logTag, "Operation called on parent class WiSe Mesh T5 Tube... >" + mCmdId);
            switch (mCmdId) {
                case 93:
                case 0:
                case 1:
                    return super.performOperation(mContext, mCmdId, isLocationRequired, mResultCallback);

                default:
                    // Matches the 105 that the legacy path returns for unsupported ids, with a
                    // message added.
                    statusObj.setCode(105);
                    statusObj.setMessage("Fatal Error");
                    break;
            }
        } else {
            statusObj.setCode(100);
            statusObj.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call "
                    + "initialise(Context,NetworkInfo);");

        }
        return statusObj;
    }



    public static final Creator<WiSeMeshOsramLight> CREATOR = new Creator<WiSeMeshOsramLight>() {
        @Override
        public WiSeMeshOsramLight createFromParcel(Parcel in) {
            return new WiSeMeshOsramLight(in);
        }

        @Override
        public WiSeMeshOsramLight[] newArray(int size) {
            return new WiSeMeshOsramLight[size];
        }
    };


}
