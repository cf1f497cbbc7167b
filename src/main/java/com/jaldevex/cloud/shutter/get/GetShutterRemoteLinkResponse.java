/*
 * Holds the result of a shutter remote link fetch: the link list and a count, both filled by
 * setters after the superclass takes the JSON.
 */
package com.jaldevex.cloud.shutter.get;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetShutterRemoteLinkResponse extends ApiResponse
{    
    private static final String logTag = "WiSeCloudGetShutterRemoteLinkResponse";

    /**
     * Starts at ApiConstants.failureCode, so a count that was never set can be told apart from
     * zero links.
     */
    int count = ApiConstants.failureCode;
    ArrayList<ShutterRemoteLinkModel> links = new ArrayList<ShutterRemoteLinkModel>();
    
    public GetShutterRemoteLinkResponse(JSONObject jsonObj)
    {
        super(jsonObj);
    }
    
    public void setLinks(ArrayList<ShutterRemoteLinkModel> links) {
        this.links = links;
    }
    
    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ShutterRemoteLinkModel> getLinks() {
        return links;
    }
    
    public int getCount() {
        return count;
    }
}
