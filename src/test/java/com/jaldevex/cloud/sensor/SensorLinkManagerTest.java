/*
 * Runs SensorLinkManager through its SensorLinkApi interface against a CloudStandIn started per
 * test, with a newly signed-up CloudSession. One test links a sensor, lists the associations, then
 * sends the same link again with another mode. The other test makes the server fail and checks
 * that the list ends in an error. Both link requests come from the same helper, so only the mode
 * differs between them.
 */
package com.jaldevex.cloud.sensor;

import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.sensor.association.SensorAssociationRequest;
import com.jaldevex.cloud.sensor.association.SensorAssociationResponse;
import com.jaldevex.cloud.sensor.link.SensorLinkModel;
import com.jaldevex.cloud.sensor.link.SensorLinkRequest;
import com.jaldevex.cloud.sensor.link.SensorLinkResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Sensor links through SensorLinkManager against the cloud stand-in, as
 * CloudSensorAssociationService calls it: link (add), list, delink (edit of the link's mode).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SensorLinkManagerTest {

    private CloudStandIn standIn;
    private CloudSession session;

    @Before
    public void setUp() {
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        session = CloudSession.open("sensorlinkmanager");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** A link as CloudSensorAssociationService.buildSensorLinks fills it. */
    private static ArrayList<SensorLinkModel> link(int mode) {
        SensorLinkModel model = new SensorLinkModel();
        model.setLinkId(3);
        model.setDeviceId(21);
        model.setSensorType(2);
        model.setGroupOrDeviceId(8);
        model.setSensorId(14);
        model.setMode(mode);
        model.setTimestamp(6);
        model.setPriority(1);
        model.setStatus(1);
        model.setRetries(0);
        ArrayList<SensorLinkModel> models = new ArrayList<>();
        models.add(model);
        return models;
    }

    @Test
    public void linkListDelink() throws Exception {
        SensorLinkApi sensors = new SensorLinkManager();

        SensorLinkRequest add = session.attach(new SensorLinkRequest());
        // setModels returns an int, and 0 is expected for this one-entry list.
        assertEquals(0, add.setModels(link(1)));
        Result linked = new Result();
        // The link is sent through unlinkSensor, and its answer must echo sensor 14 with mode 1.
        sensors.unlinkSensor(add, linked);
        SensorLinkResponse linkAnswer = CloudSession.success(linked);
        assertEquals(14, linkAnswer.getModels().get(0).getSensorId());
        assertEquals(1, linkAnswer.getModels().get(0).getMode());

        SensorAssociationRequest fetch = session.attach(new SensorAssociationRequest());
        fetch.setLimit(50);
        fetch.setStartTime(0.0);
        Result listed = new Result();
        sensors.fetchSensorState(fetch, listed);
        SensorAssociationResponse listAnswer = CloudSession.success(listed);
        // The page of up to 50 must hold every association, because getTotal has to equal the
        // number returned.
        assertEquals(listAnswer.getTotal(), listAnswer.getAssociations().size());

        SensorLinkRequest delink = session.attach(new SensorLinkRequest());
        delink.setModels(link(2));
        Result delinked = new Result();
        // The delink goes through updateSensorLink with mode 2, and the answer must carry that new
        // mode.
        sensors.updateSensorLink(delink, delinked);
        SensorLinkResponse delinkAnswer = CloudSession.success(delinked);
        assertEquals(2, delinkAnswer.getModels().get(0).getMode());
    }

    /** A list the server answers with an HTTP error reaches the caller as a failure. */
    @Test
    public void aFailedListIsReported() {
        SensorAssociationRequest fetch = session.attach(new SensorAssociationRequest());
        fetch.setLimit(50);
        fetch.setStartTime(0.0);
        // The failure is set up before the list call is made, so it is that call which meets it.
        standIn.failNext(500, 10);
        Result listed = new Result();
        new SensorLinkManager().fetchSensorState(fetch, listed);
        // Only a non-null error is required; its code is not checked.
        assertNotNull(CloudTestSupport.await(listed).error);
    }
}
