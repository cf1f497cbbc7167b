/*
 * Runs one device-to-group link end to end under Robolectric. It stores a group and a light, asks
 * DeviceGroupLinker to link them, and polls until the advertised request decrypts with the mesh
 * key. It then starts the scanner service and has a StandInLight advertise a reply that echoes the
 * request's sequence bytes. Finally it waits for the view's update callback and checks the stored
 * link. The steps must run in this order: the reply is built from the decrypted request and is
 * only heard once the scan receiver is registered.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.DeviceGroupView;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import standin.light.StandInLight;

/**
 * Job 3 (linking devices to groups) through DeviceGroupLinker as the add-device flow calls it: the
 * light is asked over the mesh to join the group, and on its answer the link is stored for sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DeviceGroupLinkerTest {

    /**
     * The key used both to decrypt the request the light received and to encrypt the light's
     * reply, so both sides must take it from MeshTestSupport.
     */
    static final byte[] KEY = MeshTestSupport.KEY;
    /**
     * Used as the group's scene id and the light's last-seen time, and again as the second lookup
     * key when the group, the device and the links are read back, so all those lookups match.
     */
    static final long ORG = 3L;

    @Test
    public void linkingALightToAGroupIsSentAndStored() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        MeshTestSupport.bluetoothOn(context);
        // Set before linking so the environment shows Bluetooth on and location enabled at high
        // accuracy.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        MeshTestSupport.storeMesh(context);
        // Puts the SDK's state holder at 0 before any operation starts.
        StateHandler.setState(0);

        WiSeGroup group = new WiSeGroup();
        group.setGroupName("Hall");
        group.setMeshGroupId(0x0105);
        group.setSceneId(ORG);
        group.setGroupType(0);
        group.setPriority(1);
        new GroupStorage(context).insert(group);
        // Re-reads the group by mesh id 0x0105, scope ORG and type 0, the values set above, so the
        // linker gets the object as storage returns it.
        group = new GroupStorage(context).getGroupByIndex(0x0105, ORG, 0);

        WiSeDevice light = new WiSeDevice();
        light.setAddedTime(101L);
        // This 5 later shows up as the request's target byte and as the stored link's device mesh
        // id.
        light.setGroupIdValue(5);
        light.setDeviceType(1001);
        light.setUuid("light-uuid");
        light.setSerialNumber("Desk");
        light.setLastSeenTime(ORG);
        new DeviceRepositoryImpl(context).insert(light);
        // Looked up by the pair of added time 101 and ORG, so the light passed on carries the
        // stored fields.
        light = new DeviceRepositoryImpl(context).getDeviceByPair(101L, ORG);

        View view = new View();
        // The 1 passed here comes back as the stored link's node mask.
        new DeviceGroupLinker(context, view).linkDeviceToGroup(light, group, 1, null, 301);
        byte[] request = null;
        // Polls for at most 60 seconds, advancing the main looper 50 ms per round. readOperation
        // yields null until the last received packet decrypts with KEY, which keeps the loop
        // going.
        for (long end = System.currentTimeMillis() + 60000; request == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            request = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
        }
        // The failure message carries the view log, so a failed run shows which callbacks fired.
        assertNotNull("the request reached the light: " + view.log, request);
        // Byte 5 of the decrypted block is the target; it is masked so it compares as unsigned
        // with the 5 set on the light.
        assertEquals(5, request[5] & 0xFF);
        // Exactly one progress call and nothing else, since the light has not answered yet.
        assertEquals("progress ", view.log.toString());

        // Once it has advertised, the SDK listens for the light's answer.
        for (long end = System.currentTimeMillis() + 60000; shadowOf(context.getApplication()).getNextStartedService() == null && System.currentTimeMillis() < end; ) {
            // The extra sleep lets real time pass as well as looper time while waiting for the
            // scanner service to be requested.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // the SDK registers its scan receiver just after it starts the scanner service
        AccountCloud.waitFor(() -> shadowOf(context.getApplication()).hasReceiverForIntent(new Intent("BleScanResult")));
        // Robolectric only records started services, so the test creates and starts the scanner
        // itself in order to deliver scan results.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        // The sequence is rebuilt big-endian from request bytes 6 and 7. For example, bytes 0x00
        // and 0x07 give 7. The channel is read from the SDK's network info so the reply matches
        // it.
        new StandInLight("00:11:22:33:44:58", new byte[]{1, 2, 3, 4, 5, 6}, 1001).advertise(
                StandInLight.operationReply(0x0123, WiSeConnect.getNetworkInfo().getChannel(), KEY, 5,
                        ((request[6] & 0xFF) << 8) | (request[7] & 0xFF), new byte[]{1}), -55);
        // Waits until onDeviceGroupUpdated has stored a device, again for at most 60 seconds.
        for (long end = System.currentTimeMillis() + 60000; view.updated == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The device reported back must equal the light passed to the linker.
        assertEquals(light, view.updated);
        // The link is stored for the light in the group, unsynced, marked to be sent as added (21).
        ArrayList<WiSeDeviceGroupAssociation> links = new DeviceGroupAssociationDaoImpl(context).getAssociations(101L, ORG);
        // Exactly one link for the pair 101 and ORG; a second row would fail here.
        assertEquals(1, links.size());
        assertEquals(0x0105, links.get(0).getGroupMeshId());
        assertEquals(5, links.get(0).getDeviceMeshId());
        assertEquals(1, links.get(0).getNodeMask());
        assertEquals(21, links.get(0).getOfflinePriority());
    }

    /**
     * Logs each callback in call order; showProgress ignores its text while showMessage records
     * it. Callbacks the link flow is not checked on are left empty.
     */
    static class View implements DeviceGroupView {
        final StringBuilder log = new StringBuilder();
        WiSeDevice updated;
        public void showProgress(String m) { log.append("progress "); }
        public void hideProgress() { log.append("hide "); }
        public void showMessage(String m) { log.append(m).append(' '); }
        public void showGroup(WiSeGroup g) { }
        public void onGroupRemoved() { }
        public void showDevices(ArrayList<WiSeDevice> d) { }
        public void showRecentDevices(ArrayList<WiSeDevice> d) { }
        public void showDevicesForGroup(ArrayList<WiSeDevice> d, WiSeGroup g) { }
        public void showDeviceGroupAssociations(ArrayList<WiSeDeviceGroupAssociation> a) { }
        public void showSensorAssociations(ArrayList<WiSeSensorAssociation> a) { }
        /**
         * updated is what ends the wait loop, and the log line lets assertion messages show the
         * call.
         */
        public void onDeviceGroupUpdated(WiSeDevice d) { updated = d; log.append("updated "); }
        public void onSensorLinkUpdated(WiSeDevice d) { }
        public void onSensorDisabled(WiSeDevice d) { }
        public void onSensorDisableFailed(WiSeDevice d) { }
        public void showLdrWarning(WiSeDevice d, WiSeGroup g, int n, int o) { log.append("ldr "); }
    }
}
