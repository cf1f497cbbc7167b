/*
 * Drives the whole sign-up journey through real activities under Robolectric, building each screen
 * from the intent the previous one started: the sign-in screen's create-account button leads to
 * the notice, and its accept button leads to the sign-up form. The form's values go to the cloud
 * started in setUp, whose recorded calls and issued codes the tests read back. A correct code ends
 * the form with the account name as its result; that name then signs in, a first location is
 * created and synced, and opening it leads to the dashboard. A mismatched code leaves the form
 * open with an error and no sign-up call.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;

/**
 * Creating an account as a new user does it: sign-in's "Create account", the privacy notice's
 * "Accept and continue", the sign-up form, the code the cloud sent to the e-mail; the cloud keeps
 * what was typed under its labels; the new account then signs in on the sign-in screen, creates
 * its first location and, once the sync has brought its cloud id and privileges, opens it. A
 * wrong code is refused and no account is made.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * One application object serves every screen, and also the PreferenceStore,
     * OrganizationStorage and UserPrivilegeStore built later, so the tests read what the screens
     * wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        // Granted before any activity is built, so no screen stops to ask for storage or location
        // permission during the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // A fresh cloud for each test, stopped in tearDown, so calls() and the issued codes only
        // hold what the current test caused.
        cloud = AccountCloud.start(app);
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /**
     * Casts without checking, so an id that is not an EditText fails with a ClassCastException
     * rather than typing nothing.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Only the last hop's target class is asserted; if a click started nothing,
     * getNextStartedActivity returns null and the following build fails instead.
     */
    private SignUpActivity openSignUp() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btnCreateAccount).performClick();
        Intent notice = shadowOf(signIn).getNextStartedActivity();
        SecurityAlertActivity alert = Robolectric.buildActivity(SecurityAlertActivity.class, notice).setup().get();
        alert.findViewById(R.id.btn_accept).performClick();
        Intent signUp = shadowOf(alert).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        return Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
    }

    /** Fills the form, taps "Create account" and waits for the code step. */
    private static EditText fillAndAskForTheCode(SignUpActivity activity) throws Exception {
        // These exact values are compared later with the JSON body the cloud received, so changing
        // one here means changing its assertion too.
        type(activity, R.id.et_first_name, "Dana");
        type(activity, R.id.et_email, "dana@example.com");
        type(activity, R.id.et_phone_number, "5550123");
        type(activity, R.id.et_password, AccountCloud.PASSWORD);
        type(activity, R.id.et_country, "India");
        // The code field only becomes visible once the cloud has answered the sign-up request,
        // which happens off the main thread; hence the wait.
        activity.findViewById(R.id.btn_sign_up).performClick();
        EditText code = (EditText) activity.findViewById(R.id.et_otp);
        // waitFor gives up silently after its time limit, so the assertion on the next line is
        // what turns a missing code step into a failure.
        AccountCloud.waitFor(() -> code.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, code.getVisibility());
        return code;
    }

    /**
     * Runs the full happy path; each stage uses a value the previous one produced, namely the
     * result user name, the stored user id and the cloud's location id.
     */
    @Test
    public void aNewUserSignsUpSignsInAndOpensTheLocationItCreates() throws Exception {
        SignUpActivity signUp = openSignUp();
        EditText code = fillAndAskForTheCode(signUp);
        // lastOtp returns the code the cloud issued for that e-mail, which is what a user would
        // read from the mail.
        code.setText(cloud.lastOtp("dana@example.com")); // from the mail
        signUp.findViewById(R.id.btn_verify_otp).performClick();
        // The form finishing is the sign that the code was accepted; its result is read only after
        // that.
        AccountCloud.waitFor(signUp::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // The returned user name is the one typed into the sign-in screen below, so this ties
        // sign-up to sign-in.
        String userName = shadowOf(signUp).getResultIntent().getStringExtra("username");
        assertEquals("dana@example.com", userName);
        // Takes the first recorded call whose path is exactly "signup"; get() throws if the form
        // never reached the cloud.
        JSONObject sent = new JSONObject(cloud.calls().stream().filter(c -> c.path.equals("signup")).findFirst().get().body);
        assertEquals("dana@example.com", sent.getString("userEmail"));
        assertEquals("5550123", sent.getString("userPhone"));
        // The mapping is checked field by field: the e-mail goes under both userEmail and name,
        // and the first name goes under userKey.
        assertEquals("dana@example.com", sent.getString("name")); // the sign-in name
        assertEquals("Dana", sent.getString("userKey"));

        // A new sign-in screen, not the one openSignUp left behind, so nothing typed earlier is
        // reused.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.et_userName, userName);
        type(signIn, R.id.et_password, AccountCloud.PASSWORD);
        signIn.findViewById(R.id.btn_sign_in).performClick();
        AccountCloud.waitFor(signIn::isFinishing);

        // The flags are read from the preferences that the sign-in screen wrote through the same
        // application.
        PreferenceStore prefs = new PreferenceStore(app);
        assertTrue(prefs.getBoolean("is_logged_in"));
        // a new account has no location yet: it creates one, which the sync gives its cloud id
        Intent locations = shadowOf(signIn).getNextStartedActivity();
        // The next screen is the location screen because the new account has no location to open.
        assertEquals(LocationActivity.class.getName(), locations.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, locations).setup().get();
        type(location, R.id.et_location_name, "Lobby");
        location.findViewById(R.id.iv_add_location).performClick();
        OrganizationStorage organizations = new OrganizationStorage(app);
        // The id becomes positive only after the sync stores the cloud's id for the location, so
        // this waits on the sync rather than on the click.
        AccountCloud.waitFor(() -> organizations.getOrganizationByName("Lobby").getOrgId() > 0);
        long lobby = organizations.getOrganizationByName("Lobby").getOrgId();
        assertTrue("cloud id " + lobby, lobby > 0);
        // its creator holds its privileges, which the sync then brings
        UserPrivilegeStore privileges = new UserPrivilegeStore(app);
        // The user id stored at sign-in and the location's cloud id together key the privileges;
        // an empty pair means the sync has not delivered them yet.
        AccountCloud.waitFor(() -> !privileges.getPrivilegesPair(prefs.getLong("user_id"), lobby).isEmpty());

        RecyclerView list = (RecyclerView) location.findViewById(R.id.rv_locations);
        // Row 0 is the only location, "Lobby"; clicking it opens that location.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AccountCloud.waitFor(location::isFinishing);

        // sub_org holds the id of the location that was opened, here the cloud id read above.
        assertEquals(lobby, prefs.getLong("sub_org"));
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(location).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefusedAndNoAccountIsMade() throws Exception {
        SignUpActivity signUp = openSignUp();
        EditText code = fillAndAskForTheCode(signUp);
        // Picks a code that cannot match the issued one: if the cloud issued 000000 it types
        // 111111, and otherwise it types 000000.
        code.setText("000000".equals(cloud.lastOtp("dana@example.com")) ? "111111" : "000000");
        signUp.findViewById(R.id.btn_verify_otp).performClick();
        // Waits for an error on the code field instead of for the screen to finish, since a
        // refused code keeps the form open.
        AccountCloud.waitFor(() -> code.getError() != null);

        assertEquals("Invalid OTP", String.valueOf(code.getError()));
        assertFalse(signUp.isFinishing());
        // startsWith also excludes any path that begins with "signup", so no account request of
        // any kind reached the cloud.
        assertTrue(cloud.calls().stream().noneMatch(c -> c.path.startsWith("signup")));
        // cloudAccepts asks the cloud whether these credentials would sign in; false shows that no
        // account exists.
        assertFalse(AccountCloud.cloudAccepts("dana@example.com", AccountCloud.PASSWORD));
    }
}
