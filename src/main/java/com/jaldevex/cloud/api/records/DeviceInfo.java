package com.jaldevex.cloud.api.records;

import com.jaldevex.cloud.model.StatusModel;

/**
 * Holds a numeric code and a text message on top of what StatusModel carries.
 */
public class DeviceInfo extends StatusModel
{

    private int  code;
    private String message2;

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMessage2(String message2)
    {
        this.message2 = message2;
    }

    public int getCode()
    {
        return code;
    }
    
    public String getMessage2()
    {
        return message2;
    }
}
