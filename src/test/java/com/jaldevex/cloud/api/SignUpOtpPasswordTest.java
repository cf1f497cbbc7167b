/*
 * Walks one user through the OTP sign-up: a code is issued for an e-mail and verified, then a
 * sign-up with a wrong code is rejected and one with the right code accepted. The new user then
 * logs in and changes the password. The final logins show that the old password stops working and
 * the new one works. Sign-in is reused from SignInTest, so the user name and passwords here must
 * match what its logIn is given.
 */
package com.jaldevex.cloud.api;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.api.password.ChangePasswordRequest;
import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.api.signup.TokenResponse;
import com.jaldevex.cloud.login.LoginResponse;
import com.jaldevex.cloud.otp.generate.GenerateOtpRequest;
import com.jaldevex.cloud.otp.verify.VerifyOtpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

/** Sign up with an OTP, then change the password, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud client needs no app of its own
public class SignUpOtpPasswordTest {

    private static final String EMAIL = "carol@example.org";
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Always signs up "carol" with password "first"; only the code varies, so the wrong and right
     * attempts differ in that alone.
     */
    private Result signUp(String otp) {
        SignupRequest request = new SignupRequest();
        request.setUserName("carol");
        request.setEmail(EMAIL);
        request.setConfirmPassword("first");  // sent as "userPassword"
        request.setLastName(otp);             // sent as "userOTP"
        Result result = new Result();
        CloudManager.getInstance().getAuthService().visit(request, result);
        return await(result);
    }

    @Test
    public void otpSignUpThenPasswordChange() {
        // No purpose is set here, and the issued code is then looked up by e-mail, not by user
        // name as withCode does.
        GenerateOtpRequest generate = new GenerateOtpRequest();
        generate.setEmail(EMAIL);
        Result issued = new Result();
        CloudManager.getInstance().getAuthService().visit(generate, issued);
        assertNull(await(issued).error);
        String otp = cloud.lastOtp(EMAIL);
        assertNotNull(otp);

        VerifyOtpRequest verify = new VerifyOtpRequest();
        verify.setPhone(EMAIL);  // sent as "userEmail"
        verify.setEmail(otp);    // sent as "otp"
        Result verified = new Result();
        CloudManager.getInstance().getAuthService().visit(verify, verified);
        assertNull(await(verified).error);

        // The wrong code is chosen to differ from the issued one: "000000", or "111111" if
        // "000000" was issued. The next line shows the right code still works after this failed
        // attempt.
        assertEquals(CloudStandIn.BAD_OTP, signUp("000000".equals(otp) ? "111111" : "000000").error.getCode());
        TokenResponse token = (TokenResponse) signUp(otp).response;
        assertTrue(token.getExpiresIn() > 0); // the new user id

        LoginResponse login = (LoginResponse) SignInTest.logIn("carol", "first").response;
        ChangePasswordRequest change = new ChangePasswordRequest();
        change.setToken(login.getSessionId());
        change.setPhoneId(login.getLastLogin());
        change.setOrganizationId(login.getUserModel().getEnd());
        change.setOldPassword("first");
        change.setNewPassword("second");
        Result changed = new Result();
        CloudManager.getInstance().getAuthService().visit(change, changed);
        assertNull(await(changed).error);

        // The old password now fails with the same status a wrong password gets.
        assertEquals(CloudStandIn.BAD_CREDENTIALS, SignInTest.logIn("carol", "first").error.getCode());
        assertNotNull(SignInTest.logIn("carol", "second").response);
    }
}
