/*
 * Base sensor type on WiSeMeshDevice. It checks a requested mode or PIR timeout, validates the
 * device with Validator.deviceErrorCode, then builds a BleAdvertiser from the network info and
 * calls operateSensor. Each operation has a legacy form that returns an int status and a form that
 * returns an OperationResult. Both forms accept modes 29 to 33, 35, 36 and 82, refuse 32 and 33 on
 * motion sensor types, and accept PIR timeouts only for motion sensor types, from 3 to 47. The
 * generic performOperation overloads and startDeviceStatusScan only report 111. The class also
 * holds UWB settings, the default and current modes and the sensor type, all parcelled in a fixed
 * order after the WiSeMeshDevice fields.
 */
package com.evrabex.wiseconnect.sensors;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.scan.status.device.ScanListener;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.Validator;

/**
 * This class will hold the base operations that will be common to the all
 * devices under this category.
 */
public class WiSeMeshSensor extends WiSeMeshDevice implements Parcelable {

    /**
     * Starts at 2, one below the lowest time the send methods accept; those methods store the
     * requested time here before checking its range.
     */
    int pirTimeout = 2;//Setting the default pir time out
    String logTag = "WiSe SDK : WiSeMeshSensor";

    /**
     * Mode numbers used by the operations; 34 is used only for PIR timeout writes and is not in
     * the accepted mode lists.
     */
    public static final int MODE_29 = 29;
    public static final int MODE_30 = 30;
    public static final int MODE_31 = 31;
    public static final int MODE_32 = 32;
    public static final int MODE_33 = 33;
    public static final int MODE_34 = 34;
    public static final int MODE_35 = 35;
    public static final int MODE_36 = 36;
    public static final int MODE_82 = 82;
    public static final int MODE_331 = 331;
    public static final int MODE_332 = 332;


    public WiSeMeshSensor() {

    }


    /**
     * @return the pirTimeout
     */
    public int getPirTimeout() {
        return this.pirTimeout;
    }

    /**
     * @param context
     *            Application context.
     * @param mode
     *            Operation mode to be applied to the
     *            device.
     * @param callback
     *            Callback to be notified for events.
     * @return The status of the operation.
     */
    @Override
    @Deprecated
    @SuppressWarnings("deprecation")
    public int performLegacyOperation(Context context, int mode,
                                      LegacyCallback callback) {
        // Initializes with the context, then delegates with store set to false, which always ends
        // in 111.
        initialize(context);
        return performLegacyOperation(context, mode, false, callback);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public int performLegacyOperation(Context context, int mode, boolean store,
                                      LegacyCallback callback) {
        // The legacy form reports 111 through onStatus, and the OperationResult form below reports
        // it through onError.
        if (callback != null)
            callback.onStatus(this, 111);
        Logger.error(
                logTag,
                "Operation not supported ... Operation not supported ... Operation not supported ... ");
        return 111;
    }

    /**
     * @param context
     *            Application context.
     * @param mode
     *            Operation mode to be applied to the
     *            device.
     * @param callback
     *            Callback to be notified for events.
     * @return The status of the operation.
     */
    @Override
    public OperationResult performOperation(Context context, int mode,
                                            ResultCallback callback) {
        // Initializes, then delegates with store set to false, which always returns 111.
        initialize(context);
        return performOperation(context, mode, false, callback);
    }

    @Override
    public OperationResult performOperation(Context context, int mode,
                                            boolean store, ResultCallback callback) {
        OperationResult r = new OperationResult();
        r.setStatusCode(111);
        r.setMessage("Operation not supported");
        if (callback != null)
            callback.onError(this, r.getError(), mode);
        Logger.error(
                logTag,
                "Operation not supported ... Operation not supported ... Operation not supported ... ");
        return r;
    }

    @Override
    public OperationResult startDeviceStatusScan(Context context,
                                           final ScanListener callback) {
        // No callback is involved; the result alone carries 111.
        OperationResult r = new OperationResult();
        r.setStatusCode(111);
        r.setMessage("Operation not supported");
        return r;
    }

    /**
     * @param context
     *            Application context.
     * @param mode
     *            Mode of the operation which needs to be
     *            performed.
     * @param callback
     *            Callback to be notified for
     *            events.
     * @return The status of operation.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public int performLegacyModeOperation(Context context, int mode,
                                          LegacyCallback callback) {
        // Any other mode is rejected with 111 before initialize runs or the callback is checked.
        if (mode == MODE_31 || mode == MODE_29 || mode == MODE_30
                || mode == MODE_32 || mode == MODE_33 || mode == MODE_35
                || mode == MODE_36 || mode == MODE_82) {
            // Runs before the null check, so a null callback throws only after initialization.
            initialize(context);
            if (callback == null)
                throw new IllegalArgumentException(
                        "WiSeDeviceConfigurationCallback Should not be null");
            int deviceErrorCode = Validator.deviceErrorCode(this);
            if (deviceErrorCode == 0) {
                // Example: mode 32 on a motion sensor type returns 111 even though 32 is on the
                // accepted list.
                if (mode == MODE_32 || mode == MODE_33) {
                    if (DeviceTypes.isMotionSensorType(getDeviceType())) {
                        Logger.error(
                                logTag,
                                "MODE_MAX_INTENSITY,MODE_MAX_INTENSITY only supports in WiSe LDR Sensors.....");
                        return 111;
                    }
                }

                BleAdvertiser mBleAdvertiser = new BleAdvertiser(
                        context, this.getNetworkInfo());
                // Passes null as the first argument, while the PIR timeout writes pass this.
                return mBleAdvertiser.operateSensor(null, this, mode, callback)
                        .getStatusCode();
            } else {
                return deviceErrorCode;
            }
        } else {
            if (callback != null)
                callback.onStatus(this, 111);
            Logger.error(logTag, "Invalid operation mode.....");
            return 111;
        }

    }

    /**
     * @param context
     *            Application context.
     * @param time
     *            Time value to be configured in the PIR
     *            device.
     * @param callback
     *            Callback to be notified for events.
     * @return The status of operation.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public int sendLegacyPirTimeout(Context context, int time,
                                    LegacyCallback callback) {
        // Timeouts are sent only for motion sensor types; every other type gets 111 without
        // validation.
        if (DeviceTypes.isMotionSensorType(getDeviceType())) {
            if (callback == null)
                throw new IllegalArgumentException(
                        "WiSeDeviceConfigurationCallback Should not be null");
            int deviceErrorCode = Validator.deviceErrorCode(this);
            if (deviceErrorCode == 0) {
                // Stored before the range check; for example, time 50 is kept in pirTimeout and
                // 105 is returned.
                this.pirTimeout = time;
                if (this.pirTimeout > 2 && this.pirTimeout < 48) {

                    BleAdvertiser mBleAdvertiser = new BleAdvertiser(
                            context, this.getNetworkInfo());
                    return mBleAdvertiser.operateSensor(this, this,
                            MODE_34, callback).getStatusCode();
                } else {
                    Logger.error(
                            logTag,
                            "Invalid time..time should be greater than 0x02 and less than 0x30 .....");
                    return 105;
                }

            } else {
                return deviceErrorCode;
            }
        } else {
            Logger.error(logTag, "Invalid operation only support for PIR.....");
            return 111;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel exactly: pirTimeout, the four UWB ints, defaultMode,
     * mode, then sensorType. Changing one side alone shifts every field after it.
     */
    protected WiSeMeshSensor(Parcel in) {
        super(in);
        this.pirTimeout = in.readInt();
        this.uwbUpdateRate = in.readInt();
        this.uwbChannel = in.readInt();
        this.uwbAddress = in.readInt();
        this.uwbNodeIndex = in.readInt();
        this.defaultMode = in.readInt();
        this.mode = in.readInt();
        this.sensorType = in.readInt();
    }

    /**
     * Rebuilds parcels as WiSeMeshSensor; subclasses supply their own creators for their extra
     * fields.
     */
    public static final Parcelable.Creator<WiSeMeshSensor> CREATOR = new Parcelable.Creator<WiSeMeshSensor>() {
        public WiSeMeshSensor createFromParcel(Parcel source) {
            return new WiSeMeshSensor(source);
        }

        public WiSeMeshSensor[] newArray(int size) {
            return new WiSeMeshSensor[size];
        }
    };

    /**
     * Same checks as performLegacyModeOperation, but returns an OperationResult. An invalid mode
     * also calls onError with the mode as the status, and any validator failure becomes 3004.
     */
    public OperationResult executeListenerOperation(Context context,
                                                    int mode, ResultCallback callback) {
        OperationResult r = new OperationResult();
        if (mode == MODE_31 || mode == MODE_29 || mode == MODE_30
                || mode == MODE_32 || mode == MODE_33 || mode == MODE_35
                || mode == MODE_36 || mode == MODE_82) {
            initialize(context);
            if (callback == null)
                throw new IllegalArgumentException(
                        "WiSeDeviceConfigurationCallback Should not be null");

            int deviceErrorCode = Validator.deviceErrorCode(this);
            if (deviceErrorCode == 0) {
                if (mode == MODE_32 || mode == MODE_33) {
                    if (DeviceTypes.isMotionSensorType(getDeviceType())) {
                        // Returned without notifying the callback.
                        r.setStatusCode(111);
                        r.setMessage("MODE_MAX_INTENSITY,MODE_MAX_INTENSITY only supports in WiSe LDR Sensors.....");
                        return r;
                    }
                }

                BleAdvertiser mBleAdvertiser = new BleAdvertiser(
                        context, this.getNetworkInfo());
                r = mBleAdvertiser.operateSensor(null, this, mode, callback);
                return r;
            } else {
                // The validator's actual code is replaced by 3004.
                r.setStatusCode(3004);
                r.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                return r;
            }
        } else {
            r.setStatusCode(111);
            r.setMessage("Invalid operation mode.....");
            if (callback != null)
                callback.onError(this, r.getError(), mode);
            return r;
        }

    }

    /**
     * Same rules as sendLegacyPirTimeout. Failures are returned only in r and are never passed to
     * the callback.
     */
    public OperationResult sendPirTimeoutOperation(Context context,
                                                   int time, final ResultCallback callback) {
        final OperationResult r = new OperationResult();
        if (DeviceTypes.isMotionSensorType(getDeviceType())) {
            if (callback == null)
                throw new IllegalArgumentException(
                        "WiSeDeviceConfigurationCallback Should not be null");
            int deviceErrorCode = Validator.deviceErrorCode(this);
            if (deviceErrorCode == 0) {
                // Stored before the range check, so a rejected time remains the current
                // pirTimeout.
                this.pirTimeout = time;
                if (this.pirTimeout > 2 && this.pirTimeout < 48) {

                    BleAdvertiser mBleAdvertiser = new BleAdvertiser(
                            context, this.getNetworkInfo());
                    return mBleAdvertiser.operateSensor(this, this,
                            MODE_34, callback);
                } else {
                    r.setStatusCode(105);
                    r.setMessage("Invalid time..time should be greater than 0x02 and less than 0x30 .....");
                }

            } else {
                r.setStatusCode(3004);
                r.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
            }
        } else {
            r.setStatusCode(111);
            r.setMessage("Invalid operation only support for PIR.....");

        }
        return r;
    }

    /**
     * @param pirTimeout
     *            the pirTimeout to set
     */
    public void setPirTimeout(int pirTimeout) {
        // No range check here, unlike the send methods.
        this.pirTimeout = pirTimeout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pirTimeout);
        dest.writeInt(this.uwbUpdateRate);
        dest.writeInt(this.uwbChannel);
        dest.writeInt(this.uwbAddress);
        dest.writeInt(this.uwbNodeIndex);
        dest.writeInt(this.defaultMode);
        dest.writeInt(this.mode);
        dest.writeInt(this.sensorType);
    }

    /**
     * -1 until set; this and the other UWB fields are only stored and parcelled.
     */
    int uwbUpdateRate = -1;

    public int getUwbUpdateRate() {
        return uwbUpdateRate;
    }

    public void setUwbUpdateRate(int uwbUpdateRate) {
        this.uwbUpdateRate = uwbUpdateRate;
    }

    int uwbChannel = -1;

    public int getUwbChannel() {
        return uwbChannel;
    }

    public void setUwbChannel(int uwbChannel) {
        this.uwbChannel = uwbChannel;
    }

    int uwbAddress = -1;

    public int getUwbAddress() {
        return uwbAddress;
    }

    public void setUwbAddress(int uwbAddress) {
        this.uwbAddress = uwbAddress;
    }

    int uwbNodeIndex = -1;

    public int getUwbNodeIndex() {
        return uwbNodeIndex;
    }

    public void setUwbNodeIndex(int uwbNodeIndex) {
        this.uwbNodeIndex = uwbNodeIndex;
    }

    /** Mode the sensor returns to on restore. */
    int defaultMode;

    public int getDefaultMode() {
        return defaultMode;
    }

    public void setDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
    }

    /** Mode the sensor is in. */
    int mode;

    /**
     * Returns the same field that subclasses expose through getMode.
     */
    public int getSensorMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Forwards to the inherited setSequenceNumber.
     */
    public void setMeshSequenceNumber(long sequenceNumber) {
        setSequenceNumber(sequenceNumber);
    }

    /**
     * Private, unlike the other fields, and always the last value parcelled.
     */
    private int sensorType;

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }
}
