package com.jaldevex.cloud.appprefs.get;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

import java.math.BigDecimal;

/**
 * This class holds the get app preference request details and it extends to {@link CloudRequest}
 * <pre>This class includes
 *     startTime   : 1455185446.715711
 *     limit
 * </pre>
 */
public class GetAppPreferenceDetailsRequest extends CloudRequest {
    /**
     * startTime starts at ApiConstants.token, so the empty check in validation passes unless a
     * caller clears it.
     */
    String startTime = ApiConstants.token;
    /**
     * limit starts at ApiConstants.failureCode, which validation rejects when it is not above
     * zero.
     */
    int limit = ApiConstants.failureCode;

    public GetAppPreferenceDetailsRequest()
    {

    }

    /**
     * sets the start time, rounded to six decimal places
     *
     * @param startTime
     * <pre>
     *     - Sample: 1455185446.715711
     * </pre>
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setStartTime(double startTime)
    {
        // new BigDecimal(double) keeps the exact binary value, so the rounding works on that value
        // and not on the decimal text.
        BigDecimal bigStartTime = new BigDecimal(startTime);
        // Half-up rounding to six places; toPlainString avoids exponent notation, so
        // 1455185446.715711 stays in plain form.
        this.startTime = bigStartTime.setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();

    }

    /**
     * the preference limit
     *
     * @param limit must be greater than zero
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    @Override
    public int validateSubOrganization() {
        // Unlike the add and delete requests, a parent failure is not passed on; it becomes 1008.
        int code = super.validateSubOrganization();

        if(code == 0) {
            String message = "";

            // The limit is checked only when the start time is present, so only one message is
            // ever built.
            if(TextUtils.isEmpty(startTime))
                message += "INVALID START TIME FOR GET APP PREFERENCE DETAILS";
            else if (limit <= 0)
                message += "INVALID LIMIT FOR APP PREFERENCE DETAILS";

            if (!TextUtils.isEmpty(message)) {
                // Both the start time and limit failures give 1013.
                return 1013;
            }
        } else
            return 1008;

        return code;
    }

    /**
     * Gets a start time
     *
     * @return start time
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Gets a limit
     *
     * @return preference limit
     */
    public int getLimit() {
        return limit;
    }
}
