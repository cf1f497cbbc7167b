/*
 * Drives BeaconManager through its BeaconRequestHandler interface within one session: it adds a
 * library beacon, lists the library, edits the beacon and deletes it by id. Each request is
 * prepared by session.attach and answered through a Result, which CloudSession.success turns into
 * the typed response. The steps share the server's state, so each relies on the one before it
 * having stored its change.
 */
package com.jaldevex.cloud.beacon;

import com.jaldevex.cloud.beacon.addlibrary.AddLibraryRequest;
import com.jaldevex.cloud.beacon.addlibrary.AddLibraryResponse;
import com.jaldevex.cloud.beacon.delete.BulkDeleteBeaconRequest;
import com.jaldevex.cloud.beacon.delete.BulkDeleteBeaconResponse;
import com.jaldevex.cloud.beacon.library.GetBeaconFromLibraryRequest;
import com.jaldevex.cloud.beacon.library.GetBeaconFromLibraryResponse;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;

/**
 * Library beacons through BeaconManager against the cloud stand-in, as CloudBeaconService calls
 * it: add (sendBeaconBatch), list (sendBeaconValue), edit (updateBeaconList), delete
 * (syncBeaconIds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeaconManagerTest {

    private CloudStandIn standIn;
    private CloudSession session;

    @Before
    public void setUp() {
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        // The session is opened after the instance starts, so its requests reach this test's
        // CloudStandIn.
        session = CloudSession.open("beaconmanager");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Builds a one-beacon list with fixed settings. Only the name and the id, carried in the
     * timestamp, vary between the add and the edit.
     */
    private static ArrayList<WiseCloudBeacon> beacons(String name, long beaconId) {
        WiseCloudBeacon beacon = new WiseCloudBeacon();
        beacon.setBeaconName(name);
        beacon.setVersion("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
        beacon.setInterval(100);
        beacon.setRssi(7);
        beacon.setTag("SLP");
        beacon.setOffset(3);
        // The add passes 0, while the edit and the delete below both use 6.
        beacon.setTimestamp(beaconId);
        ArrayList<WiseCloudBeacon> list = new ArrayList<>();
        list.add(beacon);
        return list;
    }

    @Test
    public void addListEditDelete() throws Exception {
        // Typed as the interface, so the test calls only what BeaconRequestHandler offers.
        BeaconRequestHandler handler = new BeaconManager();

        AddLibraryRequest add = session.attach(new AddLibraryRequest());
        add.setBeacons(beacons("Door", 0));
        Result added = new Result();
        // The immediate return code of handle must be 0 before the answer is awaited.
        assertEquals(0, handler.handle(add, added).getCode());
        AddLibraryResponse addAnswer = CloudSession.success(added);
        assertEquals("Door", addAnswer.getResults().get(0).getBeacon().getBeaconName());

        GetBeaconFromLibraryRequest fetch = session.attach(new GetBeaconFromLibraryRequest());
        fetch.setStart(0);
        fetch.setLimit(50);
        Result listed = new Result();
        handler.handle(fetch, listed);
        GetBeaconFromLibraryResponse listAnswer = CloudSession.success(listed);
        // The interval of 100 set in beacons must come back on the first listed beacon.
        assertEquals(100, listAnswer.getBeacons().get(0).getInterval());

        AddLibraryRequest edit = session.attach(new AddLibraryRequest());
        edit.setBeacons(beacons("Back door", 6));
        Result edited = new Result();
        // The edit goes through dispatch rather than handle, with the same request type as the
        // add.
        handler.dispatch(edit, edited);
        AddLibraryResponse editAnswer = CloudSession.success(edited);
        assertEquals("Back door", editAnswer.getResults().get(0).getBeacon().getBeaconName());

        BulkDeleteBeaconRequest delete = session.attach(new BulkDeleteBeaconRequest());
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(6);
        delete.setBeaconIds(ids);
        Result deleted = new Result();
        handler.handle(delete, deleted);
        BulkDeleteBeaconResponse deleteAnswer = CloudSession.success(deleted);
        // One beacon is expected in the answer for the single id sent.
        assertEquals(1, deleteAnswer.getBeacons().size());
    }
}
