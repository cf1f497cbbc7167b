/*
 * Signs in against a cloud through AccountCloud and adds one more user with CloudApi before each
 * test. Each test then opens UserListActivity by class name and waits for its sync to fill
 * SqliteUserStore. Rows show only after the screen is paused and resumed, so the tests cycle it
 * before waiting on the RecyclerView. The stored count runs one higher than the rows listed: two
 * stored users give one row and three give two.
 */
package com.samsung.lighting.user.listing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.dao.SqliteUserStore;
import com.samsung.lighting.storage.dao.SyncTimeStore;
import com.samsung.lighting.user.view_edit_user.ViewEditUserDetailsActivity;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import standin.cloud.CloudStandIn;

/**
 * The user list (opened from the drawer by class name): it syncs the organisation's users from
 * the cloud onto the phone and lists them by name; a tap opens that user's details.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        // Each test starts signed in with one added user, so the first sync brings the store to
        // two users.
        cloud = AccountCloud.startSignedIn(app, "ann");
        addUser("erin");
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /** A user added to the organisation through the app's own add-user call, in these locations. */
    private void addUser(String name, WiSeOrganization... locations) throws Exception {
        WiSeUser user = new WiSeUser();
        user.setPhone(name + "@Home");
        user.setUsername(name + "@example.com");
        user.setPassword("Pass#1234");
        user.setRole(2);
        // The locations are sent as given, so a user added with none is linked to no organisation.
        user.setOrganizations(new ArrayList<WiSeOrganization>(Arrays.asList(locations)));
        // The flag is set on failure too, so waitFor never stalls on a refused add; a failed add
        // shows up later as a missing row.
        final boolean[] done = {false};
        new CloudApi(app).updateUserInfo(user, new CloudCallback() {
            @Override public void onSuccess(CloudRequest request, ApiResponse response) { done[0] = true; }
            @Override public void onFailure(CloudRequest request, ApiError error) { done[0] = true; }
        });
        AccountCloud.waitFor(() -> done[0]);
    }

    @Test
    public void listsTheOrganisationsUsersFromTheCloud() throws Exception {
        Intent intent = new Intent().setClassName(app, "com.samsung.lighting.user.listing.UserListActivity");
        ActivityController<UserListActivity> screen = Robolectric.buildActivity(UserListActivity.class, intent).setup();
        UserListActivity activity = screen.get();
        // the screen's sync keeps the organisation's users on the phone; back on the screen they show
        AccountCloud.waitFor(() -> new SqliteUserStore(app).getAllUsers().size() == 2);
        // Pausing and resuming reloads the list from the phone's store after the sync has filled
        // it.
        screen.pause().resume();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        AccountCloud.waitFor(() -> list.getChildCount() == 1);

        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.tv_user_name);
        assertEquals("erin", name.getText().toString());

        // A tap on the row must open the details screen with that user passed as the wiseUser
        // parcelable.
        list.getChildAt(0).findViewById(R.id.rl_user).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewEditUserDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("erin@example.com", ((WiSeUser) next.getParcelableExtra("wiseUser")).getUsername());
    }

    /**
     * The list's sync keeps each user's locations: a user added in the Hall shows it on the
     * details screen the list opens; erin, added without one, shows none.
     */
    @Test
    public void aUsersLocationsSurviveTheListsSync() throws Exception {
        AccountCloud.storeHall(app);
        // Hall is stored on the phone first, so it can be looked up by name and given to the new
        // user as its one location.
        addUser("gus", new OrganizationStorage(app).getOrganizationByName("Hall"));
        Intent intent = new Intent().setClassName(app, "com.samsung.lighting.user.listing.UserListActivity");
        ActivityController<UserListActivity> screen = Robolectric.buildActivity(UserListActivity.class, intent).setup();
        // The user from setUp plus this one bring the store to three and the list to two rows.
        AccountCloud.waitFor(() -> new SqliteUserStore(app).getAllUsers().size() == 3);
        screen.pause().resume();
        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        AccountCloud.waitFor(() -> list.getChildCount() == 2);

        Spinner gus = locationsOf(screen.get(), list, "gus");
        assertEquals(1, gus.getCount());
        assertEquals("Hall", ((WiSeOrganization) gus.getSelectedItem()).getOrgName());
        // The user added without locations must show an empty spinner, so the sync gives no user a
        // location it lacks.
        assertEquals(0, locationsOf(screen.get(), list, "erin").getCount());
    }

    /** The list's sync asks the archived user-location links from the time its last page stored. */
    @Test
    public void theListsSyncAsksTheArchivedLinksFromTheirLastTime() throws Exception {
        // Stores 1600 under sync-time key 115 before the screen opens; the archive call must then
        // send 1600 as its start query parameter.
        new SyncTimeStore(app).putString(115, "1600");
        Intent intent = new Intent().setClassName(app, "com.samsung.lighting.user.listing.UserListActivity");
        Robolectric.buildActivity(UserListActivity.class, intent).setup();
        AccountCloud.waitFor(() -> userArchiveCall() != null);
        assertEquals(String.valueOf(cloud.calls()), "1600", userArchiveCall().query.get("start"));
    }

    /**
     * Returns the first call to the archive path, or null until the sync makes one.
     */
    private CloudStandIn.Call userArchiveCall() {
        for (CloudStandIn.Call call : cloud.calls()) {
            if (call.path.equals("user-organization-association-archive/1")) {
                return call;
            }
        }
        return null;
    }

    /** Opens the user's details from the list row and returns its locations spinner. */
    private Spinner locationsOf(UserListActivity activity, RecyclerView list, String name) throws Exception {
        // Clicks every row whose name matches; the intent read afterwards is the next one started,
        // so with unique names it belongs to the user asked for.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString())) {
                row.findViewById(R.id.rl_user).performClick();
            }
        }
        Intent details = shadowOf(activity).getNextStartedActivity();
        ViewEditUserDetailsActivity screen = Robolectric.buildActivity(ViewEditUserDetailsActivity.class, details).setup().get();
        // Idling lets the details screen fill its spinner before the spinner is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.locations_spinner);
    }
}
