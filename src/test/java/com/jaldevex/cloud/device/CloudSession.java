/*
 * Gives the cloud manager tests a signed-up, logged-in account. open signs a user up and logs in
 * through CloudManager's auth service, then keeps the login's session id and two numeric ids.
 * attach copies those onto any CloudRequest, and success waits on a Result and unwraps its
 * response. Tests call them in that order: open, attach, send, success.
 */
package com.jaldevex.cloud.device;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.login.LoginResponse;

/**
 * An account session on the cloud stand-in for the manager tests: signs up and logs in through the
 * auth service, then stamps requests with the session as CloudServiceBase.attachSession does.
 */
public final class CloudSession {

    /**
     * The session id from the login answer, which attach sends as the request token.
     */
    public final String token;
    public final long phoneId;
    public final long organizationId;

    private CloudSession(LoginResponse login) {
        token = login.getSessionId();
        // phoneId is read from the login answer's getLastLogin.
        phoneId = login.getLastLogin();
        // organizationId is read from the user model's getEnd.
        organizationId = login.getUserModel().getEnd();
    }

    /** Signs up a new user and logs in (the cloud must be started with CloudTestSupport). */
    public static CloudSession open(String userName) {
        SignupRequest signup = new SignupRequest();
        signup.setUserName(userName);
        signup.setEmail(userName + "@example.org");
        signup.setConfirmPassword("secret");
        Result signedUp = new Result();
        // A return code of 0 only means the sign-up was accepted for sending; the await below
        // checks how the call actually ended.
        assertEquals(0, CloudManager.getInstance().getAuthService().visit(CloudTestSupport.withCode(signup), signedUp).getCode());
        assertNull(await(signedUp).error);
        LoginRequest login = new LoginRequest();
        login.setUserName(userName);
        login.setPassword("secret");
        login.setDeviceId(7);
        Result loggedIn = new Result();
        // The return code is not checked here, because success below fails with the callback's
        // error if the login did not go through.
        CloudManager.getInstance().getAuthService().visit(login, loggedIn);
        return new CloudSession((LoginResponse) success(loggedIn));
    }

    public <T extends CloudRequest> T attach(T request) {
        request.setToken(token);
        request.setPhoneId(phoneId);
        request.setOrganizationId(organizationId);
        // Every attached request carries request id 0.
        request.setRequestId(0L);
        return request;
    }

    /** Waits for the answer and returns it, failing with the error when the call failed. */
    @SuppressWarnings("unchecked")
    public static <T extends ApiResponse> T success(Result result) {
        await(result);
        // A null response after the await means the call ended in failure, and the assertion
        // message carries that error.
        if (result.response == null) {
            throw new AssertionError("cloud call failed: " + result.error);
        }
        return (T) result.response;
    }
}
