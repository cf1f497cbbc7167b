/*
 * Holds one code and one message. Every code accessor reads or writes the single code field, so a
 * status set by one caller is the error code another caller reads. getError copies both values
 * into a new OperationError.
 */
package com.evrabex.wiseconnect.util;

/**
 * Result of an SDK call: a code (0 is success, see {@link WiseErrorCodes}) and a message. The
 * code is set under several names by the callers (code, status, result code, status code, error
 * code); all of them are the one code.
 */
public class OperationResult {

    private int code;
    private String message;

    /**
     * Starts with code 0, which reads as success, and a null message.
     */
    public OperationResult() {
    }

    public OperationResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * setStatus, setResultCode, setStatusCode and setErrorCode all overwrite this same field, so
     * the last call wins.
     */
    public void setStatus(int status) {
        this.code = status;
    }

    public int getStatus() {
        return code;
    }

    public void setResultCode(int resultCode) {
        this.code = resultCode;
    }

    public int getResultCode() {
        return code;
    }

    public void setStatusCode(int statusCode) {
        this.code = statusCode;
    }

    public int getStatusCode() {
        return code;
    }

    public void setErrorCode(int errorCode) {
        this.code = errorCode;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Writes the same field as setMessage.
     */
    public void setErrorMessage(String message) {
        this.message = message;
    }

    /** The same code and message as an {@link OperationError}, for error callbacks. */
    public OperationError getError() {
        // A fresh copy on every call; changing one object afterwards leaves the other as it was.
        return new OperationError(code, message);
    }

    @Override
    public String toString() {
        return "OperationResult{code=" + code + ", message='" + message + "'}";
    }
}
