/*
 * Response that adds nothing to WorkspaceListResponse; its constructor passes the JSON result
 * straight up.
 */
package com.jaldevex.cloud.workspace.altscene;

import com.jaldevex.cloud.workspace.list.WorkspaceListResponse;

import org.json.JSONObject;

public class AltSceneResponse extends WorkspaceListResponse
{
    public AltSceneResponse(JSONObject results)
    {
        super(results);
    }
}
