package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * Sensor device that keeps the last brightness reported by commands 35 and 36 and a level chosen
 * by applyLevel.
 */
public class WiseMeshShutterLDR extends WiSeMeshSensor implements Parcelable {

    /**
     * These are public and mutable, so changing them changes the level every instance picks in
     * applyLevel.
     */
    public static int defaultLowLevel = 0x001, defaultHighLevel = 0x000;
    /**
     * level is not parcelled, so a copy rebuilt from a Parcel starts again at defaultHighLevel.
     */
    int level = defaultHighLevel;
    int brightness = 30;
    String shutterLdrLogTag = "WiSe SDK : WiseMeshShutterLDR";


    public static final Creator<WiseMeshShutterLDR> CREATOR = new Creator<WiseMeshShutterLDR>() {
        @Override
        public WiseMeshShutterLDR createFromParcel(Parcel source) {
            return new WiseMeshShutterLDR(source);
        }

        @Override
        public WiseMeshShutterLDR[] newArray(int size) {
            return new WiseMeshShutterLDR[size];
        }
    };

    protected WiseMeshShutterLDR(Parcel in) {
        super(in);
        // Read order must match writeToParcel: parent fields, then brightness, then the log tag.
        brightness = in.readInt();
        shutterLdrLogTag = in.readString();
    }

    public WiseMeshShutterLDR() {
    }

    public int getLevel() {
        return level;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Picks the level for the given request code (560 selects the high level, any other code
     * the low level), then runs the operation.
     */
    public OperationResult applyLevel(Context context, int opCode, final ResultCallback callback) {

        // The level is set before the operation runs, so it changes even if the operation then
        // fails.
        setLevel(opCode == 560 ? defaultHighLevel : defaultLowLevel);

        return performTypedOperation(context, opCode, callback);
    }

    /**
     * Call this API to Send command 0x23
     * @param context context of your application
     * @param callback callback object to return error on this operation
     * @return represents status of the operation
     */
    @Deprecated
    public int sendLegacyCommand35(Context context, final LegacyCallback callback) {

        return super.performLegacyOperation(context, 35, new LegacyCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int code) {
                callback.onStatus(device, code);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long value) {
                // The cast assumes the callback device is a WiseMeshShutterLDR; any other type
                // throws ClassCastException.
                WiseMeshShutterLDR ldrDeviceResponse = (WiseMeshShutterLDR) device;
                // Brightness is copied from the responding device before the caller's onValue
                // runs, so the caller sees the updated value.
                brightness = ldrDeviceResponse.getBrightness();
                callback.onValue(device, value);
            }

            @Override
            public byte[] encodePayload(BluetoothDevice remoteDevice, long groupId, int retryCount) {
                return callback.encodePayload(remoteDevice, groupId, retryCount);
            }
        });
    }

    /**
     * Call this API to Send command 0x24
     * @param context context of your application
     * @param callback callback object to return error on this operation
     * @return represents status of the operation
     */
    @Deprecated
    public int sendLegacyCommand36(Context context, final LegacyCallback callback) {
        return super.performLegacyOperation(context, 36, new LegacyCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int code) {
                callback.onStatus(device, code);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long value) {
                WiseMeshShutterLDR ldrDeviceResponse = (WiseMeshShutterLDR) device;
                brightness = ldrDeviceResponse.getBrightness();
                callback.onValue(device, value);
            }

            @Override
            public byte[] encodePayload(BluetoothDevice remoteDevice, long groupId, int retryCount) {
                return callback.encodePayload(remoteDevice, groupId, retryCount);
            }
        });
    }

    /**
     * Call this API to Send command 0x23
     * @param context context of your application
     * @param callback callback object to return error on this operation
     * @return represents status of the operation
     */
    public OperationResult sendCommand35(Context context, final ResultCallback callback) {

        // Only onSuccess and onError are passed on; progress, response and tick events are
        // dropped.
        return super.executeListenerOperation(context, 35, new ResultCallback() {
            @Override
            public byte[] encodePayload(BluetoothDevice remoteDevice, long groupId, int retryCount) {
                return callback.encodePayload(remoteDevice, groupId, retryCount);
            }

            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int operation, long count) {
                // Same cast assumption as the legacy path; brightness is updated before the
                // caller's onSuccess runs.
                WiseMeshShutterLDR ldrDeviceResponse = (WiseMeshShutterLDR) device;
                brightness = ldrDeviceResponse.getBrightness();
                callback.onSuccess(device, operation, count);
            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError operationError, int operation) {
                callback.onError(device, operationError, operation);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object data, int operation, long count) {

            }

            @Override
            public void onValue(WiSeMeshDevice device, long count) {

            }
        });
    }


    /**
     * Call this API to Send command 0x24
     * @param context context of your application
     * @param callback callback object to return error on this operation
     * @return represents status of the operation
     */
    public OperationResult sendCommand36(Context context, final ResultCallback callback) {

        // Same wrapping as sendCommand35 with opcode 36; only the opcode differs.
        return super.executeListenerOperation(context, 36, new ResultCallback() {
            @Override
            public byte[] encodePayload(BluetoothDevice remoteDevice, long groupId, int retryCount) {
                return callback.encodePayload(remoteDevice, groupId, retryCount);
            }

            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int operation, long count) {
                WiseMeshShutterLDR ldrDeviceResponse = (WiseMeshShutterLDR) device;
                brightness = ldrDeviceResponse.getBrightness();
                callback.onSuccess(device, operation, count);
            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError operationError, int operation) {
                callback.onError(device, operationError, operation);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object data, int operation, long count) {

            }

            @Override
            public void onValue(WiSeMeshDevice device, long count) {

            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields and before the log tag; keep this in step with the
        // Parcel constructor.
        dest.writeInt(this.brightness);
        dest.writeString(this.shutterLdrLogTag);
    }
}
