/*
 * Account result that passes its JSON straight to UserListResponse and adds nothing.
 */
package com.jaldevex.cloud.account;

import com.jaldevex.cloud.api.users.UserListResponse;

import org.json.JSONObject;

public class AccountResponse extends UserListResponse {

    public AccountResponse(JSONObject jsonObject){
        super(jsonObject);
    }

}
