/*
 * Profile request with names and a page size that reuses the base device-id accessors to carry a
 * profile id.
 */
package com.jaldevex.cloud.profile;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public class ProfileRequest extends CloudRequest {
    int profileId;
    String firstName;
    String lastName;
    int pageSize;

    /**
     * Overrides the base setter, so setting a device id on this request writes profileId, and
     * getDeviceId reads it back.
     */
    @Override
    public void setDeviceId(int profileId) {
        this.profileId = profileId;
    }

    public void setFirstName(String firstName){
        this.firstName = firstName;
    }

    public void setLastName(String lastName){
        this.lastName = lastName;
    }

    @Override
    public int getDeviceId() {
        return profileId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns null; no validation is done.
     */
    public ErrorInfo getErrorInfo() {
        return null;
    }

}
