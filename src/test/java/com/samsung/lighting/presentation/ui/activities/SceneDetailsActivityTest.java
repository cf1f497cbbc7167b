/*
 * Robolectric tests for the scene screen. Each test fills the app's content-provider database and
 * preferences, then opens SceneDetailsActivity with a scene's mesh group id and organization 3,
 * and checks the store and the views afterwards. The sensor-link and delete tests also stand up
 * the mesh and Bluetooth and play a light. The light either answers advertised packets seen
 * through ShadowAdvertisementsOnAir or takes a GATT connection through StandInLightGatt. The field
 * activity is shared: openSceneInCentralMode sets it and deleteScene clicks on it, so deleteScene
 * needs that call first.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.scan.status.StatusScanManager;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.ShadowAdvertisementsOnAir;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.AppInfo;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.light.StandInLight;
import standin.light.StandInLightGatt;

/**
 * Job 7 (scenes): the scene screen opens on the stored scene named by its extras (GROUP_MESH_ID,
 * ORGANIZATION_CLOUD_ID) and saves a rename and a favourite through GroupDetailsInteractor as
 * changes waiting for the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailsActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Every other step in setUp and the helpers writes through this application, so the
        // provider and preferences must belong to it.
        app = RuntimeEnvironment.getApplication();
        // this test's database: a thread an earlier test left running can have made the provider on
        // that test's application (as in MeshTestSupport.startMeshApp)
        Robolectric.setupContentProvider(AppContentProvider.class, AppInfo.DATABASE_PROVIDER_AUTHORITY);
        // These keys make the screen see a signed-in user of sub-organization 3, which matches the
        // ORGANIZATION_CLOUD_ID extra and the organization used by stored(). network_id1 0x0123 is
        // also the network the played lights answer on.
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
        prefs.putLong("network_id1", 0x0123);
        // The network key is stored Base64-encoded without line wraps, sixteen bytes long.
        prefs.putString("network_key", Base64.encodeToString(new byte[16], Base64.NO_WRAP));
    }

    /**
     * Inserts a scene row of type TYPE_SCENE with status 1 and the given favourite index. The
     * favourite test uses this to lay out which indices are already taken.
     */
    private void store(long cloudId, int meshGroupId, String name, int favourite) {
        WiSeGroup scene = MeshTestSupport.group(cloudId, meshGroupId, WiSeGroup.TYPE_SCENE, name);
        scene.setFavouriteIndex(favourite);
        scene.setStatus(1);
        new GroupStorage(app).insert(scene);
    }

    /**
     * Both extras must match a stored scene for the screen to show it.
     * opensTheSceneAndSavesARename checks that the activity is not finishing after opening.
     */
    private SceneDetailsActivity open(int meshGroupId) {
        Intent intent = new Intent(app, SceneDetailsActivity.class)
                .putExtra("GROUP_MESH_ID", meshGroupId)
                .putExtra("ORGANIZATION_CLOUD_ID", 3L);
        SceneDetailsActivity activity =
                Robolectric.buildActivity(SceneDetailsActivity.class, intent).setup().get();
        // Runs the tasks the activity posted while loading, so the title and favourite state are
        // bound before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private WiSeGroup stored(int meshGroupId) {
        // Reads the scene back from the store by mesh group id, organization 3 and scene type,
        // which is the same key the screen is opened with.
        return new GroupStorage(app).getGroupByIndex(meshGroupId, 3L, WiSeGroup.TYPE_SCENE);
    }

    /**
     * A light of the scene whose link with the scene's sensor is pending shows the retry icon;
     * tapping it sends the link again and the light receives it (the request names the light and
     * the sensor); once the light answers, the screen says the sensor is linked.
     */
    @Test
    @Config(shadows = ShadowAdvertisementsOnAir.class)
    public void theRetryIconOfAPendingSensorLinkResendsItToTheLight() throws Exception {
        View retry = openWithPendingSensorLink();
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Counts the packets already on air, so answerLink searches only those sent after the
        // retry tap.
        int sent = ShadowAdvertisementsOnAir.sentSince(0).size();
        retry.performClick();
        // The reply payload {1} is what the light answers. The screen must then show
        // sensor_link_success.
        byte[] request = answerLink(sent, new byte[]{1});
        // the request names the light (mesh id 5) and the scene's sensor (mesh id 6)
        assertEquals(5, request[5] & 0xFF);
        assertEquals(6, request[15] & 0xFF);
        // The toast comes from a background reply, so the test polls for it before asserting.
        final String linked = app.getString(R.string.sensor_link_success);
        AccountCloud.waitFor(() -> linked.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(linked, ShadowToast.getTextOfLatestToast());
    }

    /**
     * With Bluetooth off the retry is refused at once (the SDK sends nothing): nothing reaches
     * the light and the link stays pending.
     */
    @Test
    public void aRetryWithBluetoothOffSendsNothingAndTheLinkStaysPending() throws Exception {
        View retry = openWithPendingSensorLink();
        // Takes the light's advertisement count before the tap. An equal count afterwards proves
        // the retry advertised nothing.
        int advertised = StandInLight.advertisementCount();
        // Bluetooth goes off only after the screen is open, so opening it still works and only the
        // retry meets the disabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Bluetooth is switched back on before the asserts, so the adapter state does not carry
        // into later tests in this JVM.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(advertised, StandInLight.advertisementCount());
        // The query arguments match the values openWithPendingSensorLink stored through
        // setSequence and setEventTime. One row with value mode 3 means the link is still in the
        // state it was stored in.
        ArrayList<WiSeSensorAssociation> links = new SensorAssociationDbStore(app).getSensorLinksPage(0x0A, 3L, 3);
        assertEquals(1, links.size());
        assertEquals(3, links.get(0).getValueMode());
    }

    /**
     * Waits for the link request the light receives, among every advertisement from the
     * {@code from}-th on (the SDK's closing advertisement follows its rounds), and answers it once
     * the SDK listens for scan results (it starts no scanner service of its own while an earlier
     * operation's scan window in this JVM is still open).
     */
    private byte[] answerLink(int from, byte[] payload) throws Exception {
        // The one-element array lets the polling lambda hand out the request, since a lambda can
        // only capture effectively final locals.
        final byte[][] request = {null};
        // firstOperation decrypts with MeshTestSupport.KEY and looks only from the from-th
        // advertisement on, so earlier tests' packets are skipped.
        AccountCloud.waitFor(() -> (request[0] = ShadowAdvertisementsOnAir.firstOperation(from, MeshTestSupport.KEY)) != null);
        assertNotNull("the link reached the light", request[0]);
        // The reply must wait until the SDK has registered for BleScanResult broadcasts.
        // Advertised earlier, nobody would hear it.
        AccountCloud.waitFor(() -> shadowOf(app).hasReceiverForIntent(new Intent("BleScanResult")));
        // Creates and starts the scanner service by hand, which delivers scan results to that
        // receiver.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        // The reply comes from a light of type 1502 (the Desk lamp's type) with mesh id 5, on the
        // SDK's current channel. It echoes the request's sequence, read big-endian from bytes 6
        // and 7: bytes 0x01 and 0x2C give 300.
        new StandInLight("00:11:22:33:44:31", new byte[]{1, 2, 3, 4, 5, 31}, 1502).advertise(
                StandInLight.operationReply(0x0123, WiSeConnect.getNetworkInfo().getChannel(), MeshTestSupport.KEY, 5,
                        ((request[0][6] & 0xFF) << 8) | (request[0][7] & 0xFF), payload), -55);
        return request[0];
    }

    /**
     * Scene 0x0A with light "Desk lamp" (mesh id 5) and the scene's sensor (mesh id 6), the
     * light's link with that sensor pending (error status 3) after a failed try; the scene screen
     * opened on it. Returns the light's retry icon.
     */
    private View openWithPendingSensorLink() throws Exception {
        // The stored mesh, Bluetooth and location must be in place before the devices and link are
        // inserted and the screen opened.
        storeReadingScene();
        // device() uses its first argument as the added time. So -31 is the Desk lamp and -32 the
        // sensor, and the link refers to both by these values.
        DeviceRepositoryImpl devices = new DeviceRepositoryImpl(app);
        devices.insert(device(-31L, 5, 1502, "Desk lamp"));
        devices.insert(device(-32L, 6, 2003, "Desk sensor"));
        WiSeSensorAssociation link = new WiSeSensorAssociation();
        // setDelay holds the sensor's added time (-32), setSourceId the light's (-31), and
        // setTargetType the sensor's mesh id 6.
        link.setDelay(-32L);
        link.setTargetType(6);
        link.setSourceId(-31L);
        link.setSequence(0x0A);
        link.setEventTime(3L);
        link.setRepeatCount(3);
        link.setComparator(1);
        // Value mode 3 is the pending state the retry icon is shown for, and the Bluetooth-off
        // test expects it unchanged.
        link.setValueMode(3);
        new SensorAssociationDbStore(app).insert(link);

        SceneDetailsActivity activity = open(0x0A);
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // The rows are loaded off the main thread, so the test waits until the adapter has at
        // least one.
        AccountCloud.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child views until it is measured and laid out. A fixed 1000 by
        // 2000 size makes the first row, the Desk lamp's, exist as child 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        return rows.getChildAt(0).findViewById(R.id.iv_retry);
    }

    /**
     * On a phone that cannot advertise, deleting the scene goes over GATT to a light nearby: the
     * SDK finds light 7 by its advertisement, takes its stored key, connects and writes the
     * scene's delete (request 518) for the scene's light 5; the light decrypts it with the
     * network key, and it names the light and the scene with the delete flag.
     */
    @Test
    public void inCentralModeDeletingTheSceneReachesTheLightOverGatt() throws Exception {
        // The hall lamp's key is stored Base64-encoded in its firmware-version field by
        // openSceneInCentralMode.
        StandInLight nearby = openSceneInCentralMode(Base64.encodeToString("hall lamp's key!".getBytes(), Base64.NO_WRAP));
        deleteScene();

        // Robolectric only records the SDK's startService call. The test finds that intent and
        // runs the service from it itself.
        Intent start = centralServiceStarted();
        assertNotNull("the SDK started its central-mode service", start);
        // The service must target the nearby light found by its connectible advertisement, not the
        // scene's own light 5.
        assertEquals(nearby.device().getAddress(), start.getStringExtra("macaddress"));
        Robolectric.buildService(WiSeCentralModeOperationServices.class, start).create().startCommand(0, 1);
        AccountCloud.waitFor(() -> StandInLightGatt.isConnecting(nearby.device()));
        // answerOperations is set up before connect, so the light records the operation written
        // once the SDK is connected.
        StandInLightGatt light = new StandInLightGatt(nearby.device()).answerOperations();
        light.connect();
        AccountCloud.waitFor(() -> light.operation() != null);
        byte[] plain = StandInLight.readOperation(light.operation(), MeshTestSupport.KEY);
        assertNotNull("the light decrypts the operation", plain);
        // for the scene's light (mesh id 5): the scene command (54) with the delete flag (64), scene 0x0A
        assertEquals(5, plain[5] & 0xFF);
        assertEquals(54, plain[8] & 0xFF);
        // Masking with 0x40 tests only the delete bit of byte 9, whatever its other bits hold.
        assertEquals(64, plain[9] & 0x40);
        assertEquals(0x0A, plain[10] & 0xFF);
    }

    /**
     * The light nearby is not in the store (no key): the SDK refuses to send ("Invalid
     * Signature"), no connection is opened, and the screen reports the failed delete.
     */
    @Test
    public void inCentralModeALightWithoutAStoredKeyGetsNothing() throws Exception {
        // A null key leaves the hall lamp out of the store, so the SDK has no key for the light it
        // finds.
        StandInLight nearby = openSceneInCentralMode(null);
        deleteScene();

        final String failed = app.getString(R.string.failed_scene_delete);
        AccountCloud.waitFor(() -> failedDeleteShown(failed));
        assertTrue("the screen reports the failed delete", failedDeleteShown(failed));
        // No central-mode start is queued, so the refusal happened before any connection attempt.
        assertNull(nextCentralStart());
        assertFalse(StandInLightGatt.isConnecting(nearby.device()));
        // The scene row is still stored after the failed delete.
        assertNotNull(stored(0x0A));
    }

    /**
     * Checks every shown dialog, because another dialog may be the latest. Dialogs without
     * tv_errorMsg give null and are skipped.
     */
    private static boolean failedDeleteShown(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(R.id.tv_errorMsg);
            if (message != null && text.equals(message.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private void deleteScene() {
        // Clearing the recorded dialogs makes getLatestDialog the delete confirmation opened by
        // the next click.
        ShadowDialog.reset();
        // Uses the activity field, so openSceneInCentralMode must have run before this.
        activity.findViewById(R.id.tvDelete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted, so the delete has started before the test looks
        // for its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start of the SDK's central-mode service, waited for; null when none came. */
    private Intent centralServiceStarted() throws Exception {
        // Holds the intent found inside the polling lambda. It stays null if no start came in
        // time.
        final Intent[] start = {null};
        AccountCloud.waitFor(() -> (start[0] = nextCentralStart()) != null);
        return start[0];
    }

    /** The next start of the SDK's central-mode service among the started services, or null. */
    private Intent nextCentralStart() {
        // getNextStartedService removes each intent it returns. Starts of other services are
        // dropped, and a later call only sees starts recorded after this one.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName()
                    .equals(WiSeCentralModeOperationServices.class.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Set only by openSceneInCentralMode and read by deleteScene. The other tests keep their
     * activity in locals.
     */
    private SceneDetailsActivity activity;

    /**
     * Scene 0x0A with light "Desk lamp" (mesh id 5) linked; light "Hall lamp" (mesh id 7) nearby,
     * stored with {@code key} (null: not stored), advertising for a connection; the phone cannot
     * advertise; the scene screen opened on the scene.
     */
    private StandInLight openSceneInCentralMode(String key) throws Exception {
        WiSeGroup scene = storeReadingScene();
        // Without multiple-advertisement support the SDK cannot advertise, and so has to reach a
        // light over a GATT connection.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(false);
        DeviceRepositoryImpl devices = new DeviceRepositoryImpl(app);
        WiSeDevice lamp = device(-31L, 5, 1502, "Desk lamp");
        devices.insert(lamp);
        // Links the Desk lamp to scene 0x0A in organization 3 with priority 1, so the scene's
        // delete is addressed to mesh id 5.
        WiSeDeviceGroupAssociation link = new WiSeDeviceGroupAssociation(lamp.getDeviceId(), lamp.getAddedTime(),
                lamp.getMeshId(), scene.getMeshId(), scene.getMeshGroupId(), 3L, WiSeGroup.TYPE_SCENE);
        link.setPriority(1);
        new DeviceGroupAssociationDaoImpl(app).insertOrUpdate(link);
        // The hall lamp (mesh id 7, same device type 1502) is only stored when a key is given.
        if (key != null) {
            WiSeDevice hall = device(-33L, 7, 1502, "Hall lamp");
            hall.setFirmwareVersion(key);
            devices.insert(hall);
        }
        StandInLight nearby = new StandInLight("00:11:22:33:44:33", new byte[]{1, 2, 3, 4, 5, 33}, 1502);
        // Advertises a connectible record for network 0x0123 and mesh id 7 at -55 dBm, which the
        // SDK finds while scanning for a light to connect to.
        nearby.advertise(nearby.connectibleRecord(0x0123, 7), -55);
        activity = open(0x0A);
        return nearby;
    }

    /** The mesh stored, Bluetooth and location on, the SDK idle, and scene 0x0A "Reading" stored. */
    private WiSeGroup storeReadingScene() throws Exception {
        MeshTestSupport.storeMesh(app);
        MeshTestSupport.bluetoothOn(app);
        // Location mode is set to high accuracy together with Bluetooth before the screen opens.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        StateHandler.setState(0);
        // an earlier test's operation still awaiting its status keeps the SDK busy for a while
        AccountCloud.waitFor(() -> new StatusScanManager<>(app).countActiveScans() == 0);
        WiSeGroup scene = MeshTestSupport.group(67, 0x0A, WiSeGroup.TYPE_SCENE, "Reading");
        // Status 1 and priority 1 are set before insert. The scene rows in store() set status 1
        // the same way.
        scene.setStatus(1);
        scene.setPriority(1);
        new GroupStorage(app).insert(scene);
        return scene;
    }

    /**
     * Builds a device with its id as the added time and its mesh id as the group-id value. The
     * name goes in both uuid and serial number, and the last-seen time is 3.
     */
    private static WiSeDevice device(long id, int mesh, int type, String name) {
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(id);
        device.setGroupIdValue(mesh);
        device.setDeviceType(type);
        device.setUuid(name);
        device.setSerialNumber(name);
        device.setLastSeenTime(3L);
        return device;
    }

    @Test
    public void opensTheSceneAndSavesARename() {
        store(61, 0x0A, "Reading", 0);

        SceneDetailsActivity activity = open(0x0A);

        // A stored scene matching the extras keeps the screen open.
        assertFalse(activity.isFinishing());
        assertEquals("Reading", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        activity.findViewById(R.id.tvRename).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_groupName);
        assertEquals("Reading", name.getText().toString());
        // The rename dialog is filled in, and its OK view is clicked directly.
        name.setText("Evening");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        // The save is posted, so the main looper is idled before the store is read.
        shadowOf(Looper.getMainLooper()).idle();

        WiSeGroup saved = stored(0x0A);
        assertEquals("Evening", saved.getGroupName());
        // Status 0 and type 17 are the values a locally renamed scene is saved with, pending the
        // sync.
        assertEquals("waits for the sync", 0, saved.getStatus());
        assertEquals("as an update", 17, saved.getType());
        assertEquals("Evening", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /**
     * A new favourite takes the next index after the stored favourites; a favourite is cleared
     * again; a fifth favourite is refused and nothing is saved.
     */
    @Test
    public void favouritesAreNumberedAndLimitedToFour() {
        // Movie (0x0B) starts with no favourite, and Dinner already holds index 1.
        store(62, 0x0B, "Movie", 0);
        store(63, 0x0C, "Dinner", 1);

        SceneDetailsActivity activity = open(0x0B);
        activity.findViewById(R.id.iv_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With index 1 taken, the new favourite gets 2.
        assertEquals(2, stored(0x0B).getFavouriteIndex());

        activity.findViewById(R.id.iv_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap on a favourite clears its index to 0.
        assertEquals(0, stored(0x0B).getFavouriteIndex());

        // With Dinner 1 plus these, indices 1 to 4 are all taken, so Movie's next tap must be
        // refused.
        store(64, 0x0D, "Party", 2);
        store(65, 0x0E, "Night", 3);
        store(66, 0x0F, "Morning", 4);
        activity.findViewById(R.id.iv_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal leaves Movie's stored index at 0.
        assertEquals(0, stored(0x0B).getFavouriteIndex());
    }
}
