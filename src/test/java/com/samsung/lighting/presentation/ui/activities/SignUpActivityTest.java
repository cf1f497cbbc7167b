package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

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
 * "Accept and continue", the sign-up form; the new account then signs in on the sign-in screen,
 * creates its first location and, once the sync has brought its cloud id and privileges, opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        cloud = AccountCloud.start(app);
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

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

    private static void fill(SignUpActivity activity, String firstName) {
        type(activity, R.id.et_first_name, firstName);
        type(activity, R.id.et_last_name, "Smith");
        type(activity, R.id.et_phone_number, "dana@example.com");
        type(activity, R.id.et_password, AccountCloud.PASSWORD);
        type(activity, R.id.et_country, "India");
        type(activity, R.id.et_zip_code, "560001");
    }

    @Test
    public void aNewUserSignsUpSignsInAndOpensTheLocationItCreates() throws Exception {
        SignUpActivity signUp = openSignUp();
        fill(signUp, "Dana");
        signUp.findViewById(R.id.btn_sign_up).performClick();
        AccountCloud.waitFor(signUp::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        String userName = shadowOf(signUp).getResultIntent().getStringExtra("username");
        assertEquals("dana@example.com", userName);

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.et_userName, userName);
        type(signIn, R.id.et_password, AccountCloud.PASSWORD);
        signIn.findViewById(R.id.btn_sign_in).performClick();
        AccountCloud.waitFor(signIn::isFinishing);

        PreferenceStore prefs = new PreferenceStore(app);
        assertTrue(prefs.getBoolean2("is_logged_in"));
        // a new account has no location yet: it creates one, which the sync gives its cloud id
        Intent locations = shadowOf(signIn).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), locations.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, locations).setup().get();
        type(location, R.id.et_location_name, "Lobby");
        location.findViewById(R.id.iv_add_location).performClick();
        OrganizationStorage organizations = new OrganizationStorage(app);
        AccountCloud.waitFor(() -> organizations.getOrganizationByName("Lobby").getOrgId() > 0);
        long lobby = organizations.getOrganizationByName("Lobby").getOrgId();
        assertTrue("cloud id " + lobby, lobby > 0);
        // its creator holds its privileges, which the sync then brings
        UserPrivilegeStore privileges = new UserPrivilegeStore(app);
        AccountCloud.waitFor(() -> !privileges.getPrivilegesPair(prefs.getLong2("user_id"), lobby).isEmpty());

        RecyclerView list = (RecyclerView) location.findViewById(R.id.rv_locations);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AccountCloud.waitFor(location::isFinishing);

        assertEquals(lobby, prefs.getLong2("sub_org"));
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(location).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldIsShownOnThatFieldAndNothingIsSent() {
        SignUpActivity signUp = openSignUp();
        fill(signUp, "");
        signUp.findViewById(R.id.btn_sign_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((EditText) signUp.findViewById(R.id.et_first_name)).getError());
        assertNull(((EditText) signUp.findViewById(R.id.et_phone_number)).getError());
        assertFalse(signUp.isFinishing());
        assertTrue(cloud.calls().stream().noneMatch(c -> c.path.startsWith("signup")));
    }
}
