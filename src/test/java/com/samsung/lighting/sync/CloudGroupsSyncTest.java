/*
 * Drives the app's sign-in and SyncManager against a local cloud, and checks what ends up in the
 * phone's daos, preferences and screens. setUp starts the cloud and logs in a second session
 * (otherPhone); the helpers put data on the cloud either through the app's cloud client (session,
 * addOnCloud) or as raw HTTP POSTs carrying that session's token (putOnCloud). Each test then
 * signs in through SignInActivity, starts the sync with a state through sync(), and polls with
 * waitFor while pumping the main looper. The sync's listener writes the shared answered set and
 * finished flag from other threads, and tests clear or reset them before a second run so that
 * later waits see only that run.
 */
package com.samsung.lighting.sync;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.group.add.AddGroupRequest;
import com.jaldevex.cloud.group.add.AddGroupResponse;
import com.jaldevex.cloud.group.delete.DeleteGroupRequest;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.login.LoginResponse;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.sensor.link.SensorLinkModel;
import com.jaldevex.cloud.sensor.link.SensorLinkRequest;
import com.jaldevex.cloud.sensor.link.SensorLinkResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.storage.dao.GroupAssociationDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.cloud.CloudDeviceService;
import com.samsung.lighting.cloud.CloudScheduleService;
import com.samsung.lighting.cloud.CloudSensorAssociationService;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.storage.dao.SyncTimeStore;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.presentation.ui.activities.DeviceListActivity;
import com.samsung.lighting.presentation.ui.activities.DeviceListActivityTest;
import com.samsung.lighting.presentation.ui.activities.ScheduleActivity;
import com.samsung.lighting.presentation.ui.activities.SignInActivity;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.Utility;
import com.samsung.slp_lighting.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.cloud.CloudStandIn;

/**
 * Job: signing in on the launcher pulls the account's groups, spaces and scenes from the cloud into
 * the phone's database, each with its type (the category its page was asked for), and the sync
 * stores a location's schedules, sensor links, beacon listeners, group links, icons and the saved
 * location. They are put on the cloud from another phone of the account.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGroupsSyncTest {

    /**
     * The Robolectric application, used as the Context for every dao, preference store and service
     * the tests create.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp and stopped in tearDown, so each test gets its own cloud; its baseUrl() is the
     * root for putOnCloud and calls() lists the requests it received.
     */
    private CloudStandIn cloud;
    /**
     * The login of the account's other session, made in setUp; its session id, getLastLogin() and
     * getUserModel().getEnd() fill every request built through session() and the token header of
     * putOnCloud.
     */
    private LoginResponse otherPhone;
    /** The sync's pages answered (and no longer pending), by operation id. */
    private final Set<Integer> answered = new CopyOnWriteArraySet<>();
    /** Whether the sync reported finished. */
    private volatile boolean finished;

    /**
     * Runs before each test, so otherPhone is set before any helper that reads it.
     */
    @Before
    public void setUp() throws Exception {
        // Grants external storage writing to the app up front, so code that checks this permission
        // during the sync finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = AccountCloud.start(app);
        // Creates the account that both this login and the later launcher sign-in use.
        AccountCloud.signUp("gail");
        LoginRequest login = new LoginRequest();
        login.setUserName("gail@example.com");
        // The cloud request carries the SHA-512 of the password, whereas signIn types the plain
        // AccountCloud.PASSWORD into the screen.
        login.setPassword(Utility.sha512Of(AccountCloud.PASSWORD));
        login.setDeviceId(9);
        Result in = new Result();
        // The call answers through the Result callback; await blocks until it arrives, and its
        // response is cast to LoginResponse.
        CloudManager.getInstance().getAuthService().visit(login, in);
        otherPhone = (LoginResponse) await(in).response;
    }

    @After
    public void tearDown() {
        // Stops the cloud started in setUp, even after a failed test.
        AccountCloud.stop(cloud);
    }

    /**
     * Fills a cloud request with the other session's token, phone id and organization id and
     * returns the same object, so a call can build and fill a request in one expression.
     */
    private <T extends com.jaldevex.cloud.CloudRequest> T session(T request) {
        request.setToken(otherPhone.getSessionId());
        request.setPhoneId(otherPhone.getLastLogin());
        request.setOrganizationId(otherPhone.getUserModel().getEnd());
        return request;
    }

    /** Adds the group on the cloud as CloudGroupService.sendGroupCreate does; returns its cloud id. */
    private long addOnCloud(String name, int type, int index) {
        // A list holding the one group, as sendGroups takes a list; for example addOnCloud("Hall",
        // 0, 5) sends MeshTestSupport.group(-5, 5, 0, "Hall").
        ArrayList<GroupInfo> groups = new ArrayList<>();
        groups.add(MeshTestSupport.group(-index, index, type, name).toCloudModel(app));
        AddGroupRequest request = session(new AddGroupRequest());
        request.sendGroups(groups);
        Result added = new Result();
        CloudManager.getInstance().getGroupRequestHandler().addGroupAsync(request, added);
        // Waits for the add and reads getLastSeen() of the first group in the answer, which the
        // tests use as the group's cloud id in stored() and in links.
        return ((AddGroupResponse) await(added).response).getGroups().get(0).getLastSeen();
    }

    /**
     * Puts an item on the cloud's route as the other phone of the account sends it (its session's
     * token); returns the item as the cloud keeps it, with its cloud id.
     */
    private JSONObject putOnCloud(String route, JSONObject item) throws Exception {
        // Builds the URL as baseUrl() plus the route, so routes are written without a leading
        // slash.
        HttpURLConnection http = (HttpURLConnection) new URL(cloud.baseUrl() + route).openConnection();
        http.setRequestMethod("POST");
        // Only the token goes in a header; any organization id must be inside the item itself, as
        // the callers pass it.
        http.setRequestProperty("token", otherPhone.getSessionId());
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The body is a JSON array holding the single item, written as UTF-8.
            out.write(new JSONArray().put(item).toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole response body as one token.
        String answer = new java.util.Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The item as the cloud kept it is the first entry of Response.Data, so callers can read
        // its cloud id (organizationId, schedulerId, iconId and so on) from it.
        return new JSONObject(answer).getJSONObject("Response").getJSONArray("Data").getJSONObject(0);
    }

    /**
     * Signs in on the launcher, then has the sync run as the dashboard starts it (-2 on entry, -1 on
     * a refresh; the sign-in's own first tick is skipped while more than 20 of its calls are queued).
     */
    private void signIn() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_userName)).setText("gail@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText(AccountCloud.PASSWORD);
        activity.findViewById(R.id.btn_sign_in).performClick();
        // Returns once the screen is finishing and the cloud request queue is empty, meaning every
        // call the sign-in queued has been sent; after 30 s waitFor returns anyway.
        waitFor(() -> activity.isFinishing() && RequestQueue.getInstance().size() == 0);
    }

    /**
     * Starts the sync with the given state; the listener only records completion and answered
     * operation ids, so errors show up as unmet waits.
     */
    private void sync(int syncState) {
        SyncManager.getInstance().startWithListener(app, syncState, new BeaconEventListener() {
            @Override public void onComplete(int requestCode) {
                // Set from the sync's callback, so the field is volatile for the test thread that
                // polls it.
                finished = true;
            }
            @Override public void onError(int errorCode) { }
            @Override public void onResult(int requestCode, ApiError error) { }
            @Override public void onDetected(int requestCode, int value, int state) {
                // Only state -20 marks a page as answered; the value is then its operation id,
                // added to a set that tolerates writes from other threads during iteration.
                if (state == -20) {
                    answered.add(value);
                }
            }
        });
    }

    /** As AccountCloud.waitFor, for up to 30 s: the sync's first tick comes a second after its start. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The wait gives up silently after 30 s, so each test asserts after waiting to turn a
        // timeout into a failure.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // Runs everything posted to the paused main looper, so callbacks the sync and screens
            // post there happen while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private WiSeGroup stored(long cloudId, int type) {
        // A fresh GroupStorage for each lookup; it returns null while the group with that cloud id
        // and type is not stored, which the waits rely on.
        return new GroupStorage(app).getGroupByIndex(cloudId, type);
    }

    @Test
    public void signingInStoresTheCloudsGroupsSpacesAndScenesWithTheirTypes() throws Exception {
        // Types 0, 2 and 3 go with the three categories named in the test; mesh ids 5, 9 and 12
        // keep the three apart.
        long hall = addOnCloud("Hall", 0, 5);
        long floor = addOnCloud("Ground floor", 2, 9);
        long evening = addOnCloud("Evening", 3, 12);

        signIn();
        sync(-1);
        // Waits on all three, since the pages of the three categories can arrive in any order.
        waitFor(() -> stored(hall, 0) != null && stored(floor, 2) != null && stored(evening, 3) != null);

        assertEquals("Hall", stored(hall, 0).getGroupName());
        assertEquals("Ground floor", stored(floor, 2).getGroupName());
        assertEquals("Evening", stored(evening, 3).getGroupName());
        // The mesh id given as the index to addOnCloud comes back unchanged.
        assertEquals(9, stored(floor, 2).getMeshGroupId());
        // each only under its own type
        assertNull(stored(floor, 0));
        assertNull(stored(evening, 0));
        // The wait is repeated before the assertion because the pages can be marked answered after
        // the rows are stored.
        assertNull(stored(hall, 2));
        // the group, scene and space pages are no longer pending, so a later sync asks again
        waitFor(() -> answered.containsAll(Arrays.asList(210, 220, 280)));
        assertTrue("answered: " + answered, answered.containsAll(Arrays.asList(210, 220, 280)));
    }

    @Test
    public void signingInStoresTheLocationsSchedulesSensorLinksBeaconsGroupLinksIconsAndSavedLocation() throws Exception {
        // Creates a second location on the cloud; its id ties together the links, schedule, sensor
        // link and icon below.
        long upstairs = putOnCloud("organization", new JSONObject().put("organizationName", "Upstairs")).getLong("organizationId");
        long lounge = addOnCloud("Lounge", 2, 21);
        long lamps = addOnCloud("Lamps", 0, 22);
        // Links Lamps under Lounge in that location; getGroupsForLink(lounge, upstairs) later
        // returns Lamps.
        putOnCloud("logical-group-association", new JSONObject().put("superGroupId", lounge)
                .put("subGroupId", lamps).put("organizationId", upstairs));
        // Times are in seconds here; the stored schedule is checked in milliseconds below.
        long wake = putOnCloud("device-scheduler", new JSONObject().put("schedulerMeshId", 4)
                .put("schedulerName", "Wake").put("startTime", 1700000000L).put("endTime", 1700003600L)
                .put("operationId", 2).put("recurrence", 1).put("schedulerStatus", 1)
                .put("organizationId", upstairs)).getLong("schedulerId");
        // The sensor link ties sensor 41 to device 31; the cloud's answer supplies the sensor id
        // that sensorLink looks up.
        long sensor = putOnCloud("sensor", new JSONObject().put("sensorId", 41).put("grpDvc", 1).put("deviceId", 31)
                .put("grpDvcId", 31).put("controlElement", 1).put("sensorElement", 2)
                .put("organizationId", upstairs)).getLong("sensorId");
        // A beacon listener for device 31, which getConfiguredBeacons(31) later finds.
        putOnCloud("listen", new JSONObject().put("deviceId", 31).put("deviceMeshId", 6).put("beaconId", 44)
                .put("beaconMeshId", 3).put("listenStatus", 1).put("deviceUuid", "U-31"));
        // typeId 70 is the value later read back as the icon's getIconWidth().
        long icon = putOnCloud("upload-icon", new JSONObject().put("organizationId", upstairs).put("userId", 1)
                .put("fileName", "lamp.png").put("filePath", "icons/lamp.png").put("fileSize", 4)
                .put("typeId", 70)).getLong("iconId");

        signIn();
        PreferenceStore prefs = new PreferenceStore(app);
        // Right after sign-in the saved location is not yet Upstairs, because the preference is
        // put on the cloud only after this point.
        assertTrue(prefs.getLong("sub_org") != upstairs);
        // the other phone then saves the location it shows
        putOnCloud("app-preference", new JSONObject().put("allPhone", 9).put("type", 1)
                .put("customData", new JSONObject().put("selectedOrganization", upstairs)));
        // The entry sync (-2) pulls the saved preference along with the location's data.
        sync(-2);
        // One wait covers all six pulls, because they finish in no fixed order.
        waitFor(() -> new ScheduleRepository(app).getScheduleByPair(wake, upstairs) != null
                && sensorLink(sensor) != null
                && !new WiSeBeaconRepository(app).getConfiguredBeacons(31).isEmpty()
                && !new GroupAssociationDao(app).getGroupsForLink(lounge, upstairs).isEmpty()
                && storedIcon(icon) != null
                && prefs.getLong("sub_org") == upstairs);

        assertEquals("Wake", new ScheduleRepository(app).getScheduleByPair(wake, upstairs).getScheduleName());
        // 1700000000 s from the cloud is stored as 1700000000 × 1000 = 1700000000000 ms.
        assertEquals(1700000000000L, new ScheduleRepository(app).getScheduleByPair(wake, upstairs).getStartTime());
        // getExpireTime() holds the device id 31 sent as deviceId/grpDvcId, and getEventTime() the
        // location id.
        assertEquals(31, sensorLink(sensor).getExpireTime());
        assertEquals(upstairs, sensorLink(sensor).getEventTime());
        assertEquals("Lamps", new GroupAssociationDao(app).getGroupsForLink(lounge, upstairs).get(0).getGroupName());
        assertEquals(70, storedIcon(icon).getIconWidth());
        assertEquals(upstairs, prefs.getLong("sub_org"));
        // the schedules screen of the saved location lists the pulled schedule
        prefs.putBoolean("INTRO_SCREEN_SHOWN", true);
        // The flag is set before the screen is built, which then lists the schedules of the saved
        // location.
        ScheduleActivity schedules = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) schedules.findViewById(R.id.rv_schedules);
        // The adapter fills after a load, so the count is polled rather than read once.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        // the pulled users' time is kept, so the next user page starts from it, not from 0
        waitFor(() -> !"0".equals(new SyncTimeStore(app).getString(1)));
        // Parsed as a BigDecimal so that the stored time string, whatever its length, can be
        // checked for a positive sign.
        assertTrue(new BigDecimal(new SyncTimeStore(app).getString(1)).signum() > 0);
        // the pulls are no longer pending: schedules, sensor links, beacons, group links
        waitFor(() -> answered.containsAll(Arrays.asList(250, 240, 296, 225)));
        assertTrue("answered: " + answered, answered.containsAll(Arrays.asList(250, 240, 296, 225)));
    }

    /** A refresh (-1: the archives, the group links' first, then the full pull) pulls the icons too. */
    @Test
    public void aRefreshPullsTheCloudsIcons() throws Exception {
        // The icon is put under the other session's own organization id rather than a new
        // location.
        long icon = putOnCloud("upload-icon", new JSONObject().put("organizationId", otherPhone.getUserModel().getEnd())
                .put("userId", 1).put("fileName", "lamp.png").put("filePath", "icons/lamp.png").put("fileSize", 4)
                .put("typeId", 70)).getLong("iconId");

        signIn();
        sync(-1);
        // Only the icon is awaited; the -1 sync is expected to pull icons as well.
        waitFor(() -> storedIcon(icon) != null);

        assertEquals(70, storedIcon(icon).getIconWidth());
    }

    @Test
    public void aSavedLocationThePhoneDoesNotHoldIsNotSelected() throws Exception {
        // Here the saved location is put on the cloud before sign-in, so the sign-in itself
        // selects it.
        long upstairs = putOnCloud("organization", new JSONObject().put("organizationName", "Upstairs")).getLong("organizationId");
        putOnCloud("app-preference", new JSONObject().put("allPhone", 9).put("type", 1)
                .put("customData", new JSONObject().put("selectedOrganization", upstairs)));
        signIn();
        PreferenceStore prefs = new PreferenceStore(app);
        assertEquals(upstairs, prefs.getLong("sub_org"));

        // 4040 is an id under which no organization was put on the cloud.
        putOnCloud("app-preference", new JSONObject().put("allPhone", 9).put("type", 1)
                .put("customData", new JSONObject().put("selectedOrganization", 4040)));
        sync(-2);
        // After the entry sync the selection drops to -1 rather than keeping Upstairs or taking
        // 4040.
        waitFor(() -> prefs.getLong("sub_org") == -1L);

        assertEquals(-1L, prefs.getLong("sub_org"));
    }

    /**
     * Phone A's schedule Wake runs its scene Evening on its light: the schedule, the scene, the
     * light and the link as phone A sends them. Signing in on this phone lists Wake, and its scene
     * picker marks Evening.
     */
    @Test
    public void signingInListsAScheduleWithTheSceneItRunsMarked() throws Exception {
        long upstairs = putOnCloud("organization", new JSONObject().put("organizationName", "Upstairs")).getLong("organizationId");
        // A type 3 group with index 7 built as addOnCloud would build it, except that its
        // setSceneId is given the location id before sending.
        WiSeGroup scene = MeshTestSupport.group(-7, 7, 3, "Evening");
        scene.setSceneId(upstairs);
        ArrayList<GroupInfo> groups = new ArrayList<>();
        groups.add(scene.toCloudModel(app));
        AddGroupRequest request = session(new AddGroupRequest());
        request.sendGroups(groups);
        Result added = new Result();
        CloudManager.getInstance().getGroupRequestHandler().addGroupAsync(request, added);
        // getLastSeen() of the added group serves as the scene's cloud id, as in addOnCloud.
        long evening = ((AddGroupResponse) await(added).response).getGroups().get(0).getLastSeen();
        // The light's longId 501 is the deviceId the link below names.
        putOnCloud("device", new JSONObject().put("longId", 501).put("uuid", "0A0B0C0D0E0F").put("name", "Lamp")
                .put("deviceType", 1001).put("lastSeen", 1).put("deviceState", new JSONObject()));
        // The schedule names the scene by its cloud id and belongs to the Upstairs location.
        long wake = putOnCloud("scene-scheduler", new JSONObject().put("schedulerMeshId", 4).put("schedulerName", "Wake")
                .put("startTime", 1700000000L).put("sceneId", evening).put("recurrence", 1).put("schedulerStatus", 1)
                .put("organizationId", upstairs)).getLong("schedulerId");
        // The link of light, scene and schedule that the phone's ScheduleAssociationDaoImpl stores
        // after the sync.
        putOnCloud("device-scheduler-association", new JSONObject().put("deviceId", 501).put("sceneId", evening)
                .put("schedulerId", wake).put("organizationId", upstairs));

        signIn();
        putOnCloud("app-preference", new JSONObject().put("allPhone", 9).put("type", 1)
                .put("customData", new JSONObject().put("selectedOrganization", upstairs)));
        sync(-2);
        // The link is the last piece; the screen is built only once it is stored.
        waitFor(() -> !new ScheduleAssociationDaoImpl(app).getAssociations(wake, upstairs).isEmpty());

        new PreferenceStore(app).putBoolean("INTRO_SCREEN_SHOWN", true);
        ScheduleActivity schedules = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) schedules.findViewById(R.id.rv_schedules);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        // A RecyclerView creates its view holders only on layout, so it is measured and laid out
        // before findViewHolderForAdapterPosition, which returns null otherwise.
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 480);
        // Clicking the row opens a dialog, which ShadowDialog.getLatestDialog() returns next.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_main).performClick();
        RecyclerView scenes = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_scenes);
        waitFor(() -> scenes.getAdapter().getItemCount() > 0);
        scenes.measure(0, 0);
        scenes.layout(0, 0, 320, 480);
        // The only scene, Evening, is at position 0, and its item view is marked selected.
        assertTrue(scenes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_scene_item).isSelected());
    }

    /**
     * After a pull that kept schedule links up to a time, the next sync asks the cloud for the
     * page from that time on, a page of 100.
     */
    @Test
    public void theScheduleLinkPullAsksForThePageAfterTheLastOne() throws Exception {
        signIn();
        // Key 95 holds the time the previous schedule link pull kept, so the next pull starts from
        // it.
        new SyncTimeStore(app).putString(95, "1700000000000");
        sync(-1);
        // Waits for operation 260, the page the request below belongs to.
        waitFor(() -> answered.contains(260));
        CloudStandIn.Call page = null;
        // Keeps the last call whose path starts with schedule-association; if there is none, page
        // stays null and the assertion fails with a NullPointerException.
        for (CloudStandIn.Call call : cloud.calls()) {
            page = call.path.startsWith("schedule-association") ? call : page;
        }
        // start and limit are joined so a single comparison checks both: 1700000000000 and 100.
        assertEquals("1700000000000/100", page.query.get("start") + "/" + page.query.get("limit"));
    }

    @Test
    public void aSensorLinkMadeOnTheOtherPhoneIsStoredAfterTheSync() throws Exception {
        long lamps = addOnCloud("Lamps", 0, 22);
        // the other phone sends its new link of sensor 33 as CloudSensorAssociationService does
        SensorLinkModel link = new SensorLinkModel();
        link.setSensorId(33);
        // setLinkId receives the other session's organization id from getUserModel().getEnd().
        link.setLinkId(otherPhone.getUserModel().getEnd());
        link.setDeviceId(31);
        link.setSensorType(2);
        // The link points at the Lamps group's cloud id, checked below through getGroupId().
        link.setGroupOrDeviceId(lamps);
        link.setMode(1);
        link.setStatus(1);
        link.setRetries(2);
        SensorLinkRequest request = session(new SensorLinkRequest());
        request.setModels(new ArrayList<>(Arrays.asList(link)));
        Result sent = new Result();
        // The link is sent through the wireless service's unlinkSensor call, and the answer echoes
        // sensor id 33.
        CloudManager.getInstance().getWirelessService().unlinkSensor(request, sent);
        assertEquals(33, ((SensorLinkResponse) await(sent).response).getModels().get(0).getSensorId());
        long sensor = 33;

        signIn();
        sync(-2);
        waitFor(() -> sensorLink(sensor) != null);

        assertEquals(31, sensorLink(sensor).getExpireTime());
        assertEquals(lamps, sensorLink(sensor).getGroupId());
    }

    @Test
    public void aGroupDeletedOnTheOtherPhoneIsGoneAfterTheSync() throws Exception {
        long hall = addOnCloud("Hall", 0, 5);
        signIn();
        sync(-1);
        // Waits for operation 130 as well, so the first run's page is answered before the delete
        // is sent.
        waitFor(() -> stored(hall, 0) != null && answered.contains(130));
        assertEquals("Hall", stored(hall, 0).getGroupName());

        // the other phone deletes it as CloudGroupService.sendGroupBatch does
        DeleteGroupRequest delete = session(new DeleteGroupRequest());
        delete.setGroups(new ArrayList<>(Arrays.asList(
                MeshTestSupport.group(hall, 5, 0, "Hall").toCloudModel(app))));
        Result deleted = new Result();
        CloudManager.getInstance().getGroupRequestHandler().deleteGroup(delete, deleted);
        await(deleted);
        // Cleared so that the next wait on 130 is met only by the second run.
        answered.clear();
        // The second run starts with state 210 instead of -1 or -2.
        sync(210);
        waitFor(() -> stored(hall, 0) == null && answered.contains(130));

        assertNull(stored(hall, 0));
    }

    /**
     * Phone A deletes schedule Nap (and with it its link to scene Dusk), unlinks sensor 42 from
     * group Den and removes light Desk lamp, each sent as its offline sync sends the row its screen
     * left; this phone's refresh sync (-1, as the dashboard runs it) removes them from its database
     * and screens, and reports finished once every pull it started is answered.
     */
    @Test
    public void whatTheOtherPhoneDeletesIsGoneAfterTheRefreshSync() throws Exception {
        long hq = putOnCloud("organization", new JSONObject().put("organizationName", "HQ")).getLong("organizationId");
        // Den is a type 0 group and Dusk a type 3 group; the sensor link and the schedule below
        // point at them.
        long den = addOnCloud("Den", 0, 23);
        long dusk = addOnCloud("Dusk", 3, 24);
        // The light carries the HQ id in lastHeartbeat, and its cloud id is read from the answer.
        long lamp = putOnCloud("device", new JSONObject().put("uuid", "0A0B0C0D0E0F").put("name", "Desk lamp")
                .put("deviceType", 1001).put("lastSeen", 1).put("lastHeartbeat", hq)
                .put("deviceState", new JSONObject())).getLong("deviceId");
        // the app names a light by its cloud id as its "longId"
        putOnCloud("device", new JSONObject().put("deviceId", lamp).put("longId", lamp));
        long nap = putOnCloud("scene-scheduler", new JSONObject().put("schedulerMeshId", 4).put("schedulerName", "Nap")
                .put("startTime", 1700000000L).put("sceneId", dusk).put("recurrence", 1).put("schedulerStatus", 1)
                .put("organizationId", hq)).getLong("schedulerId");
        putOnCloud("device-scheduler-association", new JSONObject().put("deviceId", lamp).put("sceneId", dusk)
                .put("schedulerId", nap).put("organizationId", hq));
        putOnCloud("sensor", new JSONObject().put("sensorId", 42).put("grpDvc", 2).put("deviceId", 31)
                .put("grpDvcId", den).put("controlElement", 1).put("sensorElement", 2).put("organizationId", hq));
        signIn();
        putOnCloud("app-preference", new JSONObject().put("allPhone", 9).put("type", 1)
                .put("customData", new JSONObject().put("selectedOrganization", hq)));
        sync(-2);
        // Waits until the schedule, sensor link, light and schedule link are all stored before the
        // deletes.
        waitFor(() -> new ScheduleRepository(app).getScheduleByPair(nap, hq) != null && sensorLink(42) != null
                && new DeviceRepositoryImpl(app).getDeviceById(lamp) != null
                && !new ScheduleAssociationDaoImpl(app).getAssociations(nap, hq).isEmpty());
        // The device list screen shows only Desk lamp at this point.
        assertEquals(Collections.singleton("Desk lamp"), shownDevices());
        // Stops the running sync before the offline sends and before the second sync is started.
        SyncManager.getInstance().stop();

        // phone A's offline sync sends what its screens removed: the schedule, the link its
        // unlink marked (link type 2) and the light its DALI gateway's reset marked
        Result cancelled = new Result();
        // Each send answers through its own Result; the three are awaited together below, after
        // all three are sent.
        new CloudScheduleService(app).sendOfflineSchedules(new ArrayList<>(Arrays.asList(
                new ScheduleRepository(app).getScheduleByPair(nap, hq))), cancelled);
        WiSeSensorAssociation unlink = sensorLink(42);
        unlink.setComparator(2);
        Result unlinked = new Result();
        new CloudSensorAssociationService(app).sendSensorDelinks(new ArrayList<>(Arrays.asList(unlink)), unlinked);
        WiSeDevice removed = new DeviceRepositoryImpl(app).getDeviceById(lamp);
        // The light is sent with status 0 and type 28.
        removed.setStatus(0);
        removed.setType(28);
        Result deleted = new Result();
        new CloudDeviceService(app).sendDeviceGroup(new ArrayList<>(Arrays.asList(removed)), deleted);
        await(cancelled);
        await(unlinked);
        await(deleted);

        // Both are reset so that the second run alone must report finished and answer 120, 160,
        // 170 and 180.
        answered.clear();
        finished = false;
        sync(-1);
        waitFor(() -> finished && answered.containsAll(Arrays.asList(120, 160, 170, 180)));
        assertTrue("answered: " + answered, finished && answered.containsAll(Arrays.asList(120, 160, 170, 180)));
        // The removals are polled separately, since the pages can be answered before the rows are
        // deleted.
        waitFor(() -> new ScheduleRepository(app).getScheduleByPair(nap, hq) == null && sensorLink(42) == null
                && new DeviceRepositoryImpl(app).getDeviceById(lamp) == null);
        assertNull(new ScheduleRepository(app).getScheduleByPair(nap, hq));
        // The schedule's link to the scene goes with the schedule.
        assertTrue(new ScheduleAssociationDaoImpl(app).getAssociations(nap, hq).isEmpty());
        assertNull(sensorLink(42));
        assertNull(new DeviceRepositoryImpl(app).getDeviceById(lamp));
        assertEquals(Collections.emptySet(), shownDevices());
        new PreferenceStore(app).putBoolean("INTRO_SCREEN_SHOWN", true);
        ScheduleActivity schedules = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        // With no waitFor here, the main looper is idled once so the screen's load runs before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) schedules.findViewById(R.id.rv_schedules)).getAdapter().getItemCount());
    }

    /** The names the device list screen shows. */
    private static Set<String> shownDevices() {
        // Builds a fresh device list screen and takes the names from the rows
        // DeviceListActivityTest.shownRows returns.
        return DeviceListActivityTest.shownRows(Robolectric.buildActivity(DeviceListActivity.class).setup().get()).keySet();
    }

    private WiSeSensorAssociation sensorLink(long sensorCloudId) {
        // getAllSensorLinks can return null, which the loop below treats as an empty list.
        ArrayList<WiSeSensorAssociation> links = new SensorAssociationDbStore(app).getAllSensorLinks();
        for (WiSeSensorAssociation link : links == null ? new ArrayList<WiSeSensorAssociation>() : links) {
            // Matches on getTargetId() and returns the first link found, or null when there is
            // none.
            if (link.getTargetId() == sensorCloudId) {
                return link;
            }
        }
        return null;
    }

    private WiSeIcon storedIcon(long iconId) {
        // getAllIcons can return null as well; icons are matched on getVersion() against the
        // cloud's icon id.
        ArrayList<WiSeIcon> icons = new GalleryIconStore(app).getAllIcons();
        for (WiSeIcon stored : icons == null ? new ArrayList<WiSeIcon>() : icons) {
            if (stored.getVersion() == iconId) {
                return stored;
            }
        }
        return null;
    }
}
