/*
 * Plain holder for an error code, a message and an extra code, with a conversion back to ApiError.
 */
package com.jaldevex.cloud.utils;

public class ErrorInfo {

    int code;

    String message;

    int extraCode;


    public int getCode()
    {
        return code;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setCode(int code)
    {
        this.code = code;
    }


    public String getMessage()
    {
        return message;
    }

    public void setExtraCode(int code)
    {
        this.extraCode = code;
    }

    public int getExtraCode()
    {
        return extraCode;
    }


    /**
     * extraCode is dropped, and an unset code is copied as 0 rather than ApiError's -1 marker.
     */
    public ApiError toApiError()
    {
        ApiError apiError = new ApiError();
        apiError.setCode(getCode());
        apiError.setMessage(getMessage());
        return apiError;
    }
}
