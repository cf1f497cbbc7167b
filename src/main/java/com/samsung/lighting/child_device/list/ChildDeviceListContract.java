/*
 * Declares the presenter/view pair for the child-device list. The view is a TaskCallback of the
 * presenter, so a presenter can register itself through setPresenter. A load reports through
 * showLoading, setEmptyViewVisible, setActionsEnabled and showChildDevices, and connectDevice
 * reports through the two connectable-mode callbacks.
 */
package com.samsung.lighting.child_device.list;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.user.Task;
import com.samsung.lighting.user.TaskCallback;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.List;

public interface ChildDeviceListContract {

    interface View2 extends TaskCallback<Presenter> {

        void showChildDevices(List<WiSeDevice> devices);

        void showLoading(boolean show);

        void showConnectableModeEnabled(WiSeDevice device);

        void showConnectableModeFailed(WiSeDevice selectedDevice);

        void setActionsEnabled(boolean enabled);

        void setEmptyViewVisible(boolean show);
    }

    interface Presenter extends Task {

        void loadChildDevices(long parentCloudId);

        OperationResult connectDevice(WiSeDevice device);
    }

}
