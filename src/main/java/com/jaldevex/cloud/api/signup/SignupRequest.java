/*
 * Collects sign-up details (names, user name, email, phone with country code, password and its
 * confirmation, region, age and organization) and checks the user name before sending. When no
 * operation id is set it reports operation 999 and group 117; otherwise both come from the base
 * request. Only the user name is validated here, and the other fields pass through as they were
 * set.
 */
package com.jaldevex.cloud.api.signup;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ColorUtils;
import com.jaldevex.cloud.utils.log.LogBridge;

public class SignupRequest extends CloudRequest {

    public int getAge() {
        return age;
    }
    public String getFirstName() {
        return firstName;
    }
    public String getLastName() {
        return lastName;
    }
    public String getUserName() {
        return userName;
    }
    public String getEmail() {
        return email;
    }
    public String getPhone() {
        return phone;
    }
    public String getConfirmPassword() {
        return confirmPassword;
    }
    public int getCountryCode() {
        return countryCode;
    }
    public String getPassword() {
        return password;
    }
    public String getRegion() {
        return region;
    }
    public int getSignupOrganizationId() {
        return signupOrganizationId;
    }

    int signupOrganizationId;
    String firstName;
    String lastName;
    String userName;
    String email;
    String phone;
    int countryCode;
    String password;
    String region;
    String confirmPassword;
    int age;

    public void setPassword(String password) {
        this.password = password;
    }
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * The value is stored in signupOrganizationId and read back through getSignupOrganizationId.
     */
    public void setOrganizationId(int organizationId) {
        this.signupOrganizationId = organizationId;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public void setRegion(String region) {
        this.region = region;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * The default operation 999 applies only while the base operation id is 0 or less.
     */
    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0){
            return 999;
        }
        return super.getOperationId();
    }


    @Override
    public int getGroupId() {

        // This tests super.getOperationId(), not the override above, which is never 0 or less. An
        // unset id therefore gives group 117 instead of the base group.
        if(super.getOperationId() <= 0){
            return 117;
        }

        return super.getGroupId();
    }
   /**
    * All four checks run, and each failure appends a marker. One bad name can log several markers,
    * but the result is still one code: 0 if every check passes and 108 otherwise. For example, a
    * name like "ab" fails the length check, so 108 is returned.
    */
   public int validateUserName() {

        // Validate User Name
        String errString = "";

        // A null or empty name is caught here. The later length check skips null, so it adds no
        // second marker for that case.
        if (TextUtils.isEmpty(getUserName())) {
            LogBridge.e(LOG_TAG, "UserName is empty||");
            errString += " || INVALID USER_NAME";
        }
        if (ColorUtils.hasSpecialCharacters(getUserName())) {
            LogBridge.d(LOG_TAG, "Invalid user name||not alpha numeric");
            errString += " || INVALID USER_NAME";
        }
        if (ColorUtils.hasSpaces(getUserName())) {
            LogBridge.d(LOG_TAG, "Invalid user name||should not contain spaces");
            errString += " || INVALID USER_NAME";
        }
        // Length must be 3 to 32 inclusive; a null name was already reported as empty above.
        if (getUserName() != null && (getUserName().length() < 3 || getUserName().length() > 32)) {
            LogBridge.d(LOG_TAG, "Invalid user name||not alpha numeric");
            errString += " || INVALID USER_NAME";
        }

        if (TextUtils.isEmpty(errString)) {
            return 0;
        } else {
            LogBridge.e(LOG_TAG, errString);
            return 108;
        }
    }

    private static final String LOG_TAG = "WiSeCloudSignupRequest";
}
