/*
 * A wind sensor that reads its wind speed through the WiSeMeshSensor operation methods with opcode
 * 82, in a legacy form and a result-callback form. Each form wraps the caller's callback in an
 * anonymous adapter that forwards some events and drops others. The class also holds a wind speed
 * and a pulse count through plain getters and setters. Only the log tag and wind speed go into the
 * parcel.
 */
package com.evrabex.wiseconnect.devices;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

@SuppressLint("ParcelCreator")
public class WiSeMeshWindSensor extends WiSeMeshSensor implements Parcelable {

	long windSpeed = 0;

    String windSensorLogTag="WiSe SDK : WiSeMeshWindSensor";


	public WiSeMeshWindSensor() {

	}

	protected WiSeMeshWindSensor(Parcel in) {
		super(in);
		windSensorLogTag=in.readString();
        windSpeed = in.readLong();
	}

	public long getWindSpeed() {
		return windSpeed;
	}

	@Deprecated
	public int readWindSpeed(Context context, final LegacyCallback callback) {
		// Value, payload-encoding and status events are all forwarded unchanged to the caller's
		// callback. The int returned by the parent is returned as is.
		int check = super.performLegacyOperation(context, 82, new LegacyCallback() {
			
			@Override
			public void onValue(WiSeMeshDevice device, long value) {
				callback.onValue(device, value);
			}
			
			@Override
			public byte[] encodePayload(BluetoothDevice mDevice, long timestamp, int opcode) {
				return callback.encodePayload(mDevice, timestamp, opcode);
			}

			@Override
			public void onStatus(WiSeMeshDevice device, int status) {
				callback.onStatus(device, status);
			}
		});
		return check;
	}

	public void setWindSpeed(long windSpeed) {
		this.windSpeed = windSpeed;
	}


    public OperationResult readWindSpeedAsync(Context context, final ResultCallback callback) {


    // Only onSuccess, encodePayload and onError reach the caller. onValue, onResponse and onStatus
    // are dropped here, so a caller waiting on those will not hear them.
    OperationResult check=super.executeListenerOperation(context,82, new ResultCallback() {
        @Override
        public void onSuccess(WiSeMeshDevice device, int payloadLength, long data) {
            callback.onSuccess(device,payloadLength,data);
        }

        @Override
        public void onValue(WiSeMeshDevice device, long data) {
        }

        @Override
        public void onResponse(WiSeMeshDevice device, Object data, int type, long timeout) {

        }

        @Override
        public  byte[] encodePayload(BluetoothDevice device, long timeStamp, int opCode) {


            // Payload encoding is left entirely to the caller's callback.
            return callback.encodePayload(device,timeStamp,opCode);
        }

        @Override
        public void onError(WiSeMeshDevice device, OperationError error, int Status) {
            callback.onError(device,error,Status);
        }

        @Override
        public void onStatus(WiSeMeshDevice device, int Status) {

        }
    });

        return check;
    }


    @Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
        // Order must match the Parcel constructor: log tag, then wind speed.
        dest.writeString(windSensorLogTag);
		dest.writeLong(windSpeed);
	}

	public static final Creator<WiSeMeshWindSensor> CREATOR = new Creator<WiSeMeshWindSensor>() {
		@Override
		public WiSeMeshWindSensor createFromParcel(Parcel in) {
			return new WiSeMeshWindSensor(in);
		}

		@Override
		public WiSeMeshWindSensor[] newArray(int size) {
			return new WiSeMeshWindSensor[size];
		}
	};

    /** Pulse count the wind sensor sends with every command. */
    int pulseCount;

    public int getPulseCount() {
        return pulseCount;
    }

    public void setPulseCount(int pulseCount) {
        this.pulseCount = pulseCount;
    }
}
