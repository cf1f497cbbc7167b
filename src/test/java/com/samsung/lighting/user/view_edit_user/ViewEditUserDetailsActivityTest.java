/*
 * Tests, under Robolectric, a user's details screen and the add-user form it opens for editing
 * that user. Before each test a cloud server is started signed in as ann and the Hall is stored;
 * the server is stopped after each test. setUp then creates erin in that cloud through the app's
 * own cloud client, so every test starts from a user the cloud already holds. The tests drive the
 * screens with clicks and wait for the background cloud work to finish. They then check the
 * requests the server recorded, or read the user list back with ann's session.
 */
package com.samsung.lighting.user.view_edit_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.api.users.UserListRequest;
import com.jaldevex.cloud.api.users.UserListResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.users.GetUsersRequest;
import com.jaldevex.cloud.users.UsersResponse;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.user.new_user.AddUserActivity;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;

/**
 * A user's details (opened from the user list with the user as extra "wiseUser"): they are shown,
 * and "edit user details" opens the add-user pages on that user, where a new password and the
 * account's locations are saved to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewEditUserDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;
    /** The Hall's cloud id. */
    private long hall;
    private WiSeUser erin;

    @Before
    public void setUp() throws Exception {
        cloud = AccountCloud.startSignedIn(app, "ann");
        hall = AccountCloud.storeHall(app);
        // This has to run after startSignedIn, because activeUser reads ann's session token, phone
        // id and root organization from the app's preferences.
        erin = new WiSeUser(app, activeUser("erin"));
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /** An active user of ann's organisation as the cloud keeps it, read back as the app reads it. */
    private WiSeCloudUser activeUser(String name) {
        PreferenceStore prefs = new PreferenceStore(app);
        WiSeCloudUser user = new WiSeCloudUser();
        user.setSignature(name + "@Home");           // "userName"
        user.setNickname(name + "@example.com");     // "userEmail"
        user.setEmail(Utility.sha512Of("Pass#1234")); // "userPassword"
        user.setLevel(2);                            // "userType"
        user.setPoints(1);                           // "userStatus": active
        UserListRequest request = new UserListRequest();
        request.setToken(prefs.getString("web_token"));
        request.setPhoneId(prefs.getLong("phone_long_id"));
        request.setOrganizationId(prefs.getLong("root_org"));
        request.addUser(user);
        CloudTestSupport.Result result = new CloudTestSupport.Result();
        // The await blocks until the cloud answers. The server's create route answers with one
        // userDetails entry carrying the id it assigned, so get(0) gives erin with her cloud
        // userId.
        CloudManager.getInstance().getAuthService().visit(request, result);
        return ((UserListResponse) CloudTestSupport.await(result).response).getUsers().get(0);
    }

    @Test
    public void editingDetailsSavesANewPasswordToTheCloud() throws Exception {
        // The details screen takes the user to show from the "wiseUser" extra.
        Intent open = new Intent(app, ViewEditUserDetailsActivity.class).putExtra("wiseUser", erin);
        ViewEditUserDetailsActivity details = Robolectric.buildActivity(ViewEditUserDetailsActivity.class, open).setup().get();
        assertEquals("erin@Home", ((TextView) details.findViewById(R.id.user_name_text_view)).getText().toString());
        assertEquals("erin@example.com", ((TextView) details.findViewById(R.id.email_text_view)).getText().toString());
        View edit = details.findViewById(R.id.text_view_edit_user_details);
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick();
        // The click only records the intent it starts, without launching anything, so the test
        // builds the add-user form from that intent itself.
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AddUserActivity.class.getName(), next.getComponent().getClassName());
        AddUserActivity form = Robolectric.buildActivity(AddUserActivity.class, next).setup().get();
        // The form's name field holds "erin", while the details screen showed "erin@Home".
        assertEquals("erin", ((EditText) form.findViewById(R.id.et_user_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_user_password)).setText("New#5678");
        ((EditText) form.findViewById(R.id.et_user_confirm_password)).setText("New#5678");
        form.findViewById(R.id.button_next).performClick();
        // Done is tapped only after the privileges page shows the e-mail, which tells the test
        // that page has loaded erin's details.
        AccountCloud.waitFor(() -> !((TextView) form.findViewById(R.id.email_text_view)).getText().toString().isEmpty());
        form.findViewById(R.id.button_done).performClick();
        AccountCloud.waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        // The update goes to a path under "user/" with erin's userId in its body. The disable call
        // uses a "user/<userId>" path too, but it has no body, so this filter cannot pick it.
        String sent = cloud.calls().stream().filter(c -> c.path.startsWith("user/") && c.body.contains("\"userId\":" + erin.getUserId()))
                .findFirst().get().body;
        // The new password is expected hashed with SHA-512, the same way erin's first password was
        // set in activeUser. The Hall's id shows the account's location was sent as well.
        assertTrue(sent, sent.contains(Utility.sha512Of("New#5678")) && sent.contains("\"organizationId\":" + hall));
    }

    /** Disabling the account, once confirmed, disables the user in the cloud. */
    @Test
    public void disablingTheAccountDisablesTheUserInTheCloud() throws Exception {
        Intent open = new Intent(app, ViewEditUserDetailsActivity.class).putExtra("wiseUser", erin);
        ViewEditUserDetailsActivity details = Robolectric.buildActivity(ViewEditUserDetailsActivity.class, open).setup().get();
        // Tapping the icon only opens a confirmation dialog. The request is sent only after the
        // dialog's positive button is clicked.
        details.findViewById(R.id.disable_account_image_view).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View disabled = details.findViewById(R.id.disabled_text_view);
        // The disable request finishes in the background, so the test waits for the disabled label
        // to appear before it reads the cloud.
        AccountCloud.waitFor(() -> disabled.getVisibility() == View.VISIBLE);

        PreferenceStore prefs = new PreferenceStore(app);
        // The user list is read back through the client with ann's session, so the check rests on
        // what the cloud keeps, not on what the screen shows.
        GetUsersRequest list = new GetUsersRequest();
        list.setToken(prefs.getString("web_token"));
        list.setPhoneId(prefs.getLong("phone_long_id"));
        list.setOrganizationId(prefs.getLong("root_org"));
        CloudTestSupport.Result listed = new CloudTestSupport.Result();
        CloudManager.getInstance().getAuthService().visit(list, listed);
        WiSeCloudUser kept = ((UsersResponse) CloudTestSupport.await(listed).response).getUsers().stream()
                .filter(u -> u.getUserId() == erin.getUserId()).findFirst().get();
        assertEquals(0, kept.getPoints());           // "userStatus": disabled
    }

    /** A new password typed without its confirmation keeps the form on the details page. */
    @Test
    public void aNewPasswordMustBeConfirmed() {
        // The form is opened directly with erin as its extra, skipping the details screen.
        AddUserActivity form = Robolectric.buildActivity(AddUserActivity.class,
                new Intent(app, AddUserActivity.class).putExtra("wiseUser", erin)).setup().get();
        ((EditText) form.findViewById(R.id.et_user_password)).setText("New#5678");
        // Only the new password is typed here. The confirmation field is left empty.
        form.findViewById(R.id.button_next).performClick();

        // An empty confirmation reports "field required", not the mismatch error the add-user test
        // expects when the two passwords differ.
        assertEquals(app.getString(R.string.error_field_required),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.til_password_confirm)).getError()));
        assertEquals(0, ((ViewPager) form.findViewById(R.id.viewpager_add_user)).getCurrentItem());
    }
}
