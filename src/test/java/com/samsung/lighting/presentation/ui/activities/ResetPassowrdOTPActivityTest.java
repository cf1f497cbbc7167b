/*
 * Runs the forgotten-password flow from SignInActivity into ResetPassowrdOTPActivity against the
 * cloud AccountCloud starts, with one account signed up in setUp. requestCode() follows the
 * sign-in screen's forgot link, sends the e-mail and waits for the new-password form. submit()
 * fills in the code and the same new password twice. The tests then ask the cloud which password
 * it accepts: the real code swaps the password, while a wrong code keeps the old one working and
 * the screen open.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.samsung.lighting.multi_account.AccountCloud;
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
 * Forgot password from the sign-in screen: the e-mail gets a code from the cloud (the stand-in
 * keeps it as the mail would bring it), the code with a new password resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPassowrdOTPActivityTest {

    private static final String EMAIL = "erin@example.com";
    private static final String NEW_PASSWORD = "Fresh#456";

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        // Granted up front, so no permission request interrupts the sign-in and reset screens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        cloud = AccountCloud.start(app);
        AccountCloud.signUp("erin");
    }

    @After
    public void tearDown() {
        // Stops the cloud started in setUp.
        AccountCloud.stop(cloud);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Forgot password on the sign-in screen, the e-mail sent; the code form is shown. */
    private ResetPassowrdOTPActivity requestCode() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.txt_forgot_password).performClick();
        // The forgot link starts the reset screen; its intent is built into a real activity here.
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        ResetPassowrdOTPActivity reset = Robolectric.buildActivity(ResetPassowrdOTPActivity.class, intent).setup().get();
        type(reset, R.id.et_email, EMAIL);
        reset.findViewById(R.id.btn_send_code).performClick();
        // The code request goes to the cloud off the main thread, so the form shows only after the
        // cloud answers.
        AccountCloud.waitFor(() -> reset.findViewById(R.id.ll_new_password).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_new_password).getVisibility());
        return reset;
    }

    private static void submit(ResetPassowrdOTPActivity reset, String otp) {
        type(reset, R.id.et_otp, otp);
        type(reset, R.id.et_new_password, NEW_PASSWORD);
        // The same value goes in both fields, so only the code decides the outcome.
        type(reset, R.id.et_confirm_password, NEW_PASSWORD);
        reset.findViewById(R.id.btn_reset_password).performClick();
    }

    @Test
    public void theCodeFromTheCloudSetsTheNewPassword() throws Exception {
        ResetPassowrdOTPActivity reset = requestCode();
        // The code the cloud recorded for this e-mail, read straight from it.
        String otp = cloud.lastOtp(EMAIL);
        assertNotNull(otp);

        submit(reset, otp);
        AccountCloud.waitFor(reset::isFinishing);

        assertTrue(reset.isFinishing());
        assertTrue(AccountCloud.cloudAccepts(EMAIL, NEW_PASSWORD));
        assertFalse(AccountCloud.cloudAccepts(EMAIL, AccountCloud.PASSWORD));
    }

    @Test
    public void aWrongCodeIsRefusedAndThePasswordStays() throws Exception {
        ResetPassowrdOTPActivity reset = requestCode();
        // Picks whichever of two fixed codes differs from the real one, so the submitted code is
        // always wrong.
        String wrong = "111111".equals(cloud.lastOtp(EMAIL)) ? "222222" : "111111";

        submit(reset, wrong);
        AccountCloud.waitFor(() -> ShadowToast.showedToast("Invalid OTP"));

        assertTrue(ShadowToast.showedToast("Invalid OTP"));
        assertFalse(reset.isFinishing());
        // The old password still works, so the refused code changed nothing.
        assertTrue(AccountCloud.cloudAccepts(EMAIL, AccountCloud.PASSWORD));
    }
}
