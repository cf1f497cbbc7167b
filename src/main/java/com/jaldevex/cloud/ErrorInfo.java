/*
 * Plain holder for a numeric result code and a text message; they start as 0 and null.
 */
package com.jaldevex.cloud;

public class ErrorInfo {
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
