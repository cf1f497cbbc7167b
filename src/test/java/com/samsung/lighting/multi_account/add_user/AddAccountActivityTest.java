/*
 * Drives AddAccountActivity through its fields and sign-in button against a cloud where ann and
 * bob both exist and ann is already signed in. The outcome is checked in AccountStore, in
 * preferences and in the cloud's recorded calls. setUp always goes through
 * AccountCloud.startSignedIn, and tearDown through AccountCloud.stop, so no sync timer or server
 * leaks into the next test. Refusals made on the screen are proven by counting POST requests after
 * a snapshot of the call list.
 */
package com.samsung.lighting.multi_account.add_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.AccountStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;

/**
 * Adding an account (opened from the account list with a plain intent): a second person signs in
 * against the cloud and is stored next to the first; an empty user name and an account already on
 * the phone are refused on the screen, a wrong password by the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAccountActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountCloud.startSignedIn(app, "ann", "bob");
    }

    /** Requests sent since the given count (the background sync only reads). */
    private long posts(int before) {
        // before is an index into calls(). Only POSTs are counted, so GETs from the background
        // sync are ignored: with before = 5 and 8 calls now, one of them a POST, the result is 1.
        return cloud.calls().subList(before, cloud.calls().size()).stream().filter(c -> c.method.equals("POST")).count();
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    private AddAccountActivity signIn(String userName) {
        return signIn(userName, AccountCloud.PASSWORD);
    }

    private AddAccountActivity signIn(String userName, String password) {
        // setup() takes a fresh activity through create, start and resume before its fields are
        // filled, so each attempt starts on a new screen.
        AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_userName)).setText(userName);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        return activity;
    }

    @Test
    public void aSecondAccountSignsInAndIsStored() throws Exception {
        AddAccountActivity activity = signIn("bob@example.com");
        // The activity finishing marks a successful sign-in; waitFor drives the looper until then.
        AccountCloud.waitFor(activity::isFinishing);

        AccountStore accounts = new AccountStore(app);
        assertTrue(accounts.exists("ann@example.com"));
        assertTrue(accounts.exists("bob@example.com"));
        // ann from setUp plus bob makes 2, so a duplicate row for either would fail here.
        assertEquals(2, accounts.getTotal());
        // The newly added account becomes the current user.
        assertEquals("bob@example.com", new PreferenceStore(app).getString("user_name"));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyUserNameIsRefusedWithoutACloudCall() {
        int before = cloud.calls().size();
        AddAccountActivity activity = signIn("");
        // A single idle runs what the click posted; no waiting is needed because nothing goes to
        // the cloud.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((EditText) activity.findViewById(R.id.et_userName)).getError());
        assertFalse(activity.isFinishing());
        assertEquals(0, posts(before)); // nothing sent
        // Only ann's account from setUp is stored.
        assertEquals(1, new AccountStore(app).getTotal());
    }

    @Test
    public void anAccountAlreadyOnThePhoneOrAWrongPasswordIsRefused() throws Exception {
        int before = cloud.calls().size();
        AddAccountActivity again = signIn("ann@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.user_already_logged_in),
                String.valueOf(((EditText) again.findViewById(R.id.et_userName)).getError()));
        assertEquals(0, posts(before)); // nothing sent

        // bob exists on the cloud, so only the password is wrong, and the refusal has to come from
        // the cloud's answer.
        AddAccountActivity wrong = signIn("bob@example.com", "Wrong#999");
        // the account sync started by the first sign-in may show its own toast meanwhile
        AccountCloud.waitFor(() -> ShadowToast.showedToast("Invalid user name or password"));
        // Asserted again because waitFor does not fail on timeout.
        assertTrue(ShadowToast.showedToast("Invalid user name or password"));
        assertFalse(wrong.isFinishing());
        assertFalse(new AccountStore(app).exists("bob@example.com"));
    }
}
