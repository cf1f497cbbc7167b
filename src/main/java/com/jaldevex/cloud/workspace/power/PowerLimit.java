/*
 * Data model for one record of power and usage limits, extending StatusModel. Gson binds each
 * public field to the JSON key of the same name through @SerializedName, and the getters and
 * setters read and write those same fields. Because the fields are public, code can skip the
 * accessors, but both paths touch the same storage. No field has an initializer, so any key
 * missing from the JSON leaves its field at 0.
 */
package com.jaldevex.cloud.workspace.power;

import com.google.gson.annotations.SerializedName;
import com.jaldevex.cloud.model.StatusModel;

public class PowerLimit extends StatusModel
{
    /**
     * Key that ties this limit record to its owner; it is a long, unlike the int fields below, so
     * values beyond int range survive parsing.
     */
    @SerializedName("wsId")
    public long wsId;

    /**
     * The fields from here on form two parallel groups of four: a status and a limit, followed by
     * pcNotify and pcForceOff for the power group, and ucNotify and ucForceOff for the usage
     * group.
     */
    @SerializedName("powerConsumptionStatus")
    public int powerConsumptionStatus;

    @SerializedName("powerConsumptionLimit")
    public int powerConsumptionLimit;

    @SerializedName("pcNotify")
    public int pcNotify;

    @SerializedName("pcForceOff")
    public int pcForceOff;

    @SerializedName("usageConsumptionStatus")
    public int usageConsumptionStatus;

    @SerializedName("usageConsumptionLimit")
    public int usageConsumptionLimit;

    @SerializedName("ucNotify")
    public int ucNotify;

    @SerializedName("ucForceOff")
    public int ucForceOff;

    public void setPowerConsumptionStatus(int powerConsumptionStatus) {
        this.powerConsumptionStatus = powerConsumptionStatus;
    }

    public void setWsId(long wsId) {
        // The setters store values as given; nothing checks a limit against its status or rejects
        // negative numbers.
        this.wsId = wsId;
    }

    public long getWsId() {
        return wsId;
    }

    public int getPowerConsumptionStatus() {
        return powerConsumptionStatus;
    }

    public void setPowerConsumptionLimit(int powerConsumptionLimit) {
        this.powerConsumptionLimit = powerConsumptionLimit;
    }

    public int getPowerConsumptionLimit() {
        return powerConsumptionLimit;
    }

    public void setPcNotify(int pcNotify) {
        this.pcNotify = pcNotify;
    }

    public int getPcNotify() {
        return pcNotify;
    }

    public void setPcForceOff(int pcForceOff) {
        this.pcForceOff = pcForceOff;
    }

    public int getPcForceOff() {
        return pcForceOff;
    }

    public void setUsageConsumptionStatus(int usageConsumptionStatus) {
        this.usageConsumptionStatus = usageConsumptionStatus;
    }

    public void setUsageConsumptionLimit(int usageConsumptionLimit) {
        this.usageConsumptionLimit = usageConsumptionLimit;
    }

    public int getUsageConsumptionStatus() {
        return usageConsumptionStatus;
    }

    public void setUcNotify(int ucNotify) {
        this.ucNotify = ucNotify;
    }

    public int getUsageConsumptionLimit() {
        return usageConsumptionLimit;
    }

    public void setUcForceOff(int ucForceOff) {
        this.ucForceOff = ucForceOff;
    }

    public int getUcNotify() {
        return ucNotify;
    }

    public int getUcForceOff() {
        return ucForceOff;
    }
}
