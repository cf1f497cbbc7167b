package com.evrabex.wiseconnect.devices;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.commissioning.config.PIRTriggerSettings;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.TimeUtils;
import com.samsung.lighting.ShadowAdvertisementsOnAir;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.multi_account.AccountCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import standin.light.StandInLight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: an operation on a device, a group, a scene and a schedule is advertised, and a light
 * reads it in the packet creators' format: 0x13, network id, channel, target id, then the
 * encrypted block holding CRC-16, the 6-byte header (0x01, channel, target id, sequence number)
 * and the command payload. A schedule takes several packets, each answered by the light, before
 * the caller hears it was set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OperationsTest {

    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private Application app;
    private WiseNetworkInfo info;

    @Before
    public void setUp() throws Exception {
        // The SDK's scan window is one for the whole process: the last test's ends before this
        // test's operations start a scanner of their own.
        AccountCloud.waitFor(ScanSubscriber::isTimerIdle);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        info = new WiseNetworkInfo(0x0123, KEY, 1);
        assertEquals(0, WiSeConnect.initialize(app, info).getCode());
        // The SDK keeps one busy state for the whole process; each operation starts from idle.
        StateHandler.setState(0);
    }

    private byte[] advertised(int targetId) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        byte[] packet = StandInLight.lastReceived();
        assertNotNull(packet);
        assertEquals(0x13, packet[0]);
        assertEquals(0x01, packet[1]);
        assertEquals(0x23, packet[2]);
        assertEquals(0x01, packet[3]);
        assertEquals(targetId & 0x7F, packet[4]);
        byte[] plain = StandInLight.readOperation(packet, KEY);
        assertNotNull("CRC of the decrypted block matches", plain);
        assertEquals(0x01, plain[2]);
        assertEquals(0x01, plain[3]);
        assertEquals(targetId & 0xFF, plain[5] & 0xFF);
        return plain;
    }

    @Test
    public void deviceGroupSceneAndScheduleOperationsAreAdvertised() throws Exception {
        WiSeMeshBulb bulb = new WiSeMeshBulb();
        bulb.setNetworkInfo(info);
        bulb.setType(5);
        bulb.setDeviceType(1001);
        assertEquals(0, bulb.performOperation(app, 1, new NoResult()).getCode());
        byte[] device = advertised(5);
        assertEquals(1, device[8]);

        GroupOperationCallback groupCallback = new NoGroupResult();
        WiSeMeshGroup group = new WiSeMeshGroup(0x0105, "Hall", 1);
        group.initialize(info);
        StateHandler.setState(0);
        assertEquals(0, group.sendOperationWithCallback(app, 501, groupCallback).getCode());
        advertised(0x05);

        WiSeScene scene = new WiSeScene();
        scene.setMeshId(0x0107);
        scene.setSceneType(512);
        scene.setSequenceNumber(1);
        scene.initialize(info);
        StateHandler.setState(0);
        assertEquals(0, scene.activate(app, groupCallback).getCode());
        advertised(0x07);
    }

    @Test
    public void anOperationInAStateOtherThanTheAdvancedOneIsBuiltAsAnOrdinaryOne() throws Exception {
        WiSeMeshBulb bulb = new WiSeMeshBulb();
        bulb.setNetworkInfo(info);
        bulb.setType(5);
        bulb.setDeviceType(1001);
        OperationData ordinary = new OperationData(bulb, 1, true);
        OperationData other = new OperationData(bulb, 1, true);
        other.setState(1);
        byte[] expected = StandInLight.readOperation(new DeviceOperationPacketCreator(info).buildOperationPacket(ordinary), KEY);
        byte[] built = StandInLight.readOperation(new DeviceOperationPacketCreator(info).buildOperationPacket(other), KEY);
        assertArrayEquals(Arrays.copyOfRange(expected, 8, 16), Arrays.copyOfRange(built, 8, 16));
    }

    @Test
    public void aScheduleReachesTheLightWithItsStartTimeAndTheCallerHearsTheAnswer() throws Exception {
        WiSeMeshBulb bulb = new WiSeMeshBulb();
        bulb.setNetworkInfo(info);
        bulb.setType(5);
        bulb.setDeviceType(1001);
        WiSeScheduleData schedule = new WiSeScheduleData();
        schedule.setHour(7);
        schedule.setMinute(30);
        // The app hands its schedule's mode on (WiSeSchedule.toScheduleData): the flags of the time byte.
        schedule.setMode(1);
        long start = 1717227000000L; // 2024-06-01 07:30 UTC
        schedule.setStartTimeMillis(start);
        schedule.setEndTimeMillis(start + 3600000L);
        final boolean[] called = {false};
        assertEquals(0, bulb.scheduleOperation(app, schedule, new NoStatus() {
            @Override public void onStatusResult(WiSeMeshDevice d, WiSeAdvancedOperationResult r, long t) {
                called[0] = true;
            }
        }).getCode());

        // The light answers each packet it hears from the phone (the phone's short empty
        // advertisement after each answer replaces it as the last one), echoing its sequence number.
        StandInLight light = new StandInLight("00:11:22:33:44:66", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        List<byte[]> heard = new ArrayList<>();
        // Each packet is advertised for a while (the SDK's own timers) before the answer is heard.
        for (long end = System.currentTimeMillis() + 30000; !called[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            android.content.Intent started = shadowOf(app).getNextStartedService();
            if (started != null && WiSeBleScannerService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
            }
            byte[] plain = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
            if (plain != null && (heard.isEmpty() || !Arrays.equals(plain, heard.get(heard.size() - 1)))) {
                heard.add(plain);
            }
            if (!heard.isEmpty()) {
                byte[] last = heard.get(heard.size() - 1);
                int sequence = ((last[6] & 0xFF) << 8) | (last[7] & 0xFF);
                light.advertise(StandInLight.operationReply(0x0123, 1, KEY, 5, sequence, new byte[0]), -50);
            }
        }
        assertTrue("the caller was told the schedule was set", called[0]);
        // First the time packet (0x19, 1): its last three bytes the start time in minutes since 2016.
        byte[] time = heard.get(0);
        assertEquals(5, time[5]);
        assertEquals(0x19, time[8]);
        assertEquals(7 << 4 | 1, time[10]);
        assertEquals((start / 1000 - 1451606400L) / 60,
                ((time[13] & 0xFF) << 16) | ((time[14] & 0xFF) << 8) | (time[15] & 0xFF));
    }

    @Test
    public void anAfternoonTimeOfDayReadsOnA24HourClock() {
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 30);
        assertEquals("15:30", TimeUtils.formatTimeOfDay(afternoon));
        afternoon.set(Calendar.MINUTE, 5);
        assertEquals("15:05", TimeUtils.formatTimeOfDay(afternoon));
    }

    /**
     * Waits (60 s at most) for the phone to advertise a packet to {@code meshId} that the light
     * reads as {@code what} says; returns its 16 plain bytes.
     */
    private byte[] heard(int meshId, Predicate<byte[]> what) throws Exception {
        byte[] plain = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            plain = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
            if (plain != null && (plain[5] & 0xFF) == (meshId & 0xFF) && what.test(plain)) {
                return plain;
            }
        }
        fail("the light heard no such packet to " + meshId + "; last " + Arrays.toString(plain));
        return null;
    }

    /** A light as the app builds it from its stored model, on this test's network. */
    private WiSeMeshDevice appLight(WiSeDevice stored) {
        WiSeMeshDevice light = stored.toMeshDevice(app);
        light.setNetworkInfo(info);
        StateHandler.setState(0);
        return light;
    }

    @Test
    public void lightsHearTheLevelsSpeedAndCapabilityTheirCallersSet() throws Exception {
        // A T5 tube (1005) at the app's level 40 switched on: command 24 carries the level.
        WiSeDevice tube = new WiSeDevice();
        tube.setDeviceType(1005);
        tube.setGroupIdValue(6);
        tube.setBrightness(40);
        assertEquals(0, appLight(tube).performOperation(app, 1, new NoResult()).getCode());
        assertEquals(40, heard(6, p -> p[11] == 24)[12]);
        // Switched off at level 90: node info (554) carries the loaded capability, 503, with the level.
        tube.setBrightness(90);
        assertEquals(0, appLight(tube).sendOperation554(app, tube.getProductId(), new NoStatus()).getCode());
        assertEquals(0x80 | 90, heard(6, p -> p[8] == 0x15 && p[15] == 8)[13] & 0xFF);

        // A 1017 light: ON at level 30 (colour 5), then its level 70 (93).
        WiSeMeshOsramLight osram = new WiSeMeshOsramLight();
        osram.setNetworkInfo(info);
        osram.setType(7);
        osram.setDeviceType(1017);
        osram.setLevel(30);
        osram.setColorTemp(5);
        assertEquals(0, osram.performOperation(app, 1, new NoResult()).getCode());
        byte[] on = heard(7, p -> p[8] == 1 && p[11] == 24);
        assertEquals(30, on[12]);
        assertEquals(5, on[15]);
        StateHandler.setState(0);
        osram.setLevel(70);
        assertEquals(0, osram.performOperation(app, 93, new NoResult()).getCode());
        assertEquals(70, heard(7, p -> p[8] == 6 && p[11] == 24)[12]);
        // Its checked mistake: a command the light does not take is refused.
        StateHandler.setState(0);
        assertEquals(105, osram.performOperation(app, 14, new NoResult()).getCode());

        // A plug whose mesh id (1005) is a tube's device type is switched on as a plug.
        WiSeMeshPlug plug = new WiSeMeshPlug();
        plug.setNetworkInfo(info);
        plug.setType(1005);
        plug.setDeviceType(3001);
        StateHandler.setState(0);
        assertEquals(0, plug.performOperation(app, 1, new NoResult()).getCode());
        assertEquals(0x10, heard(1005, p -> p[8] == 1)[11]);

        // A ceiling fan (1501) at speed 75 turning in direction 1: node info for the fan (505).
        WiSeDevice fan = new WiSeDevice();
        fan.setDeviceType(1501);
        fan.setGroupIdValue(8);
        fan.setFanSpeed(75);
        fan.setFanDirection(1);
        fan.setProductId(505);
        assertEquals(0, appLight(fan).sendOperation554(app, fan.getProductId(), new NoStatus()).getCode());
        byte[] node = heard(8, p -> p[8] == 0x15 && p[15] == 8);
        assertEquals(0x80 | 75, node[13] & 0xFF);
        assertEquals(0x80 | 1, node[14] & 0xFF);

        // An RGBW light (1018) in blue (hue 240): node info for its capability 507 carries the RGB flag and the hue.
        WiSeDevice rgbw = new WiSeDevice();
        rgbw.setDeviceType(1018);
        rgbw.setGroupIdValue(10);
        rgbw.setRgbColor(Color.BLUE);
        rgbw.setProductId(507);
        assertEquals(0, appLight(rgbw).sendOperation554(app, rgbw.getProductId(), new NoStatus()).getCode());
        byte[] rgbNode = heard(10, p -> p[8] == 0x15 && p[15] == 8);
        assertEquals(1, rgbNode[10]);
        assertEquals(240, rgbNode[11] & 0xFF);
    }

    @Test
    public void anRgbwLightAboveFullLevelIsSentAtFullLevel() throws Exception {
        // An RGBW light (1018) stored at level 150: node info for its capability 507 carries 100.
        WiSeDevice rgbw = new WiSeDevice();
        rgbw.setDeviceType(1018);
        rgbw.setGroupIdValue(11);
        rgbw.setRgbColor(Color.BLUE);
        rgbw.setBrightness(150);
        rgbw.setProductId(507);
        assertEquals(0, appLight(rgbw).sendOperation554(app, rgbw.getProductId(), new NoStatus()).getCode());
        assertEquals(0x80 | 100, heard(11, p -> p[8] == 0x15 && p[15] == 8)[13] & 0xFF);
    }

    @Test
    public void aDevicePassedThroughAParcelKeepsItsIdentity() throws Exception {
        // A 1017 light at level 30, handed on in a parcel (as to the OTA screen), is switched on.
        WiSeMeshOsramLight osram = new WiSeMeshOsramLight();
        osram.setNetworkInfo(info);
        osram.setType(12);
        osram.setDeviceType(1017);
        osram.setLevel(30);
        WiSeMeshOsramLight copy = parcelled(osram);
        assertEquals(1017, copy.getDeviceType());
        assertEquals(0, copy.performOperation(app, 1, new NoResult()).getCode());
        assertEquals(30, heard(12, p -> p[8] == 1 && p[11] == 24)[12]);

        WiSeMeshWindSensor wind = new WiSeMeshWindSensor();
        wind.setType(13);
        wind.setWindSpeed(40);
        WiSeMeshWindSensor windCopy = parcelled(wind);
        assertEquals(13, windCopy.getType());
        assertEquals(40, windCopy.getWindSpeed());

        WiSeMeshMotherTag tag = new WiSeMeshMotherTag();
        tag.setType(14);
        assertEquals(14, parcelled(tag).getType());
        // A mother tag keeps its own MAC address, which its pairing device info sends.
        tag.setMacAddress(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6});
        assertArrayEquals(tag.getMacAddress(), parcelled(tag).getMacAddress());

        // A group keeps its sub type, which a remote operation sends.
        WiSeMeshGroup group = new WiSeMeshGroup(0x0105, "Hall", 1);
        group.setSubType(2);
        assertEquals(2, parcelled(group).getSubType());
    }

    private static <T extends android.os.Parcelable> T parcelled(T device) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelable(device, 0);
        parcel.setDataPosition(0);
        T copy = parcel.readParcelable(device.getClass().getClassLoader());
        parcel.recycle();
        return copy;
    }

    @Test
    public void aPirTurnOffOf90MinutesKeepsTheLevel() throws Exception {
        // As the PIR page sends it (578): the level in the zone, the turn-off time in half minutes.
        WiSeDevice stored = new WiSeDevice();
        stored.setDeviceType(1005);
        stored.setGroupIdValue(9);
        WiSeMeshDevice light = appLight(stored);
        WiSeDeviceConfigurationSettings settings = light.getConfigurationSettings();
        PIRTriggerSettings pir = new PIRTriggerSettings();
        pir.setZone(50);
        pir.setTimeout(180);
        settings.setPirTrigger(pir);
        assertEquals(0, light.performPirTrigger(app, 578, new NoResult()).getCode());
        byte[] packet = heard(9, p -> p[8] == 0x15 && p[15] == 0x27);
        assertEquals("the level and turn-off time are marked", 0x0A, packet[9] & 0x0A);
        assertEquals(50, packet[10]);
        assertEquals(180, packet[14] & 0xFF);
    }

    @Test
    public void aShutterLinksARemoteTheAppBuilt() throws Exception {
        // A remote (5001) and a shutter (4001) as the app builds them from its stored models: the
        // shutter hears the link (20) with its slot 2 bit and the remote's mesh id (0x0113).
        WiSeDevice storedRemote = new WiSeDevice();
        storedRemote.setDeviceType(5001);
        storedRemote.setGroupIdValue(0x0113);
        WiSeMeshRemote remote = (WiSeMeshRemote) appLight(storedRemote);
        WiSeDevice storedShutter = new WiSeDevice();
        storedShutter.setDeviceType(4001);
        storedShutter.setGroupIdValue(12);
        WiSeMeshShutter shutter = (WiSeMeshShutter) appLight(storedShutter);
        shutter.addSlot(2);
        assertEquals(0, shutter.linkRemote(app, remote, new NoResult()).getCode());
        byte[] link = heard(12, p -> p[8] == 20);
        assertEquals(0x02, link[9]);
        assertEquals(0x01, link[14]);
        assertEquals(0x13, link[15]);
    }

    @Test
    public void aSensorsModeIsTheModeTheAppSet() {
        // The app sets a PIR timer's (2017) and a multi sensor's (2009) mode from its stored
        // model; the SDK's sensor mode reports it.
        WiSeDevice pir = new WiSeDevice();
        pir.setDeviceType(2017);
        pir.setSensorValue(WiSeMeshPIRTimer.PirModes.MODE_2);
        assertEquals(WiSeMeshPIRTimer.PirModes.MODE_2, ((WiSeMeshSensor) appLight(pir)).getSensorMode());
        WiSeDevice multi = new WiSeDevice();
        multi.setDeviceType(2009);
        multi.setSensorValue(WiSeMeshSensor.MODE_31);
        assertEquals(WiSeMeshSensor.MODE_31, ((WiSeMeshSensor) appLight(multi)).getSensorMode());
    }

    @Test
    public void aMultiSensorKeepsItsModeWhenAModeChangeFails() throws Exception {
        // A multi sensor (2009) in mode 30, as the app builds it from its stored model. The change
        // to mode 331 is refused (111, through onError); it stays in mode 30, whose timeout it sends.
        WiSeDevice stored = new WiSeDevice();
        stored.setDeviceType(2009);
        stored.setGroupIdValue(11);
        stored.setSensorValue(WiSeMeshSensor.MODE_30);
        WiSeMeshMultiSensor sensor = (WiSeMeshMultiSensor) appLight(stored);
        final int[] reported = {-1};
        assertEquals(111, sensor.executeListenerOperation(app, WiSeMeshSensor.MODE_331, new NoResult() {
            @Override public void onError(WiSeMeshDevice d, OperationError e, int mode) { reported[0] = mode; }
        }).getCode());
        assertEquals(WiSeMeshSensor.MODE_30, reported[0]);
        assertEquals(0, sensor.sendPirTimeoutOperation(app, 100, new NoResult()).getCode());
    }

    @Test
    @Config(shadows = ShadowAdvertisementsOnAir.class)
    public void aLightsChunkedAnswerReachesTheCallerOnceEach() throws Exception {
        // Request 547: the light answers each ask with the next of its 3 chunks (count in the high
        // nibble of byte 2, index in byte 3); the caller hears each chunk once, then all of them.
        WiSeDevice stored = new WiSeDevice();
        stored.setDeviceType(1501);
        stored.setGroupIdValue(10);
        final List<Integer> chunks = new ArrayList<>();
        final List<DeviceCallbacks.Response> all = new ArrayList<>();
        final boolean[] complete = {false};
        assertEquals(0, appLight(stored).sendDefaultRangeOperation(app, new DeviceCallbacks.DeviceCallback() {
            public void onSingleResponse(WiSeMeshDevice d, DeviceCallbacks.Response r) { }
            public void onChunk(WiSeMeshDevice d, DeviceCallbacks.Response r) { chunks.add(r.getIndex()); }
            public void onComplete(WiSeMeshDevice d, List<DeviceCallbacks.Response> r) {
                all.addAll(r);
                complete[0] = true;
            }
            public void onError(WiSeMeshDevice d, OperationError e, int c) { }
        }).getCode());

        // The light hears every advertisement on air and answers each ask once, with its next chunk.
        StandInLight light = new StandInLight("00:11:22:33:44:67", new byte[]{1, 2, 3, 4, 5, 7}, 1501);
        int seen = 0;
        int answered = 0;
        byte[] answer = null;
        for (long end = System.currentTimeMillis() + 30000; !complete[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            android.content.Intent started = shadowOf(app).getNextStartedService();
            if (started != null && WiSeBleScannerService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
            }
            for (byte[] sent : ShadowAdvertisementsOnAir.sentSince(seen)) {
                seen++;
                byte[] ask = StandInLight.readOperation(sent, KEY);
                if (ask != null && (ask[5] & 0xFF) == 10 && answered < 3) {
                    int sequence = ((ask[6] & 0xFF) << 8) | (ask[7] & 0xFF);
                    answer = StandInLight.operationReply(0x0123, 1, KEY, 10, sequence,
                            new byte[]{0, 0, 0x30, (byte) ++answered, 0, 1, 2, 3});
                }
            }
            if (answer != null) {
                light.advertise(answer, -50);
            }
        }
        assertTrue("the caller heard all chunks", complete[0]);
        assertEquals(Arrays.asList(1, 2, 3), chunks);
        assertEquals(3, all.size());
    }

    /** Removing a light from an empty list of groups is answered as an invalid group. */
    @Test
    public void removingALightFromAnEmptyListOfGroupsIsAnInvalidGroup() {
        WiSeMeshBulb bulb = new WiSeMeshBulb();
        bulb.setNetworkInfo(info);
        bulb.setType(5);
        bulb.setDeviceType(1001);
        assertEquals(3501, bulb.applyGroupListOperation(app, new ArrayList<WiSeMeshGroup>(), new NoResult()).getCode());
    }

    static class NoResult implements ResultCallback {
        public void onSuccess(WiSeMeshDevice d, int s, long q) { }
        public void onError(WiSeMeshDevice d, OperationError e, int c) { }
        public void onResponse(WiSeMeshDevice d, Object o, int c, long q) { }
        public void onStatus(WiSeMeshDevice d, int o) { }
        public void onValue(WiSeMeshDevice d, long c) { }
        public byte[] encodePayload(BluetoothDevice b, long g, int t) { return null; }
    }

    static class NoGroupResult implements GroupOperationCallback {
        public void notifyGroupStatus(WiSeMeshGroup g, int s, long t) { }
        public void notifyGroupError(WiSeMeshGroup g, OperationError e, int o) { }
        public void notifyGroupData(WiSeMeshGroup g, Object d, int o, long t) { }
        public void onResult(WiSeMeshGroup g, long r) { }
        public void onResult(WiSeMeshGroup g, int r) { }
        public byte[] onDeviceResponse(BluetoothDevice d, long m, int t) { return null; }
    }

    static class NoStatus implements ScanStatusListener {
        public void onStatusResult(WiSeMeshDevice d, WiSeAdvancedOperationResult r, long t) { }
        public void onStatusChanged(WiSeMeshDevice d, WiSeAdvancedOperationResult r, long t) { }
        public void onStatusResults(WiSeMeshDevice d, WiSeAdvancedOperationResult[] r) { }
        public void onScanError(WiSeMeshDevice d, OperationError e, long t) { }
        public byte[] parseAdvertisement(BluetoothDevice b, long t, int r) { return null; }
    }
}
