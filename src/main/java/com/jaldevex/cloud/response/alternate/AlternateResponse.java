/*
 * Extends the model list request, changing only its reported group id.
 */
package com.jaldevex.cloud.response.alternate;

import com.jaldevex.cloud.dispatch.model.ModelListRequest;

/**
 * A class to handle Alternate Response
 *
 */
public class AlternateResponse extends ModelListRequest
{


    @Override
    public int getGroupId()
    {
        // An operation id of zero or below yields group 131.
        if (super.getOperationId() <= 0)
            return 131;
        else
            return super.getGroupId();
    }
}
