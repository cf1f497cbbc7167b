/*
 * Carries a failure code and message to callbacks, and converts to an OperationResult with the
 * same two values. Both names of each getter and setter read or write the same two fields.
 */
package com.evrabex.wiseconnect.util;

/**
 * Error handed to the SDK's callbacks: a code (see {@link WiseErrorCodes}) and a message.
 */
public class OperationError {

    private int code;
    private String message;

    /**
     * Leaves code 0 and message null, so hasError stays false until a code is set.
     */
    public OperationError() {
    }

    public OperationError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public void setErrorCode(int code) {
        this.code = code;
    }

    /** True when this carries a failure code (not 0). */
    public boolean hasError() {
        return code != 0;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }

    /** The same code and message as an {@link OperationResult}, for methods that return one. */
    public OperationResult getResult() {
        // Builds a new object on every call, so later changes to either object do not reach the
        // other.
        return new OperationResult(code, message);
    }

    @Override
    public String toString() {
        // A null message prints as 'null'.
        return "OperationError{code=" + code + ", message='" + message + "'}";
    }
}
