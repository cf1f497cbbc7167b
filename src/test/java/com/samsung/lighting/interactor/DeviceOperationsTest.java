/*
 * Stores a light and asks DeviceOperations to switch it on. The test reads the advertised request
 * back with the mesh key, then has a StandInLight answer with the same target and sequence. It
 * checks the code returned at once, the request bytes, the operation code the screen callback
 * receives, and the stored device afterward. The order matters: storeMesh and then initMesh come
 * before the light is operated, and the recorded service starts are drained first. That way the
 * later scanner check sees only starts caused by the operation.
 */
package com.samsung.lighting.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.light.StandInLight;

/**
 * Job 3 (operate a device) through DeviceOperations as a device screen calls it: switching a
 * stored light on advertises the request to it, and once the light answers, the screen is told
 * and the stored light is marked on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class DeviceOperationsTest {

    /**
     * Decrypts the light's received request and encrypts its reply with the same key.
     */
    static final byte[] KEY = MeshTestSupport.KEY;

    @Test
    public void switchingALightOnIsAdvertisedAndItsAnswerStored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeshTestSupport.storeMesh(activity);
        MeshTestSupport.initMesh(activity);

        // Kept so the light can be read back by its id after the answer.
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(activity);
        WiSeDevice light = new WiSeDevice();
        light.setUuid("A1:B2:C3:D4:E5:F8");
        light.setSerialNumber("Desk");
        light.setDeviceType(1001);
        // This 5 becomes the target checked in request byte 5 and passed in the reply.
        light.setGroupIdValue(5);
        // The added time -100 is the id used with getDeviceById at the end.
        light.setAddedTime(-100L);
        light.setSignalStrength(6);
        light.setLastSeenTime(3L);
        store.insert(light);

        // getNextStartedService consumes one recorded start per call, so this loop empties the
        // queue left by setup.
        while (shadowOf(activity.getApplication()).getNextStartedService() != null) { }
        RecordingCallback screen = new RecordingCallback();
        DeviceOperations operations = new DeviceOperations(activity, screen);
        // The call returns a result at once; code 0 is asserted before any packet is read.
        assertEquals(0, operations.setDevicePower(true, light, false).getCode());

        StandInLight lamp = new StandInLight("00:11:22:33:44:58", new byte[]{1, 2, 3, 4, 5, 6}, 1001);
        byte[] request = null;
        // Polls the last received packet every 50 ms of looper time until it decrypts, for at most
        // 60 seconds.
        for (long end = System.currentTimeMillis() + 60000; request == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            request = StandInLight.readOperation(StandInLight.lastReceived(), KEY);
        }
        assertNotNull("the request reached the light", request);
        // Addressed to the light's mesh id with the next sequence number, which it must echo.
        assertEquals(5, request[5]);
        // The reply below passes this same 7 back as its sequence.
        assertEquals(7, request[7]);
        // Once it has advertised the request, the SDK asks for the scanner to hear the answer.
        boolean scanning = false;
        // Each check consumes a recorded start, so any service start after setDevicePower ends the
        // wait.
        for (long end = System.currentTimeMillis() + 60000; !scanning && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            scanning = shadowOf(activity.getApplication()).getNextStartedService() != null;
        }
        assertTrue(scanning);
        // the SDK registers its scan receiver just after it starts the scanner service
        AccountCloud.waitFor(() -> shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("BleScanResult")));
        // Robolectric does not run started services, so the scanner is created and started here to
        // carry the light's reply.
        Robolectric.buildService(WiSeBleScannerService.class).create().startCommand(0, 1);
        // The reply uses channel 0, target 5 and sequence 7 with an empty payload.
        lamp.advertise(StandInLight.operationReply(0x0123, 0, KEY, 5, 7, new byte[0]), -55);
        // Stops on either a status or a failure callback, so a failure ends the wait early and
        // shows in the next assert.
        for (long end = System.currentTimeMillis() + 60000; screen.status == 0 && screen.failure == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The operation code handed to showDeviceStatus must be 555.
        assertEquals(555, screen.status);
        // Read back from storage by added time -100, the light now has lux 1.
        assertEquals(1, store.getDeviceById(-100L).getLux());
    }

    /**
     * Keeps only the operation code of the last status or failure callback; the others are
     * ignored.
     */
    static class RecordingCallback implements DeviceCallback {
        int status;
        int failure;

        @Override public void showDevice(WiSeDevice device) { }
        @Override public void showDeviceInfo(WiSeDevice device) { }
        @Override public void showDeviceOnline(WiSeDevice device) { }
        @Override public void showDeviceError(WiSeDevice device) { }
        @Override public void showCompatible(WiSeDevice device) { }
        @Override public void showConnectFailure(WiSeDevice device) { }
        @Override public void showUnreachable(WiSeDevice device) { }
        @Override public void showSensorsDone(WiSeDevice device) { }
        @Override public void showDeviceStatus(WiSeDevice device, int operation) { status = operation; }
        @Override public void showDeviceFailure(WiSeDevice device, int operation) { failure = operation; }
        @Override public void showDeviceResult(WiSeDevice device, int operation) { }
        @Override public void showReadValue(WiSeDevice device, int value, int operation) { }
        @Override public void onOperationSuccess(WiSeDevice device, int operation) { }
        @Override public void onOperationFailure(WiSeDevice device, int operation) { }
        @Override public void showError(String message) { }
        @Override public void onSuccess(String message) { }
        @Override public void hideProgress() { }
    }
}
