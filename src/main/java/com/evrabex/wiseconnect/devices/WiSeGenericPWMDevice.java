/*
 * Holds four PWM channel values for devices built on this class. Each setter accepts only 0–255;
 * anything else is logged and rejected with IllegalArgumentException, leaving the field unchanged.
 * As a result -1, the starting value, marks a channel that has not been set or restored. The four
 * values are written after the parent's parcel data in channel order and read back in the same
 * order.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * This class holds all the PWMs value
 *
 * */

public class WiSeGenericPWMDevice extends WiSeMeshOperatableDevice implements Parcelable {
	
	/**
	 * -1 cannot come from a setter; it appears only as the default or from parcel data.
	 */
	protected int pwm1=-1,pwm2=-1,pwm3=-1,pwm4=-1;


	public WiSeGenericPWMDevice() {
		
	}
	
	public int getPwm1() {
		return pwm1;
	}
	
	
	
	
	public int getPwm2() {
		return pwm2;
	}
	
	



	public int getPwm3() {
		return pwm3;
	}
	
	

	

	public int getPwm4() {
		return pwm4;
	}
	
	

	
	
	public  void setPwm2(int pwm2) {
		
		 // For example, setPwm2(300) logs, throws, and pwm2 keeps its previous value; 0 and 255
		 // are accepted.
		 if (pwm2 < 0 || pwm2 > 255) {
			Log.e("WiSeGenericPWMDevice", "pwm2 value should be in range 0 - 255");
			throw new IllegalArgumentException("pwm2 value should be in range 0 - 255");
		}
	
		this.pwm2 = pwm2;
	}
	
	
	public  void setPwm3(int pwm3) {
		if (pwm3 < 0 || pwm3 > 255) {
			Log.e("WiSeGenericPWMDevice", "pwm3 value should be in range 0 - 255");
			throw new IllegalArgumentException("pwm3 value should be in range 0 - 255");
		}
		
		this.pwm3 = pwm3;
	}
	
	

	public  void setPwm1(int pwm1) {
		
		 if (pwm1 < 0 || pwm1 > 255) {
			Log.e("WiSeGenericPWMDevice", "pwm1 value should be in range 0 - 255");
			throw new IllegalArgumentException("pwm1 value should be in range 0 - 255");
		}
		
		this.pwm1 = pwm1;
	}
	
	
	public void setPwm4(int pwm4) {
		
		 if (pwm4 < 0 || pwm4 > 255) {
			Log.e("WiSeGenericPWMDevice", "pwm4 value should be in range 0 - 255");
			throw new IllegalArgumentException("pwm4 value should be in range 0 - 255");
		}
		
		this.pwm4 = pwm4;
	}

	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(pwm1);
		dest.writeInt(pwm2);
		dest.writeInt(pwm3);
		dest.writeInt(pwm4);
	}

	/**
	 * Must mirror writeToParcel: parent fields, then pwm1 through pwm4.
	 */
	protected WiSeGenericPWMDevice(Parcel in) {
		super(in);
		pwm1 = in.readInt();
		pwm2 = in.readInt();
		pwm3 = in.readInt();
		pwm4 = in.readInt();
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<WiSeGenericPWMDevice> CREATOR = new Parcelable.Creator<WiSeGenericPWMDevice>() {
	    @Override
	    public WiSeGenericPWMDevice createFromParcel(Parcel in) {
	        return new WiSeGenericPWMDevice(in);
	    }

	    @Override
	    public WiSeGenericPWMDevice[] newArray(int size) {
	        return new WiSeGenericPWMDevice[size];
	    }
	};
}
