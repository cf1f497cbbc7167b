package com.jaldevex.cloud.workspace.altscene;

import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.workspace.list.WorkspaceListRequest;

public class AltSceneRequest extends WorkspaceListRequest
{
    /**
     * Overridden to return specific operation code
     * Operation code: see {@link ErrorCodes}
     *
     * @return Operation code specific for this request
     */
    @Override
    public int getOperationId()
    {
        // Replaces the inherited workspace-list operation code only while none has been set.
        if(super.getOperationId() <= 0)
            return ErrorCodes.ALT_SCENE_REQUEST;

        return super.getOperationId();
    }

    /**
     * Overridden to return specific group code
     * Group code: 136
     *
     * @return Group code
     */
    @Override
    public int getGroupId()
    {
        // The 136 fallback depends on the operation id being unset, not on the group id; while
        // it is, WorkspaceListRequest gives its own default, never a non-positive id.
        if(super.getOperationId() == ErrorCodes.OPERATION_WORKSPACE_LIST)
            return 136;

        return super.getGroupId();
    }

}
