package com.evrabex.wiseconnect.sensors;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.ManufacturerDataAdvertiser;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.schedule.SchedulerCallback;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;
import com.evrabex.wiseconnect.schedule.WiseScheduleHandler;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.Validator;

/**
 *
 * This class is to configure and connect a PIR device. It holds the valid APIs to operate
 * PIR device in different modes which will get reflect in the physical PIR
 * device.
 */
public class WiSeMeshPIRTimer extends WiSeMeshSensor implements Parcelable {

    /**
     * Starts in mode 1. The mode is the WiSeMeshSensor field, parcelled again after that class's
     * fields.
     */
    {
        mode = PirModes.MODE_1;
    }

    /**
     *
     * Three modes of operation available for PIR. Mode value using the
     * corresponding constants.
     */
    public static class PirModes {


        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;

    }


    public WiSeMeshPIRTimer() {
    }


    /**
     * @return the mode
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * @param context
     *            Application context.
     * @param callback
     *            Callback which is to be
     *            notified for events.
     * @param mode
     *            Mode of operation to be performed.
     * @return Status of the operation.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public int startScheduler(Context context, final LegacyCallback callback,
                              int mode) {

        // Adapts the legacy callback: both success values and error codes arrive through onValue.
        ResultCallback mSensorCallback = new ResultCallback() {

            @Override
            public void onStatus(WiSeMeshDevice device, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int statusCode, long value) {
                callback.onValue(device, value);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long value) {
            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, int status) {

                callback.onValue(device, error.getCode());
            }

            @Override
            public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object response, int statusCode, long value) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long value, int statusCode) {

                // An empty payload is returned, so the SDK adds nothing on this path.
                return new byte[0];// No encoding from SDK side
            }

        };
        return startScheduler(context, mSensorCallback, mode);
    }

    /**
     * Starts the scheduler on this PIR device once Bluetooth is available.
     * @param context
     *            Application context.
     * @param callback
     *            Callback which is to be
     *            notified for events.
     * @param mode
     *            Mode of scheduling to be
     *            performed.
     * @return Operation status.
     *
     */
    public int startScheduler(Context context,
                              final ResultCallback callback, int mode) {
        // A nonzero BLE support status is returned unchanged. 1000 means Bluetooth is off.
        // Otherwise the scan handler's own status is returned.
        int status = BleStatusChecker.checkBleSupport(context);
        if (status == 0) {
            final ManufacturerDataAdvertiser mScanner = new ManufacturerDataAdvertiser(context);
            if (mScanner.isBluetoothEnabled()) {
                // Each call creates a new handler. Because its callbacks are static, a call made
                // during another operation replaces the earlier callbacks.
                return new WiseScheduleHandler(context).startOperation(this,
                        mode, callback);
            } else {
                Logger.info(logTag,
                        "Please enable Bluetooth, and retry performed operation.");
                status = 1000;
            }
        }
        return status;
    }

    /**
     * Schedules the device with operation mode 16.
     */
    public int scheduleMode16(Context context, WiseSchedulerData schedulerData,
                              SchedulerCallback callback) {
        return scheduleOperation(context, schedulerData,
                16, callback);
    }

    /**
     * Schedules the device with operation mode 18.
     */
    public int scheduleMode18(Context context, WiseSchedulerData schedulerData,
                              SchedulerCallback callback) {
        return scheduleOperation(context, schedulerData,
                18, callback);
    }

    /**
     * Schedules the device with operation mode 17.
     */
    public int scheduleMode17(Context context, WiseSchedulerData schedulerData,
                              SchedulerCallback callback) {
        return scheduleOperation(context, schedulerData,
                17, callback);
    }

    /**
     * Schedules the device with operation mode 19.
     */
    public int scheduleMode19(Context context, WiseSchedulerData schedulerData,
                              SchedulerCallback callback) {
        return scheduleOperation(context, schedulerData,
                19, callback);
    }

    private int scheduleOperation(Context context,
                                  WiseSchedulerData schedulerData, int mode, SchedulerCallback callback) {
        // Null data throws at once. Validation happens before any Bluetooth check, so a bad
        // schedule returns the validator code even when Bluetooth is off.
        if (schedulerData == null)
            throw new IllegalArgumentException(
                    "WiseSchedulerData Should not be null");
        int schedulerStatus = Validator.validateScheduler(schedulerData);
        if (schedulerStatus == 0) {
            int status = BleStatusChecker.checkBleSupport(context);
            if (status == 0) {
                final ManufacturerDataAdvertiser mScanner = new ManufacturerDataAdvertiser(context);
                if (mScanner.isBluetoothEnabled()) {
                    // The mode number is sent to the device as the operation command of the
                    // schedule.
                    return new WiseScheduleHandler(context).startOperation(
                            schedulerData, this, mode, callback);
                } else {
                    Logger.info(logTag,
                            "Please enable Bluetooth, and retry performed operation.");
                    status = 1000;
                }
            }
            return status;
        } else {
            return schedulerStatus;
        }
    }

    /**
     * Schedules the device with operation mode 1.
     */
    public int scheduleMode1(Context context, WiseSchedulerData schedulerData,
                             SchedulerCallback callback) {
        return scheduleOperation(context, schedulerData, 1,
                callback);

    }

    /**
     * Schedules the device with operation mode 21.
     */
    public int scheduleMode21(Context context, WiseSchedulerData schedulerData,
                              SchedulerCallback callback) {
        return scheduleOperation(context, schedulerData,
                21, callback);
    }

    /**
     *
     * @param mode
     *            the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected WiSeMeshPIRTimer(Parcel in) {
        // The read order must match writeToParcel: the base fields first, then the mode.
        super(in);
        this.mode = in.readInt();
    }

    public static final Creator<WiSeMeshPIRTimer> CREATOR = new Creator<WiSeMeshPIRTimer>() {
        public WiSeMeshPIRTimer createFromParcel(Parcel source) {
            return new WiSeMeshPIRTimer(source);
        }

        public WiSeMeshPIRTimer[] newArray(int size) {
            return new WiSeMeshPIRTimer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mode);
    }
}
