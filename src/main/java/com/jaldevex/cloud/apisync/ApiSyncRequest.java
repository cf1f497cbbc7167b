/*
 * Request for one page of API-detail sync that adds a start time and a page limit to CloudRequest
 * and extends its validation to check both.
 */
package com.jaldevex.cloud.apisync;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

import java.math.BigDecimal;

public class ApiSyncRequest extends CloudRequest {

    String startTime = ApiConstants.token;
    int limit = ApiConstants.failureCode;

    /**
     * =======================  SETTERS  =======================
     **/
    public void setStartTime(double startTime) {
        // The double is converted exactly, then rounded half-up to six decimals and stored without
        // an exponent, so 1.5 becomes "1.500000".
        BigDecimal startTimeBigDecimal = new BigDecimal(startTime);
        startTimeBigDecimal = startTimeBigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP);
        this.startTime = startTimeBigDecimal.toPlainString();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * =======================  OVERRIDE  =======================
     **/
    @Override
    public int validateSubOrganization() {

        String message = "";
        // A failed base validation returns 1008. Otherwise an empty start time, or a limit of 0 or
        // less, returns 1013, and 0 means the request is valid. The message text is used only to
        // choose the return code.
        if (super.validateSubOrganization() == 0) {

            if (TextUtils.isEmpty(startTime)) {
                message = "INVALID START TIME FOR API DETAIL SYNC";
            } else if (limit <= 0) {
                message = "INVALID LIMIT FOR API DETAIL SYNC";
            }
        } else return 1008;

        if (!TextUtils.isEmpty(message)) {
            return 1013;
        }

        return 0;
    }

    /**
     * =======================  GETTERS  =======================
     **/
    public String getStartTime() {
        return this.startTime;
    }

    public int getLimit() {
        return this.limit;
    }
}
