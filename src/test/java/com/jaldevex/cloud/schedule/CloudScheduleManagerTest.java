/*
 * Adds one schedule through CloudScheduleManager.addSchedule against a CloudStandIn started per
 * test, and checks that the server's answer lists it back by name. The session is opened inside
 * the test, which relies on setUp having started the server first.
 */
package com.jaldevex.cloud.schedule;

import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.schedule.add.AddOrEditScheduleRequest;
import com.jaldevex.cloud.schedule.add.ScheduleListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;

/**
 * CloudScheduleManager.addSchedule against the cloud stand-in: the schedule list goes out through
 * Gson, which needs Schedule and its base StatusModel not to both name a field "status".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudScheduleManagerTest {

    private CloudStandIn standIn;

    @Before
    public void setUp() {
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void addedScheduleIsSentAndComesBack() {
        Schedule schedule = new Schedule();
        schedule.setSchedulerName("Wake up");
        // Setting a status ensures the status field is written when Gson serialises the schedule
        // list.
        schedule.setStatus(1);
        List<Schedule> schedules = new ArrayList<>();
        schedules.add(schedule);
        AddOrEditScheduleRequest request = CloudSession.open("cloudschedule").attach(new AddOrEditScheduleRequest());
        request.setSchedules(schedules);

        Result result = new Result();
        new CloudScheduleManager().addSchedule(request, result);
        // success fails the test with the server's error if the list could not be sent or was
        // refused.
        ScheduleListResponse answer = CloudSession.success(result);

        assertEquals(1, answer.getSchedules().size());
        assertEquals("Wake up", answer.getSchedules().get(0).getSchedulerName());
    }
}
