/*
 * Drives SensorAssociationInteractor.associateSensorById against a stored mesh, group, light and
 * sensor, and checks both the request sent to the light and the result after the light answers.
 * The first test stores a group with mesh id 0x0105, a light with mesh id 5, a sensor with mesh id
 * 6, and an earlier link naming that sensor for the group. It then waits for the request at
 * StandInLight, starts the SDK's scanner by hand, advertises the light's reply, and waits for the
 * listener and the stored link row. The second test leaves out the sensor and its link and expects
 * an empty list straight away.
 */
package com.samsung.lighting.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.StateHandler;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.callback2.SensorCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.contract.SensorLinkContract;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import standin.light.StandInLight;

/**
 * Job 5 (sensors) through SensorAssociationInteractor: linking a light to the sensor of its group
 * (associateSensorById) sends the group-sensor request to the light over the mesh; on
 * the light's answer the screen hears of the linked sensor and the link is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class SensorAssociationInteractorTest {

    /**
     * The mesh key from MeshTestSupport, used both to read the request the light received and to
     * build the light's reply.
     */
    static final byte[] KEY = MeshTestSupport.KEY;
    /**
     * Organisation id shared by the group, the devices and the stored link; associateSensorById is
     * called with it too.
     */
    static final long ORG = 3L;

    @Test
    public void linkingALightToTheGroupSensorIsSentAndStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MeshTestSupport.bluetoothOn(context);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        MeshTestSupport.storeMesh(context);
        StateHandler.setState(0);

        WiSeGroup group = new WiSeGroup();
        group.setGroupName("Hall");
        // 0x0105 is used again as the sequence of the stored link and as the group argument of
        // associateSensorById.
        group.setMeshGroupId(0x0105);
        group.setSceneId(ORG);
        group.setGroupType(0);
        group.setPriority(1);
        new GroupStorage(context).insert(group);

        DeviceRepositoryImpl devices = new DeviceRepositoryImpl(context);
        // Light: id 101 (later the s_device_temp_id of the stored row), mesh id 5, and type 1001,
        // the same type the answering light advertises.
        WiSeDevice light = device(101L, 5, 1001, "light-uuid");
        devices.insert(light);
        // Sensor: id 102 (the s_cloud_id of the stored row) and mesh id 6, the value that the
        // request and the listener must carry.
        WiSeDevice sensor = device(102L, 6, 2003, "sensor-uuid");
        devices.insert(sensor);

        // The group's sensor, as stored by an earlier link: sensor temp id, group mesh id, org.
        WiSeSensorAssociation link = new WiSeSensorAssociation();
        link.setDelay(102L);
        link.setTargetType(6);
        link.setSequence(0x0105);
        link.setEventTime(ORG);
        link.setComparator(1);
        new SensorAssociationDbStore(context).insert(link);

        Listener listener = new Listener();
        // The arguments are light id 101, the group mesh id, the organisation and 0; the result
        // comes back later through the listener.
        new SensorAssociationInteractor(context).associateSensorById(101L, 0x0105, ORG, 0, listener);

        // The light (mesh id 5) is asked to enable the group's sensor (mesh id 6) on the group.
        byte[] request = null;
        // Polls for up to 60 seconds, idling the main looper 50 ms per pass, until readOperation
        // can read an operation from the last message the light received using KEY.
        for (long end = System.currentTimeMillis() + 60000; request == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            request = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
        }
        assertNotNull("the request reached the light", request);
        // Byte 5 holds the light's mesh id 5 and byte 15 the sensor's mesh id 6, each read as an
        // unsigned value.
        assertEquals(5, request[5] & 0xFF);
        assertEquals(6, request[15] & 0xFF);

        // Once it has advertised, the SDK listens for the light's answer.
        for (long end = System.currentTimeMillis() + 60000; shadowOf((Application) context).getNextStartedService() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // the SDK registers its scan receiver just after it starts the scanner service
        AccountCloud.waitFor(() -> shadowOf((Application) context).hasReceiverForIntent(new Intent("BleScanResult")));
        // Robolectric records started services without running them, so the test creates the
        // scanner service and starts it itself.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        // The reply comes from a light advertising type 1001, the light's type, on the channel
        // reported by WiSeConnect. It carries mesh id 5 and bytes 6 and 7 of the request joined
        // high byte first; for example, 0x01 and 0x02 give 0x0102.
        new StandInLight("00:11:22:33:44:58", new byte[]{1, 2, 3, 4, 5, 6}, 1001).advertise(
                StandInLight.operationReply(0x0123, WiSeConnect.getNetworkInfo().getChannel(), KEY, 5,
                        ((request[6] & 0xFF) << 8) | (request[7] & 0xFF), new byte[]{1}), -55);
        // Waits up to 60 seconds for onDeviceSensorsLoaded; listener.log in the failure message
        // then shows which callbacks came instead.
        for (long end = System.currentTimeMillis() + 60000; listener.linked == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull("the screen heard of the link: " + listener.log, listener.linked);
        assertEquals(1, listener.linked.size());
        // The single linked device is the sensor, with mesh id 6.
        assertEquals(6, listener.linked.get(0).getMeshId());
        // The link of the light (temp id 101) with the sensor (cloud id 102) is stored.
        Cursor row = context.getContentResolver().query(SensorLinkContract.SensorLinkEntry.CONTENT_URI, null,
                "s_device_temp_id=? AND s_cloud_id=?", new String[]{"101", "102"}, null);
        // Exactly one row for the pair 101 and 102, so the link is stored once; the cursor is only
        // counted, then closed.
        assertEquals(1, row.getCount());
        row.close();
    }

    /** A group with no sensor: nothing is sent, and the screen hears that no sensor was linked. */
    @Test
    public void linkingALightToAGroupWithoutSensorsIsReported() {
        // Unlike the first test, Bluetooth, location and the SDK state are not set up, and no
        // sensor device or stored link exists.
        Context context = RuntimeEnvironment.getApplication();
        MeshTestSupport.storeMesh(context);
        WiSeGroup group = new WiSeGroup();
        group.setGroupName("Hall");
        group.setMeshGroupId(0x0105);
        group.setSceneId(ORG);
        group.setPriority(1);
        new GroupStorage(context).insert(group);
        new DeviceRepositoryImpl(context).insert(device(101L, 5, 1001, "light-uuid"));

        Listener listener = new Listener();
        new SensorAssociationInteractor(context).associateSensorById(101L, 0x0105, ORG, 0, listener);

        // Checked right after the call without idling, so with no sensor the interactor reports
        // before it returns, with an empty but non-null list.
        assertNotNull("the screen heard back: " + listener.log, listener.linked);
        assertEquals(0, listener.linked.size());
    }

    /**
     * Builds a device the way both tests store it: the id goes to setAddedTime, the mesh id to
     * setGroupIdValue, the uuid doubles as the serial number, and ORG goes to setLastSeenTime.
     */
    private static WiSeDevice device(long id, int mesh, int type, String uuid) {
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(id);
        device.setGroupIdValue(mesh);
        device.setDeviceType(type);
        device.setUuid(uuid);
        device.setSerialNumber(uuid);
        device.setLastSeenTime(ORG);
        return device;
    }

    /**
     * Keeps the list from onDeviceSensorsLoaded and appends a word to log for the other callbacks,
     * so a timeout message shows what the interactor reported.
     */
    static class Listener implements SensorCallback.SensorListCallback {
        final StringBuilder log = new StringBuilder();
        ArrayList<WiSeDevice> linked;

        @Override public void onSensorGroupUpdated(ArrayList<WiSeDevice> a, ArrayList<WiSeDevice> b, WiSeSensorAssociation s) { log.append("groupUpdated "); }
        @Override public void onSensorAssociationChanged(WiSeSensorAssociation a) { log.append("changed "); }
        @Override public void onSensorsLoaded(WiSeDevice d, WiSeGroup g, ArrayList<WiSeSensorAssociation> a) { log.append("loaded "); }
        @Override public void onDeviceSensorsLoaded(WiSeDevice d, ArrayList<WiSeDevice> list, WiSeGroup g) { linked = list; log.append("deviceSensors "); }
        @Override public void onSensorAssociationsLoaded(ArrayList<WiSeSensorAssociation> a) { }
        @Override public void onSensorAssociated(WiSeDevice d, WiSeGroup g, int i) { }
        @Override public void onSensorDissociated(WiSeDevice d, WiSeGroup g, int i) { }
        @Override public void onError(Object tag, UseCaseError error) { log.append("error "); }
        @Override public void showMessage(String message) { log.append(message).append(' '); }
        @Override public void showDialog(String title, String message, ResultCallback callback) { log.append("dialog "); }
        @Override public void hideProgress() { log.append("hide "); }
        @Override public void onSuccess(String s) { }
    }
}
