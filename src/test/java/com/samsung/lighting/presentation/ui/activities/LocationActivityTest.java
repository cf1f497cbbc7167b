package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.json.JSONObject;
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
 * The locations screen of a signed-in user without a chosen location (as sign-in opens it): a picked
 * location becomes the current one and its first allowed screen opens (creating one is on the new
 * user's path, SignUpActivityTest); an empty name creates nothing; the drawer shows only what the
 * user's privileges allow.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private static final String KEY = "AAECAwQFBgcICQoLDA0ODw==";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        cloud = AccountCloud.startSignedIn(app, "gus");
        prefs.putBoolean("INTRO_SCREEN_SHOWN", true);
        // "Hall" (cloud id 77, its own mesh network), where gus has lighting control (index 0)
        WiSeOrganization hall = new WiSeOrganization();
        hall.setOrgId(77);
        hall.setOrgName("Hall");
        hall.setStatus(1);
        hall.setIconId(2);
        hall.setNetworkId(0x77);
        hall.setNetworkKey(KEY);
        new OrganizationStorage(app).insert(hall);
        WiSeUserPrivilege lightingControl = new WiSeUserPrivilege();
        lightingControl.setUserId(prefs.getLong("user_id"));
        lightingControl.setDeviceId(77);
        lightingControl.setStartTime(1);
        lightingControl.setFlags(0);
        new UserPrivilegeStore(app).insert(lightingControl);
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvItemName))
                .getText().toString();
    }

    /** Whether the cloud keeps app preferences naming this location as the one shown. */
    private boolean keptOnCloud(long location) {
        for (JSONObject preference : cloud.kept("app-preference")) {
            JSONObject shown = preference.optJSONObject("customData");
            if (shown != null && shown.optLong("selectedOrganization") == location) {
                return true;
            }
        }
        return false;
    }

    private static void add(LocationActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_location_name)).setText(name);
        activity.findViewById(R.id.iv_add_location).performClick();
    }

    @Test
    public void aPickedLocationBecomesCurrentAndOpensItsFirstScreen() throws Exception {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_locations);
        AccountCloud.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Hall", name(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AccountCloud.waitFor(activity::isFinishing);

        assertEquals(77, prefs.getLong("sub_org"));
        assertEquals("Hall", prefs.getString("selected_sub_org_name"));
        // the pick is marked to be sent (true) until a sync sends it and the cloud keeps it: a write by the
        // sync started at sign-in starts the offline sync, which then clears the mark (updateSyncPreference)
        assertTrue(prefs.getBoolean("IS_SYNCED_PREFERENCE_API") || keptOnCloud(77));
        assertEquals(0x77, prefs.getLong("network_id1"));
        assertEquals(KEY, prefs.getString("network_key"));
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the privilege is looked up once: no "none found" before (or after) it
        assertFalse(ShadowToast.showedToast(app.getString(R.string.no_privileges_found)));
    }

    @Test
    public void anEmptyNameCreatesNothing() throws Exception {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_locations);
        AccountCloud.waitFor(() -> list.getChildCount() == 1);

        add(activity, " ");
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((EditText) activity.findViewById(R.id.et_location_name)).getError());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(new OrganizationStorage(app).getOrganizationByName(""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDrawerShowsOnlyWhatThePrivilegesAllow() throws Exception {
        prefs.putLong("sub_org", 77);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        AccountCloud.waitFor(() -> menu.findItem(R.id.nav_lighting_control).isVisible());

        assertTrue(menu.findItem(R.id.nav_lighting_control).isVisible());
        assertFalse(menu.findItem(R.id.nav_group_setting).isVisible());
        assertFalse(menu.findItem(R.id.nav_scene_setting).isVisible());
        assertFalse(menu.findItem(R.id.nav_favorite).isVisible());
        assertFalse(menu.findItem(R.id.nav_user_settings).isVisible());
        assertTrue(menu.findItem(R.id.nav_location).isVisible());
        assertTrue(menu.findItem(R.id.nav_change_password).isVisible());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
    }
}
