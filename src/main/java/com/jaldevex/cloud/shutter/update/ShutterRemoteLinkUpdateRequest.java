/*
 * Carries the shutter remote link models to update in the cloud, with the HTTP method and tag for
 * the queued call. The list must hold at least one model to pass validateSubOrganization, which
 * otherwise logs and returns 1001 before the shared CloudRequest checks. getGroupId gives 181 when
 * no positive operation id is set.
 */
package com.jaldevex.cloud.shutter.update;

import com.jaldevex.cloud.utils.ApiConstants;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class ShutterRemoteLinkUpdateRequest extends CloudRequest
{
    /**
     * Has the same text as ShutterRemoteLinkRequest's tag, so log lines from both classes carry
     * one tag.
     */
    private static final String logTag = "WiSeCloudShutterRemoteLinkRequest";
    ArrayList<ShutterRemoteLinkModel> links = new ArrayList<ShutterRemoteLinkModel>();

    // Falls back to this request's default group when no operation id is set.
    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 181;
        }
        return super.getGroupId();
    }

    /**
     * Keeps the given list by reference, and a null argument makes validation fail.
     */
    public void setLinks(ArrayList<ShutterRemoteLinkModel> links)
    {
        this.links = links;
    }

    @Override
    public int validateSubOrganization()
    {
        if (getLinks() == null || links.size() <= 0){
            LogBridge.e(logTag, "NO DATA IN SHUTTER REMOTE LINK MODEL LIST, LIST EMPTY");
            return 1001;
        }
         
        return super.validateSubOrganization();
    }

    public ArrayList<ShutterRemoteLinkModel> getLinks()
    {
        return links;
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
