/*
 * One Wi-Fi configuration entry, read from the server's JSON by Gson in WifiConfigManager. Each
 * @SerializedName ties a field to its JSON key. A Java field can therefore be renamed without
 * changing what is read, but changing an annotation string changes the key.
 */
package com.jaldevex.cloud.schedule5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevex.cloud.model.StatusModel;

public class WifiConfiguration extends StatusModel {

    @SerializedName("officeId")
    @Expose
    private long officeId;

    @SerializedName("wifiId")
    @Expose
    private long wifiId;

    @SerializedName("wifiName")
    @Expose
    private String wifiName;

    @SerializedName("securityType")
    @Expose
    private String securityType;

    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    @SerializedName("lastUpdated")
    @Expose
    private String lastUpdated;


    public void setOfficeId(long officeId)
    {
        this.officeId = officeId;
    }

    public long getOfficeId()
    {
        return officeId;
    }

    public void setWifiId(long wifiId)
    {
        this.wifiId = wifiId;
    }

    public void setWifiName(String wifiName)
    {
        this.wifiName = wifiName;
    }

    public String getWifiName()
    {
        return wifiName;
    }

    public void setSecurityType(String securityType)
    {
        this.securityType = securityType;
    }

    public String getSecurityType()
    {
        return securityType;
    }

    public void setLastUpdated(String lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public String getLastUpdated()
    {
        return lastUpdated;
    }

    public long getWifiId()
    {
        return wifiId;
    }

}
