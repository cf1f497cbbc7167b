/*
 * Keeps one shared BluetoothGatt and disconnects it after 20 seconds without use. Setting the
 * gatt, or reading it while it is non-null, restarts a 20000 ms timer through TimerUtility. When
 * that timer fires, closeCallback disconnects the gatt and clears the field, so later reads return
 * null until setConnectedGatt is called again.
 */
package com.evrabex.wiseconnect.util;

import android.bluetooth.BluetoothGatt;

public class ConnectedGattHolder {

    private static BluetoothGatt connectedGatt;

    public static BluetoothGatt getConnectedGatt() {
        // cancelTimer also calls closeCallback.onStop, which does nothing, so each read is a
        // cancel followed by a fresh 20 s schedule; reading while the field is null leaves no
        // timer running.
        TimerUtility.cancelTimer(closeCallback);
        if(connectedGatt != null){
            scheduleClose();
        }
        return connectedGatt;
    }

    public static void setConnectedGatt(BluetoothGatt connectedGatt) {
        ConnectedGattHolder.connectedGatt = connectedGatt;
        scheduleClose();
    }

    private static void scheduleClose(){
        TimerUtility.scheduleStop(20000L, closeCallback);
    }

    final static TimerUtility.TimerCallback closeCallback = new TimerUtility.TimerCallback() {
        @Override
        public void onTimeout() {
            Logger.warn("WiSeConnectedGatt", "TIMER EXPIRED ||CONNECTED GATT IS CLOSING||CONNECTED GATT IS CLOSING||CONNECTED GATT IS CLOSING||CONNECTED GATT IS CLOSING||" );
            if(connectedGatt != null){
                connectedGatt.disconnect();
                connectedGatt = null;
            }
        }

        @Override
        public void onStop() {
        }
    };

}
