/*
 * Connects the fragment to device storage and the mesh layer. The constructor registers the
 * presenter with its view. connectDevice increments the signal-strength value of the device, or of
 * its parent when there is one, and starts a listener operation. Its callback stores that same
 * device with the reported reason and tells the view whether connectable mode was enabled.
 * loadChildDevices queries children by parent id and drives the view's loading, empty and actions
 * state.
 */
package com.samsung.lighting.child_device.list;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.AppLogger;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.List;

public class ChildDevicePresenter implements ChildDeviceListContract.Presenter {

    private final ChildDeviceListContract.View2 view;
    private final Context context;
    private DeviceDao deviceStorage;

    public ChildDevicePresenter(
            @NonNull ChildDeviceListContract.View2 view,
            @NonNull Context context) {

        // Guava's checkNotNull turns null arguments into an immediate failure with these messages.
        this.view = Preconditions.checkNotNull(view, "Dali device view cannot be null.");
        this.context = Preconditions.checkNotNull(context, "Dali device context cannot be null.");
        deviceStorage = new DeviceRepositoryImpl(context);

        // This registration is what stores the presenter in the view; the caller need not keep a
        // reference.
        view.setPresenter(this);
    }

    @Override
    public OperationResult connectDevice(final WiSeDevice device) {
        // The device's parent, if it has one, is the record changed here and persisted in the
        // callbacks. For example, a signal strength of 3 becomes 4 before the operation is sent.
        if (device.getParentDevice() == null) {
            device.setSignalStrength(device.getSignalStrength() + 1);
        } else {
            device.getParentDevice().setSignalStrength(device.getParentDevice().getSignalStrength() + 1);
        }
        // Only onSuccess and onError act; onValue, onResponse and onStatus are ignored, and
        // encodePayload returns an empty array.
        ResultCallback listenerCallback = new ResultCallback() {
            @Override
            public void onSuccess(WiSeMeshDevice wiSeDevice, int reason, long currentTime) {
                if (device.getParentDevice() == null) {
                    // The callback's reason is stored as the flag alongside the device.
                    deviceStorage.insertWithFlag(device, reason);
                } else {
                    deviceStorage.insertWithFlag(device.getParentDevice()
                            , reason);
                }
                view.showConnectableModeEnabled(device);
            }

            @Override
            public void onValue(WiSeMeshDevice wiSeMeshDevice, long deviceTime) {

            }

            @Override
            public void onError(WiSeMeshDevice wiSeDevice, OperationError error, int reason) {
                if (device.getParentDevice() == null) {
                    deviceStorage.insertWithFlag(device, reason);
                } else {
                    deviceStorage.insertWithFlag(device.getParentDevice()
                            , reason);
                }
                // The view's failure handler posts to the UI thread itself, so this is fine on any
                // thread.
                view.showConnectableModeFailed(device);
                AppLogger.logVerbose("FileUtility", "connectable failed");
            }

            @Override
            public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object response, int reason, long currentTime) {

            }

            @Override
            public void onStatus(WiSeMeshDevice wiSeMeshDevice, int reason) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long deviceTime, int reason) {
                return new byte[0];
            }
        };
        // Returns the immediate OperationResult; the fragment treats result code 0 as started, and
        // the outcome follows through the callback.
        return device.toMeshDevice(context).sendListenerOperation(context, listenerCallback);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadChildDevices(long parentDeviceId) {
        // Both outcomes hide the loading dialog. An error shows the empty view and disables
        // actions, while success hides the empty view and passes the list to the view.
        Callback<List<WiSeDevice>> callback = new Callback<List<WiSeDevice>>() {
            @Override
            public void onError(UseCaseError error) {
                view.showLoading(false);
                view.setEmptyViewVisible(true);
                view.setActionsEnabled(false);
            }

            @Override
            public void onSuccess(final List<WiSeDevice> devices) {
                view.showLoading(false);
                view.setEmptyViewVisible(false);
                view.setActionsEnabled(true);
                view.showChildDevices(devices);
            }
        };
        // The loading dialog is shown before the query starts, so a callback that runs right away
        // still hides it.
        view.showLoading(true);

        DeviceRepositoryImpl deviceRepository = new DeviceRepositoryImpl(context);
        deviceRepository.queryDevicesById(parentDeviceId, callback);
    }
}
