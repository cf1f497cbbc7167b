/*
 * An archive request for infants with its own default operation id and group id. It reads and
 * writes the inherited start index through infant-named accessors.
 */
package com.jaldevex.cloud.archive.infant;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class InfantRequest extends ArchiveRequest
{

    @Override
    public int getOperationId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getOperationId();
        }
        return ErrorCodes.ARCHIVED_INFANTS_OPERATION;
    }

    @Override
    public int getGroupId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getGroupId();
        }
        // Returned only when the inherited operation id is not positive.
        return 173;
    }

    /**
     * Writes the shared start index, so validateArchiveRequest checks the value set here.
     */
    public void setInfantStartIndex(String startIndex)    {this.startIndex = startIndex; }

    @Override
    public void setLimit(int limit)                       {this.limit = limit; }

    @Override
    public int getLimit()                                 {return this.limit; }

    public String getInfantStartIndex()                   {return this.startIndex; }

}
