/*
 * Carries the paging inputs, a start time and a limit, for fetching shutter remote links, plus the
 * HTTP method and tag for the queued call. validateSubOrganization checks these inputs before
 * handing off to the shared CloudRequest checks. getGroupId supplies 180 when no positive
 * operation id was set.
 */
package com.jaldevex.cloud.shutter.get;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class GetShutterRemoteLinkRequest extends CloudRequest
{
    private static final String logTag = "WiSeCloudGetShutterRemoteLinkRequest";
    String startTime = ApiConstants.token;
    /**
     * ApiConstants.failureCode serves as the unset marker, and validation rejects a limit that
     * still equals it.
     */
    int limit = ApiConstants.failureCode;

    // Falls back to this request's default group when no operation id is set.
    @Override
    public int getGroupId() {
        // Reads the superclass operation id, so any positive id the caller set keeps the inherited
        // group.
        if (super.getOperationId() <= 0) {
            return 180;
        }
        return super.getGroupId();
    }
    
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
     
    public void setLimit(int limit) {
        this.limit = limit;
    }
    

    @Override
    public int validateSubOrganization()
    {
        String errorMsg = "";
        
        // The else-if reports one problem per call, so an empty start time goes unreported until
        // the limit is set.
        if (getLimit() == ApiConstants.failureCode)
            errorMsg += " LIMIT IS MISSING FROM REQUEST";
        else if (TextUtils.isEmpty(getStartTime()))
            errorMsg += " START TIME IS MISSING FROM REQUEST";
        
        if(!TextUtils.isEmpty(errorMsg))
        {
            LogBridge.e(logTag, errorMsg);
            // Returns 1001 without running the superclass checks.
            return 1001;
        }
        
        return super.validateSubOrganization();

    }

    public String getStartTime() {
        return startTime;
    }

    public int getLimit() {
        return limit;
    }

    /** HTTP method of the call (RequestBuilder numbering); unset keeps the builder's choice. */
    private int requestMethod = ApiConstants.failureCode;

    /** Tag of the queued call. */
    private String tag;

    public int getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
