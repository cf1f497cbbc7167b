/*
 * Runs sign-in against the CloudStandIn that AccountCloud.start opens, then checks the stored
 * chosen location and a mesh packet. setUpLocationWithLightingControl first signs the account in
 * through the cloud client directly. It then adds a location, stores it as the chosen one and
 * grants a privilege, stamping each request with that login through session(), and it keeps the
 * account's network key in networkKey. The tests then fill SignInActivity's fields, click sign-in
 * and poll with AccountCloud.waitFor until the outcome shows. tearDown stops the sync singleton
 * and the cloud.
 */
package com.samsung.lighting.presentation.ui.activities;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.devices.WiSeMeshBulb;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.listing.WifiListResponse;
import com.jaldevex.cloud.apppreference.AppPreferenceManager;
import com.jaldevex.cloud.apppreference.SyncPageInfo;
import com.jaldevex.cloud.appprefs.add.AddAppPreferenceRequest;
import com.jaldevex.cloud.dispatch.model.ModelListRequest;
import com.jaldevex.cloud.dispatch2.OrganizationManager;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.login.LoginResponse;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.dispatch.model.ModelListResponse;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.PreferenceStore;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * Job 2: signing in on the launcher against the cloud stand-in lands on the dashboard, the first
 * screen of a user whose location is chosen and whose first privilege is lighting control
 * (SignInFragment.buildNavigationIntent), and the mesh then runs on the network the cloud gave.
 * The account, its location, the chosen location and the privilege are set up on the cloud the
 * way the app's own calls send them.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInCloudTest {

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so no permission request is started after sign-in, and the next started
        // activity is the dashboard.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh cloud for every test; tearDown stops it.
        cloud = AccountCloud.start(app);
    }

    @After
    public void tearDown() {
        // sign-in starts the periodic sync (a process-wide singleton): end it with the test
        SyncManager.getInstance().stop();
        // Stopped after the sync, so the sync makes no calls to a cloud that is already gone.
        cloud.stop();
    }

    /**
     * Stamps any cloud request with the login's session: token from getSessionId, phone id from
     * getLastLogin, organization from getUserModel().getEnd(), request id 0. It returns the same
     * object, so it can wrap the constructor call.
     */
    private static <T extends com.jaldevex.cloud.CloudRequest> T session(T request, LoginResponse login) {
        request.setToken(login.getSessionId());
        request.setPhoneId(login.getLastLogin());
        request.setOrganizationId(login.getUserModel().getEnd());
        request.setRequestId(0L);
        return request;
    }

    /**
     * On another phone of the account: a location is added (AccountStatusApi.sendOrganizations),
     * chosen (AppPreferenceService.sendPreferenceDetails) and the user is given lighting control
     * there (CloudApi.updatePrivileges: index 0, bit 1 of the privilege tree).
     */
    /** The account's network key as the cloud gave it (Base64), read on the other phone. */
    private String networkKey;

    /**
     * Returns the new location's id, which the test compares with sub_org and with the address in
     * the light packet. It also sets networkKey, so it must run before the packet is decrypted.
     */
    private long setUpLocationWithLightingControl(String name) throws Exception {
        LoginRequest login = new LoginRequest();
        login.setUserName(name + "@example.com");
        // The cloud is sent the Utility.sha512Of hash, while the sign-in screen is given the plain
        // password.
        login.setPassword(Utility.sha512Of(AccountCloud.PASSWORD));
        login.setDeviceId(9);
        Result in = new Result();
        // visit answers through the Result, and await blocks until that answer arrives.
        CloudManager.getInstance().getAuthService().visit(login, in);
        LoginResponse admin = (LoginResponse) await(in).response;
        assertNotNull("admin signed in", admin);
        // Kept as Base64 text; it is decoded only when the light packet is decrypted.
        networkKey = admin.getRole();

        Segment office = new Segment();
        office.setNote("Office");
        office.setTempId(-1);
        // One Segment named Office is sent; the cloud's new id for it is read from the first
        // returned model.
        ModelListRequest add = session(new ModelListRequest(), admin);
        ArrayList<Segment> models = new ArrayList<>();
        models.add(office);
        add.setModels(models);
        Result added = new Result();
        new OrganizationManager().dispatchDevice(add, added);
        long locationId = ((ModelListResponse) await(added).response).getModels().get(0).getDuration();
        // A positive id confirms the cloud assigned one rather than echoing the temp id.
        assertTrue(locationId > 0);

        SyncPageInfo page = new SyncPageInfo();
        page.setOffset(1);
        page.setLimit(1);
        // The selectedOrganization value is what sign-in later has to store as sub_org.
        page.setJson(new JSONObject().put("selectedOrganization", locationId));
        AddAppPreferenceRequest choose = session(new AddAppPreferenceRequest(), admin);
        choose.setAppPreference(page);
        Result chosen = new Result();
        new AppPreferenceManager().addAppPreference(choose, chosen);
        // Awaited only so the preference exists before sign-in; the response is not inspected.
        await(chosen);

        ScheduleRecord privilege = new ScheduleRecord();
        privilege.setStartTime(admin.getTokenExpiry()); // the user
        privilege.setEndTime(locationId);               // the organization
        privilege.setCreatedTime(0);                    // privilege index
        privilege.setDescription("1");                  // granted bits
        // Sent as a WifiListResponse through the auth service's visit, the same route the login
        // took.
        WifiListResponse grant = session(new WifiListResponse(), admin);
        ArrayList<ScheduleRecord> items = new ArrayList<>();
        items.add(privilege);
        grant.setWifiList(items);
        Result granted = new Result();
        CloudManager.getInstance().getAuthService().visit(grant, granted);
        await(granted);
        return locationId;
    }

    @Test
    public void signingInLandsOnTheDashboard() throws Exception {
        // The account must exist before the location set-up can sign in to it.
        AccountCloud.signUp("dana");
        long locationId = setUpLocationWithLightingControl("dana");

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_userName)).setText("dana@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText(AccountCloud.PASSWORD);
        activity.findViewById(R.id.btn_sign_in).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        AccountCloud.waitFor(() -> {
            Intent top = shadowOf(activity).peekNextStartedActivity();
            return top != null && DashboardActivity.class.getName().equals(top.getComponent().getClassName());
        });

        // Sign-in stored the location chosen on the other phone as the current one.
        assertEquals(locationId, new PreferenceStore(app).getLong("sub_org"));
        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The mesh runs on the network the cloud gave: a light of the location reads an operation.
        assertEquals(0, MeshTestSupport.initMesh(app).getCode());
        WiSeMeshBulb bulb = new WiSeMeshBulb();
        bulb.setNetworkInfo(WiSeConnect.getNetworkInfo());
        bulb.setType(5);
        bulb.setDeviceType(1001);
        assertEquals(0, bulb.performOperation(app, 1, null).getCode());
        // Lets the send reach StandInLight before its last packet is read.
        shadowOf(Looper.getMainLooper()).idle();
        byte[] packet = StandInLight.lastReceived();
        // The location is packed into the low 5 bits of byte 1 and all of byte 2: bytes 0x21 and
        // 0x05 give (1 << 8) | 5 = 261. This 13-bit field holds ids up to 8191.
        assertEquals(locationId, ((packet[1] & 0x1F) << 8) | (packet[2] & 0xFF));
        // Returns null if the key does not decrypt the packet.
        byte[] operation = StandInLight.readOperation(packet, java.util.Base64.getDecoder().decode(networkKey));
        assertNotNull("the light decrypts it with the account's network key", operation);
        assertEquals(5, operation[5]);
    }

    /** A wrong password: the server's refusal is shown, the screen stays and nobody is signed in. */
    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // The account exists, so the only fault in this sign-in is the password.
        AccountCloud.signUp("erin");

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_userName)).setText("erin@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("Other#456");
        activity.findViewById(R.id.btn_sign_in).performClick();
        // Waits until the sign-in button is enabled again, which marks the end of the failed
        // request.
        AccountCloud.waitFor(() -> activity.findViewById(R.id.btn_sign_in).isEnabled());

        // The toast carries the server's own refusal text.
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No session flag was written, and no next screen was started.
        assertFalse(new PreferenceStore(app).getBoolean("is_logged_in"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
