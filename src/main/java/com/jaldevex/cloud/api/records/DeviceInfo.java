package com.jaldevex.cloud.api.records;

import com.jaldevex.cloud.model.StatusModel;

/**
 * Holds a numeric code and a text message on top of what StatusModel carries.
 */
public class DeviceInfo extends StatusModel
{

    private int  code;
    private String apiName;

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setApiName(String apiName)
    {
        this.apiName = apiName;
    }

    public int getCode()
    {
        return code;
    }
    
    public String getApiName()
    {
        return apiName;
    }
}
