/*
 * A plain holder for the three password fields of a change request. The setters store the values
 * as given, with no trimming or checks, so whoever reads the values back must do any checking.
 */
package com.samsung.lighting.domain.model;

/**
 * Data of a change-password request: the old password, the new one and its confirmation, as
 * ChangePasswordInteractor validates and sends them.
 */
public class ChangePassworDataItem {
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
