/*
 * Keeps an RGB light's color as three 0..255 channels, a packed color int and a brightness. Power
 * command 19 is routed to a dedicated request, and other commands go to WiSeMeshDeviceV2. setRgb,
 * setHexColor and setColor return 0 on success or 333 on a rejected channel, while the
 * single-channel setters store without checks. getColor and getHexColor are built from the three
 * channels, not from the color field, which only setColor updates. All five values travel through
 * Parcels after the parent's fields.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshRGB extends WiSeMeshDeviceV2 implements Parcelable {

    String logTag = "WiSe SDK: WiSeMeshRGB";
    int red = 0;
    int green = 0;
    int blue = 0;
    /**
     * Starts as opaque white. It is parcelled, but getColor rebuilds its result from red, green
     * and blue instead.
     */
    public int color = Color.rgb(255, 255, 255);
    /**
     * Stored as given by setBrightness; this class applies no range to it.
     */
    int brightness = 50;


    public int getBrightness() {

        return brightness;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    /**
     * Channels are checked in the order red, green, blue, and each valid one is stored before the
     * next is checked. So setRgb(10, 300, 20) returns 333 with red already set to 10 and green and
     * blue unchanged.
     */
    public int setRgb(int red, int green, int blue) {

        if (red < 0 || red > 255) {
            Logger.error(logTag, "Invalid RED input .... should be a vlue in between 1-255....");
            return 333;
        } else {
            this.red = red;
            if (green < 0 || green > 255) {
                Logger.error(logTag, "Invalid GREEN input .... should be a vlue in between 1-255" +
                        "....");
                return 333;
            } else {
                this.green = green;
                if (blue < 0 || blue > 255) {
                    Logger.error(logTag, "Invalid BLUE input .... should be a vlue in between 1-255" +
                            "....");
                    return 333;
                } else {
                    this.blue = blue;
                    return 0;
                }
            }
        }
    }

    /**
     * The request carries this device, request code 19 and the location flag, and goes through the
     * legacy path, which returns an int code.
     */
    private int setPowerState(boolean isLocationReq, LegacyCallback mResultCallback) {
        OperationData data = new OperationData();
        data.setDevice(this);
        data.setRequestCode(19);
        data.setLocationRequired(isLocationReq);
        return performLegacyOperation(data, mResultCallback);
    }

    /**
     * Builds the same request as the legacy overload, but sends it through sendListOperation so
     * the caller receives an OperationResult.
     */
    private OperationResult setPowerState(boolean isLocationReq, ResultCallback mResultCallback) {
        OperationData data = new OperationData();
        data.setDevice(this);
        data.setRequestCode(19);
        data.setLocationRequired(isLocationReq);
        return sendListOperation(data, mResultCallback);
    }


    public int getColor() {

        // Color.rgb packs the channels with full alpha: red 255, green 128 and blue 0 give
        // 0xFFFF8000.
        return Color.rgb(red, green, blue);
    }

    public String getHexColor() {
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six digits, so 0xFFFF8000
        // becomes "#FF8000" and black becomes "#000000".
        return String.format("#%06X", 0xFFFFFF & getColor());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int setHexColor(String hexcolor) {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so such
        // input ends here with an exception rather than a 333 return.
        int color = Color.parseColor(hexcolor);
        int red = Color.red(color);

        int green = Color.green(color);

        int blue = Color.blue(color);

        if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
            Logger.error(logTag, "Invalid hex color input ....");
            return 333;
        } else {

            this.red = red;
            this.green = green;
            this.blue = blue;
            return 0;
        }
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * The single-channel setters bypass the 0..255 checks, and getColor packs whatever values are
     * stored.
     */
    public void setRed(int red) {
        this.red = red;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int setColor(int color) {

        // The field is stored before the channels are extracted, and only the low three bytes
        // become channels. So 0x80FF0000 sets red 255, green 0 and blue 0 and discards the alpha.
        this.color = color;
        int red = Color.red(color);

        int green = Color.green(color);

        int blue = Color.blue(color);

        if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
            Logger.error(logTag, "Invalid hex color input ....");
            return 333;
        } else {

            this.red = red;
            this.green = green;
            this.blue = blue;
            return 0;
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(red);
        dest.writeInt(green);
        dest.writeInt(blue);
        dest.writeInt(color);
        // Order: parent fields, then red, green, blue, color and brightness, exactly as the Parcel
        // constructor reads them.
        dest.writeInt(brightness);
    }

    protected WiSeMeshRGB(Parcel in) {
        super(in);
        red = in.readInt();
        green = in.readInt();
        blue = in.readInt();
        color = in.readInt();
        brightness = in.readInt();
    }

    public static final Creator<WiSeMeshRGB> CREATOR = new Creator<WiSeMeshRGB>() {
        @Override
        public WiSeMeshRGB createFromParcel(Parcel in) {
            return new WiSeMeshRGB(in);
        }

        @Override
        public WiSeMeshRGB[] newArray(int size) {
            return new WiSeMeshRGB[size];
        }
    };

    public WiSeMeshRGB() {

    }

    @Override
    @Deprecated
    public int performLegacyOperation(Context mContext, int mCmdId, LegacyCallback mResultCallback) {
        // The context goes to initialize here and again at the start of the four-argument
        // overload.
        initialize(mContext);
        return performLegacyOperation(mContext,mCmdId, false,mResultCallback);
    }

    @Override
    @Deprecated
    public int performLegacyOperation(Context mContext, int mCmdId, boolean isLocationRequired, LegacyCallback mResultCallback) {
        initialize(mContext);
        // Unlike the plug and light classes, initialize runs before the network info check, so it
        // is called even when 100 is returned.
        if (getNetworkInfo() != null) {
            Logger.info(logTag, "Operation called on parent class WiSeMeshRGB... >" + mCmdId);

            switch (mCmdId) {
                case 19:
                    // Only id 19 is intercepted as a dedicated power request; every other id goes
                    // to WiSeMeshDeviceV2 unchanged.
                    return setPowerState(isLocationRequired, mResultCallback);
                default:
                    return super.performLegacyOperation(mContext, mCmdId, isLocationRequired, mResultCallback);
            }

        } else {
            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                    "initialise(Context,NetworkInfo);");
            return 100;
        }
    }

    @Override
    public OperationResult performOperation(Context mContext, int mCmdId, ResultCallback mResultCallback) {
        initialize(mContext);
        return performOperation(mContext,mCmdId, false,mResultCallback);
    }

    @Override
    public OperationResult performOperation(Context mContext, int mCmdId, boolean isLocationRequired, ResultCallback mResultCallback) {
        initialize(mContext);
        if (getNetworkInfo() != null) {
            Logger.info(logTag, "Operation called on parent class WiSeMeshRGB... >" + mCmdId);

            switch (mCmdId) {
                case 19:
                    // Same interception of id 19 as the legacy path, returning the list
                    // operation's result.
                    return setPowerState(isLocationRequired, mResultCallback);
                default:
                    return super.performOperation(mContext, mCmdId, isLocationRequired, mResultCallback);
            }
        }
        // Reached only with null network info; the caller gets code 100 and the setup message.
        OperationResult statusObj = new OperationResult();
        statusObj.setCode(100);
        statusObj.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                "initialise(Context,NetworkInfo);");

        return statusObj;
    }


}
