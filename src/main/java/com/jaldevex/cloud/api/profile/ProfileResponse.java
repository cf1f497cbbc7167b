package com.jaldevex.cloud.api.profile;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * Profile reply with a version number and nickname.
 */
public class ProfileResponse extends ApiResponse {
    public int getVersion() {
        return version;
    }

    public String getNickname() {
        return nickname;
    }

    int version;
    String nickname;

    public ProfileResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * What the sign-up's OTP step hands on: the message of the reply, kept as the nickname.
     */
    public String getNextCursor() {
        return nickname;
    }
}
