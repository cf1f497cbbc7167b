/*
 * Request for the account user list that reuses UserListRequest, adds an account type string
 * starting at ApiConstants.token, and supplies its own fallback group id.
 */
package com.jaldevex.cloud.account;

import com.jaldevex.cloud.api.users.UserListRequest;
import com.jaldevex.cloud.utils.ApiConstants;

public class AccountRequest extends UserListRequest {

    String accountType = ApiConstants.token;

    @Override
    public int getGroupId() {
        // A positive base operation id keeps the base group id; 0 or less gives 122.
        if (super.getOperationId() > 0) {
            return super.getGroupId();
        }
        return 122;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountType() {
        return accountType;
    }
}
