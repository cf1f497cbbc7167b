package com.jaldevex.cloud.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldevex.cloud.utils.ApiConstants;

public class NetworkStatusChecker {
	Context context;
	public NetworkStatusChecker(Context context) {
	this.context = context;
	}
	
	/**
	 * Returns ApiConstants.okCode only when an active network is connected. A null context, no
	 * network or any exception all return ApiConstants.acceptedCode.
	 */
	public int getNetworkState()
	{
		try{
			if(context != null){
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		        // if no network is available networkInfo will be null, otherwise check if we are connected
		        if (activeNetwork != null && activeNetwork.isConnected()) {
		            return ApiConstants.okCode;
		        }
			}
		}catch(Exception ex){
			// any failure is reported as not connected
		}

		return ApiConstants.acceptedCode;
	}

	/** Same as {@link #getNetworkState()}. */
	public int getNetworkStatus() {
		return getNetworkState();
	}

	/** Same as {@link #getNetworkState()}. */
	public int getConnectionStatus() {
		return getNetworkState();
	}

	/** Same as {@link #getNetworkState()}. */
	public int getConnectionState() {
		return getNetworkState();
	}

	/** Same as {@link #getNetworkState()}. */
	public int getConnectionType() {
		return getNetworkState();
	}

	/** Same as {@link #getNetworkState()}. */
	public int getNetworkType() {
		return getNetworkState();
	}

	/** Same as {@link #getNetworkState()}. */
	public int getStatus() {
		return getNetworkState();
	}
}
