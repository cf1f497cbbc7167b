package com.samsung.lighting.user.new_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.SqliteUserStore;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.user.presenter.NewUserPresenter;
import com.samsung.slp_lighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/**
 * Adding a user (opened from the user list with a plain intent): the details page, then the
 * privileges page with the account's locations and the privilege groups; "create" sends the user
 * and its privileges for each location to the cloud and keeps them on the phone. Passwords that differ keep the form on
 * the details page.
 */
@RunWith(RobolectricTestRunner.class)
public class AddUserActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;
    /** The Hall's cloud id. */
    private long hall;

    @Before
    public void setUp() throws Exception {
        cloud = AccountCloud.startSignedIn(app, "ann");
        hall = AccountCloud.storeHall(app);
    }

    /** Requests sent since the given count (the background sync only reads). */
    private long posts(int before) {
        return cloud.calls().subList(before, cloud.calls().size()).stream().filter(c -> c.method.equals("POST")).count();
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /**
     * The seven privilege groups once listed, laid out as on a screen tall enough for them, when
     * {@code checked} of them show as granted (the location's privileges are marked after the
     * list arrives).
     */
    private static RecyclerView laidOut(RecyclerView list, int checked) throws Exception {
        AccountCloud.waitFor(() -> list.getAdapter().getItemCount() == 7);
        AccountCloud.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            int shown = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                shown += ((CheckBox) list.getChildAt(i)).isChecked() ? 1 : 0;
            }
            return list.getChildCount() == 7 && shown == checked;
        });
        return list;
    }

    private static void type(AddUserActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The add-user screen with dave's details typed and Next tapped. */
    private static AddUserActivity detailsOfDave() {
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        type(activity, R.id.et_user_name, "dave");
        type(activity, R.id.et_user_mail, "dave@example.com");
        type(activity, R.id.et_user_password, "Pass#1234");
        type(activity, R.id.et_user_confirm_password, "Pass#1234");
        activity.findViewById(R.id.button_next).performClick();
        return activity;
    }

    @Test
    public void aNewUserIsCreatedWithPrivilegesForTheLocations() throws Exception {
        AddUserActivity activity = detailsOfDave();
        AccountCloud.waitFor(() -> ((Spinner) activity.findViewById(R.id.sp_location)).getCount() == 1);

        assertEquals("dave@example.com", ((TextView) activity.findViewById(R.id.email_text_view)).getText().toString());
        assertEquals("Hall", ((Spinner) activity.findViewById(R.id.sp_location)).getSelectedItem());
        // the privilege groups, all granted at first: dave gets no device settings in the Hall
        RecyclerView groups = laidOut(activity.findViewById(R.id.recycler_view_privileges), 7);
        CheckBox deviceSetting = (CheckBox) groups.getChildAt(2);
        assertEquals("Device setting", deviceSetting.getText().toString());
        assertTrue(deviceSetting.isChecked());
        deviceSetting.performClick();
        activity.findViewById(R.id.button_done).performClick();
        AccountCloud.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // the cloud keeps dave with his location; the phone keeps him and his privileges there
        String sent = cloud.calls().stream().filter(c -> c.path.equals("user") && c.body.contains("dave@example.com"))
                .findFirst().get().body;
        assertTrue(sent, sent.contains("\"organizationId\":" + hall));
        WiSeUser dave = new SqliteUserStore(app).getAllUsers().stream()
                .filter(u -> "dave@example.com".equals(u.getUsername())).findFirst().get();
        assertEquals(2, dave.getRole());
        ArrayList<WiSeUserPrivilege> privileges = new UserPrivilegeStore(app).getPrivilegesForUser(dave.getUserId());
        assertEquals(5, privileges.size());
        for (WiSeUserPrivilege privilege : privileges) {
            assertEquals(hall, privilege.getDeviceId());
            assertEquals(privilege.getFlags() == 2, (privilege.getStartTime() & 1) == 0); // device setting cleared
        }
    }

    /**
     * All seven privilege groups are offered and granted for a new user's location; what was
     * saved reads back on the privilege page when the user is edited (as the details screen opens
     * it): dave gets every group but "Group setting".
     */
    @Test
    public void everyPrivilegeGroupCanBeGrantedAndReadsBack() throws Exception {
        AddUserActivity activity = detailsOfDave();
        RecyclerView groups = laidOut(activity.findViewById(R.id.recycler_view_privileges), 7);
        for (int i = 0; i < 7; i++) {
            assertTrue(((CheckBox) groups.getChildAt(i)).getText() + " granted", ((CheckBox) groups.getChildAt(i)).isChecked());
        }
        CheckBox groupSetting = (CheckBox) groups.getChildAt(4);
        assertEquals("Group setting", groupSetting.getText().toString());
        groupSetting.performClick();
        activity.findViewById(R.id.button_done).performClick();
        AccountCloud.waitFor(activity::isFinishing);

        WiSeUser dave = new SqliteUserStore(app).getAllUsers().stream()
                .filter(u -> "dave@example.com".equals(u.getUsername())).findFirst().get();
        AddUserActivity edit = Robolectric.buildActivity(AddUserActivity.class,
                new Intent(app, AddUserActivity.class).putExtra("wiseUser", dave)).setup().get();
        type(edit, R.id.et_user_password, "Pass#1234");
        type(edit, R.id.et_user_confirm_password, "Pass#1234");
        edit.findViewById(R.id.button_next).performClick();
        RecyclerView saved = laidOut(edit.findViewById(R.id.recycler_view_privileges), 6);

        for (int i = 0; i < 7; i++) {
            CheckBox box = (CheckBox) saved.getChildAt(i);
            assertEquals(box.getText().toString(), i != 4, box.isChecked());
        }
    }

    /** A privilege update of which the cloud keeps nothing (no record comes back) stays an error. */
    @Test
    public void anUpdateThatSavesNoPrivilegeIsNotReportedAsDone() throws Exception {
        AddUserActivity activity = detailsOfDave();
        AssignPrivilegesFragment page = (AssignPrivilegesFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof AssignPrivilegesFragment).findFirst().get();
        new NewUserPresenter(page, activity).addUserPrivileges(new WiSeUser(), new ArrayList<WiSeUserPrivilege>());
        AccountCloud.waitFor(activity::isFinishing);

        assertTrue(ShadowToast.showedToast(app.getString(R.string.something_went_wrong_updating_privilege)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.successfully_edited_user_details)));
    }

    @Test
    public void mismatchedPasswordsStayOnTheDetailsPage() {
        int before = cloud.calls().size();
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        type(activity, R.id.et_user_name, "dave");
        type(activity, R.id.et_user_mail, "dave@example.com");
        type(activity, R.id.et_user_password, "Pass#1234");
        type(activity, R.id.et_user_confirm_password, "Pass#9999");
        activity.findViewById(R.id.button_next).performClick();

        assertEquals(app.getString(R.string.invalid_confirm_password),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.til_password_confirm)).getError()));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager_add_user)).getCurrentItem());
        assertEquals(0, posts(before)); // nothing sent
    }
}
