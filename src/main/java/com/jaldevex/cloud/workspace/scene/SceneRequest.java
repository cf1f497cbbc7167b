package com.jaldevex.cloud.workspace.scene;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.jaldevex.cloud.workspace.Workspace;

import java.util.ArrayList;

/**
 * Server request carrying a list of scenes.
 */
public class SceneRequest extends CloudRequest {


    private final String logTag=this.getClass().getSimpleName();
    ArrayList<Workspace> scenes=new ArrayList<>();

    /**
     * Serves as the request id through getRequestId and setRequestId.
     */
    long timestamp;


    /**
     *  {@inheritDoc}
     */
    @Override
    public long getRequestId() {
        return timestamp;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void setRequestId(long timestamp)
    {
        this.timestamp = timestamp;
    }


    /**
     * Add Scene object in list
     *
     * @param scene Scene Object
     */
    public void addScene(Workspace scene) {

        scenes.add(scene);
    }

    /**
     * Set Scene Object list
     *
     * @param scenes Scene object list
     */
    public void setScenes(ArrayList<Workspace> scenes) {

        // Stores the caller's list itself, so later changes to it show up in this request, and
        // null is accepted here but later fails validation.
        this.scenes = scenes;
    }


    /**
     * overridden to return specific operation code
     * <br/>Operation code: see {@link com.jaldevex.cloud.utils.ErrorCodes}
     *
     * @return Operation code
     */
    @Override
    public int getOperationId()
    {
        // Zero or negative means no operation id was set, so this request's own code is used
        // instead.
        if(super.getOperationId() <= 0)
            return ErrorCodes.SCENE_REQUEST;

        return super.getOperationId();
    }


    /**
     * overridden to return specific group code
     * <br/>Group code: 137
     *
     * @return group code
     */
    @Override
    public int getGroupId()
    {
        // Checks the operation id, not the group id, so 137 applies only while no operation id has
        // been set; once one is, the parent's group id is returned even if it is zero.
        if(super.getOperationId() <= 0)
            return 137;

        return super.getGroupId();
    }


    /**
     * Returns error code indicating invalid request
     * <br/>Error code: 220
     *
     * @return validation failure error code or no-error code
     */
    @Override
    public int validateSubOrganization()
    {
        String error = "";

        // Each failing check appends "||" plus a label, so one log line lists every problem, e.g.
        // "||INVALID PHONE ID||INVALID TOKEN".
        if(getPhoneId() == com.jaldevex.cloud.utils.ApiConstants.failureCode)
        {
            error += "||" + "INVALID PHONE ID";

        }

        // A null list and an empty list are both rejected.
        if(getScenes() == null || getScenes().size() == 0)
        {
            error += "||" + "INVALID SCENE ID";
        }

        if(TextUtils.isEmpty(getToken()))
        {
            error += "||" + "INVALID TOKEN";

        }

        // Returns 0 when every check passed and 220 when any failed; the two cases are kept apart
        // by whether anything was appended.
        if(TextUtils.isEmpty(error))
            return 0;

        LogBridge.e(logTag, error);

        return 220;
    }


    public ArrayList<com.jaldevex.cloud.workspace.Workspace> getScenes() {
        return scenes;
    }
}
