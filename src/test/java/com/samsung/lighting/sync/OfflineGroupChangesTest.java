package com.samsung.lighting.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.jaldevex.cloud.CloudTestSupport;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.presentation.ui.activities.GroupListActivity;
import com.samsung.lighting.presentation.ui.activities.ParentGroupDetailsActivity;
import com.samsung.lighting.presentation.ui.activities.SelectImageActivity;
import com.samsung.lighting.presentation.ui.adapter.GroupSortAdapter;
import com.samsung.lighting.storage.dao.GroupStorage;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import standin.cloud.CloudStandIn;

/**
 * Job: what is changed on the phone reaches the cloud as that change when the offline sync runs.
 * A space renamed on its screen (as the space list opens it) is renamed on the cloud and kept on
 * the phone; deleting it there deletes it on the cloud; a space made on the space list gets the
 * cloud's id once pushed (and stays as it is while there is no network).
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
        long cloudId = push(space);
        space.setMeshId(cloudId);
        space.setStatus(1);
        new GroupStorage(app).insert(space);
        return cloudId;
    }

    /** Pushes the space (with icon 1) as the offline sync does; returns the cloud's id for it. */
    private long push(WiSeGroup space) throws Exception {
        space.setIconId(1);
        return MeshTestSupport.pushGroup(app, space);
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
        AccountCloud.waitFor(() -> sentTo("wise-group/1", "Lobby"));

        assertTrue(String.valueOf(cloud.calls()), sentTo("wise-group/1", "\"groupId\":" + floor));
        assertTrue(sentTo("wise-group/1", "Lobby"));
        assertTrue("nothing deleted: " + cloud.calls(), !sentTo("bulkgroup", String.valueOf(floor)));
        assertEquals("Lobby", new GroupStorage(app).getGroupByIndex(floor, 2).getGroupName());
    }

    @Test
    public void aSpaceDeletedOnItsScreenIsDeletedOnTheCloud() throws Exception {
        long floor = storeSyncedSpace("Ground floor");
        ParentGroupDetailsActivity screen = open(floor);

        screen.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountCloud.waitFor(() -> sentTo("bulkgroup", "\"groupId\":" + floor));

        assertTrue(String.valueOf(cloud.calls()), sentTo("bulkgroup", "\"groupId\":" + floor));
        assertTrue("not renamed: " + cloud.calls(), !sentTo("wise-group/1", "\"groupId\":" + floor));
    }

    /** '+' on the space list (as the drawer opens it), the name typed, OK; the new row as listed. */
    private WiSeGroup createSpace(String name) throws Exception {
        GroupListActivity spaces = Robolectric.buildActivity(GroupListActivity.class,
                new Intent(app, GroupListActivity.class).putExtra("EXTRA_IS_PARENT", 2)).setup().get();
        spaces.findViewById(R.id.ib_add).performClick();
        ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename)).getEditText().setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        final GroupSortAdapter list = (GroupSortAdapter) ((RecyclerView) spaces.findViewById(R.id.rv_groups)).getAdapter();
        AccountCloud.waitFor(() -> list.getGroups() != null && list.getGroups().size() == 1);
        return list.getGroups().get(0);
    }

    private JSONObject keptGroup(String name) {
        for (JSONObject group : cloud.kept("group")) {
            if (name.equals(group.optString("groupName"))) {
                return group;
            }
        }
        return null;
    }

    /** Saving the space starts the push. */
    @Test
    public void aSpaceMadeOnItsListGetsTheCloudsIdWhenPushed() throws Exception {
        WiSeGroup attic = createSpace("Attic");
        AccountCloud.waitFor(() -> stored(attic).getMeshId() > 0);

        JSONObject kept = keptGroup("Attic");
        assertNotNull(String.valueOf(cloud.calls()), kept);
        assertEquals(2, kept.optInt("category"));
        assertEquals(kept.optLong("groupId"), stored(attic).getMeshId());
        assertEquals(1, stored(attic).getStatus());
    }

    /** Without a network the push is refused: nothing reaches the cloud and the space keeps its phone id. */
    @Test
    public void aSpaceMadeWithoutNetworkKeepsItsPhoneId() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        WiSeGroup attic = createSpace("Attic");

        assertNull(String.valueOf(cloud.calls()), keptGroup("Attic"));
        assertTrue(stored(attic).getMeshId() < 0);
        assertEquals(0, stored(attic).getStatus());
    }

    /** A space never pushed, deleted on its screen, is gone from the phone: nothing is left to create on the cloud. */
    @Test
    public void aSpaceDeletedBeforeItWasPushedIsGone() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WiSeGroup attic = createSpace("Attic");

        open(stored(attic).getMeshId()).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(stored(attic));
    }

    /** The network back: the broadcast the app's ConnectivityReceiver starts the push and the full pull on. */
    private void reconnect(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private JSONObject keptGroup(long cloudId) {
        for (JSONObject group : cloud.kept("group")) {
            if (group.optLong("groupId") == cloudId) {
                return group;
            }
        }
        return null;
    }

    /**
     * A space put on the cloud (by the push of another phone) comes to the phone by the pull with
     * its icon; renamed on its screen without a network, nothing goes out; on reconnect the rename
     * is pushed under the space's cloud id before the pull, which then keeps the new name.
     */
    @Test
    public void aPulledSpaceRenamedOfflineIsRenamedOnTheCloudOnReconnect() throws Exception {
        long floor = push(MeshTestSupport.group(-9, 9, 2, "Ground floor"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        reconnect(online);
        AccountCloud.waitFor(() -> new GroupStorage(app).getGroupByIndex(floor, 2) != null);
        assertEquals("the pulled icon", 1, new GroupStorage(app).getGroupByIndex(floor, 2).getIconId());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        ParentGroupDetailsActivity screen = open(floor);
        screen.findViewById(R.id.tv_rename).performClick();
        ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.til_rename)).getEditText().setText("Lobby");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        pullToRefresh(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("offline, nothing is sent: " + cloud.calls(), !sentTo("wise-group/1", "Lobby"));
        assertEquals(0, new GroupStorage(app).getGroupByIndex(floor, 2).getStatus());

        reconnect(online);
        AccountCloud.waitFor(() -> new GroupStorage(app).getGroupByIndex(floor, 2).getStatus() == 1);
        assertEquals(String.valueOf(cloud.calls()), "Lobby", keptGroup(floor).optString("groupName"));
        assertEquals("pulled again, the new name stays", 1, new GroupStorage(app).getGroupByIndex(floor, 2).getStatus());
        assertEquals("Lobby", new GroupStorage(app).getGroupByIndex(floor, 2).getGroupName());
    }

    /**
     * An icon picked for a space on its screen (from the app's icons) goes to the cloud with the
     * space and is what the next pull stores; a picker left without a pick changes nothing.
     */
    @Test
    public void anIconPickedForASpaceReachesTheCloudAndComesBackOnAPull() throws Exception {
        long floor = storeSyncedSpace("Ground floor");
        ParentGroupDetailsActivity screen = open(floor);

        screen.findViewById(R.id.iv_addImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_choose_from_app).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("left without a pick", 1, new GroupStorage(app).getGroupByIndex(floor, 2).getStatus());
        assertEquals(1, new GroupStorage(app).getGroupByIndex(floor, 2).getIconId());

        screen.findViewById(R.id.iv_addImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_choose_from_app).performClick();
        asked = shadowOf(screen).getNextStartedActivityForResult();
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, asked.intent).setup().get();
        GridView icons = (GridView) picker.findViewById(R.id.gv_icons);
        icons.getAdapter().getView(6, null, icons).findViewById(R.id.ll_image_selector).performClick();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(0, new GroupStorage(app).getGroupByIndex(floor, 2).getStatus());

        reconnect(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        AccountCloud.waitFor(() -> new GroupStorage(app).getGroupByIndex(floor, 2).getStatus() == 1);
        assertEquals(String.valueOf(cloud.calls()), 7, keptGroup(floor).optInt("iconId"));
        assertEquals("pulled", 1, new GroupStorage(app).getGroupByIndex(floor, 2).getStatus());
        assertEquals(7, new GroupStorage(app).getGroupByIndex(floor, 2).getIconId());
    }

    private WiSeGroup stored(WiSeGroup space) {
        return new GroupStorage(app).getGroupByIndex(space.getMeshGroupId(), 3L, 2);
    }
}
