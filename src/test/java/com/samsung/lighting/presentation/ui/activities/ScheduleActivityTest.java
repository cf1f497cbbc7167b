package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TimePicker;

import com.jaldevex.cloud.CloudTestSupport;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.ShadowAdvertisementsOnAir;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.cloud.CloudScheduleService;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.ConnectivityReceiver;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.util.Utility;
import com.samsung.slp_lighting.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * The schedules screen, opened as sign-in opens it: '+' creates a schedule from a name and a start
 * time; a tap on it picks the scene it runs, which sends it to the scene's light, or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisementsOnAir.class)
public class ScheduleActivityTest {

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = MeshTestSupport.startMeshApp(app);
        DeviceScreens.signInWithNetwork(app);
        SignedInTestSupport.openSession(app, cloud, "planner").putBoolean("INTRO_SCREEN_SHOWN", true);
        // a synced scene of the location (cloud id 41) with a light in it (mesh id 5)
        WiSeGroup evening = MeshTestSupport.group(41, 0x07, WiSeGroup.TYPE_SCENE, "Evening");
        evening.setPriority(1);
        evening.setStatus(1);
        new GroupStorage(app).insert(evening);
        WiSeDevice light = DeviceScreens.light(1022, "");
        DeviceScreens.save(app, light);
        WiSeDeviceGroupAssociation link = new WiSeDeviceGroupAssociation(light.getDeviceId(),
                light.getAddedTime(), light.getMeshId(), 41, 0x07, 3L, 3);
        link.setPriority(1);
        new DeviceGroupAssociationDaoImpl(app).insertOrUpdate(link);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Runs the main looper until {@code done} holds (the lists are read on threads of their own). */
    private static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int rows(ScheduleActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_schedules)).getAdapter().getItemCount();
    }

    private ScheduleActivity open() {
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class,
                new Intent(app, ScheduleActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView laidOut(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 480);
        return rows;
    }

    /** '+', the name and the start time, OK; waits for the list to show the new schedule. */
    private static void create(final ScheduleActivity activity, String name, int hour, int minute) {
        final int before = rows(activity);
        activity.findViewById(R.id.ib_add).performClick();
        ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename)).getEditText().setText(name);
        TimePicker time = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.tp_start_time);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        if (name.trim().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();   // refused: nothing to wait for
            return;
        }
        idleUntil(() -> rows(activity) > before);
    }

    /** A tap on the first schedule opens the scene picker, which lists the location's scenes. */
    private static void openScenePicker(ScheduleActivity activity) {
        openScenePicker(activity, 0);
    }

    private static void openScenePicker(ScheduleActivity activity, int row) {
        laidOut((RecyclerView) activity.findViewById(R.id.rv_schedules)).findViewHolderForAdapterPosition(row)
                .itemView.findViewById(R.id.ll_main).performClick();
        final RecyclerView scenes = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_scenes);
        idleUntil(() -> scenes.getAdapter().getItemCount() > 0);
    }

    /**
     * Plays the scene's light (mesh id 5): it hears each packet the phone advertises from the
     * {@code from}-th on and answers the last one heard with its sequence number, until the screen
     * shows a message; returns the packets heard, decrypted.
     */
    private List<byte[]> playLight(int from) throws Exception {
        StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        int channel = Utility.buildNetworkInfo(app).getChannel();
        List<byte[]> heard = new ArrayList<>();
        // each packet stays on air for the SDK's advertising time before the light's answer is heard
        for (long end = System.currentTimeMillis() + 30000;
             ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            for (byte[] packet : ShadowAdvertisementsOnAir.sentSince(from)) {
                from++;
                byte[] plain = StandInLight.readOperation(packet, MeshTestSupport.KEY);
                if (plain != null && (((plain[4] & 0x0F) << 8) | (plain[5] & 0xFF)) == 5) {
                    heard.add(plain);
                }
            }
            if (!heard.isEmpty()) {
                byte[] last = heard.get(heard.size() - 1);
                int sequence = ((last[6] & 0xFF) << 8) | (last[7] & 0xFF);
                light.advertise(StandInLight.operationReply(0x0123, channel, MeshTestSupport.KEY, 5, sequence,
                        new byte[0]), -50);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return heard;
    }

    /** The location's stored schedules, read as the screen reads them. */
    private ArrayList<WiSeSchedule> storedSchedules() throws InterruptedException {
        final ArrayList<ArrayList<WiSeSchedule>> read = new ArrayList<>();
        new ScheduleRepository(app).querySchedules(0, 16, new Callback<ArrayList<WiSeSchedule>>() {
            @Override
            public void onSuccess(ArrayList<WiSeSchedule> schedules) {
                read.add(schedules);
            }

            @Override
            public void onError(UseCaseError error) {
            }
        });
        for (long end = System.currentTimeMillis() + 60000; read.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return read.get(0);
    }

    @Test
    public void aNewScheduleIsSentToTheLightOfItsScene() throws Exception {
        ScheduleActivity activity = open();
        create(activity, "Morning", 7, 30);
        assertEquals(1, rows(activity));
        WiSeSchedule morning = storedSchedules().get(0);
        assertEquals("Morning", morning.getScheduleName());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(morning.getStartTime());
        assertEquals(7, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        assertTrue("the next 7:30", morning.getStartTime() > System.currentTimeMillis());

        openScenePicker(activity);
        RecyclerView scenes = laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_scenes));
        assertEquals(1, scenes.getAdapter().getItemCount());
        scenes.findViewHolderForAdapterPosition(0).itemView.performClick();
        int sent = ShadowAdvertisementsOnAir.sentSince(0).size();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        List<byte[]> heard = playLight(sent);

        // the screen heard the light took it, and stored the scene the schedule runs
        assertEquals(app.getString(R.string.schedule_assigned), ShadowToast.getTextOfLatestToast());
        assertEquals(0x07, storedSchedules().get(0).getRepeatDays());
        // online, the sync gives it the cloud's id; it keeps its scene
        idleUntil(() -> {
            try {
                return !cloud.kept("scene-scheduler").isEmpty()
                        && storedSchedules().get(0).getLastTriggerTime() == cloud.kept("scene-scheduler").get(0).optLong("schedulerId");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(cloud.kept("scene-scheduler").get(0).getLong("schedulerId"), storedSchedules().get(0).getLastTriggerTime());
        assertEquals(0x07, storedSchedules().get(0).getRepeatDays());
        // after the time sync, the scene's schedule: its name packet names the scene (group 0x07),
        // its time window ends with the start time in minutes since 2016
        assertEquals(3, heard.size());
        byte[] name = heard.get(1);
        assertEquals(0x38, name[8] & 0xFF);
        assertEquals(0x07, ((name[14] & 0x0F) << 8) | (name[15] & 0xFF));
        byte[] window = heard.get(2);
        assertEquals(0x38, window[8] & 0xFF);
        assertEquals((morning.getStartTime() / 1000 - 1451606400L) / 60,
                ((window[13] & 0xFF) << 16) | ((window[14] & 0xFF) << 8) | (window[15] & 0xFF));
    }

    /**
     * Wake runs Night, whose only device is a dimmer (no V2 schedules); moved to Evening, it is
     * sent to Evening's light, Night's dimmer is passed over, and the screen reports the move.
     */
    @Test
    public void aScheduleMovedOffASceneWithADimmerIsReported() throws Exception {
        WiSeGroup night = MeshTestSupport.group(42, 0x08, WiSeGroup.TYPE_SCENE, "Night");
        night.setPriority(1);
        night.setStatus(1);
        new GroupStorage(app).insert(night);
        WiSeDevice dimmer = DeviceScreens.light(1023, "");
        dimmer.setDeviceId(502);
        dimmer.setAddedTime(502);
        dimmer.setGroupIdValue(6);
        dimmer.setUuid("uuid-502");
        DeviceScreens.save(app, dimmer);
        WiSeDeviceGroupAssociation link = new WiSeDeviceGroupAssociation(dimmer.getDeviceId(),
                dimmer.getAddedTime(), dimmer.getMeshId(), 42, 0x08, 3L, 3);
        link.setPriority(1);
        new DeviceGroupAssociationDaoImpl(app).insertOrUpdate(link);
        goOffline();
        create(open(), "Wake", 7, 0);
        WiSeSchedule wake = storedSchedules().get(0);
        wake.setRepeatDays(0x08);
        new ScheduleRepository(app).updateSchedule(wake);

        ScheduleActivity activity = open();
        openScenePicker(activity);
        laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_scenes))
                .findViewHolderForAdapterPosition(0).itemView.performClick();   // Evening
        int sent = ShadowAdvertisementsOnAir.sentSince(0).size();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        playLight(sent);

        assertEquals(app.getString(R.string.schedule_assigned), ShadowToast.getTextOfLatestToast());
    }

    /** Takes the phone off the network; returns its network, to put back. */
    private NetworkInfo goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return network;
    }

    /** A schedule made on the screen before the phone was back online gets the cloud's id on reconnect. */
    @Test
    public void aScheduleMadeOfflineGetsItsCloudIdOnReconnect() throws Exception {
        ScheduleActivity activity = open();
        NetworkInfo network = goOffline();
        create(activity, "Evening walk", 19, 0);
        assertEquals("a local schedule, not synced yet", 51, storedSchedules().get(0).getType());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);

        // the phone is back online: Android tells the app's connectivity receiver
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final long[] stored = {0};
        idleUntil(() -> {
            try {
                return !cloud.kept("scene-scheduler").isEmpty()
                        && (stored[0] = storedSchedules().get(0).getLastTriggerTime()) == cloud.kept("scene-scheduler").get(0).optLong("schedulerId");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        SyncManager.getInstance().stop();

        assertEquals("Evening walk", cloud.kept("scene-scheduler").get(0).getString("schedulerName"));
        assertEquals(cloud.kept("scene-scheduler").get(0).getLong("schedulerId"), stored[0]);
        assertEquals("synced", 0, storedSchedules().get(0).getType());
    }

    /** Without a name nothing is created; without a picked scene nothing is sent. */
    @Test
    public void aScheduleNeedsANameAndAScene() throws Exception {
        ScheduleActivity activity = open();
        create(activity, " ", 7, 30);
        assertNotNull(((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename)).getError());
        assertEquals(0, storedSchedules().size());
        ShadowDialog.getLatestDialog().dismiss();

        create(activity, "Night", 22, 0);
        openScenePicker(activity);
        int sent = StandInLight.advertisementCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.select_scene), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StandInLight.advertisementCount());
    }

    @Test
    public void aNewScheduleIsDeleted() throws Exception {
        ScheduleActivity activity = open();
        create(activity, "Morning", 7, 30);
        openScenePicker(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_reset).performClick();
        idleUntil(() -> rows(activity) == 0);
        assertEquals(0, storedSchedules().size());
        assertEquals(0, rows(activity));
    }

    /** The row of the schedule of that name (the list shows the stored order). */
    private int rowOf(String name) throws InterruptedException {
        ArrayList<WiSeSchedule> stored = storedSchedules();
        for (int row = 0; row < stored.size(); row++) {
            if (name.equals(stored.get(row).getScheduleName())) {
                return row;
            }
        }
        return -1;
    }

    /** Whether the schedule's scene picker marks Evening (its only scene); the picker is closed again. */
    private boolean eveningMarked(ScheduleActivity activity, String name) throws InterruptedException {
        openScenePicker(activity, rowOf(name));
        boolean marked = laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_scenes))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_scene_item).isSelected();
        ShadowDialog.getLatestDialog().dismiss();
        return marked;
    }

    /**
     * Wake runs Evening, Sunset no scene: once Wake's link is on the cloud (once, with the
     * schedule's and the scene's cloud ids and the location) its picker marks Evening, and still
     * does after the next pull of the schedules; Sunset's Delete removes its row and moves the cloud's
     * record to the schedule archive.
     */
    @Test
    public void aScheduleShowsItsSceneAfterSyncsAndAnotherIsDeleted() throws Exception {
        ScheduleActivity activity = open();
        create(activity, "Wake", 7, 0);
        create(activity, "Sunset", 19, 0);
        openScenePicker(activity, rowOf("Wake"));
        laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_scenes))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        int sent = ShadowAdvertisementsOnAir.sentSince(0).size();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        playLight(sent);
        assertEquals(app.getString(R.string.schedule_assigned), ShadowToast.getTextOfLatestToast());

        idleUntil(() -> !cloud.kept("device-scheduler-association").isEmpty());
        idleUntil(() -> {
            try {
                return eveningMarked(activity, "Wake");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(eveningMarked(activity, "Wake"));
        assertFalse(eveningMarked(activity, "Sunset"));

        // the next pull of the schedules rewrites the rows from the cloud's records
        final long pulled = System.currentTimeMillis();
        SyncManager.getInstance().startWithListener(app, -1, new com.samsung.lighting.sync.BeaconEventListener() {
            @Override public void onComplete(int requestCode) { }
            @Override public void onError(int errorCode) { }
            @Override public void onResult(int requestCode, com.jaldevex.cloud.utils.ApiError error) { }
            @Override public void onDetected(int requestCode, int value, int state) { }
        });
        idleUntil(() -> {
            try {
                return storedSchedules().get(rowOf("Wake")).getUpdatedTime() >= pulled;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        WiSeSchedule wake = storedSchedules().get(rowOf("Wake"));
        assertTrue("pulled", wake.getUpdatedTime() >= pulled);
        assertEquals(0x07, wake.getRepeatDays());
        assertEquals(41, wake.getScheduleId());
        assertTrue(eveningMarked(activity, "Wake"));
        List<JSONObject> links = cloud.kept("device-scheduler-association");
        assertEquals(1, links.size());
        assertEquals(wake.getLastTriggerTime(), links.get(0).getLong("schedulerId"));
        assertEquals(41, links.get(0).getLong("sceneId"));
        assertEquals(3, links.get(0).getLong("organizationId"));

        openScenePicker(activity, rowOf("Sunset"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_reset).performClick();
        idleUntil(() -> rows(activity) == 1 && cloud.kept("scene-scheduler").size() == 1);
        assertEquals(1, rows(activity));
        assertEquals(1, storedSchedules().size());
        assertEquals("Wake", storedSchedules().get(0).getScheduleName());
        assertEquals(1, cloud.kept("scene-scheduler").size());
        assertEquals("Wake", cloud.kept("scene-scheduler").get(0).getString("schedulerName"));
        // where the other phones' schedule archive pull lists it
        assertEquals("Sunset", cloud.kept("scheduler-archive").get(0).getString("schedulerName"));
        SyncManager.getInstance().stop();
    }

    /**
     * With the location's 16 schedule slots all taken, '+' with a name and OK creates nothing: the
     * screen stays open and still lists the 16 schedules.
     */
    @Test
    public void noScheduleIsCreatedWhenAllSixteenSlotsAreTaken() throws Exception {
        long location = new com.samsung.lighting.util.PreferenceStore(app).getLong("sub_org");
        for (int slot = 0; slot < 16; slot++) {
            WiSeSchedule taken = new WiSeSchedule();
            taken.setScheduleName("Slot " + slot);
            taken.setBrightness(slot);             // schedule_mesh_id, the slot
            taken.setLastTriggerTime(100 + slot);  // schedule_cloud_id
            taken.setTimestamp(location);
            taken.setStatus(1);
            new ScheduleRepository(app).insert(taken);
        }
        goOffline();
        ScheduleActivity activity = open();
        idleUntil(() -> rows(activity) == 16);
        assertEquals(16, rows(activity));

        activity.findViewById(R.id.ib_add).performClick();
        ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename)).getEditText().setText("Extra");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse(new ScheduleRepository(app).isScheduleNamed("Extra"));
        assertEquals(16, storedSchedules().size());
        assertEquals(16, rows(activity));
    }

    /** A schedule that runs on week days 1 to 5 (its target id) and stops an hour after it starts. */
    private static ArrayList<WiSeSchedule> weekdays() {
        WiSeSchedule weekdays = new WiSeSchedule();
        weekdays.setScheduleName("Weekdays");
        weekdays.setStartTime(1700000000000L);
        weekdays.setStopTime(1700003600000L);
        weekdays.setTargetId(0x3E);
        return new ArrayList<>(Arrays.asList(weekdays));
    }

    /** The sync's add of a schedule sends its week days to the cloud. */
    @Test
    public void aScheduleSentToTheCloudKeepsItsDays() {
        new CloudScheduleService(app).sendScheduleAdds(weekdays(), new CloudTestSupport.Result());
        idleUntil(() -> !cloud.kept("scene-scheduler").isEmpty());
        assertEquals(0x3E, cloud.kept("scene-scheduler").get(0).optInt("days"));
    }

    /** A schedule item sent to the cloud keeps its stop time (in seconds) and its week days. */
    @Test
    public void aScheduleItemSentToTheCloudKeepsItsStopTimeAndDays() {
        new CloudScheduleService(app).addScheduleItems(weekdays(), new CloudTestSupport.Result());
        idleUntil(() -> !cloud.kept("scheduler").isEmpty());
        assertEquals(1700003600L, cloud.kept("scheduler").get(0).optLong("endTime"));
        assertEquals(0x3E, cloud.kept("scheduler").get(0).optInt("days"));
    }
}
