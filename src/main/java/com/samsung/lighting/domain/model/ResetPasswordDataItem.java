/*
 * A plain holder for the login id, the password and its confirmation. It stores what it is given
 * without checks, and a field that is never set reads as null.
 */
package com.samsung.lighting.domain.model;

/**
 * Data of a password change request: the login id, the password and its confirmation, as
 * ResetPasswordPresenter validates and sends them.
 */
public class ResetPasswordDataItem {
    private String loginId;
    private String password;
    private String confirmPassword;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
