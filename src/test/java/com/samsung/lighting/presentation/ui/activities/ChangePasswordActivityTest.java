/*
 * Tests change password through the real navigation path. A locations screen selects the drawer
 * item, the started intent is checked and then reused to build ChangePasswordActivity, the three
 * fields are filled and the button is tapped. The outcome is judged on the cloud side with
 * AccountCloud.cloudAccepts, after stopBackgroundSync has emptied the sync and the request queue
 * that would otherwise hold up those logins.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.jaldevex.cloud.request.RequestQueue;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.sync.SyncManager;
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
 * Change password from the drawer of a signed-in user: the cloud checks the current password and
 * keeps the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * The email that the cloud holds for the account fay; the password checks log in with it.
     */
    private static final String EMAIL = "fay@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        cloud = AccountCloud.startSignedIn(app, "fay");
        new PreferenceStore(app).putBoolean("INTRO_SCREEN_SHOWN", true);
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /** The account's background sync ends, so the logins that check the password are not queued behind it. */
    private static void stopBackgroundSync() {
        // The sync is stopped before the queue is cleared, so it cannot add new requests once the
        // queue is empty.
        SyncManager.getInstance().stop();
        RequestQueue.getInstance().clear();
    }

    private ChangePasswordActivity changePassword(String current, String next) {
        LocationActivity drawerScreen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        NavigationView drawer = (NavigationView) drawerScreen.findViewById(R.id.nav_view);
        drawerScreen.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_change_password));
        // The drawer starts the screen through an intent, and the activity is built from that
        // intent so any extras it carries reach the screen.
        Intent intent = shadowOf(drawerScreen).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());

        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_password)).setText(current);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(next);
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText(next);
        activity.findViewById(R.id.btn_change_password).performClick();
        return activity;
    }

    @Test
    public void theNewPasswordReplacesTheOldOne() throws Exception {
        ChangePasswordActivity activity = changePassword(AccountCloud.PASSWORD, "Other#789");
        // Finishing is the success signal, and the cloud is asked about the password only after
        // it.
        AccountCloud.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        stopBackgroundSync();
        assertTrue(AccountCloud.cloudAccepts(EMAIL, "Other#789"));
        // Both checks are needed: the new password must work and the old one must no longer work.
        assertFalse(AccountCloud.cloudAccepts(EMAIL, AccountCloud.PASSWORD));
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() throws Exception {
        ChangePasswordActivity activity = changePassword("Wrong#000", "Other#789");
        // The refusal shows as a toast with this message, and the screen stays open.
        AccountCloud.waitFor(() -> ShadowToast.showedToast("Old password does not match"));

        assertTrue(ShadowToast.showedToast("Old password does not match"));
        assertFalse(activity.isFinishing());
        stopBackgroundSync();
        // The original password still works, so a refused change left the cloud's account
        // unchanged.
        assertTrue(AccountCloud.cloudAccepts(EMAIL, AccountCloud.PASSWORD));
    }
}
