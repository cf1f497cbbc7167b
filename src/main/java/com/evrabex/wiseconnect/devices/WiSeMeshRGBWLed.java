/*
 * Extends the RGB light with a white channel and a separate brightness clamped to 0..100. Commands
 * 504 and 16 are sent as power request code 16, with white in the request's retries field and
 * brightness in its priority field. When isOperationSupported returns true, requests carry a fixed
 * state value, and other command ids are sent directly through sendListOperation instead of the
 * RGB class's handling. Hue, saturation and value are derived from the RGB channels through
 * ColorUtil.toHsv. white and ledBrightness travel through Parcels after all RGB fields.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.ColorUtil;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshRGBWLed extends WiSeMeshRGB implements Parcelable {
    String rgbwLedLogTag = "WiSe SDK: WiSeMeshRGBWLed";
    /**
     * Kept in 0..255 by setWhite; starts at 50.
     */
    int white = 50;
    /**
     * getBrightness and setBrightness are overridden to use this field. Values set through them
     * never reach WiSeMeshRGB's brightness field, which is still written to Parcels with its own
     * value.
     */
    int ledBrightness = 50;


    /**
     * With white 200 and brightness 70, the request has code 16, retries 200 and priority 70. The
     * state value is added only when isOperationSupported returns true.
     */
    private int setPowerState(boolean isLocationReq, LegacyCallback mResultCallback) {

        OperationData data = new OperationData();
        data.setDevice(this);
        if (isOperationSupported())
            data.setState(20140417);

        data.setRequestCode(16);
        data.setLocationRequired(isLocationReq);
        data.setRetries(getWhite());
        data.setPriority(getBrightness());
        return performLegacyOperation(data, mResultCallback);
    }

    /**
     * Builds the same request as the legacy version, but sends it through sendListOperation so the
     * caller receives an OperationResult.
     */
    private OperationResult setPowerState(boolean isLocationReq, ResultCallback mResultCallback) {

        OperationData data = new OperationData();

        if (isOperationSupported())
            data.setState(20140417);

        data.setDevice(this);
        data.setRequestCode(16);
        data.setLocationRequired(isLocationReq);
        data.setRetries(getWhite());
        data.setPriority(getBrightness());
        return sendListOperation(data, mResultCallback);
    }

    @Override
    public int getBrightness() {
        return ledBrightness;
    }

    @Override
    public int performLegacyOperation(Context mContext, int mCmdId, LegacyCallback mResultCallback) {
        initialize(mContext);
        return performLegacyOperation(mContext,mCmdId, false,mResultCallback);
    }

    @Override
    public int performLegacyOperation(Context mContext, int mCmdId, boolean isLocationRequired, LegacyCallback mResultCallback) {
        initialize(mContext);
        if (getNetworkInfo() != null) {
            Logger.info(rgbwLedLogTag, "Operation called on parent class WiSeMeshRGB... >" + mCmdId);

            switch (mCmdId) {
                // Ids 504 and 16 both produce the same code-16 power request. Other ids go to
                // WiSeMeshRGB, which still intercepts 19.
                case 504:
                case 16:
                    return setPowerState(isLocationRequired, mResultCallback);


                default:
                    return super.performLegacyOperation(mContext, mCmdId, isLocationRequired, mResultCallback);
            }
        } else {
            Logger.error(rgbwLedLogTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                    "initialise(Context,NetworkInfo);");
            return 100;
        }
    }

    @Override
    public OperationResult performOperation(Context mContext, int mCmdId, ResultCallback mResultCallback) {
        initialize(mContext);


        // When supported, mCmdId is sent directly as the request code with the location flag
        // false. This branch does no network info check and no power-state handling; otherwise the
        // four-argument overload takes over.
        if (isOperationSupported()) {
            OperationData data = new OperationData();
            data.setState(20140417);
            data.setDevice(this);
            data.setRequestCode(mCmdId);
            data.setLocationRequired(false);
            return super.sendListOperation(data, mResultCallback);
        } else
            return performOperation(mContext,mCmdId, false,mResultCallback);
    }

    @Override
    public OperationResult performOperation(Context mContext, int mCmdId, boolean isLocationRequired, ResultCallback mResultCallback) {
        initialize(mContext);
        if (getNetworkInfo() != null) {
            Logger.info(rgbwLedLogTag, "Operation called on parent class WiSeMeshRGB... >" + mCmdId);
            switch (mCmdId) {
                case 504:
                case 16:
                    return setPowerState(isLocationRequired, mResultCallback);

                default: {

                    // For other ids, a supported device skips WiSeMeshRGB and sends the id with
                    // the fixed state. Otherwise the RGB class's handling, including its id 19
                    // interception, applies.
                    if (isOperationSupported()) {
                        OperationData data = new OperationData();
                        data.setState(20140417);
                        data.setDevice(this);
                        data.setRequestCode(mCmdId);
                        data.setLocationRequired(isLocationRequired);
                        return super.sendListOperation(data, mResultCallback);
                    } else
                        return super.performOperation(mContext, mCmdId, isLocationRequired, mResultCallback);
                }
            }
        } else {
            OperationResult statusObj = new OperationResult();
            statusObj.setCode(100);
            statusObj.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                    "initialise(Context,NetworkInfo);");
            return statusObj;
        }
    }

    public WiSeMeshRGBWLed() {

    }


    public int getWhite() {

        return white;
    }

    /**
     * The hue is ColorUtil.toHsv's first element multiplied by 360.
     */
    public float getHue() {

        int colorValue = getColorValue();
        float[] temp = ColorUtil.toHsv(colorValue);
        int r = Color.red(colorValue);
        int g = Color.green(colorValue);
        int b = Color.blue(colorValue);
        float[] color = new float[3];
        Color.RGBToHSV(r, g, b, color);

        return temp[0] * 360;
    }

    /**
     * The saturation is ColorUtil.toHsv's second element multiplied by 100.
     */
    public float getSaturation() {

        int colorValue = getColorValue();
        float[] temp = ColorUtil.toHsv(colorValue);
        int r = Color.red(colorValue);
        int g = Color.green(colorValue);
        int b = Color.blue(colorValue);
        float[] color = new float[3];
        Color.RGBToHSV(r, g, b, color);

        return temp[1] * 100;
    }

    public float getValue2() {

        // A negative brightness means the value is taken from the color
        if (getBrightness() < 0) {
            // Only a negative brightness uses the color. Since setBrightness clamps to 0..100,
            // normally the stored brightness is returned as it is.
            int colorValue = getColorValue();
            int r = Color.red(colorValue);
            int g = Color.green(colorValue);
            int b = Color.blue(colorValue);
            float[] temp = ColorUtil.toHsv(colorValue);
            float[] color = new float[3];
            Color.RGBToHSV(r, g, b, color);
            return temp[2] * 100;

        } else
            return getBrightness();
    }

    /**
     * The value comes from the red, green and blue channels through getColor, so the packed color
     * field is not used.
     */
    public int getColorValue() {
        return getColor();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setBrightness(int brightness) {

        // Clamps to 0..100: 150 is stored as 100 and -5 as 0.
        if (brightness > 100)
            brightness = 100;
        if (brightness < 0)
            brightness = 0;

        ledBrightness = brightness;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // white and ledBrightness follow every WiSeMeshRGB field, matching the read order of the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(white);
        dest.writeInt(ledBrightness);
    }

    public void setWhite(int white) {

        // Clamps to 0..255: 300 is stored as 255 and -1 as 0.
        if (white > 255)
            white = 255;
        if (white < 0)
            white = 0;

        this.white = white;
    }

    public void setColor3(int color) {
        // The 0 or 333 code from setColor is discarded, so callers of setColor3 cannot see a
        // rejection.
        setColor(color);
    }

    public WiSeMeshRGBWLed(Parcel in) {
        super(in);
        // Read after all WiSeMeshRGB fields, in the order writeToParcel writes them.
        white = in.readInt();
        ledBrightness = in.readInt();
    }

    public static final Creator<WiSeMeshRGBWLed> CREATOR = new Creator<WiSeMeshRGBWLed>() {
        @Override
        public WiSeMeshRGBWLed createFromParcel(Parcel in) {
            return new WiSeMeshRGBWLed(in);
        }

        @Override
        public WiSeMeshRGBWLed[] newArray(int size) {
            return new WiSeMeshRGBWLed[size];
        }
    };

}
