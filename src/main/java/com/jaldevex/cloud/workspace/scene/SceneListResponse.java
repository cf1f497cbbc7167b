/*
 * Response holding a list of Workspace objects named scenes. The JSON goes to ApiResponse, and the
 * list, empty at first, is replaced only through setScenes.
 */
package com.jaldevex.cloud.workspace.scene;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.workspace.Workspace;

import java.util.ArrayList;

import org.json.JSONObject;

public class SceneListResponse extends ApiResponse
{
    /**
     * Package-private, so classes in this package can reach the list directly.
     */
    ArrayList<Workspace> scenes=new ArrayList<Workspace>();

    public SceneListResponse(JSONObject results) {
        super(results);
    }



    public void setScenes(ArrayList<Workspace> scenes) {
        this.scenes = scenes;
    }

    public ArrayList<Workspace> getScenes() {
        return scenes;
    }
}
