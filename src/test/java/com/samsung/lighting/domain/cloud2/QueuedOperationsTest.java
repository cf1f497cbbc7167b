/*
 * Checks what happens to a group operation queued in OperationDao by
 * CloudStatusManager.sendGroupState when syncWithCloud runs. It must leave the queue once the
 * cloud accepts it and stay queued when the cloud refuses the session. Each test gets its own
 * CloudStandIn, keepHallOperation runs after signing in, and the outcome of syncWithCloud is read
 * by awaiting a Result.
 */
package com.samsung.lighting.domain.cloud2;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.jaldevex.cloud.CloudTestSupport.Result;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.OperationDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.cloud.CloudStandIn;

/**
 * Job: a group's operation kept for the cloud while its light was away (as the group interactors
 * keep it, CloudStatusManager.sendGroupState) goes out with the cloud's next status sync (its
 * periodic tick, or logging out) under its own fields, and the phone's queue empties.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedOperationsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = CloudStandIn.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Group "Hall" (cloud id 61, type 0) switched to intensity 40 by operation 505, kept for the cloud. */
    private void keepHallOperation() throws Exception {
        WiSeGroup hall = MeshTestSupport.group(61, 5, 0, "Hall");
        hall.setPriority(12);    // the phone's operation id
        hall.setDimLevel(40);
        // 505 is the operation id the cloud must receive; the priority 12 set above is not what
        // reaches operationId.
        CloudStatusManager.getInstance(app).sendGroupState(hall, 505);
    }

    @Test
    public void aQueuedGroupOperationReachesTheCloudUnderItsOwnFieldsAndLeavesTheQueue() throws Exception {
        SignedInTestSupport.openSession(app, cloud, "queued");
        keepHallOperation();
        // Exactly one operation waits in the queue before the sync.
        assertEquals(1, new OperationDao(app).getCloudDevices().size());

        Result sent = new Result();
        CloudStatusManager.getInstance(app).syncWithCloud(sent);
        // await blocks until the Result is filled; a null response fails the test with the error
        // the Result carried.
        assertNotNull("answered: " + await(sent).error, sent.response);

        // the manager's own 30 s tick, started when the operation was kept, may have sent it too
        List<JSONObject> kept = cloud.kept("directopstatus");
        // Every kept copy is checked, since the tick may have sent the operation as well, and each
        // copy must carry the same fields.
        assertFalse(kept.isEmpty());
        for (JSONObject operation : kept) {
            assertEquals("groups", operation.getString("kind"));
            assertEquals(61, operation.getLong("grpDvcId"));
            // grpDvc carries the group type 0 as a string, while grpDvcId carries the cloud id 61.
            assertEquals("0", operation.getString("grpDvc"));
            assertEquals("505", operation.getString("operationId"));
            assertEquals(40, operation.getInt("intensity"));
        }
        // After a successful sync the phone's queue is empty.
        assertEquals(0, new OperationDao(app).getCloudDevices().size());
    }

    @Test
    public void anOperationTheCloudRefusesStaysQueued() throws Exception {
        // signIn without openSession, so the cloud answers the sync with INVALID_SESSION.
        SignedInTestSupport.signIn(app, cloud);   // no session: the cloud refuses
        keepHallOperation();

        Result sent = new Result();
        CloudStatusManager.getInstance(app).syncWithCloud(sent);

        assertEquals(CloudStandIn.INVALID_SESSION, await(sent).error.getCode());
        // The refused operation stays queued for a later sync.
        assertEquals(1, new OperationDao(app).getCloudDevices().size());
    }
}
