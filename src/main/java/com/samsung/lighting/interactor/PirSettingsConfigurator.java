/*
 * Builds a PIR trigger configuration for a mesh device from a WiSeDevice's stored settings, sends
 * it over the mesh, and records the outcome in the local device store before notifying the
 * DeviceCallback. configurePir increments the signal strength value on the device, or on its
 * parent, then fills the mesh device's configuration from one of two stored PIR settings plus the
 * motion hold time and mode status. It then dispatches by operation id. Results come back later
 * through a ResultCallback, where success and error both write a flagged record for the device, or
 * for its parent when it has one.
 */
package com.samsung.lighting.interactor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.commissioning.config.PIRTriggerSettings;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * <h>PirSettingsConfigurator</h>
 * The <b>PirSettingsConfigurator</b> takes {@link com.samsung.lighting.domain.model.WiSeDevice}
 * as input to configure PIR settings.
 *
 */
public class PirSettingsConfigurator {

    DeviceCallback listener;
    DeviceDao deviceStore;
    Context context;
    /**
     * Holds the OperationResult of the most recent dispatched operation and keeps it between
     * calls.
     */
    OperationResult pendingRequest=null;

    public PirSettingsConfigurator(Context context, DeviceCallback listener) {
        this.context = context;
        this.listener = listener;
        // A single store instance shared by every callback this object creates.
        this.deviceStore = new DeviceRepositoryImpl(this.context);
    }

    /**
     * configures the PIR trigger settings of the device
     * @param device Device whose settings has to be updated
     * @param operation operation ID trying to be performed
     * @param status 0 applies the first stored PIR setting, any other value the second
     * @throws Exception
     */

    public OperationResult configurePir(final WiSeDevice device, final int operation, final int status) throws Exception {
        // The value changes before anything is sent, so it is incremented even if the operation
        // later fails.
        WiSeDevice parentDevice = device.getParentDevice();
        if (parentDevice == null)
            device.setSignalStrength(device.getSignalStrength() + 1);
        else
            device.getParentDevice().setSignalStrength(device.getParentDevice().getSignalStrength() + 1);
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice wiSeMeshDevice, int i) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, int operationId, long intValue) {
                // On success, status becomes 0 and type depends on the sign of the device id: id
                // -1 gives 26, id 5 gives 27.
                device.setStatus(0);
                device.setType(device.getDeviceId() < 0L ? 26 : 27);
                // The flag record goes to the parent when one exists, so a child's operation is
                // recorded against its parent.
                if (device.getParentDevice() == null)
                    deviceStore.insertWithFlag(device, operationId);
                else deviceStore.insertWithFlag(device.getParentDevice(), operationId);
                // Parent-less devices are also updated by temporary id, whereas child devices only
                // have their flags read.
                if (device.getParentDevice() == null)
                    deviceStore.updateByTempId(device);
                else
                    deviceStore.getFlags(device);
                listener.onOperationSuccess(device, operation);

            }

            @Override
            public void onError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, int estimatedTimeOfRequest) {
                // On error, the flag stored is estimatedTimeOfRequest rather than an operation id.
                if (device.getParentDevice() == null)
                    deviceStore.insertWithFlag(device, estimatedTimeOfRequest);
                else deviceStore.insertWithFlag(device.getParentDevice(), estimatedTimeOfRequest);
                listener.onOperationFailure(device, operation);

            }

            @Override
            public void onValue(WiSeMeshDevice wiSeMeshDevice, long l) {

            }

            @Override
            public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object o, int i, long l) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long l, int i) {
                // Returns an empty payload; the request carries its data in the configuration
                // settings set below.
                return new byte[0];
            }
        };
        WiSeMeshDevice meshDevice = device.toMeshDevice(context);
        WiSeDeviceConfigurationSettings settings=meshDevice.getConfigurationSettings();
        // Existing settings are reused and changed in place, and missing ones are created fresh,
        // so fields not set below keep whatever they held before.
        if (settings == null)
            settings = new WiSeDeviceConfigurationSettings();
        PIRTriggerSettings pirTriggerSettings =settings.getPirTrigger();
        if (pirTriggerSettings == null)
            pirTriggerSettings = new PIRTriggerSettings();
        // Any status other than 0 selects index 1. For example, status 3 reads the second entry,
        // so the settings list must hold at least two entries in that case.
        int pirSetting = 1;
        if (status == 0)
            pirSetting = 0;
        pirTriggerSettings.setSensitivity(device.getPirTriggerSettings().get(pirSetting).getTimeout());
        pirTriggerSettings.setTimeout(device.getPirTriggerSettings().get(pirSetting).getTriggerType());
        pirTriggerSettings.setZone(device.getPirTriggerSettings().get(pirSetting).getSensitivity());
        pirTriggerSettings.setPolarity(device.getPirTriggerSettings().get(pirSetting).getMode());
        pirTriggerSettings.setMode(device.getPirTriggerSettings().get(pirSetting).getThreshold());
        settings.setRxGain(device.getMotionHoldTime());
        settings.setSlots(device.getModeStatus());
        settings.setPirTrigger(pirTriggerSettings);
        meshDevice.setConfigurationSettings(settings);
        // 535, 576 and 578 share performPirTrigger, which receives the operation id, while 536 has
        // its own call. Any other id sends nothing and returns pendingRequest as left by an
        // earlier call, or null if none.
        switch (operation){
            case 535:
            case 576:
            case 578:
                pendingRequest= meshDevice.performPirTrigger(context, operation,resultCallback);
                break;
            case 536:
                pendingRequest= meshDevice.performPirTrigger536(context,resultCallback);
                break;
        }
        return pendingRequest;
    }
}
