/*
 * Multi-sensor variant of WiSeMeshSensor that checks a requested mode against the current one
 * before handing it to the base class's executeListenerOperation or to
 * BleAdvertiser.operateSensor. The int-returning legacy API and the OperationResult API follow the
 * same rules: modes 32 and 33 need the sensor in 31, 32 or 33; mode 34 needs mode 30; any other
 * mode goes to the base class, which checks its own list. Each path wraps the caller's callback so
 * that a successful change to a mode other than 32, 33 or 34 is stored in mode. Timeout and
 * intensity are local fields; only the mode is parcelled again after the base fields.
 */
package com.evrabex.wiseconnect.sensors;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.Validator;

/**
 *
 * This class is to configure and connect Multi sensor device.
 * It extends the basic class WiSeMeshSensor which holds the basic operation
 * capabilities.
 * This class has valid API to operate the multi sensor in
 * its different modes.(30,33,32,34).
 */
public class WiSeMeshMultiSensor extends WiSeMeshSensor implements Parcelable {
    /**
     * Tag for every Logger call in this class.
     */
    String multiSensorTag = "WiSe SDK : WiseMeshMultiSensor";
    /**
     * Default mode is 30; the mode is the WiSeMeshSensor field. This class writes only the mode to
     * the parcel; timeout and intensity return to 5 and 6 after unparcelling.
     */
    {
        mode = WiSeMeshSensor.MODE_30;
    }
    private int timeout = 5;
    private int intensity = 6;

    public WiSeMeshMultiSensor() {

    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @return the mode
     */
    public int getMode() {
        // Returns the base class field, the same value as getSensorMode.
        return this.mode;
    }

    /**
     * @return the intensity
     */
    public int getIntensity() {
        return intensity;
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public int performLegacyModeOperation(Context context, final int mode,
                                          final LegacyCallback callback) {
        // Adapts a LegacyCallback: success stores the mode when allowed and passes the value
        // through onValue, and errors also arrive through onValue with the error code as the
        // value.
        ResultCallback mSensorCallback = new ResultCallback() {

            @Override
            public void onStatus(WiSeMeshDevice device, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int status, long v) {
                // The cast throws ClassCastException if the advertiser reports a device that is
                // not a multi sensor.
                WiSeMeshMultiSensor mDevice = (WiSeMeshMultiSensor) device;
                if (mode != MODE_34
                        && mode != MODE_32
                        && mode != MODE_33) {
                    // Only modes other than 32, 33 and 34 are stored, so after a successful 34 the
                    // sensor stays in mode 30 and later 34 requests still pass the check.
                    WiSeMeshMultiSensor.this.mode = mode;
                }
                callback.onValue(mDevice, v);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long value) {
            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error,
                                int status) {
                // A failed change keeps the current mode.
                callback.onValue(device, error.getCode());

            }

            @Override
            public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object response, int statusCode, long value) {

            }


            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long value, int statusCode) {
               // Payload encoding is left to the legacy callback.
               return callback.encodePayload(bluetoothDevice,value,statusCode);
            }
        };
        // Example: mode 33 requested while the sensor is in mode 30 fails the first test, is not
        // 34, and is one of 32, 33 or 34, so it ends in the final branch and returns 111.
        int deviceMode = this.getMode();
        if (((mode == MODE_32) || (mode == MODE_33))
                && ((deviceMode == WiSeMeshSensor.MODE_31)
                || (deviceMode == MODE_32)
                || (deviceMode == MODE_33))) {
            return super.executeListenerOperation(context, mode,
                    mSensorCallback).getStatusCode();
        } else if (mode == MODE_34)
        // the timeout can only be set while the device is in mode 30
        {
            if (this.getMode() == MODE_30) {
                return super.executeListenerOperation(context, mode,
                        mSensorCallback).getStatusCode();
            }else {
                Logger.error(multiSensorTag, "MODE Mismatch Operation Not Supported");
                // Only logged; the callback is not told about the mismatch.
                return 111;
            }
        } else if (!(mode == MODE_34
                || mode == MODE_32 || mode == MODE_33)) {
            return super.executeListenerOperation(context, mode,
                    mSensorCallback).getStatusCode();
        } else {
            Logger.error(multiSensorTag, "MODE Mismatch Operation Not Supported");
            return 111;
        }

    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public int sendLegacyPirTimeout(Context context, int time,
                                    LegacyCallback callback) {
        // Outside mode 30 the base rules apply: motion sensor types only, with a time from 3 to
        // 47. In mode 30 the time may be 1 to 254.
        if (this.getMode() != MODE_30) {
            return super.sendLegacyPirTimeout(context, time, callback);
        } else {
            if (callback == null)
                throw new IllegalArgumentException(
                        "WiSeDeviceConfigurationCallback Should not be null");
            int deviceErrorCode = Validator.deviceErrorCode(this);
            if (deviceErrorCode == 0) {
                // Stored before the range check, so a rejected value stays in pirTimeout; for
                // example, time 255 is stored and 105 is returned.
                this.pirTimeout = time;
                if (this.pirTimeout > 0 && this.pirTimeout < 255) {

                    BleAdvertiser mBleAdvertiser = new BleAdvertiser(
                            context, this.getNetworkInfo());
                    // The raw legacy callback is passed with no wrapper, so a timeout write never
                    // changes the mode.
                    return mBleAdvertiser.operateSensor(this, this,
                            MODE_34, callback).getStatusCode();
                } else {
                    Logger.error(multiSensorTag,
                            "Invalid time..time should be greater than 0x00 and less than 0xFF .....");
                    return 105;
                }

            } else {
                // Returns the validator's own code; the OperationResult form reports 3004 instead.
                return deviceErrorCode;
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public OperationResult executeListenerOperation(Context context,
                                                    final int mode, final ResultCallback callback) {
        // Same mode bookkeeping as the legacy wrapper, but onSuccess reports the sensor's mode
        // after the update as the status. A successful mode 31 yields onSuccess(device, 31,
        // value), while a successful 32 reports the mode that was already stored.
        ResultCallback mSensorCallback = new ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int statusCode, long value) {
                WiSeMeshMultiSensor mDevice = (WiSeMeshMultiSensor) device;
                if (mode != MODE_34
                        && mode != MODE_32
                        && mode != MODE_33) {
                    WiSeMeshMultiSensor.this.mode = mode;
                }
                // This test is false only when the callback is null.
                if (callback instanceof ResultCallback) {
                    callback.onSuccess(device,
                                     WiSeMeshMultiSensor.this.mode, value);
                }
            }

            @Override
            public void onValue(WiSeMeshDevice device, long value) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error,
                                int status) {
                // A failed change keeps the current mode, which the error reports in the status
                // slot.
                callback.onError(device, error, WiSeMeshMultiSensor.this.mode);
            }

            @Override
            public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object response, int statusCode, long value) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long value, int statusCode) {
                return callback.encodePayload(bluetoothDevice,value,statusCode);
            }
        };
        // Same check as performLegacyModeOperation, but a mismatch is returned as an
        // OperationResult with status 111 and a message.
        int deviceMode = this.getMode();
        if (((mode == MODE_32) || (mode == MODE_33))
                && ((deviceMode == WiSeMeshSensor.MODE_31)
                || (deviceMode == MODE_32)
                || (deviceMode == MODE_33))) {
            return super.executeListenerOperation(context, mode, mSensorCallback);
        } else if (mode == MODE_34)
        // the timeout can only be set while the device is in mode 30
        {
            if (this.getMode() == MODE_30) {
                return super.executeListenerOperation(context, mode,
                        mSensorCallback);
            } else {
                OperationResult r = new OperationResult();
                r.setMessage("MODE Mismatch Operation Not Supported");
                r.setStatusCode(111);
                Logger.error(multiSensorTag, "MODE Mismatch Operation Not Supported");
                return r;
            }
        } else if (!(mode == MODE_34
                || mode == MODE_32 || mode == MODE_33)) {
            return super.executeListenerOperation(context, mode, mSensorCallback);
        } else {
            OperationResult r = new OperationResult();
            r.setMessage("MODE Mismatch Operation Not Supported");
            r.setStatusCode(111);
            Logger.error(multiSensorTag, "MODE Mismatch Operation Not Supported");
            return r;
        }
    }

    @Override
    public OperationResult sendPirTimeoutOperation(Context context, int time,
                                                   final ResultCallback callback) {
        // In mode 30 the time may be 1 to 254, instead of the base class's 3 to 47 for motion
        // sensor types.
        if (this.getMode() != MODE_30) {
            return super.sendPirTimeoutOperation(context, time, callback);
        } else {
            // Returned only on failure; on success the advertiser's result is returned.
            final OperationResult r = new OperationResult();
            if (callback == null)
                throw new IllegalArgumentException(
                        "WiSeDeviceConfigurationCallback Should not be null");
            int deviceErrorCode = Validator.deviceErrorCode(this);
            if (deviceErrorCode == 0) {
                // Stored before the range check, as in the legacy form.
                this.pirTimeout = time;
                if (this.pirTimeout > 0 && this.pirTimeout < 255) {

                    BleAdvertiser mBleAdvertiser = new BleAdvertiser(
                            context, this.getNetworkInfo());
                    return mBleAdvertiser.operateSensor(this, this,
                            MODE_34, callback);
                } else {
                    r.setStatusCode(105);
                    r.setMessage("Invalid time..time should be greater than 0x00 and less than 0xFF .....");
                }

            } else {
                // Any non-zero validator code is reported as 3004.
                r.setStatusCode(3004);
                r.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
            }
            return r;

        }

    }

    /**
     * @param timeout
     *            the timeout to set
     */
    public void setTimeout(int timeout) {
        // Stored only; no operation in this class sends it, and it is not parcelled.
        this.timeout = timeout;
    }

    /**
     * @param mode
     *            the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param intensity
     *            the intensity to set
     */
    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /**
     * Reads the base fields, then one more int written by writeToParcel; the base constructor has
     * already read mode, and this later copy overwrites it with the same value.
     */
    protected WiSeMeshMultiSensor(Parcel in) {
        super(in);
        mode = in.readInt();
    }

    /**
     * Lets a parcel be rebuilt as a WiSeMeshMultiSensor, so the extra mode int written below is
     * read back.
     */
    public static final Parcelable.Creator<WiSeMeshMultiSensor> CREATOR = new Parcelable.Creator<WiSeMeshMultiSensor>() {
        public WiSeMeshMultiSensor createFromParcel(Parcel source) {
            return new WiSeMeshMultiSensor(source);
        }

        public WiSeMeshMultiSensor[] newArray(int size) {
            return new WiSeMeshMultiSensor[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay the last write so that it lines up with the read in the Parcel constructor.
        dest.writeInt(mode);
    }

    /** The sensor's timeout, under the name the app reads it by. */
    public int getTimer() {
        return getTimeout();
    }

    /** Back to the defaults: mode 30, timeout 5, intensity 6. */
    public void reset() {
        mode = WiSeMeshSensor.MODE_30;
        timeout = 5;
        intensity = 6;
    }
}
