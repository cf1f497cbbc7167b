/*
 * Carries the paging and filter values for an icon list request and checks them before use;
 * IconManager places the start time, limit and icon type in the query string.
 */
package com.jaldevex.cloud.icon.details;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

import java.math.BigDecimal;

public class IconDetailsRequest extends CloudRequest {
    String startTime = ApiConstants.token;
    int limit = ApiConstants.failureCode;
    int iconType = ApiConstants.failureCode;

    /**
     * Rounds half up to six decimals and prints without an exponent, so 1.5 becomes "1.500000" and
     * 1e-7 becomes "0.000000".
     */
    public void setStartTime(double startTime) {
        this.startTime = new BigDecimal(startTime).setScale(6, 4).toPlainString();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    @Override
    public int validateSubOrganization() {

        // Any non-zero result from the base check is replaced by 1008. Otherwise an empty start
        // time, or a limit or icon type of zero or less, gives 1014, and the message text itself
        // is discarded.
        int result = super.validateSubOrganization();

        if (result != 0) {
            return 1008;
        }

        String errorMessage = "";
        if (TextUtils.isEmpty(this.startTime)) {
            errorMessage = "INVALID START TIME FOR GET ICON DETAILS";
        } else if (this.limit <= 0) {
            errorMessage = "INVALID LIMIT FOR GET ICON DETAILS";
        } else if (this.iconType <= 0) {
            errorMessage = "INVALID ICON TYPE FOR GET ICON DETAILS";
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            return 1014;
        }
        return 0;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getLimit() {
        return limit;
    }

    public int getIconType() {
        return iconType;
    }
}
