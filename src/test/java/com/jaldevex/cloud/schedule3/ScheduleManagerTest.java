/*
 * Runs schedule3.ScheduleManager against a CloudStandIn started per test, with a newly signed-up
 * CloudSession: add, list, edit, then cancel. Unlike the other manager tests, the ids are fixed
 * rather than read from the add answer, and both the edit and the cancel use schedule id 31. Each
 * step waits for its Result through CloudSession.success, which fails the test with the callback's
 * error.
 */
package com.jaldevex.cloud.schedule3;

import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.schedule.cancel.ScheduleCancelRequest;
import com.jaldevex.cloud.schedule.cancel.ScheduleReference;
import com.jaldevex.cloud.schedule.cancel.ScheduleReferenceResponse;
import com.jaldevex.cloud.schedule.request2.AddOrEditScheduleRequest;
import com.jaldevex.cloud.schedule.request2.SchedulerResponse;
import com.jaldevex.cloud.schedule4.GetScheduleRequest;
import com.jaldevex.cloud.schedule4.ScheduleListResponse;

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

/**
 * Schedules through schedule3.ScheduleManager against the cloud stand-in, as CloudScheduleService
 * calls it: add, list, edit, delete (cancel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleManagerTest {

    private CloudStandIn standIn;
    private CloudSession session;

    @Before
    public void setUp() {
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        session = CloudSession.open("schedulemanager");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** A schedule as CloudScheduleService.buildScheduleDetails fills it. */
    private static ArrayList<ScheduleDetails> schedule(String name, long id) {
        ScheduleDetails schedule = new ScheduleDetails();
        schedule.setStartTime(1700000000L);
        schedule.setEndTime(1700003600L);
        schedule.setRecurrenceEndTime(4);
        schedule.setName(name);
        schedule.setNextRunTime(0);
        schedule.setCreatedTime(id);
        schedule.setScheduleId(id);
        schedule.setPriority(60);
        schedule.setRecurrence(1);
        schedule.setOperationType(2);
        schedule.setLegacyStatus(1);
        ArrayList<ScheduleDetails> list = new ArrayList<>();
        list.add(schedule);
        return list;
    }

    @Test
    public void addListEditDelete() throws Exception {
        ScheduleManager schedules = new ScheduleManager();

        AddOrEditScheduleRequest add = session.attach(new AddOrEditScheduleRequest());
        // Id 0 marks a schedule that is not yet stored in the cloud.
        add.setScheduleDetailsList(schedule("Wake up", 0));
        Result added = new Result();
        // Code 0 is the synchronous return for a request handed on for sending; the answer arrives
        // in the Result.
        assertEquals(0, schedules.addSchedule(add, added).getCode());
        SchedulerResponse addAnswer = CloudSession.success(added);
        assertEquals("Wake up", addAnswer.getScheduleDetailsList().get(0).getName());

        GetScheduleRequest fetch = session.attach(new GetScheduleRequest());
        fetch.setLimit(50);
        // The start time is passed as the string "0", while the end time is the long 0.
        fetch.setStartTime("0");
        fetch.setDeviceId(0L);
        fetch.setEndTime(0L);
        Result listed = new Result();
        schedules.fetch(fetch, listed);
        ScheduleListResponse listAnswer = CloudSession.success(listed);
        // The page of up to 50 must hold every schedule, because getTotal has to equal the number
        // returned.
        assertEquals(listAnswer.getTotal(), listAnswer.getSchedules().size());

        AddOrEditScheduleRequest edit = session.attach(new AddOrEditScheduleRequest());
        // The edit uses the fixed id 31 whatever id the add answer gave.
        edit.setScheduleDetailsList(schedule("Sleep", 31));
        Result edited = new Result();
        schedules.editSchedule(edit, edited);
        SchedulerResponse editAnswer = CloudSession.success(edited);
        assertEquals("Sleep", editAnswer.getScheduleDetailsList().get(0).getName());

        ScheduleCancelRequest cancel = session.attach(new ScheduleCancelRequest());
        // The cancel names its schedule by id 31 together with a millisecond timestamp.
        ScheduleReference reference = new ScheduleReference();
        reference.setScheduleId(31);
        reference.setTimestamp(1700000000000L);
        ArrayList<ScheduleReference> references = new ArrayList<>();
        references.add(reference);
        cancel.setScheduleReferences(references);
        Result cancelled = new Result();
        schedules.deleteSchedule(cancel, cancelled);
        ScheduleReferenceResponse cancelAnswer = CloudSession.success(cancelled);
        // The answer must echo the cancelled reference's id of 31.
        assertEquals(31, cancelAnswer.getScheduleReferences().get(0).getScheduleId());
    }
}
