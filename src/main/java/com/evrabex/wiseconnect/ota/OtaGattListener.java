/*
 * Listener for GATT connection changes, incoming data and completion during an over-the-air
 * update.
 */
package com.evrabex.wiseconnect.ota;

import android.bluetooth.BluetoothGatt;

public interface OtaGattListener {
	
	public void onDataReceived(byte[] data);
	public void onGattConnected(BluetoothGatt gatt);
	public void onGattDisconnected(BluetoothGatt gatt);
	public void onComplete();
}
