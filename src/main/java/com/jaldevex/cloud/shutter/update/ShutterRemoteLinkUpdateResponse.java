/*
 * Holds the reply to a shutter remote link update. The superclass takes the JSON, and the updated
 * links are set afterwards over an initially empty list.
 */
package com.jaldevex.cloud.shutter.update;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShutterRemoteLinkUpdateResponse extends ApiResponse
{    
    private static final String logTag = "WiSeCloudShutterRemoteLinkResponse";
    ArrayList<ShutterRemoteLinkModel> links = new ArrayList<ShutterRemoteLinkModel>();
    
    public ShutterRemoteLinkUpdateResponse(JSONObject jsonObj)
    {
        super(jsonObj);
    }
    
    /**
     * Replacing the list with null makes getLinks return null instead of an empty list.
     */
    public void setLinks(ArrayList<ShutterRemoteLinkModel> links)
    {
        this.links = links;
    }

    public ArrayList<ShutterRemoteLinkModel> getLinks()
    {
        return links;
    }
}
