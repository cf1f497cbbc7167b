/*
 * Wraps the cloud reply to a shutter remote link call. The superclass takes the JSON, and the link
 * list stays empty until setLinks replaces it.
 */
package com.jaldevex.cloud.shutter.link;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShutterRemoteLinkResponse extends ApiResponse
{    
    private static final String logTag = "WiSeCloudShutterRemoteLinkResponse";
    ArrayList<ShutterRemoteLinkModel> links = new ArrayList<ShutterRemoteLinkModel>();
    
    public ShutterRemoteLinkResponse(JSONObject jsonObj)
    {
        super(jsonObj);
    }
    
    /**
     * Replaces the list by reference, and passing null makes getLinks return null.
     */
    public void setLinks(ArrayList<ShutterRemoteLinkModel> links) {
        this.links = links;
    }

    public ArrayList<ShutterRemoteLinkModel> getLinks() {
        return links;
    }
}
