/*
 * Carries an error code and message, converts itself into an ErrorInfo, and formats both for logs
 * while leaving out any part that is unset.
 */
package com.jaldevex.cloud.utils;

import android.text.TextUtils;

public class ApiError {

    public ApiError()
    {
    }
    public ApiError(int code,String msg)
    {
        this.code = code;
        this.message = msg;
    }

    String tag;
    /**
     * -1 marks the code as unset: toString leaves the code out while it still holds -1.
     */
    public int code = -1;
    public String message;

    /**
     * Returns this so setters chain, e.g. new ApiError().setCode(5).setMessage("x").
     */
    public ApiError setCode(int code)
    {
        this.code = code;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public ApiError setMessage(String message)
    {
        this.message = message;
        return this;
    }


    public String getMessage()
    {
        return message;
    }


    /**
     * The tag is not carried over into the ErrorInfo.
     */
    public ErrorInfo toErrorInfo()
    {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMessage(this.message);
        errorInfo.setCode(this.code);
        return errorInfo;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        // With code 5 and message "bad" the result is "Error Code :5 Error Message :bad"; with
        // only a message the text starts with a space.
        if (code != -1)
        {
            result.append("Error Code :" + code);
        }

        if (!TextUtils.isEmpty(message))
        {
            result.append(" Error Message :" + message);
        }

        return result.toString();
    }

}
