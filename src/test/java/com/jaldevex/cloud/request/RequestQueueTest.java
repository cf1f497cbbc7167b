/*
 * Drives RequestQueue through auth-service logins against a CloudStandIn that is told to fail
 * calls or is stopped. setUp signs the user up once per test. Each test then counts the server's
 * "login" calls and checks that the queue is empty at the end. CloudManager's static log level
 * sets how many failures are retried, so tests that expect a retry raise it to 3, and tearDown
 * sets it back to 1.
 */
package com.jaldevex.cloud.request;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.evrabex.network.http.HttpRequest;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.login.LoginRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

/**
 * The request queue's retry and failure paths, seen through a login: an HTTP failure is retried
 * while the item's failure count is below the log level minus one; a server that does not answer
 * or answers a status other than 20001 ends at the caller's callback and leaves the queue empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud client needs no app of its own
public class RequestQueueTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        SignupRequest signup = new SignupRequest();
        signup.setUserName("frank");
        signup.setEmail("frank@example.org"); // where its sign-up code goes
        signup.setConfirmPassword("pw");
        // The sign-up must finish before any test logs in, so setUp waits on it.
        await(send(CloudTestSupport.withCode(signup)));
    }

    @After
    public void tearDown() {
        // The log level is static, so it is reset here to keep a raised level from leaking into
        // the next test's retry behaviour.
        CloudManager.setLogLevel(1);
        cloud.stop();
    }

    private static Result send(SignupRequest request) {
        Result result = new Result();
        CloudManager.getInstance().getAuthService().visit(request, result);
        return result;
    }

    private static Result login(String password) {
        LoginRequest request = new LoginRequest();
        request.setUserName("frank");
        request.setPassword(password);
        request.setRetryCount(0);
        Result result = new Result();
        CloudManager.getInstance().getAuthService().visit(request, result);
        return result;
    }

    /**
     * Counts the server calls whose path is "login", which is how many HTTP attempts the queue
     * made.
     */
    private int logins() {
        int n = 0;
        for (CloudStandIn.Call call : cloud.calls()) {
            if (call.path.equals("login")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void failedAttemptIsRetriedByTheQueue() {
        CloudManager.setLogLevel(3);
        // At level 3 a retry is allowed while the failure count is below 2. The single 503 is
        // therefore retried, and the second attempt succeeds, for two login calls.
        cloud.failNext(503, 1);
        Result result = await(login("pw"));
        assertNull(result.error);
        assertNotNull(result.response);
        assertEquals(2, logins());
        assertEquals(0, RequestQueue.getInstance().size());
    }

    @Test
    public void withoutRetriesTheFailureReachesTheCaller() {
        // At log level 1 the limit is 0, so the 503 goes straight to the callback after one
        // attempt.
        cloud.failNext(503, 1);
        Result result = await(login("pw"));
        assertEquals(503, result.error.getCode());
        assertEquals(1, logins());
        assertEquals(0, RequestQueue.getInstance().size());
    }

    @Test
    public void serverDownEndsInAFailureAndTheQueueMovesOn() {
        CloudManager.setLogLevel(3);
        // With the server stopped no attempt gets an answer, so even with retries allowed the call
        // ends with HttpRequest.NO_RESPONSE.
        cloud.stop();
        Result down = await(login("pw"));
        assertEquals(HttpRequest.NO_RESPONSE, down.error.getCode());
        assertEquals(0, RequestQueue.getInstance().size());
    }

    @Test
    public void statusOtherThanSuccessIsNotRetried() {
        CloudManager.setLogLevel(3);
        // Both logins are queued before either is awaited, so the second can only run once the
        // first item has left the queue.
        Result refused = login("wrong");
        Result accepted = login("pw");   // waits behind the first item
        // The refused login is not retried: two login calls in all means one per request.
        assertEquals(CloudStandIn.BAD_CREDENTIALS, await(refused).error.getCode());
        assertNotNull(await(accepted).response);
        assertEquals(2, logins());
    }
}
