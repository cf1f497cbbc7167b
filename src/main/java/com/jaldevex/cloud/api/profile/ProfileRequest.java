package com.jaldevex.cloud.api.profile;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

/**
 * Language defaults to ApiConstants.token until set.
 */
public class ProfileRequest extends CloudRequest {
  String language = ApiConstants.token;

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
}
