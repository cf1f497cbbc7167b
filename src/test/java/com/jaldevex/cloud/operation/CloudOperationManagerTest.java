/*
 * Sends one remote operation feedback through CloudManager's heartbeat service. It checks that the
 * feedback reaches the server once, by counting the recorded calls on path operate/1, and that its
 * callback fires once. setUp starts a new server and opens a session for each test, and tearDown
 * stops the server.
 */
package com.jaldevex.cloud.operation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.remote.RemoteOperationFeedbackUpdateModel;
import com.jaldevex.cloud.remote.feedback.RemoteOperationFeedbackRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

/** Remote operation feedback through the heartbeat service (CloudOperationManager) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudOperationManagerTest {

    private CloudStandIn standIn;
    private CloudSession session;

    @Before
    public void setUp() {
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        session = CloudSession.open("operationmanager");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private int feedbackCalls() {
        int n = 0;
        for (CloudStandIn.Call call : standIn.calls()) {
            // Only calls on operate/1 count, so other recorded traffic does not change the result.
            if (call.path.equals("operate/1")) {
                n++;
            }
        }
        return n;
    }

    /** A feedback goes out once, through the queue, and its callback fires once. */
    @Test
    public void aFeedbackIsSentOnce() throws Exception {
        RemoteOperationFeedbackRequest feedback = session.attach(new RemoteOperationFeedbackRequest());
        feedback.addFeedback(new RemoteOperationFeedbackUpdateModel(12, "AQIDBA=="));
        Result answered = new Result();
        // Code 0 is the immediate result of handing the request over. await then waits until
        // answered's callback has run.
        assertEquals(0, CloudManager.getInstance().getHeartbeatService().operateFeedback(feedback, answered).getCode());
        CloudTestSupport.await(answered);

        // Drains the main looper for up to 2000 ms and stops early only when a second operate/1
        // call appears. A duplicate send queued after the first answer therefore has time to show.
        long end = System.currentTimeMillis() + 2000;
        while (feedbackCalls() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs any task posted during the final sleep before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, feedbackCalls());
        assertEquals(1, answered.calls);
    }
}
