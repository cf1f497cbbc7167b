package com.jaldevex.cloud.response.rate;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

import java.math.BigDecimal;

/**
 * A class to handle Rate Response
 *
 */
public class RateResponse extends CloudRequest
{

    /**
     * Rank and rate stay at 0 and null until their setters are called.
     */
    int rank;
    String rate;

    @Override
    public void setOperationId(int operation)
    {
            // The failure code is stored as operation id 999 rather than as itself.
            if(operation==ApiConstants.failureCode){
                operation=999;
            }
        super.setOperationId(operation);
    }
    @Override
    public int getGroupId()
    {
        // Falls back to group id 133 while the operation id is zero or negative.
        if (super.getOperationId() <= 0)
            return 133;
        else
            return super.getGroupId();
    }


    /**
     * Set the rate which has been set against the current instance.
     *
     * @param rate The rate which has been set against the current instance.
     */
    public void setRate(String rate)
    {
        // Rounds half up to six decimals, so "1.2345675" becomes "1.234568" and "2" becomes
        // "2.000000"; text that is not a number throws NumberFormatException.
        this.rate = new BigDecimal(rate).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }


    /**
     * Set the rank of the rate
     *
     * @param rank Rank of the rate against the current instance
     */
    public void setRank(int rank)
    {
        this.rank = rank;
    }


    /**
     * Get the rank of the rate
     *
     * @return Rank of the rate against the current instance
     */
    public int getRank()
    {
        return rank;
    }


    /**
     * Get the rate which has been set against the current instance
     *
     * @return The rate which has been set against the current instance
     */
    public String getRate()
    {
        return rate;
    }
}
