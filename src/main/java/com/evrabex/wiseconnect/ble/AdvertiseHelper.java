/*
 * Broadcasts one fixed manufacturer-data advertisement for a short time: advertiseOnce starts a
 * ManufacturerDataAdvertiser with 24 bytes of 0x01 and, once the start succeeds, schedules its own
 * stop after delayMs and then resets the shared StateHandler state to 0.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.os.Handler;

import com.evrabex.wiseconnect.util.StateHandler;

public class AdvertiseHelper {
	/**
	 * Milliseconds between a successful start and the stop; it is static, so setDelayMs changes it
	 * for every later advertiseOnce call.
	 */
	public static int delayMs=150;
	
	public static void setDelayMs(int delay) {
        delayMs = delay;
    }
	
	public static void advertiseOnce(Context context){
        final ManufacturerDataAdvertiser advertiser=new ManufacturerDataAdvertiser(context);

        byte[] newDataOne = new byte[24];
        for(int k = 0 ; k < newDataOne.length ; k++){
            newDataOne[k] = 0x01;
        }

        advertiser.setStartCallback(new AdvertiseCallback() {
			@Override
			public void onStartFailure(int arg0) {

				super.onStartFailure(arg0);

			}
			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {
				super.onStartSuccess(settingsInEffect);
				final AdvertiseCallback callback=this;

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						advertiser.setStopCallback(callback);
						advertiser.stopAdvertising();
						StateHandler.setState(0);
					}
				},delayMs);
			}
        });

        advertiser.startAdvertising(newDataOne,0);
    }
}
