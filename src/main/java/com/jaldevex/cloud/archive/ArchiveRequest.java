/*
 * Base for the paged archive requests. It holds a limit and a start index, and supplies a default
 * operation id and group id that a positive inherited operation id overrides. It checks the paging
 * values only after the sub-organization check passes. Subclasses share these fields and repeat
 * the override pattern with their own codes.
 */
package com.jaldevex.cloud.archive;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

public class ArchiveRequest extends CloudRequest
{
    final String tag = "WiSeCloudArchiveRequest";

    /**
     * Limit starts at ApiConstants.failureCode, and validation treats a limit still equal to that
     * value as not set.
     */
    protected int limit = ApiConstants.failureCode;
    protected String startIndex = ApiConstants.token;
    protected long offset = ApiConstants.failureCode;

    public ArchiveRequest()
    {

    }

    @Override
    public int getOperationId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getOperationId();
        }
        return ErrorCodes.ARCHIVE_OPERATION;
    }

    /**
     * The branch tests the inherited operation id, not the group id. If that id is positive, the
     * inherited group id is returned; otherwise the result is 166.
     */
    @Override
    public int getGroupId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getGroupId();
        }
        return 166;

    }

    public void setStartIndex(String startIndex)        { this.startIndex = startIndex; }
    public void setLimit(int limit)                     { this.limit = limit; }

    public String getStartIndex()                       { return this.startIndex; }
    public int getLimit()                               { return this.limit; }

    // returns 0 when the request is valid
    public int validateArchiveRequest()
    {
        // A nonzero sub-organization result is passed back as is, and the paging fields are not
        // looked at.
        int r = super.validateSubOrganization();

        if(r == 0)
        {
            String error = "";
            // The else-if reports at most one problem, so an unset limit hides an empty start
            // index. Any message is logged and turns into 705; for example, a default limit logs
            // "INVALID LIMIT ||".
            if(this.getLimit() == ApiConstants.failureCode)
            {
                error = error + "INVALID LIMIT ||";
            }

            else if(TextUtils.isEmpty(this.getStartIndex()))
            {
                error = error + "INVALID START INDEX ||";

            }

            if(TextUtils.isEmpty(error))
            {
                return 0;
            }
            LogBridge.e(tag , error);
            return 705;
        }

        return r;
    }

}
