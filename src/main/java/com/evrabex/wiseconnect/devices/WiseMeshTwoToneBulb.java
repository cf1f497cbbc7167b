/*
 * Two-tone bulb that holds a brightness and a colour temperature and handles opcode 16 itself,
 * sending both values in an OperationData; other opcodes go to WiSeMeshDeviceV2. Three-argument
 * entry points initialize and forward with location not required. The four-argument forms return
 * 100 without network info, then initialize and route the call. For opcode 16 the temperature
 * travels in the retries field and the brightness in the priority field, sent through the
 * inherited OperationData overload on the legacy path or sendListOperation on the result path. The
 * log tag, brightness and temperature are parceled after the parent's fields, in that order.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiseMeshTwoToneBulb extends WiSeMeshDeviceV2 implements Parcelable {

    String twoToneBulbLogTag = "WiSe SDK: WiseMesh2ToneBulb";
    /**
     * brightness between 0-100%
     */
    public int brightness = 50;
    /**
     * Warm-white value; getCool derives the cool value as 255 minus it, and setTemperature stores
     * it without any range check.
     */
    public int temperature = 10;


    public WiseMeshTwoToneBulb() {
    }

    /**
     * Reads log tag, brightness and temperature in exactly the order writeToParcel writes them, so
     * a change on one side needs the same change on the other.
     */
    protected WiseMeshTwoToneBulb(Parcel in) {
        super(in);
        twoToneBulbLogTag = in.readString();
        brightness = in.readInt();
        temperature = in.readInt();
    }

    public static final Creator<WiseMeshTwoToneBulb> CREATOR = new Creator<WiseMeshTwoToneBulb>() {
        @Override
        public WiseMeshTwoToneBulb createFromParcel(Parcel source) {
            return new WiseMeshTwoToneBulb(source);
        }

        @Override
        public WiseMeshTwoToneBulb[] newArray(int size) {
            return new WiseMeshTwoToneBulb[size];
        }
    };


    /**
     * This Api Initializes a Send Operation of 0x10
     * @param isLocationRequired     Pass True if your location is required
     * @param resultCallback  Object of callback
     * @return                Result represents status of the operation
     */
    private int sendCommand16Legacy(boolean isLocationRequired, LegacyCallback resultCallback) {

        OperationData operationData = new OperationData();
        operationData.setDevice(this);
        operationData.setRequestCode(16);
        operationData.setLocationRequired(isLocationRequired);
        // For example, temperature 10 and brightness 50 produce retries 10 and priority 50;
        // getTemperature also clamps brightness first, so priority always sees the clamped value.
        operationData.setRetries(getTemperature());
        operationData.setPriority(getBrightness());

        // The legacy status int comes from the inherited overload that takes a prebuilt
        // OperationData.
        return performLegacyOperation(operationData, resultCallback);
    }


    /**
     * This Api Initializes a Send Operation of 0x10
     */
    private OperationResult sendCommand16(boolean isLocationRequired, ResultCallback resultCallback) {

        OperationData operationData = new OperationData();
        operationData.setDevice(this);
        operationData.setRequestCode(16);
        operationData.setLocationRequired(isLocationRequired);
        operationData.setRetries(getTemperature());
        operationData.setPriority(getBrightness());

        // Same data as the legacy variant, but sent through sendListOperation so the caller gets
        // an OperationResult.
        return sendListOperation(operationData, resultCallback);
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * As a side effect, clamps brightness (not temperature) to 0..255 before returning the
     * temperature. setBrightness already keeps brightness within 0..100, but the public field can
     * be written directly: a brightness of 300 becomes 255 on the next call.
     */
    public int getTemperature() {
        if (brightness < 0)
            brightness = 0;
        if (brightness > 0xFF)
            brightness = 0xFF;
        return this.temperature;

    }

    @Override
    public int performLegacyOperation(Context context, int opCode, LegacyCallback callback) {
        initialize(context);
        boolean isLocationRequired = false;
        return performLegacyOperation(context, opCode, isLocationRequired, callback);
    }

    @Override
    public int performLegacyOperation(Context context, int opCode, boolean isLocationRequired, LegacyCallback callback) {

        // Network info is checked before initialize, so a failing call does no context setup.
        if (getNetworkInfo() == null) {
            Logger.error(twoToneBulbLogTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }
        initialize(context);
        Logger.info(twoToneBulbLogTag, "Operation called on parent class WiSe Mesh T5 Tube... >" + opCode);
        // Opcode 16 is sent here with the current brightness and temperature; every other code
        // falls through to the parent.
        if (opCode == 16)
            return sendCommand16Legacy(isLocationRequired, callback);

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
        OperationResult result = new OperationResult();
        if (getNetworkInfo() == null) {
            result.setCode(100);
            result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return result;
        }
        initialize(context);
        Logger.info(twoToneBulbLogTag, "Operation called on parent class WiSe Mesh T5 Tube... >" + opCode);
        // Same routing as the legacy path: opcode 16 is handled locally, everything else goes to
        // WiSeMeshDeviceV2.
        if (opCode == 16)
            return sendCommand16(isLocationRequired, callback);

        return super.performOperation(context, opCode, isLocationRequired, callback);

    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Sets brightness for given device in 0-100% range
     */
    public void setBrightness(int percentage) {
        // Out-of-range input is clamped rather than rejected: -5 becomes 0 and 150 becomes 100.
        if (percentage < 0)
            percentage = 0;
        if (percentage > 100)
            percentage = 100;
        brightness = percentage;
    }


    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.twoToneBulbLogTag);
        dest.writeInt(this.brightness);
        dest.writeInt(this.temperature);
    }

    /**
     * The cool-white value: the temperature is the warm white, and warm and cool add up to 255
     * (as the packet builders compute them).
     */
    public int getCool() {
        // For example, the default temperature 10 gives a cool value of 245, and a temperature of
        // 255 gives 0.
        return 255 - getTemperature();
    }
}
