/*
 * Tests ManageAccountsActivity opened with a plain intent while two accounts are stored. setUp
 * signs in ann, keeps her user_id and web_token, then signs in bob so that he is current, and
 * waits until the list shows both rows. The tests tap a row and confirm the switch dialog, or
 * trigger logout through the activity's drawer handler. They judge the outcome from preferences,
 * from the next started activity and from the paths and token headers of the calls the cloud
 * recorded. Every test depends on that order in setUp; signing bob in first would change which row
 * is ticked.
 */
package com.samsung.lighting.multi_account.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.presentation.ui.activities.LocationActivity;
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
 * The account list (a plain intent, as from the navigation header): it shows the accounts signed
 * in on this phone, the current one ticked; tapping another signs in to it with its stored session.
 * Logging out from the drawer closes the current account's cloud session and comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageAccountsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    private CloudStandIn cloud;
    /**
     * ann's id and token are kept from her own sign-in because bob's sign-in overwrites these
     * preferences.
     */
    private long annId;
    private String annToken;
    private ManageAccountsActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        cloud = AccountCloud.startSignedIn(app, "ann", "bob");
        annId = prefs.getLong("user_id");
        annToken = prefs.getString("web_token");
        AccountCloud.signIn(app, "bob");

        activity = Robolectric.buildActivity(ManageAccountsActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view_accounts);
        // The rows load asynchronously, so the tests begin only once both exist.
        AccountCloud.waitFor(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    private View row(int position) {
        // Only laid-out positions have a holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void logOutFromTheDrawer() {
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        // The handler is called directly with the logout item, so the drawer never has to be
        // opened.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
    }

    @Test
    public void listsTheStoredAccountsWithTheCurrentOneTicked() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("ann@example.com", ((TextView) row(0).findViewById(R.id.account_text_view_username)).getText().toString());
        assertEquals("bob@example.com", ((TextView) row(1).findViewById(R.id.account_text_view_username)).getText().toString());
        // ann is not current, so she has no tick; bob, current, has one.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.account_image_view_remove).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.account_image_view_remove).getVisibility());
    }

    @Test
    public void tappingAnotherAccountSignsInToIt() throws Exception {
        // Calls are counted from here, so only the traffic caused by the switch is searched.
        int before = cloud.calls().size();
        row(0).performClick();
        AccountCloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountCloud.waitFor(activity::isFinishing);

        assertEquals(annId, prefs.getLong("user_id"));
        // The switch restores ann's stored token, the one from her own sign-in.
        assertEquals(annToken, prefs.getString("web_token"));
        assertEquals("ann@example.com", prefs.getString("user_name"));
        // ann's data is loaded from the cloud with her session
        assertTrue(cloud.calls().subList(before, cloud.calls().size()).stream()
                .anyMatch(c -> c.path.startsWith("organization") && annToken.equals(c.headers.get("token"))));
        // Once the switch is done, the locations screen is started.
        assertEquals(LocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingOutClosesTheSessionAndListsTheAccountsLeft() throws Exception {
        // bob's token is read while he is still current, before logout changes the preferences.
        String bobToken = prefs.getString("web_token");
        logOutFromTheDrawer();
        AccountCloud.waitFor(activity::isFinishing);

        // the cloud closed bob's session (the local logout follows only its 20001)
        assertTrue(cloud.calls().stream().anyMatch(c -> c.path.equals("login/1") && bobToken.equals(c.headers.get("token"))));
        assertFalse(prefs.getBoolean("is_logged_in"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // After logout the account list is started again for the accounts left.
        assertEquals(ManageAccountsActivity.class.getName(), next.getComponent().getClassName());

        ManageAccountsActivity accounts = Robolectric.buildActivity(ManageAccountsActivity.class, next).setup().get();
        RecyclerView left = accounts.findViewById(R.id.recycler_view_accounts);
        // Only ann is left, so the list settles at one row.
        AccountCloud.waitFor(() -> left.getChildCount() == 1);
        assertEquals("ann@example.com", ((TextView) left.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.account_text_view_username)).getText().toString());
        // The list prompts the user to tap an account to sign in.
        assertEquals(app.getString(R.string.tap_on_list_to_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheLogoutAsksFirstAndSendsNothing() throws Exception {
        int before = cloud.calls().size();
        // Going offline before logout makes the app ask first instead of calling the cloud.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logOutFromTheDrawer();
        AccountCloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // No path starting with "login" since the snapshot, which also covers the "login/1" call
        // that closes a session.
        assertTrue(cloud.calls().subList(before, cloud.calls().size()).stream().noneMatch(c -> c.path.startsWith("login")));
        // bob stays signed in on the phone, since nothing was confirmed or sent.
        assertTrue(prefs.getBoolean("is_logged_in"));
    }
}
