package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.ShadowAdvertisementsOnAir;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.light.StandInLight;
import standin.light.StandInLightGatt;

/**
 * Set-up shared by the device settings screen tests: a signed-in user with a location and a mesh
 * network, Bluetooth on, the SDK's scanning service running, a light stored for the screens, and
 * a stand-in light that answers what the phone advertises; the download manager and the light in
 * firmware update mode played for the firmware screens.
 */
final class DeviceScreens {

    static final byte[] KEY = MeshTestSupport.KEY;
    static final long NETWORK_ID = 0x0123;

    private DeviceScreens() {
    }

    static void signInWithNetwork(Context context) {
        PreferenceStore prefs = MeshTestSupport.storeMesh(context);
        prefs.putLong("root_org", 2L);
        prefs.putBoolean("is_logged_in", true);
        assertEquals(0, MeshTestSupport.initMesh(context).getCode());
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
    }

    /** A top-level light of the current location, synced (temp id = cloud id = 501), mesh id 5. */
    static WiSeDevice light(int deviceType, String modelId) {
        WiSeDevice device = new WiSeDevice();
        device.setDeviceId(501);           // temp id
        device.setAddedTime(501);          // cloud id
        device.setLastSeenTime(3);         // organization (sub_org)
        device.setGroupIdValue(5);         // mesh id
        device.setDeviceType(deviceType);
        device.setSerialNumber("Hall lamp");
        device.setUuid("uuid-501");
        device.setModelId(modelId);
        device.setSignalStrength(40);      // sequence number
        device.setStatus(1);
        return device;
    }

    static void save(Context context, WiSeDevice device) {
        new DeviceRepositoryImpl(context).insert(device);
    }

    /**
     * Plays the light: each operation the phone advertises is answered, from the mesh id and
     * sequence number it carries, in both layouts the SDK reads answers in (StatusHandler for
     * operations, WiSeDeviceStatusScanManager for status scans), until {@code done} holds (or
     * a minute passes).
     */
    static void answerUntil(Callable<Boolean> done, byte[] payload) throws Exception {
        StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        WiseNetworkInfo info = Utility.buildNetworkInfo(org.robolectric.RuntimeEnvironment.getApplication());
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            byte[] plain = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
            if (plain != null) {
                int target = ((plain[4] & 0x0F) << 8) | (plain[5] & 0xFF);
                int sequence = ((plain[6] & 0xFF) << 8) | (plain[7] & 0xFF);
                light.advertise(StandInLight.operationReply(NETWORK_ID, info.getChannel(), KEY, target, sequence, payload), -50);
                light.advertise(light.deviceStatusReply(NETWORK_ID, info.getChannel(), KEY, target, sequence, payload), -50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the light as {@link #answerUntil} does, but hears every operation the phone advertised
     * since the {@code from}-th (needs {@code ShadowAdvertisementsOnAir}), so that an operation sent
     * from an answer's callback is heard too; returns the plain operations heard.
     */
    static List<byte[]> answerEachUntil(int from, Callable<Boolean> done, byte[] payload) throws Exception {
        StandInLight light = new StandInLight("00:11:22:33:44:55", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        WiseNetworkInfo info = Utility.buildNetworkInfo(org.robolectric.RuntimeEnvironment.getApplication());
        List<byte[]> heard = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30000; !done.call() && System.currentTimeMillis() < end; ) {
            for (byte[] packet : ShadowAdvertisementsOnAir.sentSince(from)) {
                from++;
                byte[] plain = StandInLight.readOperation(packet, KEY);
                if (plain != null) {
                    heard.add(plain);
                }
            }
            if (!heard.isEmpty()) {
                byte[] last = heard.get(heard.size() - 1);
                int target = ((last[4] & 0x0F) << 8) | (last[5] & 0xFF);
                int sequence = ((last[6] & 0xFF) << 8) | (last[7] & 0xFF);
                light.advertise(StandInLight.operationReply(NETWORK_ID, info.getChannel(), KEY, target, sequence, payload), -50);
                light.advertise(light.deviceStatusReply(NETWORK_ID, info.getChannel(), KEY, target, sequence, payload), -50);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    /** A 40-byte firmware image. */
    static byte[] firmwareImage() {
        byte[] image = new byte[40];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 5 + 3);
        }
        return image;
    }

    /**
     * Plays Android's download manager for the one download asked of it: checks it fetches
     * {@code url}, puts a zip of {@code image} where the app asked for it, as {@code fileName}, and
     * reports the download done.
     */
    static void download(Context context, String url, String fileName, byte[] image) throws Exception {
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id < 10; id++) {
            request = shadowOf(downloads).getRequest(id);
        }
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        File file = new File(shadowOf(request).getDestination().getPath());
        assertEquals(fileName, file.getName());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("light.bin"));
        zip.write(image);
        zip.close();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
    }

    /**
     * Plays the light named {@code name} in update mode: it advertises until the phone connects,
     * offers its OTA services, and returns the image it confirms once {@code done} holds (or a
     * minute passes). The screens' lights are on firmware 2.1.0, which takes the image plain.
     */
    static byte[] receiveImage(String name, int length, Callable<Boolean> done) throws Exception {
        StandInLight light = new StandInLight("00:11:22:33:44:77", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        for (long end = System.currentTimeMillis() + 60000; !StandInLightGatt.isConnecting(light.device()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            light.advertise(light.otaRecord(name), -50);
        }
        StandInLightGatt gatt = new StandInLightGatt(light.device()).answerOta();
        gatt.connect();
        byte[] received = null;
        for (long end = System.currentTimeMillis() + 60000; (received == null || !done.call()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            received = gatt.confirmedImage(null, length);
        }
        return received;
    }
}
