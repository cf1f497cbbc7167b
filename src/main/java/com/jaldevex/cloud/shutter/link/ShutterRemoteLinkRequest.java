/*
 * Collects shutter remote link models to send to the cloud, one at a time with addLink or as a
 * whole list with setLinks. Validation rejects a null or empty list before the shared CloudRequest
 * checks run. getGroupId uses 179 when no positive operation id was set.
 */
package com.jaldevex.cloud.shutter.link;

import com.jaldevex.cloud.utils.ApiConstants;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class ShutterRemoteLinkRequest extends CloudRequest
{
    private static final String logTag = "WiSeCloudShutterRemoteLinkRequest";
    ArrayList<ShutterRemoteLinkModel> links = new ArrayList<ShutterRemoteLinkModel>();
    
    public void addLink(ShutterRemoteLinkModel link) {
        links.add(link);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later addLink calls and outside
     * changes act on the same list.
     */
    public void setLinks(ArrayList<ShutterRemoteLinkModel> links) {
        this.links = links;
    }

    // Falls back to this request's default group when no operation id is set.
    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 179;
        }
        return super.getGroupId();
    }

    @Override
    public int validateSubOrganization()
    {
        // Null and empty lists are both rejected here, returning 1001 and skipping the superclass
        // validation.
        if (getLinks() == null || links.size() <= 0){
            LogBridge.e(logTag, "NO DATA IN SHUTTER REMOTE LINK MODEL LIST, LIST EMPTY");
            return 1001;
        }
         
        return super.validateSubOrganization();
    }
    

    public ArrayList<ShutterRemoteLinkModel> getLinks() {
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
