/*
 * Describes a remote operation aimed at a group or device: a target parameter, a long device id,
 * an operation id, several optional int codes and an RGB color string. Numeric fields start at
 * ApiConstants.failureCode, the unset marker that validateSubOrganization tests for. The request
 * id lives in this class's own remoteId, and getType returns requestType, so one field serves both
 * accessors.
 */
package com.jaldevex.cloud.remote;

import android.graphics.Color;
import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class RemoteOperationRequest extends CloudRequest {

    public static final String REMOTE_REQUEST_TAG = "WiSeCloudRemoteOperationRequest";

    int groupOrDeviceParam = ApiConstants.failureCode;
    int remoteOperationId = ApiConstants.failureCode;
    int typeCode = ApiConstants.failureCode;
    int flags = ApiConstants.failureCode;
    int requestType = ApiConstants.failureCode;
    int subType = ApiConstants.failureCode;
    int extra = ApiConstants.failureCode;
    int auxValue = ApiConstants.failureCode;
    /**
     * Color starts empty, so an unset color is an empty string rather than null.
     */
    String color = "";
    long deviceLongId = ApiConstants.failureCode;
    long remoteId = ApiConstants.failureCode;

    /**
     * Returns this class's remoteId rather than a value from the parent; it reads failureCode
     * until setRequestId is called.
     */
    @Override
    public long getRequestId() {
        return remoteId;
    }

    @Override
    public void setRequestId(long remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public int getGroupId() {
        // fixed group id while no operation id is set
        if (super.getOperationId() <= 0) return 141;
        return super.getGroupId();
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDeviceLongId(long deviceLongId) {
        this.deviceLongId = deviceLongId;
    }

    /**
     * Also sets what getType returns.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setGroupOrDeviceParam(int groupOrDeviceParam) {
        this.groupOrDeviceParam = groupOrDeviceParam;
    }

    public void setRemoteOperationId(int remoteOperationId) {
        this.remoteOperationId = remoteOperationId;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setAuxValue(int auxValue) {
        this.auxValue = auxValue;
    }

    /**
     * Only groupOrDeviceParam, deviceLongId, remoteOperationId and the token are checked; typeCode,
     * flags, requestType, subType, extra, auxValue and color may stay unset. All failures are
     * logged together and 203 is returned.
     */
    @Override
    public int validateSubOrganization() {
        // The parent's result is discarded; only the checks below decide the return value.
        super.validateSubOrganization();
        String errorString = "";

        if (getGroupOrDeviceParam() == ApiConstants.failureCode)
            errorString += " || INVALID Group Or Device PARAM";
        if (getDeviceLongId() == ApiConstants.failureCode)
            errorString += " || INVALID Group Or Device's LONG ID";
        if (getRemoteOperationId() == ApiConstants.failureCode)
            errorString += " || INVALID OPERATION ID";
        if (TextUtils.isEmpty(getToken())) {
            errorString += " || INVALID TOKEN";
        }

        // Example: with the token set and only deviceLongId left unset, one message is logged and
        // 203 is returned; with all four set it returns 0.
        if (TextUtils.isEmpty(errorString)) {
            return 0;
        } else {
            LogBridge.e(REMOTE_REQUEST_TAG, errorString);
            return 203;
        }
    }

    // stores the color as "red,green,blue"
    public void setRgbColor(int color) {
        // Alpha is dropped; for example, 0xFF3366CC gives red 51, green 102 and blue 204, so the
        // stored color is "51,102,204".
        String remoteColor = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
        setColor(remoteColor + "");
    }

    public int getRequestType() {
        return requestType;
    }

    public int getGroupOrDeviceParam() {
        return groupOrDeviceParam;
    }

    public int getRemoteOperationId() {
        return remoteOperationId;
    }

    public long getDeviceLongId() {
        return deviceLongId;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public int getFlags() {
        return flags;
    }

    public int getSubType() {
        return subType;
    }

    public int getExtra() {
        return extra;
    }

    public int getAuxValue() {
        return auxValue;
    }

    public String getColor() {
        return color;
    }

    /** HTTP method of the call: the request type set through setRequestType. */
    public int getType() {
        // Returns failureCode when setRequestType was never called.
        return requestType;
    }
}
