/*
 * Sends a ChannelGroup through the notification service's visitSummary against a CloudStandIn
 * started fresh for each test, then checks the call on both sides: what the cloud kept under
 * "alert" and the models it answered with. Each request is attached to the session opened in setUp
 * before it is sent.
 */
package com.jaldevex.cloud.alert;

import static org.junit.Assert.assertEquals;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.report.schedule.ChannelGroup;
import com.jaldevex.cloud.report.schedule.ChannelInfo;
import com.jaldevex.cloud.report.schedule.ExtendedModelList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/** Alerts through the notification service (AlertManager) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertManagerTest {

    private CloudStandIn standIn;
    private CloudSession session;

    @Before
    public void setUp() {
        // Started per test and stopped in tearDown, so each test works against its own instance.
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        session = CloudSession.open("alertmanager");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Only the alert type and creation time are set; every other ChannelInfo field keeps its
     * default.
     */
    private static ChannelInfo channel(int alertType, long created) {
        ChannelInfo channel = new ChannelInfo();
        channel.setAlertType(alertType);
        channel.setCreatedTimestamp(created);
        return channel;
    }

    /** Every channel of a channel group is sent, and each comes back as a model. */
    @Test
    public void aChannelGroupSendsEveryChannel() throws Exception {
        ArrayList<ChannelInfo> channels = new ArrayList<>();
        channels.add(channel(3, 1700000000000L));
        channels.add(channel(5, 1700000001000L));
        ChannelGroup group = session.attach(new ChannelGroup());
        group.setChannels(channels);
        Result answered = new Result();
        // A code of 0 means visitSummary accepted the group for sending; the answer itself arrives
        // later in answered and is read by CloudSession.success.
        assertEquals(0, CloudManager.getInstance().getNotificationService().visitSummary(group, answered).getCode());

        ExtendedModelList models = CloudSession.success(answered);
        // One kept alert per channel: two channels in, two kept.
        assertEquals(2, standIn.kept("alert").size());
        assertEquals(2, models.getModels().size());
        // Models come back in channel order, and each update time carries that channel's alert
        // type (3, then 5), not its created timestamp.
        assertEquals(3, models.getModels().get(0).getUpdateTime());
        assertEquals(5, models.getModels().get(1).getUpdateTime());
    }
}
