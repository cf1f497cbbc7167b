package com.jaldevex.cloud.api.records;

import com.jaldevex.cloud.model.Message2;

/**
 * Holds a numeric code and a text message on top of what Message2 carries.
 */
public class DeviceInfo extends Message2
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
