/*
 * Drives the locations screen against a cloud that holds the accounts ivy and jon, with ivy signed
 * in; setUp also grants permissions, turns Bluetooth on and marks the intro as shown. Each test
 * creates or stores locations, waits for the background sync to fill the local tables, and then
 * checks storage, preferences, started intents or the cloud's calls. The helpers are meant to run
 * in this order: create() submits a name, synced() waits for its cloud id and privileges, pick()
 * taps the only row, and kept() reads what the cloud stored for the organization.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.EditText;

import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.ShadowAdvertisementsOnAir;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.contract.UserOrgAssociationContract.UserOrgAssociationEntry;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.user.listing.UserListActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;

/**
 * The locations of an account, from the locations screen as sign-in opens it: one made with '+'
 * gets its network from the cloud and, picked once its privileges are there, the dashboard
 * switches its lights with that network's key (picked before, the screen says there are no
 * privileges yet); another account does not see it; a visit to the user list keeps the user's
 * link to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLocationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        // Both permissions are granted before any activity is built, so the screens run with them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        MeshTestSupport.bluetoothOn(app);
        cloud = AccountCloud.startSignedIn(app, "ivy", "jon");
        prefs.putBoolean("INTRO_SCREEN_SHOWN", true);
    }

    @After
    public void tearDown() {
        AccountCloud.stop(cloud);
    }

    /**
     * Builds a fresh locations screen and submits the name with the add button. The save and
     * upload happen in the background, so callers follow with synced() before they rely on the
     * cloud id.
     */
    private LocationActivity create(String name) {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_location_name)).setText(name);
        activity.findViewById(R.id.iv_add_location).performClick();
        return activity;
    }

    /** The location's cloud id, once the sync has brought it and its creator's privileges. */
    private long synced(String name) throws Exception {
        OrganizationStorage organizations = new OrganizationStorage(app);
        // The location counts as synced only once its orgId is positive, meaning a cloud id has
        // been written back over the local record.
        AccountCloud.waitFor(() -> organizations.getOrganizationByName(name).getOrgId() > 0);
        long id = organizations.getOrganizationByName(name).getOrgId();
        UserPrivilegeStore privileges = new UserPrivilegeStore(app);
        // Privileges are waited for separately because picking a location that has none is
        // refused; pickedBeforeItsPrivilegesArriveTheListStaysAndSaysSo tests that case.
        AccountCloud.waitFor(() -> !privileges.getPrivilegesPair(prefs.getLong("user_id"), id).isEmpty());
        assertTrue("cloud id " + id, id > 0);
        return id;
    }

    private static void pick(LocationActivity activity) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_locations);
        // Waits until the list shows exactly one row, so that position 0 is always the location
        // under test.
        AccountCloud.waitFor(() -> list.getChildCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private JSONObject kept(long organizationId) {
        // Picks the cloud's organization record with a matching organizationId. Optional.get
        // throws NoSuchElementException if the cloud holds none, and that fails the test.
        return cloud.kept("organization").stream().filter(o -> o.optLong("organizationId") == organizationId)
                .findFirst().get();
    }

    /** The row of the user's link to the location, or -1 (the table as the syncs pair it). */
    private long linkRow(long userId, long organizationId) {
        // The query returns the link's _id rather than just whether it exists, so a link that was
        // deleted and inserted again shows up as a larger row id.
        try (Cursor cursor = app.getContentResolver().query(UserOrgAssociationEntry.CONTENT_URI, new String[]{"_id"},
                "user_cloud_id=? AND org_cloud_id=?", new String[]{String.valueOf(userId), String.valueOf(organizationId)}, null)) {
            // A null or empty cursor yields -1, so any stored row compares greater than a missing
            // link.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    @Test
    @Config(shadows = ShadowAdvertisementsOnAir.class)
    public void aNewLocationPickedAtOnceOpensTheDashboardWhichSwitchesWithItsKey() throws Exception {
        // The new location is picked as soon as it is synced. The screen then finishes and starts
        // the dashboard.
        LocationActivity locations = create("Lobby");
        long lobby = synced("Lobby");
        pick(locations);
        AccountCloud.waitFor(locations::isFinishing);

        // The network the cloud created for the location decides the expected values: its id and
        // key must be the ones stored as network_id1 and network_key, and sub_org must hold the
        // location's id.
        JSONObject network = kept(lobby);
        assertEquals(lobby, prefs.getLong("sub_org"));
        assertEquals(network.getLong("networkId"), prefs.getLong("network_id1"));
        assertEquals(network.getString("networkKey"), prefs.getString("network_key"));
        Intent next = shadowOf(locations).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());

        // The group and light are stored directly, with the location's id as the group's scene id,
        // so the dashboard has something to switch without another sync.
        WiSeGroup hall = MeshTestSupport.group(-11, 0x05, 0, "Hall");
        hall.setSceneId(lobby);
        new GroupStorage(app).insert(hall);
        WiSeDevice light = MeshTestSupport.storeLightIn(app, hall);
        WiSeDeviceGroupAssociation link = new WiSeDeviceGroupAssociation(light.getDeviceId(), light.getAddedTime(),
                light.getMeshId(), hall.getMeshId(), hall.getMeshGroupId(), lobby, 0);
        link.setPriority(1);
        new DeviceGroupAssociationDaoImpl(app).insertOrUpdate(link); // the light in this location's group
        MeshTestSupport.initMesh(app); // the SDK on the stored network, as the app builds it
        // The dashboard is built from the intent the locations screen started, so it opens exactly
        // as that hand-over asked.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        Fragment groups = dashboard.getSupportFragmentManager().getFragments().get(0);
        RecyclerView groupList = (RecyclerView) groups.getView().findViewById(R.id.recyclerview);
        AccountCloud.waitFor(() -> groupList.getAdapter().getItemCount() > 0);
        // The number of advertisements already sent is recorded before the tap, so only packets
        // caused by the tap are examined.
        int sent = ShadowAdvertisementsOnAir.sentSince(0).size();
        groups.getView().findViewById(R.id.imgRgbGroupImage).performClick();
        AccountCloud.waitFor(() -> !ShadowAdvertisementsOnAir.sentSince(sent).isEmpty());
        assertFalse("a group command went out", ShadowAdvertisementsOnAir.sentSince(sent).isEmpty());
        byte[] packet = ShadowAdvertisementsOnAir.sentSince(sent).get(0);
        assertNotNull(packet);
        // A non-null result from readOperation, given the base64-decoded key of this location's
        // network, shows that the packet was built with that key.
        assertNotNull("the light reads it with the location's key",
                StandInLight.readOperation(packet, Base64.decode(network.getString("networkKey"), Base64.NO_WRAP)));
    }

    @Test
    public void pickedBeforeItsPrivilegesArriveTheListStaysAndSaysSo() throws Exception {
        // a location the phone has from the cloud, its privileges not synced yet
        WiSeOrganization hall = new WiSeOrganization();
        // The organization has a positive cloud id, 77, but no privileges row is stored for the
        // user. This is the state the screen must refuse to open.
        hall.setOrgId(77);
        hall.setOrgName("Hall");
        hall.setStatus(1);
        hall.setIconId(2);
        new OrganizationStorage(app).insert(hall);
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class).setup().get();
        pick(locations);
        AccountCloud.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.no_privileges_found)));

        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_privileges_found)));
        // Not finishing shows that the screen stayed on the list instead of handing over.
        assertFalse(locations.isFinishing());
    }

    @Test
    public void anotherAccountDoesNotSeeTheLocation() throws Exception {
        create("Lobby");
        long lobby = synced("Lobby");

        AccountCloud.signIn(app, "jon");
        // Calls made before this point belong to ivy's session, so only the calls that follow are
        // searched.
        int before = cloud.calls().size();
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // jon's own sync has read the locations and privileges with his session
        String jonToken = prefs.getString("web_token");
        // Waiting for a privilege read that carries jon's token shows that his own sync has run
        // before his list and tables are checked.
        AccountCloud.waitFor(() -> cloud.calls().subList(before, cloud.calls().size()).stream()
                .anyMatch(c -> c.path.startsWith("user-privilege-settings") && jonToken.equals(c.headers.get("token"))));
        // Idling delivers the list update that was posted to the main thread after the sync.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) locations.findViewById(R.id.rv_locations);
        assertEquals(0, list.getAdapter().getItemCount());
        // The location must be missing from jon's local organizations and privileges, not just
        // absent from the list.
        WiSeOrganization seen = new OrganizationStorage(app).getOrganization(lobby);
        assertTrue("jon sees " + seen, seen == null);
        assertTrue(new UserPrivilegeStore(app).getPrivilegesPair(prefs.getLong("user_id"), lobby).isEmpty());
    }

    @Test
    public void aVisitToTheUserListKeepsTheUsersLinkToTheLocation() throws Exception {
        create("Lobby");
        long lobby = synced("Lobby");
        long ivy = prefs.getLong("user_id");
        // logged out and signed in again: the sign-in stores the link the way the syncs read it
        LocationActivity drawer = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // Logging out through the drawer and signing in again makes the sign-in store ivy's link
        // to the location, in the form the syncs read it.
        drawer.onNavigationItemSelected(((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        AccountCloud.waitFor(drawer::isFinishing);
        AccountCloud.signIn(app, "ivy");
        UserOrgAssociationStore links = new UserOrgAssociationStore(app);
        assertTrue(links.getOrganizationsForUser(ivy).stream().anyMatch(o -> o.getOrgId() == lobby));

        // The row id before the visit is the baseline. The user list's sync must replace the link
        // with a newer row, not leave it missing.
        long row = linkRow(ivy, lobby);
        Intent intent = new Intent().setClassName(app, "com.samsung.lighting.user.listing.UserListActivity");
        Robolectric.buildActivity(UserListActivity.class, intent).setup();
        // the list's sync deletes the user's links and stores those the cloud lists: a new row
        AccountCloud.waitFor(() -> linkRow(ivy, lobby) > row);
        assertTrue(linkRow(ivy, lobby) > row);
        // After the replacement the link still resolves, so the visit kept ivy's access to the
        // location.
        assertTrue(links.getOrganizationsForUser(ivy).stream().anyMatch(o -> o.getOrgId() == lobby));
    }
}
