/*
 * Signs a user up, logs in and checks the login answer's fields, then logs out and proves the
 * token is dead by having a password change refused. A second test checks that a wrong password
 * fails with the server's own status code. signUp and logIn are package-visible so the other tests
 * reuse them to create and sign in users. Both block through await until the callback arrives.
 */
package com.jaldevex.cloud.api;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.api.password.ChangePasswordRequest;
import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.login.LoginResponse;
import com.jaldevex.cloud.logout.LogoutRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

/** Sign in and sign out through the SDK's auth service, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud client needs no app of its own
public class SignInTest {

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
     * withCode fetches the sign-up code first. The visit's immediate return code must be 0, and
     * the awaited callback must then carry no error.
     */
    static void signUp(String userName, String email, String password) {
        SignupRequest request = new SignupRequest();
        request.setUserName(userName);
        request.setEmail(email);
        request.setConfirmPassword(password); // sent as "userPassword"
        Result result = new Result();
        assertEquals(0, CloudManager.getInstance().getAuthService().visit(CloudTestSupport.withCode(request), result).getCode());
        assertNull(await(result).error);
    }

    /**
     * Returns the awaited Result rather than the response, so callers can check either the session
     * or the error code.
     */
    static Result logIn(String userName, String password) {
        LoginRequest request = new LoginRequest();
        request.setUserName(userName);
        request.setPassword(password);
        request.setDeviceId(7); // the app id of this phone
        Result result = new Result();
        CloudManager.getInstance().getAuthService().visit(request, result);
        return await(result);
    }

    @Test
    public void signInThenSignOutClosesTheSession() {
        signUp("alice", "alice@example.org", "secret");

        // The cast assumes success: on failure response stays null, and getSessionId would throw.
        LoginResponse login = (LoginResponse) logIn("alice", "secret").response;
        assertFalse(login.getSessionId().isEmpty());
        assertTrue(login.getTokenExpiry() > 0);            // the user id
        assertEquals(16, java.util.Base64.getDecoder().decode(login.getRole()).length); // the network key, Base64
        assertTrue(login.getLastLogin() > 0);              // the phone's long id
        assertTrue(login.getUserModel().getEnd() > 0);     // the root organization

        LogoutRequest logout = new LogoutRequest();
        logout.setToken(login.getSessionId());
        logout.setPhoneId(login.getLastLogin());
        // Logout takes the same three values every session call carries: the token, the phone's
        // long id and the root organization id.
        logout.setOrganizationId(login.getUserModel().getEnd());
        Result out = new Result();
        CloudManager.getInstance().getAuthService().visit(logout, out);
        assertNull(await(out).error);

        // the token no longer opens anything
        ChangePasswordRequest change = new ChangePasswordRequest();
        change.setToken(login.getSessionId());
        change.setPhoneId(login.getLastLogin());
        change.setOrganizationId(login.getUserModel().getEnd());
        change.setOldPassword("secret");
        change.setNewPassword("other");
        Result refused = new Result();
        CloudManager.getInstance().getAuthService().visit(change, refused);
        // The old password given here is the real one, so the INVALID_SESSION refusal comes from
        // the token alone.
        assertEquals(CloudStandIn.INVALID_SESSION, await(refused).error.getCode());
    }

    @Test
    public void wrongPasswordReportsTheServerStatus() {
        signUp("bob", "bob@example.org", "right");
        Result result = logIn("bob", "wrong");
        // A failure runs only onFailure, so response stays null and error holds the server's
        // status.
        assertNull(result.response);
        assertEquals(CloudStandIn.BAD_CREDENTIALS, result.error.getCode());
    }
}
