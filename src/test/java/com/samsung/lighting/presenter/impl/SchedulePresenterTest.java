package com.samsung.lighting.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback2.ScheduleCallback;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Job 4 (schedules) through SchedulePresenter as the schedule screen saves an edit: the stored
 * schedule is rewritten as an unsynced edit (type 52) and the list is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class SchedulePresenterTest {

    @Test
    public void anEditedScheduleIsStoredUnsyncedAndListedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);

        WiSeSchedule schedule = new WiSeSchedule();
        schedule.setName3("Morning");
        schedule.setLastTriggerTime(77L);   // schedule cloud id
        schedule.setBrightness(4);          // schedule mesh id
        schedule.setTimestamp(3L);          // organisation
        schedule.setStatus(1);
        new ScheduleRepository(context).insert(schedule);

        final ArrayList<ArrayList<WiSeSchedule>> loaded = new ArrayList<>();
        ScheduleCallback.ScheduleListCallback view = (ScheduleCallback.ScheduleListCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ScheduleCallback.ScheduleListCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSchedulesLoaded")) {
                        @SuppressWarnings("unchecked") ArrayList<WiSeSchedule> list = (ArrayList<WiSeSchedule>) args[0];
                        loaded.add(list);
                    }
                    return null;
                });
        SchedulePresenter presenter = new SchedulePresenter(context, view);

        schedule.setName3("Evening");
        presenter.updateSchedule(schedule);
        for (int i = 0; i < 50 && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }

        assertEquals(1, loaded.size());
        ArrayList<WiSeSchedule> list = loaded.get(0);
        assertEquals(1, list.size());
        WiSeSchedule back = list.get(0);
        assertNotNull(back);
        assertEquals("Evening", back.getName3());
        assertEquals(52, back.getType());
        assertEquals(0, back.getStatus());
    }
}
