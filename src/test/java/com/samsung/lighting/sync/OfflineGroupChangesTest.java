package com.samsung.lighting.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.group.add.AddGroupResponse;
import com.jaldevex.cloud.group.fetch.GetAllGroupsResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.callback2.GroupCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.cloud.CloudGroupService;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.presentation.ui.activities.ParentGroupDetailsActivity;
import com.samsung.lighting.presenter.impl.GroupPresenter;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/**
 * Job: what is changed on the phone reaches the cloud as that change when the offline sync runs.
 * A space renamed on its screen (as the space list opens it) is renamed on the cloud and kept on
 * the phone; deleting it there deletes it on the cloud; a group made on the phone gets the cloud's
 * id once pushed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class OfflineGroupChangesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = CloudTestSupport.startCloud(app);
        SignedInTestSupport.openSession(app, cloud, "hana").putLong("sub_org", 3L);
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /** A space of this phone already on the cloud: pushed earlier, stored with the cloud's id. */
    private long storeSyncedSpace(String name) throws Exception {
        WiSeGroup space = MeshTestSupport.group(-9, 9, 2, name);
        space.setIconId(1);
        ArrayList<WiSeGroup> spaces = new ArrayList<>();
        spaces.add(space);
        final long[] cloudId = {0};
        new CloudGroupService(app).sendGroupCreate(spaces, new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                cloudId[0] = ((AddGroupResponse) response).getGroups().get(0).getLastSeen();
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
            }
        });
        AccountCloud.waitFor(() -> cloudId[0] > 0);
        space.setMeshId(cloudId[0]);
        space.setStatus(1);
        new GroupStorage(app).insert(space);
        return cloudId[0];
    }

    private ParentGroupDetailsActivity open(long cloudId) {
        Intent intent = new Intent(app, ParentGroupDetailsActivity.class)
                .putExtra("GROUP_CLOUD_ID", cloudId)
                .putExtra("ORGANIZATION_CLOUD_ID", 3L);
        ParentGroupDetailsActivity screen = Robolectric.buildActivity(ParentGroupDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A pull on the list, as the screen's refresh starts the offline and cloud syncs. */
    private static void pullToRefresh(ParentGroupDetailsActivity screen) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.srl_device))).onRefresh();
    }

    private boolean sentTo(String path, String text) {
        for (CloudStandIn.Call call : cloud.calls()) {
            if (call.path.equals(path) && call.body != null && call.body.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSpaceRenamedOnItsScreenIsRenamedOnTheCloud() throws Exception {
        long floor = storeSyncedSpace("Ground floor");
        ParentGroupDetailsActivity screen = open(floor);

        screen.findViewById(R.id.tv_rename).performClick();
        TextInputLayout name = (TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename);
        name.getEditText().setText("Lobby");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        pullToRefresh(screen);
        AccountCloud.waitFor(() -> sentTo("group/1", "Lobby"));

        assertTrue(String.valueOf(cloud.calls()), sentTo("group/1", "\"groupId\":" + floor));
        assertTrue(sentTo("group/1", "Lobby"));
        assertTrue("nothing deleted: " + cloud.calls(), !sentTo("bulkgroup", String.valueOf(floor)));
        assertEquals("Lobby", new GroupStorage(app).getGroupByIndex(floor, 2).getName2());
    }

    @Test
    public void aSpaceDeletedOnItsScreenIsDeletedOnTheCloud() throws Exception {
        long floor = storeSyncedSpace("Ground floor");
        ParentGroupDetailsActivity screen = open(floor);

        screen.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountCloud.waitFor(() -> sentTo("bulkgroup", "\"groupId\":" + floor));

        assertTrue(String.valueOf(cloud.calls()), sentTo("bulkgroup", "\"groupId\":" + floor));
        assertTrue("not renamed: " + cloud.calls(), !sentTo("group/1", "\"groupId\":" + floor));
    }

    @Test
    public void aGroupMadeOnThePhoneGetsTheCloudsIdWhenPushed() throws Exception {
        WiSeGroup hall = new WiSeGroup();
        hall.setName2("Hall");
        hall.setIconId(1);
        hall.setType2(0);
        new GroupPresenter(app, new GroupCallback.GroupListCallback() {
            @Override public void onGroupDeleted(WiSeGroup g) { }
            @Override public void onGroupUpdated(WiSeGroup g) { }
            @Override public void onGroupCreated(WiSeGroup g) { }
            @Override public void filterGrantedPermissions(ArrayList<WiSeGroup> list) { }
            @Override public void showMessage(String message) { }
            @Override public void showDialog(String title, String message, ResultCallback callback) { }
            @Override public void hideProgress() { }
            @Override public void onError(Object tag, UseCaseError error) { }
            @Override public void onSuccess(String s) { }
        }).createGroup(hall);
        assertTrue(hall.getMeshId() < 0);

        OfflineSyncManager.getInstance().startSync(app);
        AccountCloud.waitFor(() -> stored(hall).getMeshId() > 0);

        // the id the cloud keeps the group under, read back as the sync reads the groups
        final GetAllGroupsResponse[] page = {null};
        new CloudGroupService(app).fetchGroups("0", 100, new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                page[0] = (GetAllGroupsResponse) response;
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
            }
        });
        AccountCloud.waitFor(() -> page[0] != null);
        assertEquals(1, page[0].getGroups().size());
        assertEquals("Hall", page[0].getGroups().get(0).getDisplayName());
        assertEquals(page[0].getGroups().get(0).getLastSeen(), stored(hall).getMeshId());
        assertEquals(1, stored(hall).getStatus());
    }

    private WiSeGroup stored(WiSeGroup group) {
        return new GroupStorage(app).getGroupByIndex(group.getMeshGroupId(), 3L, 0);
    }
}
