package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.request.RequestQueue;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.SignInView;
import com.samsung.lighting.domain.model.SignInDataItem;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;

/**
 * Job 1 (accounts) through the interactor as the sign-in screen calls it,
 * against the cloud stand-in that the app reaches through its stored server URL ("my_url").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class AccountInteractorsTest {

    private CloudStandIn cloud;
    private Context context;

    @Before
    public void setUp() {
        cloud = CloudStandIn.start();
        context = RuntimeEnvironment.getApplication();
        new PreferenceStore(context).putString("my_url", cloud.baseUrl());
        // as SamsungCompatApplication does: the app is the cloud's URL callback (my_url)
        CloudManager.initialize2(context, (SamsungApp) context);
        RequestQueue.getInstance().clear();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An empty user name is refused on the phone: the field error is shown, nothing is sent. */
    @Test
    public void signInWithEmptyUserNameIsRefusedBeforeAnyCloudCall() {
        RecordingSignInView view = new RecordingSignInView();
        SignInDataItem item = new SignInDataItem();
        item.setEmail("");
        item.setPassword("Secret#123");

        new SignInInteractor(context, view).signIn(item);

        assertNotNull(view.userNameError);
        assertNull(view.passwordError);
        assertTrue(cloud.calls().isEmpty());
    }

    static class RecordingSignInView implements SignInView {
        String userNameError, passwordError, error;
        boolean completed;

        @Override public void showUserNameError(String message) { userNameError = message; }
        @Override public void showPasswordError(String message) { passwordError = message; }
        @Override public void showError(String message) { error = message; }
        @Override public void showProgress(String message) { }
        @Override public Integer[] getDefaultIcons() { return new Integer[0]; }
        @Override public void onSignInCompleted() { completed = true; }
    }
}
