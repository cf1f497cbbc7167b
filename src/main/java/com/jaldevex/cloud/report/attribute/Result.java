/*
 * Request that carries a numeric code and a message string, both stored as given and read back
 * unchanged.
 */
package com.jaldevex.cloud.report.attribute;

import com.jaldevex.cloud.CloudRequest;

public class Result extends CloudRequest {
	private int code;
	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
}
