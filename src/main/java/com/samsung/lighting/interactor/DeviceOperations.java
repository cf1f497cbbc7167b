/*
 * Turns view requests for one mesh device into mesh-library calls, then routes each asynchronous
 * answer into the local device store and back to the view callback. Nearly every public method
 * follows the same steps. It bumps the signal-strength counter on the device or its parent, builds
 * an anonymous result or scan listener, loads values onto the mesh instance and sends one
 * operation. A nonzero synchronous result code is usually shown as an error. The listeners record
 * the operation with insertWithFlag, often refresh the row with updateByTempId, and then call one
 * DeviceCallback method. Calls on one instance share the oResult field and the page-load device
 * name.
 */
package com.samsung.lighting.interactor;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.callback2.SensorCallback;
import com.samsung.lighting.presenter.impl.SensorAssociationInteractor;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.ToastUtils;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiSeMicroSensor;
import com.evrabex.wiseconnect.devices.WiSeRGBCCTLamp;
import com.evrabex.wiseconnect.devices.WiseDimmerSwitch;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.ResponseLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Business-logic layer for all mesh-device operations. Handles BLE commands, local
 * DB updates, and result callbacks, then notifies the view through {@link
 * DeviceCallback}.
 */
public class DeviceOperations {

    /**
     * Holds the synchronous result of the last send made by startConnection, applyOperationMode,
     * fetchDeviceData, measureSensorValues or setDeviceLimits. Each of these resets or overwrites
     * it and then returns it, so it only reflects the most recent such call on this instance.
     * fetchDeviceData can also run from inside updateDeviceState's success listener. That replaces
     * whatever an earlier call left here, so callers should use the returned value, not this
     * field.
     */
    OperationResult oResult = null;
    /**
     * Context used to resolve mesh devices and resources.
     */
    Context context;
    /**
     * Callback that the view implements to receive operation outcomes.
     */
    DeviceCallback callback;
    /**
     * Local device repository for look-up and persistence.
     */
    DeviceDao deviceRepository;
    /**
     * Resource resolver that maps resource names to Android resource IDs.
     */
    DeviceNameHelper resources;
    /**
     * Name captured by setPageDeviceName. The success listeners of updateDeviceState and
     * applyDeviceConfig pass it to getTypeByName. When that returns exactly 1, they reset the
     * name's field to 0 through setDeviceField, so the setter must run before those operations
     * complete.
     */
    private String mDeviceNameOnPageLoad = "";

    /**
     * Create a new operations layer with the given context and view callback.
     *
     * @param context  Application context.
     * @param callback View callback to receive operation results.
     */
    public DeviceOperations(Context context, DeviceCallback callback) {
        // This context must stay usable for as long as any listener built here can fire. The
        // listeners use it to resolve strings and show toasts, and associateSensors casts it to an
        // Activity.
        this.context = context;
        this.callback = callback;
        // The repository and the name helper are built once from the same context and shared by
        // every operation and listener this instance creates.
        deviceRepository = new DeviceRepositoryImpl(this.context);
        resources = new DeviceNameHelper(this.context);
    }

    /**
     * Open a connection to the device with the given connection operation.
     */
    private OperationResult startConnection(final WiSeDevice deviceProperty, int connectOperation) {

        // The counter goes on the parent when the device has one, otherwise on the device itself.
        // Both listener branches below use the same parent test to decide which row insertWithFlag
        // updates.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        // Only onSuccess and onError do any work. Status, value and response events are ignored,
        // and encodePayload returns an empty array, so the listener adds no payload bytes of its
        // own.
        com.evrabex.wiseconnect.devices.ResultCallback connectionResultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {

            @Override
            public void onStatus(WiSeMeshDevice device, int event) {
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int operation, long operationTimeStamp) {
                // The operation reported by the library is what gets stored, not connectOperation.
                // The view then receives showDeviceResult with that same reported code.
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                callback.showDeviceResult(deviceProperty, operation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {
            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, int operation) {

                // Error code 1000 ends the listener without storing anything or notifying the
                // view, so that code produces no visible outcome. Every other code stores the flag
                // on the device or parent and reports showConnectFailure.
                if (error.getCode() == 1000) {
                    return;
                }

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                callback.showConnectFailure(deviceProperty);
            }

            @Override
            public void onResponse(WiSeMeshDevice deviceInstance, Object response, int operation, long operationTimeStamp) {
            }

            @Override
            public byte[] encodePayload(BluetoothDevice device, long operationTimeStamp, int operation) {
                return new byte[0];
            }

        };

        // V2 devices are cast so that the V2 performOperation is called. Both branches pass false
        // and the same listener. toMeshDevice is called again for the send instead of reusing the
        // instance tested in the condition.
        if (deviceProperty.toMeshDevice(this.context) instanceof WiSeMeshDeviceV2) {
            oResult = ((WiSeMeshDeviceV2) deviceProperty.toMeshDevice(context)).performOperation(context, connectOperation, false, connectionResultCallback);
        } else {
            oResult = deviceProperty.toMeshDevice(context).performOperation(context, connectOperation, false, connectionResultCallback);
        }

        // Code 0 is the only value treated as accepted. Any other code means the library refused
        // the request synchronously, and its message goes straight to the view. The result is
        // returned in both cases so that callers can branch on it.
        if (oResult.getCode() != 0) {
            callback.showError(oResult.getMessage());
        }

        return oResult;
    }

    /**
     * Send a mode operation to a multi-sensor or V2 device.
     *
     * @param operation Operation code.
     * @param device    Target device.
     * @return Result object whose code indicates success or failure, or {@code null} for other devices.
     */
    public OperationResult runDeviceOperation(int operation, final WiSeDevice device) {
        // Unlike most methods here, this one bumps the counter on the device itself even when the
        // device has a parent.
        device.setSignalStrength(device.getSignalStrength() + 1);
        com.evrabex.wiseconnect.devices.ResultCallback scanCallBack = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice passedDevice, int passedOperation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice passedDevice, int operationType, long operationTimeStamp) {
                // Here updateByTempId runs before insertWithFlag, the reverse of the order used by
                // the other success listeners. The view then receives showDeviceStatus with the
                // operation code the library reported.
                deviceRepository.updateByTempId(device);
                deviceRepository.insertWithFlag(device, operationType);
                callback.showDeviceStatus(device, operationType);
            }

            @Override
            public void onValue(WiSeMeshDevice meshDevice, long operationTimestamp) {

            }

            @Override
            public void onError(WiSeMeshDevice meshDevice, OperationError operationError, int operationType) {

                // Code 1000 is dropped with no storage and no callback. Any other error stores the
                // flag and reports showDeviceFailure with the listener's operation code.
                if (operationError.getCode() == 1000) {
                    return;
                }

                deviceRepository.insertWithFlag(device, operationType);
                callback.showDeviceFailure(device, operationType);
            }

            @Override
            public void onResponse(WiSeMeshDevice passedDevice, Object responseObject, int operationType, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operationType) {
                return new byte[0];
            }
        };

        // Multi sensors are checked before V2 devices, so a device that matches the first test
        // takes only that path. Any other type returns null without sending anything, so callers
        // must expect a null result.
        if (device.toMeshDevice(context) instanceof WiSeMeshMultiSensor) {
            WiSeMeshMultiSensor deviceInstance = (WiSeMeshMultiSensor) device.toMeshDevice(context);

            // setMode is applied to the instance before executeListenerOperation sends from that
            // same instance, together with the caller's operation and the shared listener.
            deviceInstance.setMode(0x1f);
            return deviceInstance.executeListenerOperation(context, operation, scanCallBack);

        } else if (device.toMeshDevice(context) instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 deviceInstance = (WiSeMeshDeviceV2) device.toMeshDevice(context);
            // V2 devices send the caller's operation through sendModeOperation. No synchronous
            // result code is shown here, unlike in startConnection.
            return deviceInstance.sendModeOperation(context, operation, scanCallBack);
        }
        return null;
    }

    /**
     * Open a connection using the appropriate operation constant based on device
     * marker (regular device vs V2).
     *
     * @param deviceProperty Target device.
     * @return Result object whose code indicates success or failure.
     */
    public OperationResult connectDevice(final WiSeDevice deviceProperty) {
        //Mesh V2
        int operation = 501;
        // Operation 501 is kept for V2 devices and replaced by 1 for every other type.
        // startConnection then handles the counter, the listener and the synchronous error
        // display.
        if (!(deviceProperty.toMeshDevice(context) instanceof WiSeMeshDeviceV2)) {
            operation = 1;
        }
        return startConnection(deviceProperty, operation);
    }

    /**
     * Send one of the read operations 548, 549 or 550 to a V2 device.
     *
     * @param deviceProperty Target device.
     * @param operationMode  Operation code to send.
     * @return Result object whose code indicates success or failure.
     */
    public OperationResult applyOperationMode(final WiSeDevice deviceProperty, final int operationMode) {

        // As in startConnection, the counter goes on the parent when there is one, otherwise on
        // the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, final int operation, long operationTimeStamp) {
                // The flag goes to the parent when there is one. A standalone device is then
                // refreshed with updateByTempId, while a child only goes through getFlags. The
                // status callback reports the library's operation code.
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);

                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.updateByTempId(deviceProperty);
                } else {
                    deviceRepository.getFlags(deviceProperty);
                }
                callback.showDeviceStatus(deviceProperty, operation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                // Code 1000 is dropped with no storage and no callback. Other errors store the
                // flag on the device or parent and report showDeviceFailure.
                if (error.getCode() == 1000) {
                    return;
                }

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);

                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }

                callback.showDeviceFailure(deviceProperty, operation);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object responseObject, int operation, long operationTimeStamp) {
            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        // Reset first so that a result left by an earlier call cannot be returned when this call
        // sends no read.
        oResult = null;
        if (deviceProperty.toMeshDevice(context) instanceof WiSeMeshDeviceV2) {
            // Exceptions from the read calls are only printed. Execution continues to the result
            // check below, and null is returned when no read was sent.
            try {
                // The mapping is fixed: 549 calls readSensorStatus, 550 calls readSensorConfig and
                // 548 calls readSensorValues. Any other code shows operation_not_supported and
                // sends nothing, so oResult stays null.
                if (operationMode == 549) {
                    oResult = ((WiSeMeshDeviceV2) deviceProperty.toMeshDevice(context)).readSensorStatus(context, resultCallback);
                } else if (operationMode == 550) {
                    oResult = ((WiSeMeshDeviceV2) deviceProperty.toMeshDevice(context)).readSensorConfig(context, resultCallback);
                } else if (operationMode == 548) {
                    oResult = ((WiSeMeshDeviceV2) deviceProperty.toMeshDevice(context)).readSensorValues(context, resultCallback);
                } else {
                    callback.showError(context.getString(DeviceNameHelper.getResourceId(context, "string", "operation_not_supported")));
                }

            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }

        // The null check covers three cases: non-V2 devices, unsupported modes and caught
        // exceptions. In each of them null is returned and no result error is shown.
        if (oResult != null && oResult.getCode() != 0) {
            callback.showError(oResult.getMessage());
        }
        return oResult;
    }

    /**
     * Set the device code and channel on the device with operation 530.
     *
     * @param deviceProperty Target device.
     * @param level          Value stored as the device code.
     * @param channel        Target channel.
     * @return Result object whose code indicates success or failure, or {@code null} without a mesh device.
     */
    public OperationResult setDeviceLevels(final WiSeDevice deviceProperty, final int level, final int channel) {
        // The counter goes on the device itself here; the parent is not considered.
        deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);

        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice connector, final int operation, long operationTimeStamp) {
                // The local model takes the new level only after the device confirms, stored as
                // text. For example, level 75 becomes device code "75". insertWithFlag and then
                // updateByTempId persist it before the view is told.
                deviceProperty.setDeviceCode(level + "");
                deviceRepository.insertWithFlag(deviceProperty, operation);
                deviceRepository.updateByTempId(deviceProperty);
                callback.showDeviceStatus(deviceProperty, operation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                if (error.getCode() == 1000) {
                    return;
                }

                // On failure the local device code is left unchanged. Only the flag is stored, and
                // the view gets showDeviceError instead of showDeviceFailure.
                deviceRepository.insertWithFlag(deviceProperty, operation);
                callback.showDeviceError(deviceProperty);
            }

            @Override
            public void onResponse(WiSeMeshDevice connector, Object responseObject, int operation, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        // Level and channel are written onto the mesh instance before operation 530 is sent from
        // it. When toMeshDevice returns null, nothing is sent and null is returned.
        WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);
        if (iotDevice != null) {
            iotDevice.setDeviceCode(level);
            iotDevice.setChannel(channel);

            return iotDevice.performTypedOperation(context, 530, (Object) resultCallback);
        }

        return null;
    }

    /**
     * Write the device's stored configuration to it, or fetch its data, and refresh
     * the local state on success.
     *
     * @param deviceProperty   Target device.
     * @param fetchAfterUpdate {@code true} to fetch data from a micro sensor after a successful update.
     * @param writeConfig      {@code true} to write the configuration to a V2 device instead of fetching data.
     * @return Result object whose code indicates success or failure.
     */
    public OperationResult updateDeviceState(final WiSeDevice deviceProperty, final boolean fetchAfterUpdate, boolean writeConfig) {

        // The counter goes on the parent when there is one, otherwise on the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(final WiSeMeshDevice connector, final int operation, long operationTimeStamp) {
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                deviceRepository.updateByTempId(deviceProperty);
                // After persisting, the row for the name captured at page load is checked. When
                // getTypeByName returns exactly 1, setDeviceField resets it to 0 and the affected
                // count is logged. Any other count leaves the row untouched.
                int mResult = deviceRepository.getTypeByName(mDeviceNameOnPageLoad);
                Log.i("Update Issue", "mDeviceNameOnPageLoad===>" + mDeviceNameOnPageLoad + " Count==>" + mResult);
                if (mResult == 1) {
                    int updateCount = deviceRepository.setDeviceField(mDeviceNameOnPageLoad, 0);
                    Log.i("Update Issue", "updateCount===>" + updateCount);
                }
                // For a micro sensor with fetchAfterUpdate set, the counter is bumped again and
                // fetchDeviceData starts a second operation. The early return leaves
                // showDeviceStatus to that fetch's own listener. Without the flag, or for any
                // other type, the status is shown at once.
                if (deviceProperty.toMeshDevice(context) instanceof WiSeMicroSensor) {
                    if (fetchAfterUpdate) {
                        deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
                        fetchDeviceData(deviceProperty);
                        return;
                    }
                    callback.showDeviceStatus(deviceProperty, operation);
                } else {
                    callback.showDeviceStatus(deviceProperty, operation);
                }
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {
            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                // Code 1000 is dropped with no storage and no callback. Other errors store the
                // flag on the device or parent and report showDeviceError.
                if (error.getCode() == 1000) {
                    return;
                }

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                callback.showDeviceError(deviceProperty);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object responseObject, int operation, long operationTimeStamp) {
            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        // writeConfig decides the path. When true, the stored model is copied into a V2 instance
        // and written. When false, the method only starts fetchDeviceData, so nothing is written.
        WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);

        if (writeConfig) {
            // Field mapping for the write: fade time goes to sensor type, max intensity to
            // intensity, min intensity to duration and power usage to group type. Standby mode
            // goes to the config window only when config settings exist. All of them go out
            // together, unlike applyDeviceConfig, which sets every part but one to -1.
            if (iotDevice instanceof WiSeMeshDeviceV2) {
                ((WiSeMeshDeviceV2) iotDevice).setSensorType(deviceProperty.getFadeTime());
                ((WiSeMeshDeviceV2) iotDevice).setIntensity(deviceProperty.getMaxIntensity());
                ((WiSeMeshDeviceV2) iotDevice).setDuration(deviceProperty.getMinIntensityValue());
                ((WiSeMeshDeviceV2) iotDevice).setGroupType(deviceProperty.getPowerUsageValue());
                if (iotDevice.getConfigSettings() != null) {
                    iotDevice.getConfigSettings().setWindow(deviceProperty.getStandbyMode());
                }

                // restoreDefaults sends the values set just above. A nonzero code is shown and
                // returned, and the listener handles the asynchronous outcome.
                OperationResult operationResult = ((WiSeMeshDeviceV2) iotDevice).restoreDefaults(context, resultCallback);
                if (operationResult.getCode() != 0) {
                    callback.showError(operationResult.getMessage());
                }
                return operationResult;
            } else {
                // A non-V2 device with writeConfig set returns null without sending anything or
                // showing a message.
                return null;
            }
        }
        // fetchDeviceData bumps the counter a second time on the same device or parent. It returns
        // null for non-V2 devices, and that null passes through to the caller with no message.
        OperationResult result = fetchDeviceData(deviceProperty);
        if (result != null && result.getCode() != 0) {
            callback.showError(result.getMessage());
        }
        return result;
    }

    /**
     * Power the device on or off via the mesh layer.
     *
     * @param isPowerOn      {@code true} to send operation 555, {@code false} for 554.
     * @param deviceProperty Target device.
     * @param isDisconnect   {@code true} to report a failure as a device error instead of an operation failure.
     * @return Result object whose code indicates success or failure.
     */
    public OperationResult setDevicePower(final boolean isPowerOn, final WiSeDevice deviceProperty, final boolean isDisconnect) {
        int mOperation;

        // Powering off maps to 554 and powering on to 555. The choice also decides below whether
        // stored light values are loaded onto the mesh instance before sending.
        if (!isPowerOn) {
            mOperation = 554;
        } else {
            mOperation = 555;
        }

        // The counter goes on the device itself, even for a child.
        deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);

        // Copied into a final local so that the anonymous listener can capture the chosen code.
        final int operation = mOperation;
        com.evrabex.wiseconnect.scan.status.ScanStatusListener statusListener = new com.evrabex.wiseconnect.scan.status.ScanStatusListener() {

            @Override
            public void onStatusResult(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {
                // On a confirmed status the lux value set before sending is applied again and
                // status is cleared. Type becomes 26 when addedTime is negative and 27 otherwise;
                // for example, addedTime -1 gives 26 and 0 gives 27. insertWithFlag and merge then
                // persist the model before the view gets the status.
                deviceProperty.setLux(isPowerOn ? 1 : 0);
                deviceProperty.setStatus(0);
                if (deviceProperty.getAddedTime() < 0) {
                    deviceProperty.setType(26);
                } else {
                    deviceProperty.setType(27);
                }
                deviceRepository.insertWithFlag(deviceProperty, operation);
                deviceRepository.merge(deviceProperty);
                callback.showDeviceStatus(deviceProperty, operation);
            }

            @Override
            public void onScanError(WiSeMeshDevice passedDevice, OperationError operationError, long operationTimeStamp) {

                // A failed scan stores -1 as the flag, not the operation code. isDisconnect only
                // chooses between showDeviceError and showDeviceFailure.
                deviceRepository.insertWithFlag(deviceProperty, -1);

                if (isDisconnect) {
                    callback.showDeviceError(deviceProperty);
                } else {
                    callback.showDeviceFailure(deviceProperty, operation);
                }
            }

            @Override
            public void onStatusResults(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult[] results) {

            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {

            }

        };

        // Lux is set before sending, so the local model holds the requested state even if the send
        // fails. onScanError does not change it back.
        deviceProperty.setLux(isPowerOn ? 1 : 0);

        // There is no null check on the mesh device: its type is read directly below.
        WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);

        // Only the 554 path loads stored values onto the mesh instance. The first chain applies at
        // most one branch by device type. The CCT tube check runs on its own, and the RGB chain
        // applies at most one of RGBW, RGB-CCT lamp or RGB. Brightness or level comes from the
        // last known state, and temperature or white comes from current power.
        if (mOperation == 554) {

            // Tube and fan-range types get their level from the last known state. The dual-tone
            // branch clamps negatives to 0: last known state -1 gives brightness 0, and current
            // power -5 gives temperature 0. The other branches pass the stored values through
            // unchanged.
            if ((DeviceTypes.isTubeType(iotDevice.getDeviceType()) || DeviceTypes.isFanRangeType(iotDevice.getDeviceType()))) {

                ((WiSeMeshT5Tube) iotDevice).setLevel(deviceProperty.getLastKnownState());
            } else if (DeviceTypes.isTwoToneBulbType(iotDevice.getDeviceType())) {

                ((WiseMeshTwoToneBulb) iotDevice).setBrightness(deviceProperty.getLastKnownState());
                ((WiseMeshTwoToneBulb) iotDevice).setTemperature(deviceProperty.getCurrentPower());
            } else if (DeviceTypes.isWindSensorType(iotDevice.getDeviceType())) {
                ((WiSeMeshWindSensor) iotDevice).setWindSpeed(deviceProperty.getLastKnownState());
            } else if (iotDevice instanceof DimmerSwitchDualTone) {

                ((DimmerSwitchDualTone) iotDevice).setBrightness(deviceProperty.getLastKnownState() < 0 ? 0 : deviceProperty.getLastKnownState());
                ((DimmerSwitchDualTone) iotDevice).setTemperature(deviceProperty.getCurrentPower() >= 0 ? deviceProperty.getCurrentPower() : 0);
            } else if (iotDevice instanceof WiseDimmerSwitch) {

                ((WiseDimmerSwitch) iotDevice).setBrightness(deviceProperty.getLastKnownState());
            }

            // This is tested outside the chain above, so a device that also matched there receives
            // both sets of values.
            if (iotDevice instanceof WiSeCCTTube) {

                ((WiSeCCTTube) iotDevice).setBrightness(deviceProperty.getLastKnownState());
                ((WiSeCCTTube) iotDevice).setColorTemperature(deviceProperty.getCurrentPower());
            }

            // Colour always comes from the pairing state. RGBW and RGB-CCT lamps get colour,
            // brightness and white, while plain RGB gets colour and brightness only.
            if (iotDevice instanceof WiSeMeshRGBWLed) {

                ((WiSeMeshRGBWLed) iotDevice).setColor(deviceProperty.getPairingState());
                ((WiSeMeshRGBWLed) iotDevice).setBrightness(deviceProperty.getLastKnownState());
                ((WiSeMeshRGBWLed) iotDevice).setWhite(deviceProperty.getCurrentPower());
            } else if (iotDevice instanceof WiSeRGBCCTLamp) {

                ((WiSeRGBCCTLamp) iotDevice).setColor(deviceProperty.getPairingState());
                ((WiSeRGBCCTLamp) iotDevice).setBrightness(deviceProperty.getLastKnownState());
                ((WiSeRGBCCTLamp) iotDevice).setWhite(deviceProperty.getCurrentPower());
            } else if (iotDevice instanceof WiSeMeshRGB) {

                ((WiSeMeshRGB) iotDevice).setColor(deviceProperty.getPairingState());
                ((WiSeMeshRGB) iotDevice).setBrightness(deviceProperty.getLastKnownState());
            }

            // 554 goes out with the product id. 555 uses sendStatusOperation with the same
            // listener and no loaded values.
            return iotDevice.sendOperation554(context, deviceProperty.getProductId(), statusListener);
        } else {
            return iotDevice.sendStatusOperation(context, statusListener);
        }
    }

    /**
     * Enable or disable a device setting through its configuration settings and
     * send operation 533 (enable) or 534 (disable).
     *
     * @param deviceProperty Target device.
     * @param enable         {@code true} to enable, {@code false} to disable.
     */
    public void configureDeviceSettings(final WiSeDevice deviceProperty, final boolean enable) {
        // 534 disables and 533 enables. The listeners store the final copy of this code made
        // below, not the operation the library reports back.
        int mOperation;

        if (!enable) {
            mOperation = 534;
        } else {
            mOperation = 533;
        }

        deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);

        // There is no null check here, so the mesh device must exist. When config settings are
        // missing, a fresh object is created so that the address mode can be set and attached
        // before the send.
        final WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);
        WiSeDeviceConfigurationSettings configurationSettings = iotDevice.getConfigSettings();

        if (configurationSettings == null) {
            configurationSettings = new WiSeDeviceConfigurationSettings();
        }

        // Address mode is 1 for enable and 0 for disable. The settings are attached back with
        // setConfigSettings so that sendConfigOperation sends from an instance that holds them.
        configurationSettings.setAddressMode(enable ? 1 : 0);
        iotDevice.setConfigSettings(configurationSettings);

        final int operation = mOperation;
        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int resultOperation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice connector, final int resultOperation, long operationTimeStamp) {
                // The local model keeps the enable state in sensorGain, as 1 or 0, only after the
                // device confirms. hideProgress is called both before and after the writes.
                callback.hideProgress();
                deviceRepository.insertWithFlag(deviceProperty, operation);
                deviceProperty.setSensorGain(enable ? 1 : 0);
                deviceRepository.updateByTempId(deviceProperty);
                callback.hideProgress();
                callback.showDeviceStatus(deviceProperty, operation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int resultOperation) {

                // There is no early return for code 1000 here. Every error stores the flag and
                // reports showDeviceError after hiding progress.
                deviceRepository.insertWithFlag(deviceProperty, operation);
                callback.hideProgress();
                callback.showDeviceError(deviceProperty);
            }

            @Override
            public void onResponse(WiSeMeshDevice connector, Object responseObject, int resultOperation, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int resultOperation) {
                return new byte[0];
            }
        };

        // pd_msg is shown as soon as the send is accepted with code 0, before the device answers.
        // A null or nonzero result shows nothing from this method, and nothing is returned.
        OperationResult operationResult = iotDevice.sendConfigOperation(context, mOperation, resultCallback);
        if (operationResult != null && operationResult.getCode() == 0) {
            callback.onSuccess(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
        }
    }

    /**
     * Set the device name loaded with the page; its count is reset after a
     * successful update.
     *
     * @param mDeviceNameOnPageLoad Device name at page load time.
     */
    public void setPageDeviceName(@NonNull String mDeviceNameOnPageLoad) {
        // Read later by the success listeners of updateDeviceState and applyDeviceConfig, so it
        // must be set before the update they handle completes.
        this.mDeviceNameOnPageLoad = mDeviceNameOnPageLoad;
    }

    /**
     * Reset the given sensor associations one after another while Bluetooth is
     * enabled, then report the outcome for the device.
     *
     * @param assocSensorsList Sensor associations to reset.
     * @param deviceProperty   Device the outcome is reported for.
     * @param operation        Not used.
     */
    public void associateSensors(ArrayList<WiSeSensorAssociation> assocSensorsList,
                                 final WiSeDevice deviceProperty, final int operation) {

        // Single-element arrays let the anonymous listener change these values, because inner
        // classes can only capture effectively final locals. The flag becomes true once any group
        // update returns devices or any association change arrives.
        final boolean[] iscompait = {false};
        // One iterator drives the whole chain. The first reset is started at the bottom of this
        // method, and each listener callback pulls the next association, so resets run strictly
        // one after another.
        final Iterator<WiSeSensorAssociation> iterator = assocSensorsList.listIterator();
        ArrayList<WiSeSensorAssociation> updatedSensors = new ArrayList<>();
        ArrayList<WiSeDevice> sensors = new ArrayList<>();
        final WiSeSensorAssociation[] updateSensor = {null};
        // The interactor is shared by every reset in the chain and is given this same listener
        // each time.
        final SensorCallback sensorInteractor = new SensorAssociationInteractor(context);
        SensorCallback.SensorListCallback sensorListCallback = new SensorCallback.SensorListCallback() {
            @Override
            public void onSensorGroupUpdated(ArrayList<WiSeDevice> unModifiedDevices,
                                             ArrayList<WiSeDevice> devices, WiSeSensorAssociation changedAssociation) {

                // A non-empty updated device list marks the run as having produced results.
                if (devices.size() > 0) {
                    iscompait[0] = true;
                }

                // While associations remain, the next one is reset with its own repeat count and
                // the chain continues through this listener.
                if (iterator.hasNext()) {
                    updateSensor[0] = iterator.next();
                    sensorInteractor.resetSensorAssociation(updateSensor[0],
                            updateSensor[0].getRepeatCount(), this);
                } else {
                    // When the list is exhausted, showSensorsDone is reported if any step set the
                    // flag. Otherwise showCompatible is reported and progress is hidden. In the
                    // done case this callback does not call hideProgress.
                    if (iscompait[0]) {
                        callback.showSensorsDone(deviceProperty);
                    } else {
                        callback.showCompatible(deviceProperty);
                        callback.hideProgress();
                    }
                }
            }

            @Override
            public void onSensorsLoaded(WiSeDevice device, WiSeGroup wiSeGroup, ArrayList<WiSeSensorAssociation> associatedSensors) {

            }

            @Override
            public void onSensorAssociated(WiSeDevice device, WiSeGroup wiSeGroup, int errorCode) {

            }

            @Override
            public void onSensorDissociated(WiSeDevice device, WiSeGroup wiSeGroup, int errorCode) {

            }

            @Override
            public void onSensorAssociationsLoaded(ArrayList<WiSeSensorAssociation> associatedSensors) {

            }

            @Override
            public void onDeviceSensorsLoaded(WiSeDevice device, ArrayList<WiSeDevice> sensors, WiSeGroup wiSeGroup) {

            }

            @Override
            public void onSensorAssociationChanged(WiSeSensorAssociation wiSeSensor) {
                // Any association change counts as a result. So when the list ends here,
                // showSensorsDone is always reported, followed by hideProgress.
                iscompait[0] = true;
                if (iterator.hasNext()) {
                    updateSensor[0] = iterator.next();
                    sensorInteractor.resetSensorAssociation(updateSensor[0],
                            updateSensor[0].getRepeatCount(), this);
                } else {
                    if (iscompait[0]) {
                        callback.showSensorsDone(deviceProperty);
                    }

                    callback.hideProgress();
                }
            }

            @Override
            public void onError(Object o, UseCaseError useCaseError) {

            }

            @Override
            public void showMessage(String msg) {
                // Messages from the interactor reach the view through its error display.
                callback.showError(msg);
            }

            @Override
            public void showDialog(String messageKey, String message, com.samsung.lighting.callback2.ResultCallback callback) {
                ((Activity) (DeviceOperations.this.context)).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The context must be an Activity for the cast that posts this Runnable.
                        // The dialog request itself only produces a log line on the UI thread.
                        Log.e("FileUtility", "showAlert");
                    }
                });
            }

            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void hideProgress() {

            }
        };
        // When Bluetooth is off or the list is empty, no reset starts and no view callback is made
        // at all, so the caller's progress display stays as it was.
        if (BleStatusChecker.isEnabled(context)) {
            if (iterator.hasNext()) {
                updateSensor[0] = iterator.next();
                sensorInteractor.resetSensorAssociation(updateSensor[0],
                        updateSensor[0].getRepeatCount(), sensorListCallback);
            }
        }
    }

    /**
     * Connect using a compatible connection operation based on device type.
     *
     * @param deviceProperty Target device.
     * @return Result object whose code indicates success or failure.
     */
    public OperationResult connectCompatibleDevice(final WiSeDevice deviceProperty) {

        // 0 stays when deviceProperty is null. Otherwise V2 devices use 500, written as 0x01F4,
        // and every other type is reset to 0.
        int connectionType = 0;

        if (deviceProperty != null) {

            connectionType = 0x01F4; //500

            if (!(deviceProperty.toMeshDevice(context) instanceof WiSeMeshDeviceV2)) {
                connectionType = 0;
            }
        }

        // startConnection handles the counter, the listener and the synchronous error display for
        // both values.
        return startConnection(deviceProperty, connectionType);
    }

    /**
     * Write one part of the device configuration, selected by the index, to a V2
     * device, update the local DB, and publish the new state.
     *
     * @param deviceProperty Target device.
     * @param configIndex    Configuration part to write (1 to 5).
     * @return Result object whose code indicates success or failure, or {@code null} for non-V2 devices.
     */
    public OperationResult applyDeviceConfig(final WiSeDevice deviceProperty, final int configIndex) {

        // The counter goes on the parent when there is one, otherwise on the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(final WiSeMeshDevice connector, final int operation, long operationTimeStamp) {
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                deviceRepository.updateByTempId(deviceProperty);
                // This is the same page-load name reset as in updateDeviceState's success
                // listener, without the micro-sensor follow-up fetch. The status callback carries
                // the library's operation code.
                int mResult = deviceRepository.getTypeByName(mDeviceNameOnPageLoad);
                Log.i("Update Issue", "mDeviceNameOnPageLoad===>" + mDeviceNameOnPageLoad + " Count==>" + mResult);
                if (mResult == 1) {
                    int updateCount = deviceRepository.setDeviceField(mDeviceNameOnPageLoad, 0);
                    Log.i("Update Issue", "updateCount===>" + updateCount);
                }
                callback.showDeviceStatus(deviceProperty, operation);

            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                // Code 1000 is dropped with no storage and no callback. Other errors store the
                // flag on the device or parent.
                if (error.getCode() == 1000) {
                    return;
                }

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);

                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                // Failure reports the caller's configIndex, not the library operation, so the view
                // receives the part number. The success path reports the operation code instead.
                callback.showDeviceFailure(deviceProperty, configIndex);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object responseObject, int operation, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        // Each part sets only its own fields from the stored model and puts -1 in the rest. For
        // example, configIndex 1 sends intensity from max intensity, with sensor type, duration,
        // group type and window all set to -1.
        WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);

        if (iotDevice instanceof WiSeMeshDeviceV2) {

            // Indexes 3 and 4 write the same pair: fade time as sensor type and power usage as
            // group type. Index 5 writes only the standby window. An index outside 1 to 5 changes
            // nothing and sends whatever values the instance already holds.
            switch (configIndex) {

                case 1: {
                    ((WiSeMeshDeviceV2) iotDevice).setSensorType(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setIntensity(deviceProperty.getMaxIntensity());
                    ((WiSeMeshDeviceV2) iotDevice).setDuration(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setGroupType(-1);
                    if (iotDevice.getConfigSettings() != null) {
                        iotDevice.getConfigSettings().setWindow(-1);
                    }
                }
                break;
                case 2: {
                    ((WiSeMeshDeviceV2) iotDevice).setSensorType(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setIntensity(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setDuration(deviceProperty.getMinIntensityValue());
                    ((WiSeMeshDeviceV2) iotDevice).setGroupType(-1);
                    if (iotDevice.getConfigSettings() != null) {
                        iotDevice.getConfigSettings().setWindow(-1);
                    }
                }
                break;
                case 3: {
                    ((WiSeMeshDeviceV2) iotDevice).setSensorType(deviceProperty.getFadeTime());
                    ((WiSeMeshDeviceV2) iotDevice).setIntensity(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setDuration(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setGroupType(deviceProperty.getPowerUsageValue());
                    if (iotDevice.getConfigSettings() != null) {
                        iotDevice.getConfigSettings().setWindow(-1);
                    }
                }
                break;
                case 4: {
                    ((WiSeMeshDeviceV2) iotDevice).setSensorType(deviceProperty.getFadeTime());
                    ((WiSeMeshDeviceV2) iotDevice).setIntensity(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setDuration(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setGroupType(deviceProperty.getPowerUsageValue());
                    if (iotDevice.getConfigSettings() != null) {
                        iotDevice.getConfigSettings().setWindow(-1);
                    }
                }
                break;
                case 5: {
                    ((WiSeMeshDeviceV2) iotDevice).setSensorType(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setIntensity(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setDuration(-1);
                    ((WiSeMeshDeviceV2) iotDevice).setGroupType(-1);
                    if (iotDevice.getConfigSettings() != null) {
                        iotDevice.getConfigSettings().setWindow(deviceProperty.getStandbyMode());
                    }
                }
                break;
            }

            // restoreDefaults is the send for every index and carries the values set above. A
            // nonzero code is shown to the view and returned.
            OperationResult operationResult = ((WiSeMeshDeviceV2) iotDevice).restoreDefaults(context, resultCallback);


            if (operationResult.getCode() != 0) {
                callback.showError(operationResult.getMessage());
            }
            return operationResult;
        } else {
            // Non-V2 devices return null without sending anything or showing an error.
            return null;
        }
    }

    /**
     * Start a data read on a V2 device and refresh the local state on success.
     *
     * @param deviceProperty Target device to fetch data from.
     * @return Result object whose code indicates success or failure.
     */
    public OperationResult fetchDeviceData(final WiSeDevice deviceProperty) {

        // The counter goes on the parent when there is one, otherwise on the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice connector, final int operation, long operationTimeStamp) {
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                // The flag goes to the parent when present, and the device's own row is always
                // refreshed before the status is reported with the library's operation.
                deviceRepository.updateByTempId(deviceProperty);
                callback.showDeviceStatus(deviceProperty, operation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                // Code 1000 is dropped with no storage and no callback. Other errors store the
                // flag and report showDeviceError.
                if (error.getCode() == 1000) {
                    return;
                }

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                callback.showDeviceError(deviceProperty);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object responseObject, int operation, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        // The unchecked V2 cast sits inside the try, so a non-V2 device ends with a printed
        // ClassCastException and a null return instead of an exception reaching the caller.
        WiSeMeshDevice mDevice = deviceProperty.toMeshDevice(context);
        // Reset first so that a failed cast cannot return a value left by an earlier call.
        oResult = null;
        try {

            oResult = ((WiSeMeshDeviceV2) mDevice).startUwbRanging(context, resultCallback);

        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        // Null, from a caught exception, skips the message. Only a nonzero code reaches showError.
        if (oResult != null && oResult.getCode() != 0) {
            callback.showError(oResult.getMessage());
        }

        return oResult;
    }

    /**
     * Start an advanced read (operation 574) on a V2 device and report the
     * selected byte of the response to the view via {@link DeviceCallback}.
     *
     * @param deviceProperty Target device to read.
     * @param operation      Selects the reported byte: 1 for byte 5, 2 for byte 6, otherwise byte 7.
     * @return Result object whose code indicates success or failure, or {@code null} for non-V2 devices.
     */
    public OperationResult readDeviceStatus(final WiSeDevice deviceProperty, final int operation) {

        // The counter goes on the parent when there is one, otherwise on the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        com.evrabex.wiseconnect.scan.status.ScanStatusListener scanCallBack = new com.evrabex.wiseconnect.scan.status.ScanStatusListener() {
            @Override
            public void onStatusChanged(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {
                // onStatusChanged is treated as a failure. The view gets showDeviceFailure with
                // the caller's operation, and the RSSI from the result is stored as the flag
                // value.
                callback.showDeviceFailure(deviceProperty, operation);
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operationResult.getRssi());
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operationResult.getRssi());
                }
            }

            @Override
            public void onStatusResult(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {
                // The payload must hold at least 8 bytes, because bytes 5, 6 and 7 are all read
                // before one of them is chosen.
                ToastUtils.hideLoader(context);
                ResponseLogger.logResponse(operationResult.getPayload());

                byte[] mStatusRes = operationResult.getPayload();
                byte mTypeByte = mStatusRes[5];
                byte mTypeByte2 = mStatusRes[6];
                byte mTypeByte3 = mStatusRes[7];
                // The byte is chosen by operation: 1 reports byte 5, 2 reports byte 6 and any
                // other value reports byte 7. For example, operation 3 with bytes 5 to 7 of 0x0A,
                // 0x0B and 0x0C reports 0x0C.
                if (operation == 2) {
                    mTypeByte3 = mTypeByte2;
                } else if (operation == 1) {
                    mTypeByte3 = mTypeByte;
                }

                // On success the RSSI, not an operation code, is stored as the flag.
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operationResult.getRssi());
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operationResult.getRssi());
                }

                callback.showReadValue(deviceProperty, mTypeByte3, operation);
            }

            @Override
            public void onScanError(WiSeMeshDevice passedDevice, OperationError operationError, long operationTimeStamp) {
                // A null error passes through to the failure path; only code 1000 is dropped.
                // Failures report showDeviceFailure, store 111 as the flag and log the failure.
                if (operationError != null && operationError.getCode() == 1000) {
                    return;
                }

                callback.showDeviceFailure(deviceProperty, operation);
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, 111);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), 111);
                }
                AppLogger.logError("FileUtility", "Read device data failed");
            }

            @Override
            public void onStatusResults(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult[] results) {

            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }

        };

        // Only V2 devices start advanced scan 574. A null or non-V2 device returns null without
        // sending anything.
        if (deviceProperty != null) {
            if (deviceProperty.toMeshDevice(context) instanceof WiSeMeshDeviceV2) {
                OperationResult operationResult = ((WiSeMeshDeviceV2) deviceProperty.toMeshDevice(context)).startAdvancedScan(context, 574,
                        scanCallBack);
                return operationResult;
            }
        }

        return null;
    }

    /**
     * Start a sensor measurement on a micro sensor or multi sensor.
     *
     * @param deviceProperty Target sensor device.
     * @return Result object whose code indicates success or failure.
     */
    public OperationResult measureSensorValues(final WiSeDevice deviceProperty) {

        // The counter goes on the parent when there is one, otherwise on the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice connector, final int operation, long operationTimeStamp) {
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                deviceRepository.updateByTempId(deviceProperty);
                // The flag goes to the parent when present, and the device row is refreshed before
                // the status is reported with the library's operation code.
                callback.showDeviceStatus(deviceProperty, operation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                // Code 1000 is dropped with no storage and no callback. Other errors store the
                // flag and report showDeviceFailure.
                if (error.getCode() == 1000) {
                    return;
                }

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                callback.showDeviceFailure(deviceProperty, operation);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object responseObject, int operation, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        WiSeMeshDevice mDevice = deviceProperty.toMeshDevice(context);
        oResult = null;

        try {

            // Only micro sensors and multi sensors are measured. Other types log
            // operation_not_supported and return null with no view message.
            if ((mDevice) instanceof WiSeMicroSensor || (mDevice) instanceof WiSeMeshMultiSensor) {

                // Gain 2 selects sendOperation533, and any other value selects sendOperation534.
                // configureDeviceSettings stores only 1 or 0 in this field.
                if (deviceProperty.getSensorGain() == 2) {
                    oResult = mDevice.sendOperation533(this.context, resultCallback);
                } else {
                    oResult = mDevice.sendOperation534(this.context, resultCallback);
                }

            } else {
                AppLogger.logVerbose("FileUtility", context.getString(DeviceNameHelper.getResourceId(context, "string", "operation_not_supported")));
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        // Null, from an unsupported type or a caught exception, shows nothing. A nonzero code
        // shows the library's message.
        if (oResult != null && oResult.getCode() != 0) {
            callback.showError(oResult.getMessage());
        }
        return oResult;
    }

    /**
     * Write the config values derived from the energy and battery levels to the
     * device, clearing one of them depending on the operation.
     *
     * @param deviceProperty Target device.
     * @param iOperation     2 clears the delay, any other value clears the count.
     * @return Result object whose code indicates success or failure.
     */
    public OperationResult setDeviceLimits(final WiSeDevice deviceProperty, final int iOperation) {

        // The counter goes on the parent when there is one, otherwise on the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }


        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice connector, final int operation, long operationTimeStamp) {
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                deviceRepository.updateByTempId(deviceProperty);
                // Both outcomes report the caller's iOperation to the view, not the library's
                // operation code.
                callback.showDeviceStatus(deviceProperty, iOperation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {
                // The null test on the error lets a null error reach the failure path instead of
                // throwing. Code 1000 alone is dropped.
                if (error != null && error.getCode() == 1000) {
                    return;
                }

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operation);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operation);
                }
                callback.showDeviceFailure(deviceProperty, iOperation);
            }

            @Override
            public void onResponse(WiSeMeshDevice connector, Object responseObject, int operation, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);
        oResult = null;
        if (iotDevice != null) {
            try {
                // An exception here, for example from a device without config settings, is only
                // printed. The method then returns null.
                iotDevice.getConfigSettings().setThreshold((100 - deviceProperty.getEnergyLevel()));
                // Both limits are stored as 100 minus the level. For example, energy level 30
                // gives threshold 70, and battery level 85 gives delay 15.
                iotDevice.getConfigSettings().setDelay((100 - deviceProperty.getBatteryLevelAlt()));

                // iOperation 2 keeps the threshold and sets the delay to -1. Any other value keeps
                // the delay and sets the threshold to -1, so each call writes only one of the two
                // limits.
                if (iOperation == 2) {
                    iotDevice.getConfigSettings().setDelay(-1);
                } else {
                    iotDevice.getConfigSettings().setThreshold(-1);
                }
                // The V2 cast is unchecked and sits inside the try. readSensorInfo sends from the
                // settings prepared above.
                oResult = ((WiSeMeshDeviceV2) iotDevice).readSensorInfo(context, resultCallback);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }

        // Unlike most senders here, this method shows no message for a nonzero code, so the caller
        // must check the result. It is null when no mesh device exists or an exception was caught.
        return oResult;
    }

    /**
     * Read the version information of the device (operation 111) and expose the
     * result through {@link DeviceCallback#showDevice(WiSeDevice)}.
     *
     * @param deviceProperty Target device to query.
     */
    public void checkFirmwareVersion(final WiSeDevice deviceProperty) {

        // The counter goes on the parent when there is one, otherwise on the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        com.evrabex.wiseconnect.scan.status.ScanStatusListener scanCallBack = new com.evrabex.wiseconnect.scan.status.ScanStatusListener() {
            @Override
            public void onStatusChanged(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {
                // onStatusChanged is treated as a failed check: the loader is hidden, an error
                // toast is shown, the failure is logged and the RSSI is stored as the flag.
                ToastUtils.hideLoader(context);
                ToastUtils.showErrorToast(context, "Software version check failed !!!");
                AppLogger.logError("FileUtility", "Read firmware version operation failed");
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operationResult.getRssi());
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operationResult.getRssi());
                }
            }

            @Override
            public void onStatusResult(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {

                ToastUtils.hideLoader(context);
                ResponseLogger.logResponse(operationResult.getPayload());

                byte[] mStatusRes = operationResult.getPayload();

                // Each byte is printed as two hex digits, and that text is parsed in base 10, so
                // 0x12 becomes 12 and 0x05 becomes 5. A byte with a digit from A to F, such as
                // 0x1A, makes Integer.parseInt throw NumberFormatException.
                int mTypeByte4 = mStatusRes[5] & 0xFF;
                String mTypeByteSH4 = String.format("%02X", mTypeByte4);
                int mHDTypeLower4 = Integer.parseInt(mTypeByteSH4);

                int mTypeByte5 = mStatusRes[6] & 0xFF;
                String mTypeByteSH5 = String.format("%02X", mTypeByte5);
                int mHDTypeLower5 = Integer.parseInt(mTypeByteSH5);

                int mTypeByte6 = mStatusRes[7] & 0xFF;
                String mTypeByteSH6 = String.format("%02X", mTypeByte6);
                int mHDTypeLower6 = Integer.parseInt(mTypeByteSH6);

                // Only a child device also decodes bytes 2 to 4 the same way into its vendor id.
                // For example, 0x01, 0x00 and 0x23 give "1.0.23".
                if (deviceProperty.getParentDevice() != null) {
                    int mTypeByte1 = mStatusRes[2] & 0xFF;
                    String mTypeByteSH1 = String.format("%02X", mTypeByte1);
                    int mHDTypeLower1 = Integer.parseInt(mTypeByteSH1);

                    int mTypeByte2 = mStatusRes[3] & 0xFF;
                    String mTypeByteSH2 = String.format("%02X", mTypeByte2);
                    int mHDTypeLower2 = Integer.parseInt(mTypeByteSH2);

                    int mTypeByte3 = mStatusRes[4] & 0xFF;
                    String mTypeByteSH3 = String.format("%02X", mTypeByte3);
                    int mHDTypeLower3 = Integer.parseInt(mTypeByteSH3);

                    String mHDType2 = mHDTypeLower1 + "." + mHDTypeLower2 + "." + mHDTypeLower3;
                    deviceProperty.setVendorId(mHDType2);
                    AppLogger.logError("FileUtility", mHDType2);
                }

                // Bytes 5 to 7 always form the model id. For example, 0x02, 0x10 and 0x07 give
                // "2.10.7".
                String mHDType = mHDTypeLower4 + "." + mHDTypeLower5 + "." + mHDTypeLower6;
                AppLogger.logError("FileUtility", mHDType);
                deviceProperty.setModelId(mHDType);

                // On success the RSSI is stored as the flag on the parent or the device before the
                // row itself is saved.
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operationResult.getRssi());
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operationResult.getRssi());
                }

                // Children are saved through the group insert with their last update time.
                // Standalone devices go through updateByTempId.
                if (deviceProperty.getParentDevice() != null) {
                    deviceRepository.insertForGroup(deviceProperty, deviceProperty.getLastUpdate());
                } else {
                    deviceRepository.updateByTempId(deviceProperty);
                }


                // The view receives the whole updated model, with the model id and, for children,
                // the vendor id.
                callback.showDevice(deviceProperty);
            }

            @Override
            public void onScanError(WiSeMeshDevice passedDevice, OperationError operationError, long operationTimeStamp) {

                ToastUtils.hideLoader(context);
                ToastUtils.showErrorToast(context, "Software version check failed !!!");
                if (deviceProperty.getParentDevice() == null) {
                    // A scan error stores 111, the code of the operation that was sent, as the
                    // flag, and shows the same toast as a status change.
                    deviceRepository.insertWithFlag(deviceProperty, 111);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), 111);
                }
                AppLogger.logError("FileUtility", "Read firmware version operation failed");
            }

            @Override
            public void onStatusResults(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult[] results) {

            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }

        };

        // The mesh device and the scan result are both used without a null check. The pd_msg toast
        // appears only when the scan is accepted with code 0.
        if (deviceProperty != null) {

            WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);

            OperationResult scanResult = iotDevice.startScanOperation(context, 111,
                    scanCallBack);

            if (scanResult.getCode() == 0) {
                Context mContext = this.context;
                ToastUtils.showToast(this.context, mContext.getString(DeviceNameHelper.getResourceId(mContext, "string", "pd_msg")));
            }
        }
    }

    /**
     * Write a configuration value to the device with operation 570 and store it
     * on the device on success.
     *
     * @param deviceProperty  Target device.
     * @param iOperationValue Value to write.
     */
    public void setDeviceSettingValue(final WiSeDevice deviceProperty, final int iOperationValue) {

        // The counter goes on the device itself. When config settings are missing, a new object is
        // created so that the value can be attached before the send.
        deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);
        WiSeDeviceConfigurationSettings configurationSettings = iotDevice.getConfigSettings();
        if (configurationSettings == null) {
            configurationSettings = new WiSeDeviceConfigurationSettings();
        }

        // The value travels as retries on the config settings. After success, the local model
        // keeps it as the scene id.
        configurationSettings.setRetries(iOperationValue);
        iotDevice.setConfigSettings(configurationSettings);

        final int operation = 570;
        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {
            }

            @Override
            public void onSuccess(WiSeMeshDevice connector, final int operation, long operationTimeStamp) {
                // The flag is stored before the scene id is applied. updateByTempId then persists
                // the model that holds the new value.
                deviceRepository.insertWithFlag(deviceProperty, operation);
                deviceProperty.setSceneId(iOperationValue);
                deviceRepository.updateByTempId(deviceProperty);
                callback.hideProgress();
                callback.showDeviceStatus(deviceProperty, operation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                // There is no filter for code 1000 here. Every error stores the reported
                // operation, hides progress and reports showDeviceError.
                deviceRepository.insertWithFlag(deviceProperty, operation);
                callback.hideProgress();
                callback.showDeviceError(deviceProperty);
            }

            @Override
            public void onResponse(WiSeMeshDevice connector, Object responseObject, int operation, long operationTimeStamp) {
            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        // pd_msg only confirms that the send was accepted with code 0. The result is not returned
        // to the caller.
        OperationResult operationResult = iotDevice.sendConfigOperation(context, operation, resultCallback);
        if (operationResult != null && operationResult.getCode() == 0) {
            callback.onSuccess(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
        }
    }


    /**
     * Read the current firmware version of the device (operation 113).
     *
     * @param deviceProperty Target device to query.
     */
    public void readFirmwareVersion(final WiSeDevice deviceProperty) {

        // The counter goes on the parent when there is one, otherwise on the device.
        if (deviceProperty.getParentDevice() == null) {
            deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);
        } else {
            deviceProperty.getParentDevice().setSignalStrength(deviceProperty.getParentDevice().getSignalStrength() + 1);
        }

        com.evrabex.wiseconnect.scan.status.ScanStatusListener scanCallBack = new com.evrabex.wiseconnect.scan.status.ScanStatusListener() {
            @Override
            public void onStatusChanged(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {
                ToastUtils.hideLoader(context);
                ToastUtils.showErrorToast(context, "Software version check failed !!!");
                AppLogger.logError("FileUtility", "Read firmware version operation failed");
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operationResult.getRssi());
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operationResult.getRssi());
                }
            }

            @Override
            public void onStatusResult(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {

                ToastUtils.hideLoader(context);
                ResponseLogger.logResponse(operationResult.getPayload());

                byte[] mStatusRes = operationResult.getPayload();

                // This uses the same decoding as checkFirmwareVersion, but takes bytes 2 to 4 into
                // the device label. For example, 0x03, 0x01 and 0x00 give "3.1.0". The payload
                // needs at least 5 bytes.
                int mTypeByte1 = mStatusRes[2] & 0xFF;
                String mTypeByteSH1 = String.format("%02X", mTypeByte1);
                int mHDTypeLower1 = Integer.parseInt(mTypeByteSH1);

                int mTypeByte2 = mStatusRes[3] & 0xFF;
                String mTypeByteSH2 = String.format("%02X", mTypeByte2);
                int mHDTypeLower2 = Integer.parseInt(mTypeByteSH2);

                int mTypeByte3 = mStatusRes[4] & 0xFF;
                String mTypeByteSH3 = String.format("%02X", mTypeByte3);
                int mHDTypeLower3 = Integer.parseInt(mTypeByteSH3);

                String mHDType2 = mHDTypeLower1 + "." + mHDTypeLower2 + "." + mHDTypeLower3;
                AppLogger.logError("FileUtility", mHDType2);
                deviceProperty.setDeviceLabel(mHDType2);

                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, operationResult.getRssi());
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), operationResult.getRssi());
                }

                // Children are also saved through insertForGroup with their last update time.
                // Standalone devices only get the flag, with no updateByTempId.
                if (deviceProperty.getParentDevice() != null) {
                    deviceRepository.insertForGroup(deviceProperty, deviceProperty.getLastUpdate());
                }

                // The view receives the model with the new device label through showDeviceInfo,
                // not showDevice.
                callback.showDeviceInfo(deviceProperty);
            }

            @Override
            public void onScanError(WiSeMeshDevice passedDevice, OperationError operationError, long operationTimeStamp) {

                // Failure stores 113, the code of the operation that was sent, and shows the same
                // toast and log as checkFirmwareVersion.
                if (deviceProperty.getParentDevice() == null) {
                    deviceRepository.insertWithFlag(deviceProperty, 113);
                } else {
                    deviceRepository.insertWithFlag(deviceProperty.getParentDevice(), 113);
                }
                ToastUtils.hideLoader(context);
                ToastUtils.showErrorToast(context, "Software version check failed !!!");
                AppLogger.logError("FileUtility", "Read firmware version operation failed");
            }

            @Override
            public void onStatusResults(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult[] results) {

            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }

        };

        if (deviceProperty != null) {

            WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);

            OperationResult scanResult = iotDevice.startScanOperation(context, 113,
                    scanCallBack);

            // The mesh device and the scan result are used without a null check. The pd_msg toast
            // appears only when the scan is accepted with code 0.
            if (scanResult.getCode() == 0) {
                ToastUtils.showToast(this.context, this.context.getString(DeviceNameHelper.getResourceId(this.context, "string", "pd_msg")));
            }

        }

    }

    /**
     * Send a connectable request to the device and report whether it came online.
     */
    public OperationResult connectDeviceForSetup(final WiSeDevice deviceProperty) {

        // The counter goes on the device itself.
        deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);

        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice connector, final int operation, long operationTimeStamp) {

                // Success is reported through showDeviceOnline and failure through
                // showUnreachable. Neither path filters error code 1000, and both store the
                // reported operation.
                deviceRepository.insertWithFlag(deviceProperty, operation);
                callback.showDeviceOnline(deviceProperty);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                deviceRepository.insertWithFlag(deviceProperty, operation);
                callback.showUnreachable(deviceProperty);
                AppLogger.logVerbose("FileUtility", "connectable failed");
            }

            @Override
            public void onResponse(WiSeMeshDevice connector, Object responseObject, int operation, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        // There is no null check on the mesh device. sendListenerOperation takes no operation code
        // from this method, and its result is returned without any message.
        WiSeMeshDevice iotDevice = deviceProperty.toMeshDevice(context);
        return iotDevice.sendListenerOperation(context, resultCallback);
    }

    /**
     * Send operation 559 to the device and report the outcome as device status or failure.
     *
     * @param deviceProperty Target device.
     * @return Result object whose code indicates whether the operation was sent.
     */
    public OperationResult checkDeviceConnectable(final WiSeDevice deviceProperty) {

        // The counter goes on the device itself.
        deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);

        com.evrabex.wiseconnect.devices.ResultCallback resultCallback = new com.evrabex.wiseconnect.devices.ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice connector, final int operation, long operationTimeStamp) {

                // Success stores the flag, refreshes the row and reports the status with the
                // library's operation code.
                deviceRepository.insertWithFlag(deviceProperty, operation);
                deviceRepository.updateByTempId(deviceProperty);
                callback.showDeviceStatus(deviceProperty, operation);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long operationTimeStamp) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, final int operation) {

                // Every error, including code 1000, stores the flag, reports showDeviceFailure and
                // logs the failure.
                deviceRepository.insertWithFlag(deviceProperty, operation);
                callback.showDeviceFailure(deviceProperty, operation);
                AppLogger.logVerbose("FileUtility", "connectable failed");
            }

            @Override
            public void onResponse(WiSeMeshDevice connector, Object responseObject, int operation, long operationTimeStamp) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }
        };

        WiSeMeshDevice iotDevice = null;
        if (deviceProperty != null) {
            iotDevice = deviceProperty.toMeshDevice(context);
        } else {
            ((OperationResult) null).setCode(902);

        }

        // Operation 559 is sent through performTypedOperation with the listener passed as an
        // Object. The result is returned without any message.
        return iotDevice.performTypedOperation(context, 559, (Object) resultCallback);
    }

    /**
     * Query the UWB status of the device and display a human-readable result
     * through {@link DeviceCallback#showError(String)}.
     *
     * @param deviceProperty Target device to query.
     */
    public void checkUwbStatus(final WiSeDevice deviceProperty) {

        // The counter goes on the device itself.
        deviceProperty.setSignalStrength(deviceProperty.getSignalStrength() + 1);

        // The V2 cast at the send below is unchecked, so the device must be a V2 mesh device.
        WiSeMeshDevice meshDevice = deviceProperty.toMeshDevice(context);

        com.evrabex.wiseconnect.scan.status.ScanStatusListener scanCallBack = new com.evrabex.wiseconnect.scan.status.ScanStatusListener() {
            @Override
            public void onStatusChanged(WiSeMeshDevice dev, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {

                // A status change and a scan error are handled the same way: 571 is stored as the
                // flag, progress is hidden and operation_failed is shown.
                deviceRepository.insertWithFlag(deviceProperty, 571);
                callback.hideProgress();
                callback.showError(context.getString(DeviceNameHelper.getResourceId(context, "string", "operation_failed")));
            }

            @Override
            public void onStatusResult(WiSeMeshDevice dev, WiSeAdvancedOperationResult operationResult, long operationTimeStamp) {

                callback.hideProgress();
                byte[] mStatusRes = operationResult.getPayload();
                // Bit 1 of byte 2 is set when the UWB status check failed
                int statusType = mStatusRes[2] & 2;


                // 571 is stored as the flag on every outcome, and hideProgress runs both before
                // and after reading the payload.
                deviceRepository.insertWithFlag(deviceProperty, 571);
                callback.hideProgress();
                // For example, a byte 2 of 0x03 masks to 2 and shows uwb_status_fail, while 0x01
                // masks to 0 and shows uwb_status_success. Both outcomes go through showError,
                // which serves as the view's message display.
                if (statusType == 0) {
                    callback.showError(context.getString(DeviceNameHelper.getResourceId(context, "string", "uwb_status_success")));
                } else {
                    callback.showError(context.getString(DeviceNameHelper.getResourceId(context, "string", "uwb_status_fail")));
                }
            }

            @Override
            public void onScanError(WiSeMeshDevice dev, OperationError operationError, long operationTimeStamp) {

                deviceRepository.insertWithFlag(deviceProperty, 571);
                callback.hideProgress();
                callback.showError(context.getString(DeviceNameHelper.getResourceId(context, "string", "operation_failed")));

            }

            @Override
            public void onStatusResults(WiSeMeshDevice passedDevice, WiSeAdvancedOperationResult[] results) {

            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long operationTimeStamp, int operation) {
                return new byte[0];
            }

        };

        OperationResult operationResult = ((WiSeMeshDeviceV2) meshDevice).startAdvancedScan(context, 571,
                scanCallBack);
        // pd_msg is shown through onSuccess only when the scan is accepted. Otherwise this method
        // shows nothing and returns nothing.
        if (operationResult != null && operationResult.getCode() == 0) {
            callback.onSuccess(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
        }

    }

}
