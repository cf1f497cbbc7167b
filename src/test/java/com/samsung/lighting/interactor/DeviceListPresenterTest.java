/*
 * Signs a user in against a cloud started fresh per test, stores one device and loads three
 * firmware records into the cloud. It then calls DeviceListPresenter.loadDevices and waits until
 * the view has received two lists. The test checks the last request the cloud saw, how often
 * progress was shown, and the second list. Setup and teardown pair the cloud's start and stop so
 * records from one test never reach another.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.DeviceListView;
import com.samsung.lighting.domain.model.ScheduleRequest;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;

/**
 * The firmware device list: through DeviceListPresenter, as OtaUpdateActivity calls it: it asks the cloud for the user's device records and shows those
 * that are active, not bridges, and match a stored device (the firmware records the cloud keeps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DeviceListPresenterTest {

    /**
     * Started in signIn and stopped in stopCloud; it records every request so the test can read
     * the last one.
     */
    private CloudStandIn cloud;
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        cloud = CloudStandIn.start();
        // Opens a signed-in session for the user, then sets sub_org to 3, the same value the
        // stored device carries as its last-seen time.
        PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "fwowner");
        prefs.putLong("sub_org", 3L);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void theListShowsTheActiveNonBridgeRecordsOfStoredDevices() throws Exception {
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(701L);
        device.setLastSeenTime(3L);
        device.setDeviceType(1001);
        device.setSerialNumber("Hall lamp");
        device.setUuid("uuid-701");
        // A record is kept when its product id matches a stored device's; the presenter never sets
        // it from the cloud record, so it stays 0 and only a device of product id 0 matches.
        device.setProductId(0);
        new DeviceRepositoryImpl(context).insert(device);
        // Of the three records, only this one has status 1 and device type 1001. The next one
        // differs in device type and the last has status 0, so the expected list holds just
        // fw-lamp.
        cloud.addFirmware(new JSONObject().put("deviceType", 1001).put("status", 1).put("uuid", "fw-lamp"));
        cloud.addFirmware(new JSONObject().put("deviceType", 13001).put("status", 1).put("uuid", "fw-bridge"));
        cloud.addFirmware(new JSONObject().put("deviceType", 1001).put("status", 0).put("uuid", "fw-old"));

        RecordingView view = new RecordingView();
        new DeviceListPresenter(context, view).loadDevices();
        // Waits for two showDevices calls, draining the main looper and sleeping 10 ms per round,
        // for at most 60 seconds.
        for (long end = System.currentTimeMillis() + 60000; view.shown.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Takes the last recorded call, so the firmware list must be the final request the
        // presenter made.
        CloudStandIn.Call list = cloud.calls().get(cloud.calls().size() - 1);
        assertEquals("GET device-firmware", list.method + " " + list.path);
        // Progress is shown only once even though the list is delivered twice.
        assertEquals(1, view.progress);
        // with stored devices present the view gets the list twice
        assertEquals(2, view.shown.size());
        // Only the second delivery is checked for its contents: one record, fw-lamp.
        assertEquals(1, view.shown.get(1).size());
        assertEquals("fw-lamp", view.shown.get(1).get(0).getUuid());
    }

    /**
     * Keeps every delivered list in order; messages are collected but no test asserts on them.
     */
    static class RecordingView implements DeviceListView {
        final List<ArrayList<ScheduleRequest>> shown = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        int progress;

        @Override public void showProgress(String message) { progress++; }
        @Override public void hideProgress() { }
        @Override public void showDevices(ArrayList<ScheduleRequest> devices) { shown.add(devices); }
        @Override public void showMessage(String message) { messages.add(message); }
    }
}
