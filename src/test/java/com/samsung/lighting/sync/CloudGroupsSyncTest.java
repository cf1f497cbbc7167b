package com.samsung.lighting.sync;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.group.add.AddGroupRequest;
import com.jaldevex.cloud.group.add.AddGroupResponse;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.login.LoginResponse;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.presentation.ui.activities.SignInActivity;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.Utility;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.cloud.CloudStandIn;

/**
 * Job: signing in on the launcher pulls the account's groups, spaces and scenes from the cloud into
 * the phone's database, each with its type (the category its page was asked for). They are put on
 * the cloud from another phone of the account, as the app's offline push sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGroupsSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;
    private LoginResponse otherPhone;
    /** The sync's pages answered (and no longer pending), by operation id. */
    private final Set<Integer> answered = new CopyOnWriteArraySet<>();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = AccountCloud.start(app);
        AccountCloud.signUp("gail");
        LoginRequest login = new LoginRequest();
        login.setUserName("gail@example.com");
        login.setPassword(Utility.sha512Of(AccountCloud.PASSWORD));
        login.setDeviceId(9);
        Result in = new Result();
        CloudManager.getInstance().getAuthService().visit(login, in);
        otherPhone = (LoginResponse) await(in).response;
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    private <T extends com.jaldevex.cloud.CloudRequest> T session(T request) {
        request.setToken(otherPhone.getSessionId());
        request.setPhoneId(otherPhone.getLastLogin());
        request.setOrganizationId(otherPhone.getUserModel().getEnd());
        return request;
    }

    /** Adds the group on the cloud as CloudGroupService.sendGroupCreate does; returns its cloud id. */
    private long addOnCloud(String name, int type, int index) {
        ArrayList<GroupInfo> groups = new ArrayList<>();
        groups.add(MeshTestSupport.group(-index, index, type, name).toCloudModel(app));
        AddGroupRequest request = session(new AddGroupRequest());
        request.sendGroups(groups);
        Result added = new Result();
        CloudManager.getInstance().getGroupRequestHandler().addGroupAsync(request, added);
        return ((AddGroupResponse) await(added).response).getGroups().get(0).getLastSeen();
    }

    /**
     * Signs in on the launcher, then has the sync run as the dashboard starts it when the app opens
     * (the sign-in's own first tick is skipped while more than 20 of its calls are queued).
     */
    private void signIn() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_userName)).setText("gail@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText(AccountCloud.PASSWORD);
        activity.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> activity.isFinishing() && RequestQueue.getInstance().size() == 0);
        SyncManager.getInstance().startWithListener(app, -1, new BeaconEventListener() {
            @Override public void onComplete(int requestCode) { }
            @Override public void onError(int errorCode) { }
            @Override public void onResult(int requestCode, ApiError error) { }
            @Override public void onDetected(int requestCode, int value, int state) {
                if (state == -20) {
                    answered.add(value);
                }
            }
        });
    }

    /** As AccountCloud.waitFor, for up to 30 s: the sync's first tick comes a second after its start. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private WiSeGroup stored(long cloudId, int type) {
        return new GroupStorage(app).getGroupByIndex(cloudId, type);
    }

    @Test
    public void signingInStoresTheCloudsGroupsSpacesAndScenesWithTheirTypes() throws Exception {
        long hall = addOnCloud("Hall", 0, 5);
        long floor = addOnCloud("Ground floor", 2, 9);
        long evening = addOnCloud("Evening", 3, 12);

        signIn();
        waitFor(() -> stored(hall, 0) != null && stored(floor, 2) != null && stored(evening, 3) != null);

        assertEquals("Hall", stored(hall, 0).getName2());
        assertEquals("Ground floor", stored(floor, 2).getName2());
        assertEquals("Evening", stored(evening, 3).getName2());
        assertEquals(9, stored(floor, 2).getMeshGroupId());
        // each only under its own type
        assertNull(stored(floor, 0));
        assertNull(stored(evening, 0));
        assertNull(stored(hall, 2));
        // the group, scene and space pages are no longer pending, so a later sync asks again
        waitFor(() -> answered.containsAll(Arrays.asList(210, 220, 280)));
        assertTrue("answered: " + answered, answered.containsAll(Arrays.asList(210, 220, 280)));
    }
}
