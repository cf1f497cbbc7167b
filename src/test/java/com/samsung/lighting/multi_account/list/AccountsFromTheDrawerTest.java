/*
 * Runs the account flows as a user reaches them from the navigation drawer of LocationActivity.
 * fromTheDrawer selects a menu item and returns the Intent the screen started; the tests build the
 * next activity from that Intent themselves, since Robolectric only records the start. setUp signs
 * up ann and bob with ann signed in, and tearDown stops sync and the cloud. Outcomes are read from
 * PreferenceStore keys (user_id, user_name, is_logged_in, my_url), from AccountStore and from the
 * cloud's recorded calls.
 */
package com.samsung.lighting.multi_account.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.multi_account.add_user.AddAccountActivity;
import com.samsung.lighting.presentation.ui.activities.LocationActivity;
import com.samsung.lighting.presentation.ui.activities.NavigationViewActivity;
import com.samsung.lighting.presentation.ui.activities.SignInActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;

/**
 * A signed-in user with one account, in a drawer screen (the locations): the drawer's "Accounts"
 * opens the account list, where a second account is added and the user switches between them;
 * "Log out" keeps the server setting, so signing in again reaches the same cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsFromTheDrawerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountCloud.startSignedIn(app, "ann", "bob");
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /** Picks a drawer item on a signed-in drawer screen and returns the screen it started. */
    private Intent fromTheDrawer(NavigationViewActivity screen, int item) throws Exception {
        NavigationView drawer = (NavigationView) screen.findViewById(R.id.nav_view);
        // The handler is called directly with the drawer's menu item, so the drawer never has to
        // be opened.
        screen.onNavigationItemSelected(drawer.getMenu().findItem(item));
        // peek leaves the intent in place for the get below; waiting lets any asynchronous work
        // before the start finish.
        AccountCloud.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private ManageAccountsActivity openAccounts() throws Exception {
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Intent next = fromTheDrawer(locations, R.id.nav_accounts);
        assertEquals(ManageAccountsActivity.class.getName(), next.getComponent().getClassName());
        // Building from next passes on whatever extras the drawer put on the intent.
        return Robolectric.buildActivity(ManageAccountsActivity.class, next).setup().get();
    }

    private static String userName(RecyclerView list, int position) {
        // Reads the user-name text of a row; the position must already be laid out, or there is no
        // holder.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.account_text_view_username)).getText().toString();
    }

    /**
     * AddAccountActivity and SignInActivity use the same field and button ids, so this helper
     * serves both.
     */
    private static void signIn(Activity screen, String userName, String password) {
        ((EditText) screen.findViewById(R.id.et_userName)).setText(userName);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_sign_in).performClick();
    }

    @Test
    public void theDrawerOpensTheAccountsWhereASecondIsAddedAndTheUserSwitches() throws Exception {
        // ann's user_id is kept before switching away so the final switch can be checked against
        // it.
        long annId = prefs.getLong("user_id");
        ManageAccountsActivity accounts = openAccounts();
        RecyclerView list = accounts.findViewById(R.id.recycler_view_accounts);
        // The list fills asynchronously; one child means ann's account has loaded.
        AccountCloud.waitFor(() -> list.getChildCount() == 1);
        assertEquals("ann@example.com", userName(list, 0));

        accounts.findViewById(R.id.button_add_account).performClick();
        // The add button starts AddAccountActivity, which is built from its intent the same way as
        // the drawer's screens.
        Intent add = shadowOf(accounts).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), add.getComponent().getClassName());
        AddAccountActivity adding = Robolectric.buildActivity(AddAccountActivity.class, add).setup().get();
        signIn(adding, "bob@example.com", AccountCloud.PASSWORD);
        AccountCloud.waitFor(adding::isFinishing);
        assertEquals(2, new AccountStore(app).getTotal());
        // bob becomes the current user once he is added.
        assertEquals("bob@example.com", prefs.getString("user_name"));

        // back in the list, the first account is tapped: the phone switches back to it
        ManageAccountsActivity again = openAccounts();
        // A second list opened through the drawer loads both stored accounts, ann first.
        RecyclerView both = again.findViewById(R.id.recycler_view_accounts);
        AccountCloud.waitFor(() -> both.getChildCount() == 2);
        assertEquals("ann@example.com", userName(both, 0));
        both.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap asks for confirmation in an AlertDialog; pressing its positive button performs
        // the switch.
        AccountCloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountCloud.waitFor(again::isFinishing);
        // The switch restores ann's own user_id and user name.
        assertEquals(annId, prefs.getLong("user_id"));
        assertEquals("ann@example.com", prefs.getString("user_name"));
    }

    @Test
    public void offlineTheListDoesNotSwitch() throws Exception {
        // bob is signed in on top of ann, so he is current and ann's row is the one to switch to.
        AccountCloud.signIn(app, "bob");
        ManageAccountsActivity accounts = openAccounts();
        RecyclerView both = accounts.findViewById(R.id.recycler_view_accounts);
        AccountCloud.waitFor(() -> both.getChildCount() == 2);
        // The active network is cleared only after the list has loaded, so loading still reached
        // the cloud and only the tap runs offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        both.findViewHolderForAdapterPosition(0).itemView.performClick();
        AccountCloud.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.offline_error_connect_to_internet)));
        // Asserted again because waitFor does not fail on timeout.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.offline_error_connect_to_internet)));
        // The current user stays bob, and the list screen stays open.
        assertEquals("bob@example.com", prefs.getString("user_name"));
        assertFalse(accounts.isFinishing());
    }

    @Test
    public void afterLoggingOutSigningInAgainReachesTheSameCloud() throws Exception {
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Intent next = fromTheDrawer(locations, R.id.nav_logout);
        assertFalse(prefs.getBoolean("is_logged_in"));
        // my_url survives the logout, so the next sign-in reaches this same cloud.
        assertEquals(cloud.baseUrl(), prefs.getString("my_url"));
        // the last account gone, the account list hands on to sign-in
        ManageAccountsActivity accounts = Robolectric.buildActivity(ManageAccountsActivity.class, next).setup().get();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());

        // Counting starts here so that only the two sign-in attempts below are measured.
        int before = cloud.calls().size();
        SignInActivity wrong = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // ann exists on the cloud, so only the password is wrong and the refusal comes from the
        // cloud's answer.
        signIn(wrong, "ann@example.com", "Wrong#999");
        AccountCloud.waitFor(() -> ShadowToast.showedToast("Invalid user name or password"));
        assertTrue(ShadowToast.showedToast("Invalid user name or password")); // the stand-in's answer
        assertFalse(wrong.isFinishing());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn(signIn, "ann@example.com", AccountCloud.PASSWORD);
        AccountCloud.waitFor(signIn::isFinishing);
        assertTrue(prefs.getBoolean("is_logged_in"));
        // Both attempts reach "login", the refused one and the accepted one, so exactly 2 are
        // expected.
        assertEquals(2, cloud.calls().subList(before, cloud.calls().size()).stream()
                .filter(c -> c.path.equals("login")).count());
    }
}
