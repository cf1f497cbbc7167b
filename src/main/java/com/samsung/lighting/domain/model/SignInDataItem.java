/*
 * Carries sign-in values (email, password, login type, platform, session token and time-zone
 * offset) as a Parcelable. writeToParcel writes three strings and three ints in field order, and
 * the Parcel constructor reads them back in exactly that order for CREATOR. No field has an
 * initializer, so the strings start as null and the ints as 0 until set.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInDataItem implements Parcelable {
    public static final Creator<SignInDataItem> CREATOR = new Creator<SignInDataItem>() {
        @Override
        public SignInDataItem createFromParcel(Parcel in) {
            return new SignInDataItem(in);
        }

        @Override
        public SignInDataItem[] newArray(int size) {
            return new SignInDataItem[size];
        }
    };
    private String email;
    private String password;
    private int loginType;
    private int platform;
    private String sessionToken;
    private int timeZoneOffset;

    public SignInDataItem() {
    }

    /**
     * Strings and ints are interleaved, so reading one kind where the other was written would
     * misread every value after it; this sequence must mirror writeToParcel.
     */
    protected SignInDataItem(Parcel in) {
        email = in.readString();
        password = in.readString();
        loginType = in.readInt();
        platform = in.readInt();
        sessionToken = in.readString();
        timeZoneOffset = in.readInt();
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getPlatform() {
        return platform;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString then returns null, so fields that were
        // never set arrive as null.
        dest.writeString(email);
        dest.writeString(password);
        dest.writeInt(loginType);
        dest.writeInt(platform);
        dest.writeString(sessionToken);
        dest.writeInt(timeZoneOffset);
    }
}
