/*
 * Runs devices through RegistrationManager against a CloudStandIn: one test adds, lists, edits and
 * deletes a device, and the others cover refusals. Requests are attached to the session opened in
 * setUp. Each handler call returns a code at once, and the cloud's answer arrives later in a
 * Result. One test removes the active network through Robolectric's ConnectivityManager shadow.
 * Before any request is sent, two refusals are checked, and the cloud's call count is compared
 * before and after to show that nothing reached it.
 */
package com.jaldevex.cloud.device;

import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;

import com.jaldevex.cloud.device.delete.DeleteDeviceRequest;
import com.jaldevex.cloud.device.delete.DeleteDeviceResponse;
import com.jaldevex.cloud.device.edit.EditDeviceRequest;
import com.jaldevex.cloud.device.edit.EditDeviceResponse;
import com.jaldevex.cloud.device.query.GetAllDevicesRequest;
import com.jaldevex.cloud.device.query.GetAllDevicesResponse;
import com.jaldevex.cloud.device.request.AddDeviceRequest;
import com.jaldevex.cloud.device.request.AddDeviceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Devices through RegistrationManager against the cloud stand-in, with the requests built as
 * CloudDeviceService builds them: add, list, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegistrationManagerTest {

    private CloudStandIn standIn;
    private CloudSession session;

    @Before
    public void setUp() {
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        session = CloudSession.open("registrationmanager");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Every field but the name is fixed, so each lamp has the same uuid and short id 17; deviceId
     * is left unset here and is given by the cloud on add.
     */
    private static CloudDevice lamp(String name) {
        CloudDevice device = new CloudDevice();
        device.setName(name);
        device.setUuid("0a1b2c3d-0000-4000-8000-000000000001");
        device.setHardwareVersion("1.0");
        device.setFirmwareVersion("2.3");
        device.setGroupId(0);
        device.setDeviceType(3);
        device.setStatus(1);
        device.setSequenceNumber(1);
        device.setShortId(17);
        device.setPairingInfo("c2lnbmF0dXJl");
        device.setLongId(1700000000000L);
        device.setLastHeartbeat(5);
        return device;
    }

    @Test
    public void addListEditDelete() throws Exception {
        // One handler, used through the DeviceRequestHandler interface, serves all four steps.
        DeviceRequestHandler devices = new RegistrationManager();

        AddDeviceRequest add = session.attach(new AddDeviceRequest());
        add.addDevice(lamp("Hall lamp"));
        Result added = new Result();
        // 0 means the add was accepted for sending; CloudSession.success then reads the answer
        // from added.
        assertEquals(0, devices.handleAddDevice(add, added).getCode());
        AddDeviceResponse addAnswer = CloudSession.success(added);
        assertEquals("Hall lamp", addAnswer.getDevices().get(0).getName());

        GetAllDevicesRequest list = session.attach(new GetAllDevicesRequest());
        list.setPageSize(50);
        list.setEnabled(true);
        list.setLocation(0.0);
        Result listed = new Result();
        devices.handleGetAllDevices(list, listed);
        GetAllDevicesResponse listAnswer = CloudSession.success(listed);
        assertEquals(1, listAnswer.getDevices().size());
        // The short id set by lamp (17) survives the round trip through the cloud.
        assertEquals(17, listAnswer.getDevices().get(0).getShortId());

        // Edit and delete must name the device by the id the cloud assigned on add; a fresh lamp
        // has none.
        long cloudId = addAnswer.getDevices().get(0).deviceId;
        CloudDevice renamed = lamp("Porch lamp");
        // A new lamp is used for the edit, so its only link to the stored device is this copied
        // id.
        renamed.deviceId = cloudId;
        EditDeviceRequest edit = session.attach(new EditDeviceRequest());
        edit.addDevice(renamed);
        Result edited = new Result();
        devices.handleEditDevice(edit, edited);
        EditDeviceResponse editAnswer = CloudSession.success(edited);
        assertEquals("Porch lamp", editAnswer.getDevices().get(0).getName());

        DeleteDeviceRequest delete = session.attach(new DeleteDeviceRequest());
        // The delete sends the renamed device, so it is matched by cloudId, not by name.
        delete.addDevice(renamed);
        Result deleted = new Result();
        devices.handleDeleteDevice(delete, deleted);
        DeleteDeviceResponse deleteAnswer = CloudSession.success(deleted);
        // The delete record echoes the cloud id as its request id, with type 1.
        assertEquals(Long.valueOf(cloudId), deleteAnswer.getRecords().get(0).getRequestId());
        assertEquals(1, deleteAnswer.getRecords().get(0).getType());
    }

    /**
     * A status other than 20001 (here an unknown session token) reaches onFailure with the
     * server's own code; without a network the add is refused with 406 and nothing is sent.
     */
    @Test
    public void serverRefusalAndNoNetwork() throws Exception {
        AddDeviceRequest stale = session.attach(new AddDeviceRequest());
        // This token was not issued by the session, so the cloud answers with INVALID_SESSION
        // instead of 20001.
        stale.setToken("0123456789abcdef");
        stale.addDevice(lamp("Hall lamp"));
        Result refused = new Result();
        new RegistrationManager().handleAddDevice(stale, refused);
        // The handler returns before the cloud answers, so the test waits for the callback before
        // reading refused.
        CloudTestSupport.await(refused);
        assertNull(refused.response);
        // onFailure leaves response null and passes on the server's code unchanged.
        assertEquals(CloudStandIn.INVALID_SESSION, refused.error.getCode());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next add is refused by the handler itself.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The call count taken here proves the refused add never reaches the cloud.
        int callsBefore = standIn.calls().size();
        AddDeviceRequest offline = session.attach(new AddDeviceRequest());
        offline.addDevice(lamp("Hall lamp"));
        // 406 is returned at once, with no callback needed.
        assertEquals(406, new RegistrationManager().handleAddDevice(offline, new Result()).getCode());
        assertEquals(callsBefore, standIn.calls().size());
    }

    /** A list whose later device has no name is refused with that device's code; nothing is sent. */
    @Test
    public void aListWithAnInvalidLaterDeviceIsRefused() throws Exception {
        ArrayList<CloudDevice> list = new ArrayList<>();
        list.add(lamp("Hall lamp"));
        // The empty name makes only the second device invalid; the first passes.
        list.add(lamp(""));
        AddDeviceRequest add = session.attach(new AddDeviceRequest());
        // setDevices checks every device and returns the code of the one that fails, here 102 from
        // the second entry.
        assertEquals(102, add.setDevices(list));
        int callsBefore = standIn.calls().size();
        // The handler refuses the stored list with that same code, before any call is made.
        assertEquals(102, new RegistrationManager().handleAddDevice(add, new Result()).getCode());
        assertEquals(callsBefore, standIn.calls().size());
    }
}
