/*
 * Shutter device that keeps a list of slot numbers and sends its own device opcodes over BLE
 * advertising, passing other opcodes up to WiSeMeshOperatableDevice. Slots are edited locally by
 * adding, removing, clearing or replacing the whole list; addSlot accepts only 1 to 5 and skips
 * repeats. Linking and unlinking a remote both build a BleAdvertiser from the current network info
 * and send opcode 46 or 47, with the remote first and this shutter second. Parceling writes a flag
 * byte before the slot list so that a null list survives the round trip.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.ArrayList;

public class WiSeMeshShutter extends WiSeMeshOperatableDevice implements Parcelable {

     /**
      * Starts empty and becomes null only through setSlots(null) or a parcel whose flag byte is 0.
      * Once it is null, addSlot and removeSlot throw NullPointerException.
      */
     ArrayList<Integer> slots=new ArrayList<Integer>();
     String logTag="WiSe SDK: WiSeMeshShutter";
    public WiSeMeshShutter() {
    }

    protected WiSeMeshShutter(Parcel in) {
        super(in);
        // a leading byte of 1 marks a non-null slot list
        if (in.readByte() == 0x01) {
            slots = new ArrayList<Integer>();
            in.readList(slots, Integer.class.getClassLoader());
        } else {
            slots = null;
        }
        logTag=in.readString();
    }

    public ArrayList<Integer> getSlots()
    {
        return slots;
    }
    public void clearSlots()
    {
        // Tolerates a null list, unlike addSlot and removeSlot.
        if(slots!=null)
            slots.clear();
    }

    public int setSlots(ArrayList<Integer> slotsList)
    {
        // Stores the caller's list itself, so later changes on either side show in both. No range
        // or duplicate check is applied, and the result is always 0.
        slots=slotsList;
        return 0;
    }

    public int addSlot(int slot)
    {
        // For example, addSlot(3) twice leaves [3] and returns 0 both times. addSlot(0) or
        // addSlot(6) logs an error and returns -1 without touching the list.
        if(slot>0 && slot<6)
        {
            if(!slots.contains(slot))
                slots.add(slot);
        }
        else
        {
            Logger.error(logTag,"Slot add failed . Slot should be in between 1-5 ");
            return -1;
        }
        return 0;
    }

    public int removeSlot(int slot)
    {
        if(slots.contains(slot))
            slots.remove(Integer.valueOf(slot));
        else{
            Logger.error(logTag,"Slot number "+slot +" is not added to remove");
            return -1;
        }

        return 0;
    }

    public int linkRemote(Context context, WiSeMeshRemote remote, LegacyCallback callback)
    {
        initialize(context);
        BleAdvertiser bleAdvertiser=new BleAdvertiser(context,getNetworkInfo());
        // Sends opcode 46 and passes back only the error code of the resulting OperationResult.
        return bleAdvertiser.operateSensor(remote,this,46,callback).getErrorCode();
    }
    public OperationResult linkRemote(Context context, WiSeMeshRemote remote, ResultCallback callback)
    {
        initialize(context);
        BleAdvertiser bleAdvertiser=new BleAdvertiser(context,getNetworkInfo());
        return bleAdvertiser.operateSensor(remote,this,46,callback);
    }

    public int unlinkRemote(Context context, WiSeMeshRemote remote, LegacyCallback callback)
    {
        initialize(context);
        BleAdvertiser bleAdvertiser=new BleAdvertiser(context,getNetworkInfo());
        // Same request as linking, but with opcode 47.
        return bleAdvertiser.operateSensor(remote,this,47,callback).getErrorCode();
    }
    public OperationResult unlinkRemote(Context context, WiSeMeshRemote remote, ResultCallback callback)
    {
        initialize(context);
        BleAdvertiser bleAdvertiser=new BleAdvertiser(context,getNetworkInfo());
        return bleAdvertiser.operateSensor(remote,this,47,callback);
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (slots == null) {
            // The flag byte tells the Parcel constructor whether a list follows. The list comes
            // next and the log tag last, in the order the constructor reads them.
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(slots);
        }
        dest.writeString(logTag);
    }

    public static final Creator<WiSeMeshShutter> CREATOR = new Creator<WiSeMeshShutter>() {
        @Override
        public WiSeMeshShutter createFromParcel(Parcel in) {
            return new WiSeMeshShutter(in);
        }

        @Override
        public WiSeMeshShutter[] newArray(int size) {
            return new WiSeMeshShutter[size];
        }
    };

    @Override
    public int performLegacyOperation(Context context, int operationCode, LegacyCallback callback) {
        return super.performLegacyOperation(context,operationCode,callback);
    }

    @Override
    public int performLegacyOperation(Context context, int operationCode, boolean isLocationRequired, LegacyCallback callback) {
        // Initialization runs before the network info check here. When the info is still missing,
        // the legacy path only logs and returns code 100.
        initialize(context);
        if(getNetworkInfo() != null) {
            // An opcode that OpCodes.isDeviceCode accepts is packed into an OperationData with
            // this device, the opcode and the location flag, and sent directly. Any other opcode
            // goes to the parent class unchanged.
            if (OpCodes.isDeviceCode(operationCode)) {
                BleAdvertiser bleAdvertiser=new BleAdvertiser(context,getNetworkInfo());
                OperationData operationData = new OperationData();
                operationData.setDevice(this);
                operationData.setRequestCode(operationCode);
                operationData.setLocationRequired(isLocationRequired);
                OperationResult operationResult = bleAdvertiser.operateDeviceRequest(operationData, callback);
                return operationResult.getErrorCode();

            }else {
                Logger.info(logTag, "Operation called on parent class "+"WiSeMeshMixer..."+" >" + operationCode );
                return super.performLegacyOperation(context, operationCode, isLocationRequired,callback);
            }
        }else{
            Logger.error(logTag,"IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }
    }

    @Override
    public OperationResult performOperation(Context context, int operationCode, ResultCallback callback) {
        return super.performOperation(context,operationCode,callback);
    }

    @Override
    public OperationResult performOperation(Context context, int operationCode, boolean isLocationRequired, ResultCallback callback) {
        initialize(context);
        if(getNetworkInfo() != null) {
            // Same dispatch as the legacy overload, but the whole OperationResult is returned
            // rather than only its error code.
            if (OpCodes.isDeviceCode(operationCode)) {
                BleAdvertiser bleAdvertiser=new BleAdvertiser(context,getNetworkInfo());
                OperationData operationData = new OperationData();
                operationData.setDevice(this);
                operationData.setRequestCode(operationCode);
                operationData.setLocationRequired(isLocationRequired);
                OperationResult operationResult = bleAdvertiser.operateDeviceRequest(operationData, callback);
                return operationResult;

            }else {
                Logger.info(logTag, "Operation called on parent class "+"WiSeMeshMixer..."+" >" + operationCode );
                return super.performOperation(context, operationCode, isLocationRequired,callback);
            }
        }else{
            OperationResult operationResult=new OperationResult();
            operationResult.setErrorCode(100);
            operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return operationResult;

        }
    }
}
