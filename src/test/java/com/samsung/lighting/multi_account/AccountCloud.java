package com.samsung.lighting.multi_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.organization.add.AddOrganizationResponse;
import com.jaldevex.cloud.request.RequestQueue;
import com.samsung.lighting.callback.SignInView;
import com.samsung.lighting.cloud.AccountStatusApi;
import com.samsung.lighting.domain.model.SignInDataItem;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.interactor.SignInInteractor;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;

/**
 * Test set-up for the account and user screens: the cloud stand-in as the app's server (my_url),
 * people signed up there as the app's sign-up sends them (SHA-512 of the password), and sign-in
 * through the app's own interactor, which stores the account.
 */
public final class AccountCloud {

    public static final String PASSWORD = "Secret#123";

    private AccountCloud() {
    }

    public static CloudStandIn start(Context context) {
        // A query that the last test left running may have built the app's provider on that test's
        // application, and so on its database; it is built again on this test's.
        ShadowContentResolver.reset();
        CloudStandIn cloud = CloudStandIn.start();
        new PreferenceStore(context).putString("my_url", cloud.baseUrl());
        // a phone has an ANDROID_ID; the app registers with it before its first sign-in
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        RequestQueue.getInstance().clear();
        SyncManager.getInstance().resume(); // as in a fresh app (an earlier test may have paused it)
        return cloud;
    }

    /** The stand-in started, each person signed up there, and the first one signed in. */
    public static CloudStandIn startSignedIn(Context context, String... names) throws Exception {
        CloudStandIn cloud = start(context);
        for (String name : names) {
            signUp(name);
        }
        signIn(context, names[0]);
        return cloud;
    }

    /** Stops the background sync (no timer left for the next test) and the stand-in. */
    public static void stop(CloudStandIn cloud) {
        SyncManager.getInstance().stop();
        cloud.stop();
    }

    /**
     * A location "Hall" added on the cloud as the sync sends a new one, and stored on the phone
     * (status 1) with the cloud id it got; returns that id.
     */
    public static long storeHall(Context context) {
        WiSeOrganization hall = new WiSeOrganization();
        hall.setCloudId(-1);
        hall.setOrgName("Hall");
        hall.setStatus(1);
        java.util.ArrayList<WiSeOrganization> sent = new java.util.ArrayList<>();
        sent.add(hall);
        CloudTestSupport.Result added = new CloudTestSupport.Result();
        new AccountStatusApi(context).sendOrganizations(sent, added);
        hall.setCloudId(((AddOrganizationResponse) CloudTestSupport.await(added).response).getModels().get(0).getDuration());
        new OrganizationStorage(context).insert(hall);
        return hall.getCloudId();
    }

    /** Signs a person up on the stand-in; the e-mail is the user name the app signs in with. */
    public static void signUp(String name) {
        SignupRequest request = new SignupRequest();
        request.setUserName(name);
        request.setEmail(name + "@example.com");
        request.setConfirmPassword(Utility.sha512Of(PASSWORD)); // sent as "userPassword"
        CloudTestSupport.Result result = new CloudTestSupport.Result();
        assertEquals(0, CloudManager.getInstance().getAuthService().visit(CloudTestSupport.withCode(request), result).getCode());
        CloudTestSupport.await(result);
    }

    /** Signs in through the app's interactor, as the sign-in screen does; the account is stored. */
    public static void signIn(Context context, String name) throws Exception {
        final boolean[] done = {false};
        final String[] error = {null};
        SignInDataItem item = new SignInDataItem();
        item.setEmail(name + "@example.com");
        item.setPassword(PASSWORD);
        new SignInInteractor(context, new SignInView() {
            @Override public void showUserNameError(String message) { error[0] = message; done[0] = true; }
            @Override public void showPasswordError(String message) { error[0] = message; done[0] = true; }
            @Override public void showError(String message) { error[0] = message; done[0] = true; }
            @Override public void showProgress(String message) { }
            @Override public Integer[] getDefaultIcons() { return new Integer[0]; }
            @Override public void onSignInCompleted() { done[0] = true; }
        }).signIn(item);
        waitFor(() -> done[0]);
        assertTrue("not signed in as " + name + ": " + error[0], error[0] == null && new PreferenceStore(context).getBoolean("is_logged_in"));
    }

    /** Whether the cloud takes this password for the user (a login as another phone would send it). */
    public static boolean cloudAccepts(String userName, String password) {
        LoginRequest login = new LoginRequest();
        login.setUserName(userName);
        login.setPassword(Utility.sha512Of(password));
        login.setDeviceId(9);
        CloudTestSupport.Result result = new CloudTestSupport.Result();
        CloudManager.getInstance().getAuthService().visit(login, result);
        return CloudTestSupport.await(result).response != null;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
