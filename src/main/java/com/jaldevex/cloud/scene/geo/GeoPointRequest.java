/*
 * Holds the latitude, accuracy and precision values for a geo point request. Latitude is kept as
 * text fixed to six decimal places.
 */
package com.jaldevex.cloud.scene.geo;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

import java.math.BigDecimal;

public class GeoPointRequest extends CloudRequest {

	String latitude = ApiConstants.token;
	int accuracy;
	int precision = ApiConstants.failureCode;

	/**
	 * new BigDecimal(double) takes the exact binary value of the double. Six-place HALF_UP
	 * rounding and toPlainString then turn 12.3456789 into "12.345679" and 1e-7 into "0.000000",
	 * with no exponent notation.
	 */
	public void setLatitude(double dvalue) {
		BigDecimal bdLatitude = new BigDecimal(dvalue);

		bdLatitude = bdLatitude.setScale(6, BigDecimal.ROUND_HALF_UP);

		this.latitude = bdLatitude.toPlainString();
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public String getLatitude() {
		return latitude;
	}

	public int getPrecision() {
		return precision;
	}
}
