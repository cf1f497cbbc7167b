/*
 * Holds what bridge setup needs: a context, a result callback, and a device repository and name
 * helper, both built in the constructor. It also holds a last result that starts as null.
 */
package com.samsung.lighting.interactor;

import android.content.Context;

import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.DeviceNameHelper;
import com.evrabex.wiseconnect.util.OperationResult;

public class BridgeSetupInteractor {

    DeviceDao deviceDao;
    DeviceNameHelper nameHelper;
    Context context;
    DeviceCallback callback;
    OperationResult lastResult = null;

    public BridgeSetupInteractor(Context context, DeviceCallback callback) {
        this.context = context;
        this.callback = callback;
        deviceDao = new DeviceRepositoryImpl(this.context);
        nameHelper = new DeviceNameHelper(this.context);
    }

}
