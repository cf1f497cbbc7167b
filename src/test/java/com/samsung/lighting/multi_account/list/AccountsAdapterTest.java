/*
 * Exercises AccountsAdapter on its own. show puts a RecyclerView of fixed size into a bare
 * Activity, hands the adapter the accounts and forces a layout so that row view holders exist at
 * once. The listener passed to the adapter writes each callback into events, which the test
 * compares with the expected order. The remove icon's visibility depends on the account status and
 * the is_logged_in preference, so that preference is set before the list is built. After a change
 * of edit mode, refresh and a second layout are needed before the rows show the new state.
 */
package com.samsung.lighting.multi_account.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The manage-accounts list: the signed-in account (status 1) carries the tick, a row tap asks to
 * switch to that account, and removal works only in edit mode, where every row shows the delete
 * icon and taps on rows do nothing.
 */
@RunWith(RobolectricTestRunner.class)
// The app's own Application class is not in the build yet; the list does not need it.
@Config(application = android.app.Application.class)
public class AccountsAdapterTest {

    /**
     * Collects "switch …" and "remove …" entries in the order the callbacks fire; each test uses
     * its own instance.
     */
    private final List<String> events = new ArrayList<>();

    private static Account account(String name, int status) {
        Account account = new Account();
        // The spaces around the name let the first test check that the row shows it trimmed, as
        // "ann".
        account.setUserName(" " + name + " ");
        account.setEmailAddress(name + "@example.com");
        account.setStatus(status);
        return account;
    }

    private RecyclerView show(Activity activity, AccountsAdapter adapter, List<Account> accounts) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 480 by 800 size gives the list room to lay out every row in these tests.
        root.addView(list, new FrameLayout.LayoutParams(480, 800));
        activity.setContentView(root);
        adapter.setAccounts(accounts);
        // Measuring and laying out directly makes the rows exist now instead of on a later frame.
        relayout(list);
        return list;
    }

    private static void relayout(RecyclerView list) {
        // The measure specs use exactly the size of the layout params, so the list takes that
        // size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out positions have a holder, so call relayout after any change before reading
        // rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View icon(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.account_image_view_remove);
    }

    private AccountsAdapter adapter(Activity activity) {
        return new AccountsAdapter(activity, new AccountsAdapter.AccountRowListener() {
            @Override
            public void onAccountClicked(Account account) {
                events.add("switch " + account.getEmailAddress());
            }

            @Override
            public void onRemoveClicked(Account account) {
                events.add("remove " + account.getEmailAddress());
            }
        });
    }

    @Test
    public void tapSwitchesAndOnlyEditModeRemoves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PreferenceStore(activity).putBoolean("is_logged_in", true);
        AccountsAdapter adapter = adapter(activity);
        RecyclerView list = show(activity, adapter, Arrays.asList(account("ann", 0), account("bob", 1)));

        assertEquals("ann", ((TextView) row(list, 0).findViewById(R.id.account_text_view_username)).getText().toString());
        // ann, with status 0, shows no icon; bob, with status 1 while signed in, shows it, so
        // outside edit mode this view serves as the tick.
        assertEquals(View.INVISIBLE, icon(list, 0).getVisibility());
        assertEquals(View.VISIBLE, icon(list, 1).getVisibility());

        row(list, 0).performClick();
        // Tapping bob's tick outside edit mode reports nothing, so events holds only the switch.
        icon(list, 1).performClick();
        assertEquals(Arrays.asList("switch ann@example.com"), events);

        adapter.setEditMode(true);
        // setEditMode alone leaves the bound rows as they were; refresh and relayout rebind them,
        // and afterwards even ann's row shows the icon.
        adapter.refresh();
        relayout(list);
        assertEquals(View.VISIBLE, icon(list, 0).getVisibility());
        // In edit mode a row tap is ignored and only the icon tap reports, as a removal.
        row(list, 1).performClick();
        icon(list, 0).performClick();
        assertEquals(Arrays.asList("switch ann@example.com", "remove ann@example.com"), events);
    }

    @Test
    public void signedOutListHidesTheTick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PreferenceStore(activity).putBoolean("is_logged_in", false);
        RecyclerView list = show(activity, adapter(activity), Arrays.asList(account("bob", 1)));
        // With is_logged_in false, even the status-1 account shows no tick.
        assertEquals(View.INVISIBLE, icon(list, 0).getVisibility());
    }
}
