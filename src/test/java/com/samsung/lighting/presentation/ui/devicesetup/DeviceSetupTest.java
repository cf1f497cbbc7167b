/*
 * Drives the commissioning screen end to end: a scanner service built by hand hears a light's
 * advertisement, the list's add button checks the typed QR code and starts the SDK's pairing
 * service, and a light answering on its GATT side completes the pairing. Once the light is stored,
 * the screen shows a three-page ViewPager (rename, group, link) whose pages are reached through
 * CommissionPagerAdapter.getFragment, and leaving it lets the syncs upload the light to the cloud.
 * Every test starts from the signed-in session, stored mesh and fresh cloud set up in signIn.
 * runUntil, waitFor and answerUntil pump the main looper with a 60-second limit because pairing,
 * storing and syncing finish on other threads.
 */
package com.samsung.lighting.presentation.ui.devicesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Spinner;

import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.presentation.ui.activities.DeviceCommissioningActivity;
import com.samsung.lighting.presentation.ui.adapter.CommissionPagerAdapter;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.contract.SensorLinkContract;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.samsung.slp_lighting.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;
import standin.light.StandInLight;
import standin.light.StandInLightGatt;

/**
 * Device setup: the screen the drawer opens scans, lists a light waiting to be
 * commissioned, and its add button has the SDK pair it with the light's QR code (refused without); once paired and stored the setup pages
 * follow: the light is renamed, a group is selected and one of its elements is linked to that
 * group; then the light is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    /**
     * The mesh key that answerUntil uses both to decode what the phone sends and to encrypt the
     * light's replies, so it must be the key MeshTestSupport stored.
     */
    static final byte[] KEY = MeshTestSupport.KEY;
    /**
     * The same value is stored as the group's scene id in storeHall and through setLastSeenTime in
     * light(), and is the organization id that the sensor link query filters on.
     */
    static final long ORG = 3L;
    /** A light's pairing key, as its maker registers it, and the QR code printed on it. */
    static final byte[] LIGHT_KEY = {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6};
    /**
     * What the light checks the pairing against; the test for a wrong QR code types a different
     * code, which the light refuses.
     */
    static final byte[] QR_CODE = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99,
            (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF};
    private CloudStandIn cloud;

    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        cloud = CloudStandIn.start();
        SignedInTestSupport.openSession(context, cloud, "installer");
        MeshTestSupport.storeMesh(context);
        MeshTestSupport.initMesh(context);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The location's synced group "Hall" (index 0x0105). */
    private static WiSeGroup storeHall(Context context) {
        // Mesh group id 0x0105 is 261 in decimal, the value the sensor link query below passes as
        // s_group_mesh_id.
        WiSeGroup hall = new WiSeGroup();
        hall.setGroupName("Hall");
        hall.setMeshGroupId(0x0105);
        hall.setSceneId(ORG);
        hall.setGroupType(0);
        hall.setPriority(1);
        new GroupStorage(context).insert(hall);
        return hall;
    }

    /**
     * The main path: scan, refused add without a QR code, pairing with one, then the three pages
     * and the upload, in that order, since each step needs the previous one's stored state.
     */
    @Test
    public void aScannedLightIsPairedRenamedGroupedAndLinked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The group must exist before the pages open, or the group page sends the setup back to
        // the scan, as the test for a location without groups shows.
        storeHall(context);

        // as the drawer's wireless setting item opens it
        Intent intent = new Intent(context, DeviceCommissioningActivity.class);
        final DeviceCommissioningActivity screen =
                Robolectric.buildActivity(DeviceCommissioningActivity.class, intent).setup().get();
        // The scanner service is built and started by hand, because Robolectric records service
        // starts instead of running them.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        StandInLight light = new StandInLight("00:11:22:33:44:71",
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, 0x71}, 1501);
        // The cloud must know this uuid and key; a light it does not know takes the invalid-uuid
        // path instead.
        cloud.registerLight("A1:B2:C3:D4:E5:71", LIGHT_KEY);
        // The second argument is the signal strength of the advertisement, -60.
        light.advertise(light.commissioningRecord(), -60);
        final RecyclerView found = (RecyclerView) screen.findViewById(R.id.rv_scan_results);
        runUntil(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(1, found.getAdapter().getItemCount());

        // Without the light's QR code the add button is refused and nothing connects.
        layout(found);
        // Drains every service start recorded so far, so the loop after the click only sees starts
        // that the refused click caused.
        while (shadowOf(screen.getApplication()).getNextStartedService() != null) { }
        found.getChildAt(0).findViewById(R.id.btn_addDevice).performClick();
        EditText qrCode = (EditText) screen.findViewById(R.id.et_qr_code);
        // The refusal is shown as an error on the QR field, with the scan-QR-code prompt as its
        // text.
        assertEquals(screen.getString(R.string.scan_qr_code), String.valueOf(qrCode.getError()));
        // (the SDK's own timers may restart its scanner meanwhile)
        for (Intent started; (started = shadowOf(screen.getApplication()).getNextStartedService()) != null; ) {
            // Only the pairing service is ruled out; scanner restarts may still appear here.
            assertNotEquals(WiSeSecuredPairingService.class.getName(), started.getComponent().getClassName());
        }

        // The light's QR code (its pairing key, which the SDK reads from the scan result) read, the
        // add button has the SDK's pairing service connect to the light.
        qrCode.setText("00112233445566778899AABBCCDDEEFF");
        // The same row and button as before, now with a QR code typed.
        found.getChildAt(0).findViewById(R.id.btn_addDevice).performClick();
        Intent pairing = shadowOf(screen.getApplication()).getNextStartedService();
        // Skips any scanner restarts in the queue; pairing ends up null if no pairing service was
        // started, which the next assertion catches.
        while (pairing != null && !WiSeSecuredPairingService.class.getName().equals(pairing.getComponent().getClassName())) {
            pairing = shadowOf(screen.getApplication()).getNextStartedService();
        }
        assertNotNull(pairing);
        // The pairing intent carries the light's MAC address and, separately, the uuid registered
        // with the cloud.
        assertEquals("00:11:22:33:44:71", pairing.getStringExtra("macAddress"));
        assertEquals("A1:B2:C3:D4:E5:71", pairing.getStringExtra("uuid"));

        // The pairing service connects to the light, which answers on its GATT side; the cloud gives
        // the light's pairing key and a mesh id, and the light is paired with them.
        Robolectric.buildService(WiSeSecuredPairingService.class, pairing).create().startCommand(0, 1);
        // The light answers with its key, QR_CODE and identifier; connect() then starts the GATT
        // exchange with the pairing service.
        new StandInLightGatt(light.device()).answerPairing(LIGHT_KEY, QR_CODE,
                new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, 0x71},
                new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D}).connect();
        final ViewPager pages = (ViewPager) screen.findViewById(R.id.view_pager_commission);
        // The pager only becomes visible after the paired light has been stored, so waiting on it
        // waits for the whole pairing.
        runUntil(() -> pages.getVisibility() == View.VISIBLE);
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        WiSeDevice stored = store.getDeviceByKey("A1:B2:C3:D4:E5:71");
        assertNotNull(stored);
        assertEquals(1501, stored.getDeviceType());
        // stored under the mesh id the cloud gave, the first in the organization
        assertEquals(1, stored.getMeshAddress());

        // Page 1: rename.
        View rename = page(pages, 0);
        ((TextInputLayout) rename.findViewById(R.id.til_rename)).getEditText().setText("Hall light");
        // OK saves the typed name as the device's serial number and moves the pager to page 1.
        rename.findViewById(R.id.ll_ok).performClick();
        runUntil(() -> pages.getCurrentItem() == 1);
        assertEquals("Hall light", store.getDeviceByKey("A1:B2:C3:D4:E5:71").getSerialNumber());

        // Page 2: the location's groups; "Hall" is selected.
        final View groups = page(pages, 1);
        // The spinner's adapter is filled asynchronously from the stored groups; until then
        // getAdapter() is null.
        runUntil(() -> ((Spinner) groups.findViewById(R.id.sp_group)).getAdapter() != null);
        Spinner spinner = (Spinner) groups.findViewById(R.id.sp_group);
        assertEquals("Hall", spinner.getAdapter().getItem(0));
        spinner.setSelection(0);
        // Runs the selection listener before OK is tapped, so the page sees "Hall" as the chosen
        // group.
        shadowOf(Looper.getMainLooper()).idle();
        groups.findViewById(R.id.ll_ok).performClick();
        runUntil(() -> pages.getCurrentItem() == 2);

        // Page 3: the light's elements; the first is linked to the group.
        final ListView elements = (ListView) page(pages, 2).findViewById(R.id.lv_device_type);
        runUntil(() -> elements.getAdapter() != null);
        // A 1501 light lists two elements on the link page.
        assertEquals(2, elements.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, whose button is then clicked as
        // if shown on screen.
        View row = elements.getAdapter().getView(0, null, elements);
        row.findViewById(R.id.iv_deviceDetails).performClick();
        final String linked = screen.getString(R.string.group_link_success);
        // The link request goes over the mesh, so answerUntil replies to each operation, here with
        // an empty payload, until the success toast appears.
        answerUntil(light, () -> linked.equals(ShadowToast.getTextOfLatestToast()), new byte[0]);
        assertEquals(linked, ShadowToast.getTextOfLatestToast());
        // Reads the chosen group from the link fragment's field, so the association lookup uses
        // exactly the group the page linked to.
        WiSeGroup group = ((LinkElementFragment) ((CommissionPagerAdapter) pages.getAdapter()).getFragment(2)).group;
        ArrayList<WiSeDeviceGroupAssociation> links = new DeviceGroupAssociationDaoImpl(context)
                .getAssociationPage(group.getMeshGroupId(), group.getSceneId(), group.getGroupKind());
        assertEquals(1, links.size());
        assertEquals(stored.getDeviceId(), links.get(0).getAssociationId());
        // Node mask 1 has only bit 0 set, for the first element, the one clicked.
        assertEquals(1, links.get(0).getNodeMask());
        // A freshly built row shows the linked state: its background turns gray_back.
        View linkedRow = elements.getAdapter().getView(0, null, elements);
        assertEquals(ContextCompat.getColor(context, R.color.gray_back),
                ((ColorDrawable) linkedRow.findViewById(R.id.rl_device).getBackground()).getColor());
        // The light waits, renamed, for the cloud sync: a new device (26) not yet synced (0).
        WiSeDevice added = store.getDeviceByKey("A1:B2:C3:D4:E5:71");
        assertEquals("Hall light", added.getSerialNumber());
        assertEquals(26, added.getType());
        assertEquals(0, added.getStatus());

        // Leaving the link page ends the setup: the syncs paused for the pairing run again and
        // upload the light, under its uuid and new name.
        page(pages, 2).findViewById(R.id.ll_cancel).performClick();
        // Ending the setup resumes the syncs; the upload must carry both the uuid and the new
        // name, and the failure message prints every recorded call.
        runUntil(() -> uploaded("A1:B2:C3:D4:E5:71", "Hall light"));
        assertTrue(String.valueOf(cloud.calls()), uploaded("A1:B2:C3:D4:E5:71", "Hall light"));
        // The light's key is stored with it, and the cloud keeps it with the light.
        assertKeyStoredAndKept(store, "A1:B2:C3:D4:E5:71");
    }

    /**
     * Paired while the phone has no network (no key step with the cloud), a light keeps its key
     * in the store too. Once the network is back, ending the setup uploads it; the cloud refuses
     * the first upload: the light stays on the phone, is sent again, and the cloud keeps it with
     * its key.
     */
    @Test
    public void aLightPairedOfflineKeepsItsKeyAndARefusedUploadIsSentAgain() throws Exception {
        // Shows that the light's key is kept even without the cloud, and that a refused upload is
        // retried rather than dropped.
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored after the offline pairing.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the phone offline for the pairing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<DeviceCommissioningActivity> setup = Robolectric.buildActivity(DeviceCommissioningActivity.class,
                new Intent(context, DeviceCommissioningActivity.class)).setup();
        // With a null key the light answers without checking a key or QR code, as an offline
        // pairing has no cloud key to check.
        pairFromScreen(setup.get(), 0x73, "00112233445566778899AABBCCDDEEFF", null);
        final ViewPager pages = (ViewPager) setup.get().findViewById(R.id.view_pager_commission);
        AccountCloud.waitFor(() -> pages.getVisibility() == View.VISIBLE);
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        assertNotNull(store.getDeviceByKey("A1:B2:C3:D4:E5:73"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Index of the first call made after coming back online, which the checks below count
        // from.
        final int before = cloud.calls().size();
        // The next call is answered with status 500; the test then expects that call to be the
        // first device upload.
        cloud.failNext(500, 1);
        // Destroying the screen ends the setup, which sets the syncs going again.
        setup.pause().stop().destroy();
        // Waits until the cloud keeps the device, which only happens after the refused upload has
        // been sent again.
        AccountCloud.waitFor(() -> keptDevice("A1:B2:C3:D4:E5:73") != null);
        CloudStandIn.Call refused = cloud.calls().get(before);
        assertEquals(String.valueOf(cloud.calls()), "device", refused.path);
        assertTrue(refused.body.contains("A1:B2:C3:D4:E5:73"));
        // Exactly two device uploads since reconnecting: the refused one and the resend.
        assertEquals(2, deviceCalls(before));
        assertNotNull("still on the phone", store.getDeviceByKey("A1:B2:C3:D4:E5:73"));
        assertKeyStoredAndKept(store, "A1:B2:C3:D4:E5:73");
    }

    /** The light's key stored (the value operations look up by its mesh id) and kept by the cloud. */
    private void assertKeyStoredAndKept(DeviceRepositoryImpl store, String uuid) {
        // The key is looked up by mesh address, in the same way operations look it up.
        WiSeDevice stored = store.getDeviceByKey(uuid);
        byte[] key = store.getIconBytes(stored.getMeshAddress());
        assertNotNull("the light's key in the store", key);
        assertEquals(6, key.length);
        // Compared with a fresh six-byte array, so a key that was stored but never filled in fails
        // here.
        assertFalse("not all zero", java.util.Arrays.equals(new byte[6], key));
        JSONObject kept = keptDevice(uuid);
        assertNotNull(String.valueOf(cloud.calls()), kept);
        // The cloud keeps the key under pairingInfo, Base64 encoded with NO_WRAP, so there are no
        // line breaks to compare.
        assertEquals(Base64.encodeToString(key, Base64.NO_WRAP), kept.optString("pairingInfo"));
    }

    /**
     * Returns the first device the cloud kept under "device" with that uuid, or null if none was
     * kept yet.
     */
    private JSONObject keptDevice(String uuid) {
        for (JSONObject device : cloud.kept("device")) {
            if (uuid.equals(device.optString("uuid"))) {
                return device;
            }
        }
        return null;
    }

    /** The device uploads the cloud received since call {@code from}. */
    private int deviceCalls(int from) {
        // Counts only calls whose path is exactly "device", from index from inclusive, so with
        // from equal to before only uploads made after reconnecting are counted.
        int n = 0;
        java.util.List<CloudStandIn.Call> calls = cloud.calls();
        for (int i = from; i < calls.size(); i++) {
            if ("device".equals(calls.get(i).path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * A light the cloud does not know (status 20011) is not paired: the screen says its uuid is
     * invalid, the progress ends and nothing is stored.
     */
    @Test
    public void aLightTheCloudDoesNotKnowIsNotPaired() throws Exception {
        // This uuid was never registered with the cloud, so the cloud answers the key request with
        // the unknown-device status.
        Context context = RuntimeEnvironment.getApplication();
        final DeviceCommissioningActivity screen = Robolectric.buildActivity(DeviceCommissioningActivity.class,
                new Intent(context, DeviceCommissioningActivity.class)).setup().get();
        pairFromScreen(screen, 0x72, "00112233445566778899AABBCCDDEEFF", LIGHT_KEY);

        final String invalid = screen.getString(R.string.invalid_uuid);
        runUntil(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        // The progress text reads 100 percent even though the pairing failed, which shows the
        // progress ended.
        assertEquals(screen.getString(R.string.pairing_progress, 100),
                ((TextView) screen.findViewById(R.id.tv_scan_status)).getText().toString());
        assertNull(new DeviceRepositoryImpl(context).getDeviceByKey("A1:B2:C3:D4:E5:72"));
        // The setup pages never open, since no light was stored.
        assertEquals(View.GONE, screen.findViewById(R.id.view_pager_commission).getVisibility());
    }

    /**
     * A light registered with the cloud, which knows its key and QR code, is not paired with
     * another QR code: the light refuses the pairing data, the screen asks to try again and
     * nothing is stored.
     */
    @Test
    public void aWrongQrCodeIsRefusedByTheLight() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cloud knows this light's key, so the refusal comes from the light's own QR code
        // check and not from the cloud.
        cloud.registerLight("A1:B2:C3:D4:E5:73", LIGHT_KEY);
        final DeviceCommissioningActivity screen = Robolectric.buildActivity(DeviceCommissioningActivity.class,
                new Intent(context, DeviceCommissioningActivity.class)).setup().get();
        // The typed QR code differs from QR_CODE, the one the light was built to check against.
        StandInLightGatt gatt = pairFromScreen(screen, 0x73, "FFEEDDCCBBAA99887766554433221100", LIGHT_KEY);

        final String again = screen.getString(R.string.alert_for_pairing_mod);
        waitFor(() -> again.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        // The light's recorded mesh id stays -1, because it never accepted the pairing data.
        assertEquals(-1, gatt.meshId());
        assertNull(new DeviceRepositoryImpl(context).getDeviceByKey("A1:B2:C3:D4:E5:73"));
    }

    /**
     * A light paired offline (no cloud key, a local mesh id) is uploaded once online; a light
     * then paired online gets from the cloud a mesh id other than the uploaded light's.
     */
    @Test
    public void anOnlinePairingAfterAnOfflineOneGetsANewMeshId() throws Exception {
        // Shows that a mesh id taken locally while offline is not handed out again by the cloud
        // once that light has been uploaded.
        Context context = RuntimeEnvironment.getApplication();
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // the local id range set to one id, so the offline light takes mesh id 1
        new PreferenceStore(context).putInt("twelve_bit_support", 1);
        // With one local id and no network, the offline light takes mesh id 1.
        DeviceCommissioningActivity screen = Robolectric.buildActivity(DeviceCommissioningActivity.class,
                new Intent(context, DeviceCommissioningActivity.class)).setup().get();
        pairFromScreen(screen, 0x74, "00112233445566778899AABBCCDDEEFF", null);
        waitFor(() -> store.getDeviceByKey("A1:B2:C3:D4:E5:74") != null);
        assertEquals(1, store.getDeviceByKey("A1:B2:C3:D4:E5:74").getMeshAddress());

        // online again, the syncs upload it
        shadowOf(network).setActiveNetworkInfo(online);
        // The sync is started directly here, since no screen is closed to set it going.
        OfflineSyncManager.getInstance().startSync(context);
        // Every string contains "", so an empty name makes the check depend on the uuid alone.
        waitFor(() -> uploaded("A1:B2:C3:D4:E5:74", ""));
        assertTrue(String.valueOf(cloud.calls()), uploaded("A1:B2:C3:D4:E5:74", ""));

        cloud.registerLight("A1:B2:C3:D4:E5:75", LIGHT_KEY);
        screen = Robolectric.buildActivity(DeviceCommissioningActivity.class,
                new Intent(context, DeviceCommissioningActivity.class)).setup().get();
        pairFromScreen(screen, 0x75, "00112233445566778899AABBCCDDEEFF", LIGHT_KEY);
        waitFor(() -> store.getDeviceByKey("A1:B2:C3:D4:E5:75") != null);
        assertNotNull(store.getDeviceByKey("A1:B2:C3:D4:E5:75"));
        // Mesh id 1 is taken by the uploaded offline light, so the cloud hands out 2.
        assertEquals(2, store.getDeviceByKey("A1:B2:C3:D4:E5:75").getMeshAddress());
        // the screen goes on to its setup pages, posted from the pairing's thread once stored
        final ViewPager pages = (ViewPager) screen.findViewById(R.id.view_pager_commission);
        waitFor(() -> pages.getVisibility() == View.VISIBLE);
    }

    /**
     * On the setup screen, the light A1:B2:C3:D4:E5:{@code last} (a 1501, which knows {@code key}
     * and QR_CODE; checks nothing without a key) is found, {@code qrCode} is typed and its add button tapped; the pairing
     * service the SDK starts runs, and the light answers on its GATT side.
     */
    private static StandInLightGatt pairFromScreen(DeviceCommissioningActivity screen, int last, String qrCode,
                                                   byte[] key) throws Exception {
        // Each call builds a new scanner service, since Robolectric only records the starts that
        // the screen asks for.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        byte[] identifier = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) last};
        // The MAC's last byte is formatted as two hex digits, so last 0x73 gives
        // "00:11:22:33:44:73", and the uuid A1:B2:C3:D4:E5:73 comes from the same byte.
        StandInLight light = new StandInLight(String.format("00:11:22:33:44:%02X", last), identifier, 1501);
        light.advertise(light.commissioningRecord(), -60);
        final RecyclerView found = (RecyclerView) screen.findViewById(R.id.rv_scan_results);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        layout(found);
        ((EditText) screen.findViewById(R.id.et_qr_code)).setText(qrCode);
        // Drains earlier service starts so that the search below finds the pairing service started
        // by this click.
        while (shadowOf(screen.getApplication()).getNextStartedService() != null) { }
        found.getChildAt(0).findViewById(R.id.btn_addDevice).performClick();
        Intent pairing = shadowOf(screen.getApplication()).getNextStartedService();
        while (pairing != null && !WiSeSecuredPairingService.class.getName().equals(pairing.getComponent().getClassName())) {
            pairing = shadowOf(screen.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(WiSeSecuredPairingService.class, pairing).create().startCommand(0, 1);
        // Without a key the light answers with its identifier alone; with one it answers with the
        // key and QR_CODE, against which it checks the typed code.
        StandInLightGatt gatt = key == null
                ? new StandInLightGatt(light.device()).answerPairing(identifier, new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D})
                : new StandInLightGatt(light.device()).answerPairing(key, QR_CODE, identifier, new byte[]{1, 0, 0}, new byte[]{2, 2, 0x5D});
        gatt.connect();
        return gatt;
    }

    /** Runs the main looper until {@code done} holds, for at most 60 seconds. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round moves the looper's clock 50 ms and sleeps 10 ms of real time so background
        // threads can post their results; it stops when done holds or after 60 real seconds
        // without failing, so callers assert afterwards, and the final idle runs whatever was
        // posted last.
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean uploaded(String uuid, String name) {
        for (CloudStandIn.Call call : cloud.calls()) {
            // Calls with a null body are skipped; a match needs both strings somewhere in the same
            // device call's body.
            if ("device".equals(call.path) && call.body != null && call.body.contains(uuid) && call.body.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The setup pages' refusals: a name another light of the location has is refused on the
     * rename page, and with no group in the location the group page sends the setup back to the
     * scan.
     */
    @Test
    public void aTakenNameIsRefusedAndWithoutGroupsTheSetupReturnsToTheScan() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        // "Porch" already belongs to another light in the location, so it is the taken name.
        store.insert(light(-7L, "00:00:00:00:00:07", "Porch"));
        WiSeDevice paired = light(-8L, "00:00:00:00:00:08", "Lamp 8");
        store.insert(paired);

        final DeviceCommissioningActivity screen =
                Robolectric.buildActivity(DeviceCommissioningActivity.class,
                        new Intent(context, DeviceCommissioningActivity.class)).setup().get();
        // what AddDeviceInteractor tells the screen once a paired light is stored
        screen.onDeviceSaved(store.getDeviceByKey("00:00:00:00:00:08"));
        // onDeviceSaved alone opens the pager, just as after a real pairing.
        final ViewPager pages = (ViewPager) screen.findViewById(R.id.view_pager_commission);
        runUntil(() -> pages.getVisibility() == View.VISIBLE);

        View rename = page(pages, 0);
        TextInputLayout name = (TextInputLayout) rename.findViewById(R.id.til_rename);
        name.getEditText().setText("Porch");
        rename.findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal leaves the pager on page 0 and the stored name unchanged.
        assertEquals(screen.getString(R.string.message_name_exists), String.valueOf(name.getError()));
        assertEquals(0, pages.getCurrentItem());
        assertEquals("Lamp 8", store.getDeviceByKey("00:00:00:00:00:08").getSerialNumber());

        // Keeping the name goes on to the groups, of which the location has none.
        name.getEditText().setText("Lamp 8");
        // Keeping the light's own name is accepted, so the setup goes on to the groups.
        rename.findViewById(R.id.ll_ok).performClick();
        // With no stored group, the pager is hidden, a toast explains why, and the scan list shows
        // again.
        runUntil(() -> pages.getVisibility() == View.GONE);
        assertEquals(screen.getString(R.string.no_groups_available), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_scan_results).getVisibility());
    }

    /**
     * A sensor light (1502): its link page offers the sensors too; linking the motion sensor is
     * refused while the light is not in the group, and once it is, the request reaches the light
     * and, once it answers, the sensor link is stored and the page shows it linked.
     */
    @Test
    public void aSensorLightsMotionSensorIsLinkedToItsGroup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WiSeGroup hall = storeHall(context);
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        WiSeDevice sensorLight = light(-9L, "00:00:00:00:00:09", "Stairs");
        // Type 1502, a sensor light, so the link page offers its sensors as well as its elements.
        sensorLight.setDeviceType(1502);
        store.insert(sensorLight);
        final DeviceCommissioningActivity screen =
                Robolectric.buildActivity(DeviceCommissioningActivity.class,
                        new Intent(context, DeviceCommissioningActivity.class)).setup().get();
        // what AddDeviceInteractor tells the screen once a paired light is stored
        screen.onDeviceSaved(store.getDeviceByKey("00:00:00:00:00:09"));
        final ViewPager pages = (ViewPager) screen.findViewById(R.id.view_pager_commission);
        runUntil(() -> pages.getVisibility() == View.VISIBLE);
        page(pages, 0).findViewById(R.id.ll_ok).performClick();
        runUntil(() -> pages.getCurrentItem() == 1);
        final View groups = page(pages, 1);
        runUntil(() -> ((Spinner) groups.findViewById(R.id.sp_group)).getAdapter() != null);
        ((Spinner) groups.findViewById(R.id.sp_group)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        groups.findViewById(R.id.ll_ok).performClick();
        runUntil(() -> pages.getCurrentItem() == 2);

        // The link page of a sensor light offers its sensors.
        View link = page(pages, 2);
        assertEquals(View.VISIBLE, link.findViewById(R.id.tv_select_sensor).getVisibility());
        // Switches the page's list from the light's elements to its sensors.
        link.findViewById(R.id.tv_select_sensor).performClick();
        final ListView sensors = (ListView) link.findViewById(R.id.lv_device_type);
        assertEquals(2, sensors.getAdapter().getCount());
        View motion = sensors.getAdapter().getView(0, null, sensors);
        assertEquals("Motion sensor", ((TextView) motion.findViewById(R.id.tv_deviceName)).getText().toString());
        // A sensor is linked only to a light of the group: not yet in it, the light is refused.
        motion.findViewById(R.id.iv_deviceDetails).performClick();
        // Refused with a warning because no association puts the light in the group yet.
        assertEquals(screen.getString(R.string.warn_msg_link_device), ShadowToast.getTextOfLatestToast());
        // Adds the light to Hall with priority 1, which the next click's check needs.
        WiSeDeviceGroupAssociation inHall = new WiSeDeviceGroupAssociation(sensorLight.getDeviceId(),
                sensorLight.getAddedTime(), sensorLight.getMeshId(), hall.getMeshId(), hall.getMeshGroupId(), ORG, 0);
        inHall.setPriority(1);
        new DeviceGroupAssociationDaoImpl(context).insertOrUpdate(inHall);

        // A scanner must be running for the light's mesh reply to be heard.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        motion.findViewById(R.id.iv_deviceDetails).performClick();
        final String linked = screen.getString(R.string.sensor_link_success);
        StandInLight light = new StandInLight("00:11:22:33:44:09", new byte[]{1, 2, 3, 4, 5, 9}, 1502);
        // Each operation is answered with payload {1} until the sensor-link success toast appears.
        answerUntil(light, () -> linked.equals(ShadowToast.getTextOfLatestToast()), new byte[]{1});
        assertEquals(linked, ShadowToast.getTextOfLatestToast());
        // the link of the light with the group's sensor, in the light's location, under the
        // group's mesh id; the page shows the sensor linked
        Cursor row = context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, null,
                "s_device_temp_id=? AND s_group_mesh_id=? AND s_organization_id=? AND s_link_type=1",
                new String[]{"-9", String.valueOf(0x0105), String.valueOf(ORG)}, null);
        // One row: the light's temporary id -9, the group's mesh id 261, organization ORG and link
        // type 1.
        assertEquals(1, row.getCount());
        // Closed right away; the remaining checks go through the adapter, not the cursor.
        row.close();
        // A rebuilt row must show the sensor as linked, with the gray_back background.
        View linkedMotion = sensors.getAdapter().getView(0, null, sensors);
        assertEquals(ContextCompat.getColor(context, R.color.gray_back),
                ((ColorDrawable) linkedMotion.findViewById(R.id.rl_device).getBackground()).getColor());
    }

    /**
     * id goes into the added time, which the sensor link query reads as the temporary id, and its
     * negation into the group id value, so -7 gives 7; the type is 1001 unless changed, and ORG
     * goes in through setLastSeenTime.
     */
    private static WiSeDevice light(long id, String uuid, String name) {
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(id);
        device.setUuid(uuid);
        device.setSerialNumber(name);
        device.setDeviceType(1001);
        device.setGroupIdValue((int) -id);
        device.setLastSeenTime(ORG);
        return device;
    }

    private static View page(ViewPager pages, int index) {
        // getView() is null until the fragment's view has been created, so callers first wait for
        // the pager to be visible or on the right page.
        return ((CommissionPagerAdapter) pages.getAdapter()).getFragment(index).getView();
    }

    private static void layout(View view) {
        // EXACTLY specs force a 1000 by 2000 size whatever the content, which is enough for the
        // first row to be created.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    /** Plays the light: answers each operation the phone advertises, until {@code done} holds. */
    private static void answerUntil(StandInLight light, Callable<Boolean> done, byte[] payload) throws Exception {
        // The reply must carry the phone's network channel, read once before the loop.
        int channel = Utility.buildNetworkInfo(RuntimeEnvironment.getApplication()).getChannel();
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            // Null when nothing was received or the last message does not decode under KEY; then
            // the round only pumps the looper.
            byte[] plain = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
            if (plain != null) {
                // The target is 12 bits, the low nibble of byte 4 above byte 5: bytes 0x31 and
                // 0x05 give 0x105, and the sequence is bytes 6 and 7 read big-endian.
                int target = ((plain[4] & 0x0F) << 8) | (plain[5] & 0xFF);
                int sequence = ((plain[6] & 0xFF) << 8) | (plain[7] & 0xFF);
                // The reply echoes the request's target and sequence, so the phone can match it to
                // the operation it sent, and is advertised at signal strength -50.
                light.advertise(StandInLight.operationReply(0x0123, channel, KEY, target, sequence, payload), -50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same loop as waitFor: it pumps the looper in 50 ms steps for up to 60 real seconds and gives
     * up without failing, so callers assert afterwards.
     */
    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
