/*
 * Reply holding an issued token and its lifetime, both filled by setters after the base class
 * reads the JSON.
 */
package com.jaldevex.cloud.api.signup;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.utils.ApiConstants;

import org.json.JSONObject;

public class TokenResponse extends ApiResponse {
    String token;
    /**
     * Starts at ApiConstants.failureCode, so that value comes back until setExpiresIn is called.
     */
    int expiresIn = ApiConstants.failureCode;

    public TokenResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
