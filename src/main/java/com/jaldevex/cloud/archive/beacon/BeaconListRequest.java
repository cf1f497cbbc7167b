/*
 * A paged beacon-archive request that stores its numeric cursor as text in the inherited start
 * index. It reports its own default operation id and group id. Its validation mirrors the parent's
 * but returns 704 instead of 705.
 */
package com.jaldevex.cloud.archive.beacon;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

public class BeaconListRequest extends ArchiveRequest
{
    String logTag = "WiseCloudGetAllArchivedBeaconsRequest";

    public BeaconListRequest() { }

    // the cursor is stored as text with six decimals
    public void setCursor(double value)       {
        // new BigDecimal(double) takes the exact binary value and throws NumberFormatException for
        // NaN or infinity.
        BigDecimal b = new BigDecimal(value);
        b = b.setScale(6, BigDecimal.ROUND_HALF_UP);
        // toPlainString avoids exponent notation. For example, 1.5 gives "1.500000" and 1e-7
        // rounds to "0.000000".
        String stringv = b.toPlainString();
        this.startIndex =  stringv;
    }


    @Override
    public int getOperationId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getOperationId();
        }
        return ErrorCodes.ARCHIVED_BEACONS_OPERATION;
    }

    @Override
    public int getGroupId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getGroupId();
        }
        // Used only when the inherited operation id is not positive.
        return 170;
    }

    @Override
    public void setLimit(int limit)         {this.limit = limit; }

    @Override
    public int getLimit()                   {return this.limit; }

    /**
     * Reads the same field as getStartIndex, so setStartIndex and setCursor overwrite each other.
     */
    public String getCursor()      {return this.startIndex; }

    public int validateBeaconRequest()
    {
        int r = super.validateSubOrganization();

        if(r == 0)
        {
            String error = "";
            // As in the parent, an unset limit hides an empty cursor. Either failure is logged and
            // gives 704.
            if(this.getLimit() == ApiConstants.failureCode)
            {
                error = error + "INVALID LIMIT ||";
            }

            else if(TextUtils.isEmpty(this.getCursor()))
            {
                error = error + "INVALID START INDEX ||";

            }

            if(TextUtils.isEmpty(error))
            {
                return 0;
            }
            LogBridge.e(logTag , error);
            return 704;
        }

        // A nonzero sub-organization result is returned as is, like
        // validateArchiveRequest.
        return r;
    }

}
