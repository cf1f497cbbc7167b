/*
 * Dual-channel PWM device that handles request code 16 itself and passes every other code to
 * WiSeGenericPWMDevice. Both entry points first require network info: with it they call
 * initialize(context) and dispatch, without it they return status 100 (the legacy path as a logged
 * int, the result path as an OperationResult with a message). Code 16 is packed into an
 * OperationData bound to this device, with routeByBLE as its location flag, and sent through
 * either the legacy or the list operation path. The named brightness and temperature accessors map
 * onto PWM2 and PWM3.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * Dimmer switch for dual tone lights
 *
 *
 * */
public class DimmerSwitchDualTone extends WiSeGenericPWMDevice implements Parcelable {

	/**
	 * Written after the parent's fields in writeToParcel and read back in the Parcel constructor,
	 * so a restored instance carries the sender's tag.
	 */
	String	logTag	= "DimmerSwitchDualTone";


	public DimmerSwitchDualTone() {

	}

	/**
	 * Legacy counterpart of sendRequest: it builds the same OperationData but hands it to the
	 * OperationData overload of performLegacyOperation, which returns an int status instead of an
	 * OperationResult.
	 */
	@Deprecated
	private int sendLegacyRequest(boolean routeByBLE, int requestCode,LegacyCallback mCallback){
		OperationData mDevOperation = new OperationData();
		mDevOperation.setDevice(this);
		mDevOperation.setRequestCode(requestCode);
		mDevOperation.setLocationRequired(routeByBLE);
		return performLegacyOperation(mDevOperation, mCallback);
	}

	/**
	 * Builds the request for code 16 and sends it through sendListOperation; the callback receives
	 * the outcome, and the returned OperationResult is passed straight back to the caller.
	 */
	private OperationResult sendRequest(boolean routeByBLE, int requestCode,ResultCallback mCallback){
		OperationData mDevOperation = new OperationData();
		mDevOperation.setDevice(this);
		mDevOperation.setRequestCode(requestCode);
		mDevOperation.setLocationRequired(routeByBLE);
		return sendListOperation(mDevOperation,mCallback);
	}

	/**
	 * Defaults routeByBLE to false.
	 */
	@Override
	public int performLegacyOperation(Context mContext, int requestCode, LegacyCallback mCallback) {
		return	performLegacyOperation(mContext, requestCode, false,mCallback);
	}

	@Override
	public int performLegacyOperation(Context mContext, int requestCode, boolean routeByBLE, LegacyCallback mCallback) {

		// initialize runs only once network info is known; with none, nothing is sent and 100 is
		// returned.
		if(getNetworkInfo()!=null){
			initialize(mContext);
			Logger.info(logTag, "Operation called on DimmerSwitchDualTone... >"+requestCode);

			switch (requestCode) {
				case 16:
					return sendLegacyRequest(routeByBLE, requestCode,mCallback);


				// Any code other than 16 falls to the parent's handling with the same routing
				// flag.
				default:
					return super.performLegacyOperation(mContext, requestCode, routeByBLE, mCallback);
			}

		}else{
			Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return 100;
		}
	}

	@Override
	public OperationResult performOperation(Context mContext,
			int requestCode, ResultCallback mCallback) {

		// Defaults routeByBle to false.
		return	performOperation(mContext, requestCode, false,mCallback);
	}

	@Override
	public OperationResult performOperation(Context mContext,
			int requestCode, boolean routeByBle, ResultCallback mCallback) {

		OperationResult mOperationResult = new OperationResult();

		if(getNetworkInfo()!=null){
			initialize(mContext);
			Logger.info(logTag, "Operation called on DimmerSwitchDualTone... >"+requestCode);

			switch (requestCode) {
				case 16:
					return sendRequest(routeByBle, requestCode, mCallback);

				default:
					return super.performOperation(mContext, requestCode, routeByBle, mCallback);
			}

		}else{
			// Unlike the legacy path, this branch does not log; the caller only sees status 100
			// and the message.
			mOperationResult.setStatus(100);
			mOperationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
		}
		return mOperationResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Delegates unchanged, so the parent's 0–255 check applies: setPwm2(256) throws
	 * IllegalArgumentException and leaves the old value.
	 */
	@Override
	public void setPwm2(int pwm2) {
		super.setPwm2(pwm2);
	}

	@Override
	public void setPwm3(int pwm3) {
		super.setPwm3(pwm3);
	}

	/**
	 * Reads in the same order writeToParcel writes: parent fields first, then logTag.
	 */
	protected DimmerSwitchDualTone(Parcel in) {
		super(in);
		logTag = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(logTag);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<DimmerSwitchDualTone> CREATOR = new Parcelable.Creator<DimmerSwitchDualTone>() {
	    @Override
	    public DimmerSwitchDualTone createFromParcel(Parcel in) {
	        return new DimmerSwitchDualTone(in);
	    }

	    @Override
	    public DimmerSwitchDualTone[] newArray(int size) {
	        return new DimmerSwitchDualTone[size];
	    }
	};

	// The two channels under the names the app uses, in the order the schedule packet carries
	// them (ScheduleCommandBuilder: PWM2 then PWM3): PWM2 the intensity, PWM3 the colour
	// temperature (cool).
	public void setBrightness(int brightness) {
		// Brightness goes through setPwm2, so it must be within 0–255.
		setPwm2(brightness);
	}

	public int getIntensity() {
		return getPwm2();
	}

	/**
	 * setColorTemperature and setTemperature both write PWM3; getCool reads it back.
	 */
	public void setColorTemperature(int colorTemperature) {
		setPwm3(colorTemperature);
	}

	public void setTemperature(int temperature) {
		setPwm3(temperature);
	}

	public int getCool() {
		return getPwm3();
	}
}
