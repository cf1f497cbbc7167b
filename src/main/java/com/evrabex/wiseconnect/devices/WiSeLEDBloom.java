/*
 * Light that holds a power value plus hue, saturation and intensity, and turns request codes into
 * fixed seven-byte frames sent through the gateway's advertise call. Colour can be staged with
 * setColor, which validates, or with the individual setters, which do not; applyColor and
 * applyColorAsync check the stored values and then send request 6. The legacy and result-based
 * perform methods build identical frames: codes 1 and 0 give frames that differ only in their
 * second byte, code 6 carries the colour, and any other code yields 801. Without network info both
 * return 100 and send nothing.
 */
package com.evrabex.wiseconnect.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

@SuppressLint("ParcelCreator")
public class WiSeLEDBloom extends WiSeMeshOperatableDevice implements Parcelable {

    String logTag = "WiSe SDK: WiSeLEDBloom";

    /**
     * All colour fields start at 0; setColor writes -1 into a field whose input is out of range.
     */
    int power = 0;
    int hue = 0;
    int saturation = 0;
    int intensity = 0;


    public WiSeLEDBloom() {

    }

    /**
     * Returns the gateway's int status; the gateway is obtained from WiSeConnect for the given
     * context.
     */
    private int sendBytes(byte[] bytes, Context mContext, boolean routeByBLE, LegacyCallback mCallback) {
        return WiSeConnect.getGateway(mContext).advertise(this, bytes, routeByBLE, mCallback);
    }

    /**
     * Result-based twin of sendBytes, used by performOperation.
     */
    private OperationResult sendBytesAsync(byte[] bytes, Context mContext, boolean routeByBLE, ResultCallback mCallback) {
        return WiSeConnect.getGateway(mContext).advertise(this, bytes, routeByBLE, mCallback);
    }

    public int getPower() {
        return power;
    }


    public int getSaturation() {
        return saturation;
    }


    public int getHue() {
        return hue;
    }

    public int getIntensity() {
        return intensity;
    }


    /**
     * Checks hue, then saturation, then intensity, and stops at the first failure: that field is
     * set to -1, 333 is returned, and no other field changes. setColor(300, 50, 50) sets hue to -1
     * and keeps the old saturation and intensity; setColor(10, 50, 150) sets intensity to -1 and
     * keeps the old hue and saturation. All three values are stored only when all are in range,
     * and then 0 is returned.
     */
    public int setColor(int hue, int saturation, int intensity) {


        if ((hue >= 0 && hue <= 255)) {

            if (saturation >= 0 && saturation <= 100) {

                if (intensity >= 0 && intensity <= 100) {

                    this.hue = hue;
                    this.saturation = saturation;
                    this.intensity = intensity;
                    return 0;
                } else {
                    /*Intensity value can be only 0...100**/
                    Logger.error(logTag, "Invalid intensity input ....");
                    this.intensity = -1;
                    return 333;
                }
            } else {
                /*Saturation value can be only 0...100**/
                Logger.error(logTag, "Invalid saturation input ....");
                this.saturation = -1;
                return 333;

            }

        } else {

            /**Hue Value can only be 0.to.255**/
            Logger.error(logTag, "Invalid hue input ....");
            this.hue = -1;
            return 333;
        }
    }

    @Override
    public int performLegacyOperation(Context mContext,
                                      int requestCode, LegacyCallback mCallback) {

        return performLegacyOperation(mContext, requestCode, false, mCallback);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int performLegacyOperation(Context mContext,
                                      int requestCode, boolean routeByBLE, LegacyCallback mCallback) {

        // initialize runs only after network info is confirmed.
        if (getNetworkInfo() != null) {
            initialize(mContext);
            Logger.info(logTag, "Operation called on parent class WiSeLEDBloom... >" + requestCode);

            byte[] data = null;

            switch (requestCode) {

                case 1: {
                    data = new byte[]{29, 1, 1, 1, 1, 1, 1};
                }
                break;

                case 0: {
                    data = new byte[]{29, 0, 1, 1, 1, 1, 1};
                }
                break;


                // Hue is split into two bytes with ByteUtils.toBytes and written as bytes[1] then
                // bytes[0]; saturation and intensity are each cast to one byte, and the last two
                // bytes are zero. With hue 200, saturation 50 and intensity 80 the frame is 0x14,
                // bytes[1], bytes[0], 50, 80, 0, 0. The fields are not range-checked here;
                // applyColor and applyColorAsync do that before calling with code 6.
                case 6: {

                    byte[] bytes = ByteUtils.toBytes(hue, 2);
                    data = new byte[]{0x14, bytes[1], bytes[0], (byte) saturation, (byte) intensity, 0x00, 0x00};
                }
                break;


            }

            // Codes without a case leave data null and give 801; every frame built above has seven
            // bytes, so the length test passes whenever data is set.
            if (data != null && data.length > 0)
                return sendBytes(data, mContext, routeByBLE, mCallback);
            else
                return 801;


        } else {
            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }

    }

    @Override
    public OperationResult performOperation(Context mContext,
                                            int requestCode, ResultCallback mCallback) {

        return performOperation(mContext, requestCode, false, mCallback);
    }

    @Override
    public OperationResult performOperation(Context mContext,
                                            int requestCode, boolean routeByBLE, ResultCallback mCallback) {
        OperationResult mOperationResult = new OperationResult();

        if (getNetworkInfo() != null) {
            initialize(mContext);
            Logger.info(logTag, "Operation called on parent class WiSeLEDBloom... >" + requestCode);


            byte[] data = null;

            switch (requestCode) {

                case 1: {
                    data = new byte[]{29, 1, 1, 1, 1, 1, 1};
                }
                break;

                case 0: {
                    data = new byte[]{29, 0, 1, 1, 1, 1, 1};
                }
                break;


                case 6: {

                    byte[] bytes = ByteUtils.toBytes(hue, 2);
                    data = new byte[]{0x14, bytes[1], bytes[0], (byte) saturation, (byte) intensity, 0x00, 0x00};
                }
                break;


            }

            if (data != null && data.length > 0) {
                return sendBytesAsync(data, mContext, routeByBLE, mCallback);
            } else {

                // Same 801 status as the legacy path, here with a message on the result.
                mOperationResult.setStatus(801);
                mOperationResult.setMessage("Invalid operation data");
            }

        } else {
            mOperationResult.setStatus(100);
            mOperationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

        }

        return mOperationResult;
    }

    public OperationResult applyColorAsync(Context context, ResultCallback callback) {
        // initialize runs before the check whatever the outcome; valid colours go to
        // performOperation with code 6 and routeByBLE false, invalid ones get status 333 and
        // nothing is sent.
        initialize(context);

        // Range check guards against values set through the unchecked setters or left at -1 by
        // setColor.
        if ((hue >= 0 && hue <= 255) && (saturation >= 0 && saturation <= 100) && (intensity >= 0 && intensity <= 100))
            return performOperation(context, 6, false, callback);

        else {
            Logger.error(logTag, "Invalid Colors to process please call setColor(hue, saturation, value) ....");
            OperationResult mOperationResult = new OperationResult();
            mOperationResult.setStatus(333);
            mOperationResult.setMessage("Invalid Colors to process please call setColor(hue, saturation, value) ....)");
            return mOperationResult;
        }
    }

    public int applyColor(Context mContext, LegacyCallback mLegacyCallback) {
        // Legacy counterpart of applyColorAsync: same check, with code 6 sent via
        // performLegacyOperation, or 333 returned as a plain int.
        initialize(mContext);

        if ((hue >= 0 && hue <= 255) && (saturation >= 0 && saturation <= 100) && (intensity >= 0 && intensity <= 100))
            return performLegacyOperation(mContext, 6, false, mLegacyCallback);

        else {
            Logger.error(logTag, "Invalid Colors to process please call setColor(hue, saturation, value) ....");
            return 333;
        }
    }


    public void setPower(int power) {


        // Stored without any check and written to the parcel; none of the frames built here use
        // it.
        this.power = power;
    }


    /**
     * Unlike setColor, these setters store any value; the range is checked only when applying the
     * colour.
     */
    public void setSaturation(int saturation) {

        this.saturation = saturation;
    }


    public void setHue(int hue) {

        this.hue = hue;
    }


    public void setIntensity(int intensity) {

        this.intensity = intensity;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(power);
        dest.writeInt(hue);
        dest.writeInt(saturation);
        dest.writeInt(intensity);
    }

    /**
     * Reads power, hue, saturation and intensity in the order writeToParcel writes them after the
     * parent's data.
     */
    protected WiSeLEDBloom(Parcel in) {
        super(in);
        power = in.readInt();
        hue = in.readInt();
        saturation = in.readInt();
        intensity = in.readInt();
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<WiSeLEDBloom> CREATOR = new Parcelable.Creator<WiSeLEDBloom>() {
        @Override
        public WiSeLEDBloom createFromParcel(Parcel in) {
            return new WiSeLEDBloom(in);
        }

        @Override
        public WiSeLEDBloom[] newArray(int size) {
            return new WiSeLEDBloom[size];
        }
    };
}
