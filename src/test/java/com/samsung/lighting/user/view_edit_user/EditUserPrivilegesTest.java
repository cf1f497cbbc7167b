/*
 * Checks revoking a user's privileges from ViewEditUserDetailsActivity against the CloudStandIn.
 * setUp stores the Hall and creates erin through CloudApi.updateUserInfo. It then links her to the
 * Hall and saves five default privilege rows through updatePrivileges, writing each returned
 * record to UserPrivilegeStore. Each test opens the screen with erin, waits for seven entries,
 * taps one by its label and confirms the latest AlertDialog. It then compares the privilege value
 * the phone keeps (onPhone) with the one the cloud returns (onCloud). The helpers that use erin
 * need setUp first, and the cloud callbacks report back only through one-element arrays that
 * waitFor polls.
 */
package com.samsung.lighting.user.view_edit_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.listing.WifiListResult;
import com.jaldevex.cloud.api.records.timed.TimedListResult;
import com.jaldevex.cloud.api.users.UserListResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.domain.mapper.UserMapper;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.UnsignedLongUtil;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/**
 * Job: a user's details screen (opened from the user list with the user as extra "wiseUser") lists
 * the privileges the user holds in the chosen location; tapping one and confirming revokes it on
 * the cloud and on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserPrivilegesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;
    private WiSeUser erin;

    @Before
    public void setUp() throws Exception {
        cloud = AccountCloud.startSignedIn(app, "ann");
        // The SyncManager is paused before the Hall and erin are written, ahead of every step that
        // follows.
        SyncManager.getInstance().pause();
        AccountCloud.storeHall(app);
        WiSeOrganization hall = new OrganizationStorage(app).getOrganizationByName("Hall");
        erin = addUser("erin", hall);
        // The association between user and location is inserted on the phone separately; the cloud
        // call only returns the user.
        new UserOrgAssociationStore(app).insert(UserMapper.createAssociation(erin, hall));
        grantDefaults(erin, hall);
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /** A user of ann's organisation in the Hall, added through the app's own add-user call. */
    private WiSeUser addUser(String name, WiSeOrganization hall) throws Exception {
        WiSeUser user = new WiSeUser();
        user.setPhone(name + "@Home");
        user.setUsername(name + "@example.com");
        user.setPassword("Pass#1234");
        user.setRole(2);
        ArrayList<WiSeOrganization> locations = new ArrayList<>();
        locations.add(hall);
        user.setOrganizations(locations);
        // The one-element array lets the anonymous callback hand its result to this thread, which
        // polls it through waitFor.
        final WiSeUser[] added = {null};
        new CloudApi(app).updateUserInfo(user, new Answer() {
            @Override public void onSuccess(CloudRequest request, ApiResponse response) {
                // Builds the user from the first user in the response, so later calls use the id
                // the response carries.
                added[0] = new WiSeUser(app, ((UserListResponse) response).getUsers().get(0));
            }
        });
        AccountCloud.waitFor(() -> added[0] != null);
        return added[0];
    }

    /** The privilege page's defaults for the Hall (every group), saved as the page saves them. */
    private void grantDefaults(WiSeUser user, WiSeOrganization hall) throws Exception {
        ArrayList<WiSeUserPrivilege> privileges = new ArrayList<>();
        // Kinds 0 to 4 become the flags. Kinds 0 to 3 get start time -1, which has every bit set,
        // and kind 4 gets its own value.
        for (int kind = 0; kind < 5; kind++) {
            WiSeUserPrivilege privilege = new WiSeUserPrivilege();
            privilege.setUserId(user.getUserId());
            privilege.setDeviceId(hall.getCloudId());
            privilege.setFlags(kind);
            privilege.setStartTime(kind < 4 ? -1 : 144115188075855871L);
            privileges.add(privilege);
        }
        final boolean[] saved = {false};
        new CloudApi(app).updatePrivileges(privileges, new Answer() {
            @Override public void onSuccess(CloudRequest request, ApiResponse response) {
                // Stores the records the cloud sends back rather than the request objects, so the
                // phone holds what the cloud returned.
                for (ScheduleRecord record : ((WifiListResult) response).getWifiList()) {
                    new UserPrivilegeStore(app).insert(new WiSeUserPrivilege(record));
                }
                saved[0] = true;
            }
        });
        AccountCloud.waitFor(() -> saved[0]);
    }

    /** The value the cloud keeps for the user's privilege index, read as the sign-in reads it. */
    private long onCloud(int index) throws Exception {
        final TimedListResult[] page = {null};
        // Asks for up to 100 timed items of erin. The privilege index comes back in createdTime
        // and its value in description, as a decimal string.
        new CloudApi(app).updateTimedItem("0.0", 100, erin.getUserId(), new Answer() {
            @Override public void onSuccess(CloudRequest request, ApiResponse response) {
                page[0] = (TimedListResult) response;
            }
        });
        AccountCloud.waitFor(() -> page[0] != null);
        for (ScheduleRecord record : page[0].getItems()) {
            if (record.getCreatedTime() == index) {
                // Parsed as unsigned, so a value above Long.MAX_VALUE becomes a negative long
                // instead of failing.
                return UnsignedLongUtil.parseUnsignedLong(record.getDescription());
            }
        }
        // Throwing makes a missing index fail the test instead of reading as 0.
        throw new AssertionError("no privilege " + index + " on the cloud");
    }

    private long onPhone(int index) {
        for (WiSeUserPrivilege privilege : new UserPrivilegeStore(app).getPrivilegesForUser(erin.getUserId())) {
            // On the phone, the index is kept in flags and the value in start time.
            if (privilege.getFlags() == index) {
                return privilege.getStartTime();
            }
        }
        throw new AssertionError("no privilege " + index + " on the phone");
    }

    private RecyclerView openPrivileges() throws Exception {
        Intent open = new Intent(app, ViewEditUserDetailsActivity.class).putExtra("wiseUser", erin);
        ViewEditUserDetailsActivity screen = Robolectric.buildActivity(ViewEditUserDetailsActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.view_edit_privileges_recycler_view);
        // Seven entries are shown for the five stored rows.
        AccountCloud.waitFor(() -> list.getAdapter().getItemCount() == 7);
        // The list is laid out once so tap finds children. After a revoke, the tests lay it out
        // again before the next tap.
        layout(list);
        return list;
    }

    /** The whole list laid out, as on a screen tall enough for it. */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    private static void tap(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches each row's label on its text1 view and clicks the whole row.
            if (name.equals(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aRevokedPrivilegeLeavesTheListThePhoneAndTheCloud() throws Exception {
        RecyclerView list = openPrivileges();
        assertEquals(7, list.getAdapter().getItemCount());

        tap(list, "Scene setting");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count dropping to six marks the end of the revoke.
        AccountCloud.waitFor(() -> list.getAdapter().getItemCount() == 6);

        assertEquals(6, list.getAdapter().getItemCount());
        // the scenes' bit (2) is cleared at index 4; groups (1) and schedules (4) stay
        assertEquals(5, onPhone(4) & 7);
        // onCloud reads back through the cloud API, so this shows the revoke reached the cloud and
        // not only the local store.
        assertEquals(5, onCloud(4) & 7);

        // a second revoke at the same index keeps the first one
        layout(list);
        // Schedule also lives at index 4, so this revoke has to start from the value the first
        // revoke left.
        tap(list, "Schedule");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountCloud.waitFor(() -> list.getAdapter().getItemCount() == 5);

        // 5 with bit 4 cleared leaves 1 on both sides, so the scene bit stays cleared after the
        // second revoke.
        assertEquals(1, onPhone(4) & 7);
        assertEquals(1, onCloud(4) & 7);
    }

    @Test
    public void aRevokeTheCloudRefusesKeepsThePrivilege() throws Exception {
        RecyclerView list = openPrivileges();

        // The failure is set up only after the list has loaded, so only the revoke's calls meet
        // it. The failNext(503, 0) below runs before onCloud reads.
        cloud.failNext(503, 10);
        tap(list, "Schedule");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String failed = app.getString(R.string.user_org_association_remove_fail);
        // The wait is on the failure toast, because the list count does not change.
        AccountCloud.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        cloud.failNext(503, 0);

        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(7, list.getAdapter().getItemCount());
        // Bit 4, for schedules, is still set on the phone.
        assertEquals(4, onPhone(4) & 4);
        assertTrue(onCloud(4) != 0);
        // The cloud still holds the schedule bit as well.
        assertEquals(4, onCloud(4) & 4);
    }

    /**
     * Gives the anonymous callbacks an empty onFailure, so a failed call leaves the result array
     * unset and the caller keeps waiting in waitFor.
     */
    private abstract static class Answer implements CloudCallback {
        @Override
        public void onFailure(CloudRequest request, ApiError error) {
        }
    }
}
