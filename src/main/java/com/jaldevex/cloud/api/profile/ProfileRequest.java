package com.jaldevex.cloud.api.profile;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.ApiConstants;

/**
 * Language defaults to ApiConstants.token until set.
 */
public class ProfileRequest extends CloudRequest {
  String language = ApiConstants.token;
  String userName;
  String email;
  String password;

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  /**
   * Group 126 is used when the operation id is zero or less.
   */
  @Override
  public int getGroupId() {
    if (super.getOperationId() <= 0) {
      return 126;
    }
    return super.getGroupId();
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /** Sent as the verification "type". */
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Returns null when the request may be sent: a user name or an e-mail is needed (code 1010
   * otherwise, as for the OTP request).
   */
  public ErrorInfo validateRequest() {
    if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(email)) {
      ErrorInfo errorInfo = new ErrorInfo();
      errorInfo.setMessage("Invalid request parameters");
      errorInfo.setCode(1010);
      return errorInfo;
    }
    return null;
  }
}
