/*
 * Checks SignInActivity as the app's start screen in three states. Signed out, the launcher intent
 * opens it and it stays. With the stored is_logged_in flag set and storage permission granted, it
 * finishes and starts DashboardActivity. A click on sign-in with an empty user name puts
 * InputValidator's message on the user-name field.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: signed out, the app starts on the sign-in screen; signed in, it goes on to the
 * dashboard; sign-in with an empty user name shows the validator's error on that field.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * JUnit makes a new instance for every test, so each test takes the application of its own
     * run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signedOutTheLauncherShowsSignIn() {
        // Resolved from the manifest, so this checks that the launcher entry points at
        // SignInActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();

        // Still open, because with no session stored there is nothing to skip.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.et_userName));
        assertNotNull(activity.findViewById(R.id.btn_sign_in));
    }

    @Test
    public void signedInTheLauncherGoesOnToTheDashboard() {
        // The flag alone is enough to be treated as signed in here; no user id is stored.
        new PreferenceStore(app).putBoolean("is_logged_in", true);
        // granted on an earlier start, so no permission request is started on top
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Built without an intent, as a plain start of the screen.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        // The dashboard is the next started activity, so the permission grant kept any request
        // from being started before it.
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyUserNameShowsTheValidatorsError() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();

        activity.findViewById(R.id.btn_sign_in).performClick();
        // Runs anything the click posted before the field's error is read.
        shadowOf(Looper.getMainLooper()).idle();

        EditText userName = (EditText) activity.findViewById(R.id.et_userName);
        // The expected text comes from the same validator with the same arguments, so a changed
        // message doesn't break the test.
        String expected = new InputValidator(activity).validateUserName("", true);
        // Checks that the validator rejects an empty name at all.
        assertNotNull(expected);
        // getError returns a CharSequence; String.valueOf turns it into a String for the
        // comparison.
        assertEquals(expected, String.valueOf(userName.getError()));
    }
}
