/*
 * Helpers that start a CloudStandIn, point CloudManager at its base URL, and turn the SDK's
 * asynchronous callbacks into values a test can assert on. Result records whichever callback
 * arrives, and await runs the Robolectric main looper until one has. withCode combines the two to
 * obtain a sign-up code before the request is sent. startCloud must run first in each test,
 * because the other helpers go through CloudManager.getInstance() and CloudStandIn.lastStarted().
 */
package com.jaldevex.cloud;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.otp.generate.GenerateOtpRequest;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiError;

import standin.cloud.CloudStandIn;

/** Starts the cloud stand-in, points the SDK at it and waits for callbacks on the main looper. */
public final class CloudTestSupport {

    private CloudTestSupport() {
    }

    /** One call's outcome. */
    public static final class Result implements CloudCallback {
        public volatile ApiResponse response;
        public volatile ApiError error;
        /**
         * Both callbacks increment this counter, so await stops on success and on failure alike. A
         * test tells the two apart by which of response or error is non-null.
         */
        public volatile int calls;

        @Override
        public void onSuccess(CloudRequest request, ApiResponse response) {
            this.response = response;
            calls++;
        }

        @Override
        public void onFailure(CloudRequest request, ApiError error) {
            this.error = error;
            calls++;
        }
    }

    /** The stand-in, reached the way the app does: through the URL callback given to the init. */
    public static CloudStandIn startCloud(Context context) {
        final CloudStandIn standIn = CloudStandIn.start();
        // The URL is passed as a method reference, so the SDK reads the base URL of the instance
        // just started.
        CloudManager.initialize(context, standIn::baseUrl);
        CloudManager.setLogLevel(1);
        // Empties the shared RequestQueue singleton so that each test starts with no pending
        // requests.
        RequestQueue.getInstance().clear();
        return standIn;
    }

    /**
     * The sign-up with the code the stand-in issued for its user name and e-mail (as a person
     * types it from the mail), sent as "userOTP".
     */
    public static SignupRequest withCode(SignupRequest request) {
        GenerateOtpRequest generate = new GenerateOtpRequest();
        generate.setPurpose(request.getUserName()); // sent as "userName"
        generate.setEmail(request.getEmail());
        Result issued = new Result();
        CloudManager.getInstance().getAuthService().visit(generate, issued);
        assertNull(await(issued).error);
        // The code is looked up in the most recently started instance, keyed by the user name, and
        // placed in the request through setLastName.
        request.setLastName(CloudStandIn.lastStarted().lastOtp(request.getUserName()));
        return request;
    }

    /** Runs the main looper until the callback was called (or 60 s pass). */
    public static Result await(Result result) {
        // Polls every 5 ms for up to 60000 ms. An interrupt keeps the thread's interrupt flag set
        // and ends the wait early, leaving the assertion below to fail if no callback came.
        long end = System.currentTimeMillis() + 60000;
        while (result.calls == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // One more idle runs any callback posted after the loop's last check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer from the cloud", result.calls > 0);
        return result;
    }
}
