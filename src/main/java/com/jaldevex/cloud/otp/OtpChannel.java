package com.jaldevex.cloud.otp;

/**
 * Channel values for an OTP, held as plain int constants.
 */
public class OtpChannel {

    /**
     * otp channel is email
     */
    public static final int EMAIL = 0;

    /**
     * otp channel is phone
     */
    public static final int PHONE = 1;
}
