/*
 * Request carrying a numeric code and a message, both stored as given;
 * ResultVisitor.visitGroupEntry receives this type.
 */
package com.jaldevex.cloud.report.item;

import com.jaldevex.cloud.CloudRequest;

public class Status extends CloudRequest {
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
