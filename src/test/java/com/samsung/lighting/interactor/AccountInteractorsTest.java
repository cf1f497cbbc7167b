package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudManager;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.ChangePasswordView;
import com.samsung.lighting.callback.ForgotPasswordView;
import com.samsung.lighting.callback.SignInView;
import com.samsung.lighting.callback.SignUpView;
import com.samsung.lighting.callback2.PasswordResetCallback;
import com.samsung.lighting.domain.model.ChangePassworDataItem;
import com.samsung.lighting.domain.model.ResetPasswordDataItem;
import com.samsung.lighting.domain.model.SignInDataItem;
import com.samsung.lighting.domain.model.SignUpDataItem;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.presenter.impl.ResetPasswordPresenter;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.cloud.CloudStandIn;

/**
 * Job 1 (accounts) through the interactors as their screens call them, against the cloud
 * stand-in that the app reaches through its stored server URL ("my_url").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class AccountInteractorsTest {

    private static final String NAME = "dana";
    private static final String EMAIL = NAME + "@example.com";

    private CloudStandIn cloud;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        cloud = AccountCloud.start(context);
        // as SamsungCompatApplication does: the app is the cloud's URL callback (my_url)
        CloudManager.initialize2(context, (SamsungApp) context);
    }

    @After
    public void tearDown() {
        SyncManager.getInstance().stop(); // sign-in starts the periodic sync
        cloud.stop();
    }

    /** Records each call of a view interface as method name -> first argument ("" for none). */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, Map<String, Object> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            calls.put(m.getName(), args == null || args[0] == null ? "" : args[0]);
            return null;
        });
    }

    private RecordingSignInView signIn(String email, String password) throws Exception {
        RecordingSignInView view = new RecordingSignInView();
        SignInDataItem item = new SignInDataItem();
        item.setEmail(email);
        item.setPassword(password);
        new SignInInteractor(context, view).signIn(item);
        AccountCloud.waitFor(() -> view.completed || view.error != null);
        return view;
    }

    /** An empty user name is refused on the phone: the field error is shown, nothing is sent. */
    @Test
    public void signInWithEmptyUserNameIsRefusedBeforeAnyCloudCall() {
        RecordingSignInView view = new RecordingSignInView();
        SignInDataItem item = new SignInDataItem();
        item.setEmail("");
        item.setPassword(AccountCloud.PASSWORD);

        new SignInInteractor(context, view).signIn(item);

        assertNotNull(view.userNameError);
        assertNull(view.passwordError);
        assertTrue(cloud.calls().isEmpty());
    }

    /** A new account made by the sign-up interactor can then sign in with its password. */
    @Test
    public void signUpThenSignIn() throws Exception {
        Map<String, Object> calls = new ConcurrentHashMap<>();
        SignUpDataItem item = new SignUpDataItem();
        item.setFirstName(NAME);
        item.setLastName(EMAIL);
        item.setPassword(AccountCloud.PASSWORD);
        item.setCountry("IN");
        item.setPhoneNumber("+919876543210");
        item.setZipCode("560001");

        new SignUpInteractor(context, recorder(SignUpView.class, calls)).signUp(item);
        AccountCloud.waitFor(() -> calls.containsKey("onRegistrationSuccess") || calls.containsKey("showError"));

        assertTrue("sign-up: " + calls, calls.containsKey("onRegistrationSuccess"));
        assertTrue(signIn(EMAIL, AccountCloud.PASSWORD).completed);
        assertTrue(new PreferenceStore(context).getBoolean2("is_logged_in"));
    }

    /** Forgot password: an OTP is sent, the OTP with a new password resets it, the new one signs in. */
    @Test
    public void forgotPasswordWithOtpSetsNewPassword() throws Exception {
        AccountCloud.signUp(NAME);
        Map<String, Object> forgot = new ConcurrentHashMap<>();
        new ForgotPasswordInteractor(context, recorder(ForgotPasswordView.class, forgot)).requestPasswordReset(EMAIL);
        AccountCloud.waitFor(() -> !forgot.isEmpty());
        assertEquals(20001, ((ApiResponse) forgot.get("showResponse")).statusCode);
        String otp = cloud.lastOtp(EMAIL);
        assertNotNull(otp);

        Map<String, Object> reset = new ConcurrentHashMap<>();
        ResetPasswordDataItem item = new ResetPasswordDataItem();
        item.setLoginId(otp);
        item.setPassword("Fresh#456");
        item.setConfirmPassword("Fresh#456");
        new ResetPasswordPresenter(context).requestPasswordReset(item,
                recorder(PasswordResetCallback.PasswordResetResultCallback.class, reset));
        // 20001 is reported through onPasswordEmpty (see ResetPasswordPresenter)
        AccountCloud.waitFor(() -> reset.containsKey("onPasswordEmpty") || reset.containsKey("onPasswordTooShort"));
        assertTrue("reset: " + reset, reset.containsKey("onPasswordEmpty"));

        assertNotNull(signIn(EMAIL, AccountCloud.PASSWORD).error);
        assertTrue(signIn(EMAIL, "Fresh#456").completed);
    }

    /** A signed-in user changes the password: the cloud checks the old one and stores the new one. */
    @Test
    public void changePassword() throws Exception {
        AccountCloud.signUp(NAME);
        AccountCloud.signIn(context, NAME);
        Map<String, Object> calls = new ConcurrentHashMap<>();
        ChangePassworDataItem item = new ChangePassworDataItem();
        item.setOldPassword(AccountCloud.PASSWORD);
        item.setNewPassword("Other#789");
        item.setConfirmPassword("Other#789");

        new ChangePasswordInteractor(context, recorder(ChangePasswordView.class, calls)).changePassword(item);
        AccountCloud.waitFor(() -> calls.containsKey("onPasswordChanged") || calls.containsKey("showError"));

        assertTrue("change: " + calls, calls.containsKey("onPasswordChanged"));
        // the cloud took the old password and now holds the new one (both as SHA-512)
        CloudStandIn.Call sent = cloud.calls().stream().filter(c -> c.path.startsWith("change-password")).findFirst().get();
        JSONObject body = new JSONObject(sent.body);
        assertEquals(Utility.sha512Of(AccountCloud.PASSWORD), body.getString("oldPassword"));
        assertEquals(Utility.sha512Of("Other#789"), body.getString("newPassword"));
    }

    /** Logging out an account (as the accounts screen does) closes its cloud session and clears the stored one. */
    @Test
    public void logoutClosesSessionAndClearsPreferences() throws Exception {
        AccountCloud.signUp(NAME);
        AccountCloud.signIn(context, NAME);
        PreferenceStore prefs = new PreferenceStore(context);
        Account account = new Account();
        account.setCloudId(prefs.getLong2("user_id"));
        account.setSessionToken(prefs.getString2("web_token"));
        Account[] loggedOut = {null};

        new LogoutManager(context, new LogoutManager.LogoutCallback() {
            @Override public void onLogoutSuccess(Account a) { loggedOut[0] = a; }
            @Override public void onLogoutAborted(Account a) { }
        }).startLogout(account);
        AccountCloud.waitFor(() -> loggedOut[0] != null);

        assertEquals(account, loggedOut[0]);
        assertTrue(cloud.calls().stream().anyMatch(c -> c.path.equals("login/1")));
        assertFalse(prefs.getBoolean2("is_logged_in"));
        assertTrue(prefs.getString2("web_token") == null || prefs.getString2("web_token").isEmpty());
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
