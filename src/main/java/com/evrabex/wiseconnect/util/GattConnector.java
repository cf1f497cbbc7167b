/*
 * Opens a GATT client connection to a BluetoothDevice, picking the connectGatt overload by the
 * running API level so that the LE transport is requested wherever the platform allows it.
 * connectGatt is the single entry point and delegates to connectGattReflective only on API 21–22,
 * where the transport-taking overload has to be found by reflection. Every path passes autoConnect
 * false, so the platform makes a direct connection attempt rather than waiting for the device to
 * appear. The returned BluetoothGatt comes straight from the platform, and connection results
 * arrive on the supplied callback.
 */
package com.evrabex.wiseconnect.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * This class is used to connect to GATT, using the LE transport where the platform version allows it.
 */
public class GattConnector {

    public static String TAG = GattConnector.class.getClass().getSimpleName();

    /**
     * A null device returns null without touching the callback; otherwise the result is whatever
     * the chosen platform call returns.
     */
    public static BluetoothGatt connectGatt(Context context, BluetoothDevice device, BluetoothGattCallback callback) {

        if (device != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // API 26 and up: LE transport, with both the 1M and 2M PHYs allowed in the
                // preferred-PHY mask.
                BluetoothGatt connectedGatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE,BluetoothDevice.PHY_LE_1M_MASK | BluetoothDevice.PHY_LE_2M_MASK);
                return connectedGatt;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BluetoothGatt connectedGatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
                return connectedGatt;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21–22: the four-argument overload is called by reflection, with a plain
                // three-argument call as the fallback.
                BluetoothGatt connectedGatt = connectGattReflective(context, device, callback);
                return connectedGatt;
            } else {

                // Below API 21 no transport can be passed, so the platform chooses it.
                BluetoothGatt connectedGatt = device.connectGatt(context, false, callback);
                return connectedGatt;
            }
        }else{
            return null;
        }

    }

    /**
     * getMethod throws NoSuchMethodException rather than returning null when the overload is
     * absent. Any exception is logged and the code falls through to the three-argument
     * connectGatt. This includes an error raised inside the invoked call, which arrives wrapped in
     * InvocationTargetException. In that case a second connection attempt is made without the LE
     * transport.
     */
    private static BluetoothGatt connectGattReflective(Context context, BluetoothDevice device, BluetoothGattCallback callback) {

        Method connect = null;
        BluetoothGatt gatt = null;

        try {
            connect = device.getClass().getMethod("connectGatt", new Class[]{Context.class, boolean.class, BluetoothGattCallback.class, int.class});
            if (connect != null) {
                return (BluetoothGatt) connect.invoke(device, context, false, callback, BluetoothDevice.TRANSPORT_LE);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "An exception occurred while connecting gatt" + e);
        }
        gatt = device.connectGatt(context, false, callback);
        return gatt;
    }
}
