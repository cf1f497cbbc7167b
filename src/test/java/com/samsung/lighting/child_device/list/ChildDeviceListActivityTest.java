/*
 * Drives the gateway's light list under Robolectric against a CloudStandIn server that is started
 * before each test and stopped after it. signIn opens a session and writes the location, network
 * id and a base64 network key into its preferences. Each test then stores devices in the
 * repository and launches the activity with the gateway id in its intent. It uses runUntil to pump
 * the main looper until background work shows a result. The first test checks the list order and
 * the firmware button's toast, both for an empty cloud answer and for a failing one; the second
 * stores a firmware record and expects a dialog naming its version.
 */
package com.samsung.lighting.child_device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;

/**
 * The DALI light list of a gateway lists the gateway's child lights from storage
 * (by name, in natural order) and its firmware button checks the gateway's firmware with the
 * cloud; with no firmware kept for it, and a failed call alike, that ends in "no firmware
 * available", while a newer firmware the cloud keeps is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildDeviceListActivityTest {

    /**
     * The gateway's id: children pass it as their parent, and the intent carries it as the parent
     * device id.
     */
    private static final long GATEWAY = 601L;
    /**
     * Sixteen bytes written as the network key preference, base64-encoded with NO_WRAP so the
     * stored string is a single line.
     */
    private static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * Created fresh in signIn and stopped in stopCloud, so each test sees only the calls it
     * recorded and the firmware it added.
     */
    private CloudStandIn cloud;

    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        cloud = CloudStandIn.start();
        // openSession returns the preference store of the session it opened for the named user;
        // the keys below are written into that same store.
        PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "daliowner");
        prefs.putLong("sub_org", 3L);
        prefs.putLong("network_id1", 0x0123);
        prefs.putString("network_key", Base64.encodeToString(KEY, Base64.NO_WRAP));
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void listsTheGatewaysLightsAndChecksItsFirmware() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        store.insert(device(GATEWAY, 0L, "Gateway", "gw-uuid"));
        // Two children of GATEWAY whose names sort differently as text and as numbers, plus a
        // top-level device with another uuid that must not be listed.
        store.insert(device(611L, GATEWAY, "DALI 10", "gw-uuid"));
        store.insert(device(612L, GATEWAY, "DALI 9", "gw-uuid"));
        store.insert(device(621L, 0L, "Porch", "other-uuid"));

        Intent intent = new Intent(context, ChildDeviceListActivity.class);
        intent.putExtra(ChildDeviceListActivity.PARENT_DEVICE_ID_KEY, GATEWAY);
        intent.putExtra(ChildDeviceListActivity.PARENT_DEVICE_NAME_KEY, "Gateway");
        final ChildDeviceListActivity screen =
                Robolectric.buildActivity(ChildDeviceListActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The list is filled off the main thread, so the rows can be counted only after the
        // adapter has some.
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });

        // Only the two children appear; the gateway itself and Porch are not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out with explicit bounds creates the row views; without this,
        // findViewByPosition in name would find no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Natural order puts "DALI 9" before "DALI 10", where a plain string sort would put "10"
        // first because '1' sorts before '9'.
        assertEquals("DALI 9", name(list, 0));
        assertEquals("DALI 10", name(list, 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_dali_settings).getVisibility());

        // The firmware button: the gateway goes to the cloud's firmware check.
        final int before = cloud.calls().size();
        // The click starts an asynchronous check whose only visible result is a toast, so the test
        // waits on the toast text. `before` holds the cloud's call count from before the click, so
        // the check is the call at that index.
        screen.findViewById(R.id.bt_ota).performClick();
        final String none = screen.getString(R.string.no_firmware_available);
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        CloudStandIn.Call check = cloud.calls().get(before);
        // The check is sent to a device-firmware path, and its JSON body carries the gateway's id
        // as longId (here "longId":601).
        assertTrue(check.path, check.path.contains("device-firmware"));
        assertTrue(check.body, check.body.contains("\"longId\":" + GATEWAY));

        // A failed check reads the same to the user.
        ShadowToast.reset();
        // The toast shadow was reset just before, so the wait below can succeed only on a toast
        // raised by this second click. failNext(500, 10) has the cloud answer with status 500.
        cloud.failNext(500, 10);
        screen.findViewById(R.id.bt_ota).performClick();
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(none, ShadowToast.getTextOfLatestToast());
    }

    /** A newer firmware kept by the cloud for the gateway's type is offered with its version. */
    @Test
    public void offersANewerFirmwareTheCloudHolds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        store.insert(device(GATEWAY, 0L, "Gateway", "gw-uuid"));
        store.insert(device(611L, GATEWAY, "DALI 1", "gw-uuid"));
        // A firmware record for device type 1001, which device() gives every device, with "2.4.0"
        // under the owner key; the stored gateway's model id is 2.3.0.
        cloud.addFirmware(new JSONObject().put("deviceType", 1001).put("owner", "2.4.0").put("quantity", 1));
        Intent intent = new Intent(context, ChildDeviceListActivity.class);
        intent.putExtra(ChildDeviceListActivity.PARENT_DEVICE_ID_KEY, GATEWAY);
        ChildDeviceListActivity screen = Robolectric.buildActivity(ChildDeviceListActivity.class, intent).setup().get();

        screen.findViewById(R.id.bt_ota).performClick();
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // The message view is the platform's android.R.id.message. The expected text joins
        // "Version" and the number with no space between them.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Version2.4.0"));
    }

    private static String name(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.textViewChildDeviceName)).getText().toString();
    }

    private static void runUntil(Callable<Boolean> done) throws Exception {
        // Polls the condition for at most 60 seconds, idling the main looper and sleeping 10 ms
        // between tries so background threads can post results. It never fails on a timeout
        // itself; the caller's assert does that.
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever work was posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device of the current location; a child names its gateway's id as parent. */
    private static WiSeDevice device(long id, long parent, String name, String uuid) {
        // The id goes in through setAddedTime and the parent id through setLastUpdate. The group
        // id value is id minus 600, so 611 gives 11.
        WiSeDevice device = new WiSeDevice();
        device.setAddedTime(id);
        device.setLastUpdate(parent);
        device.setLastSeenTime(3L);
        device.setGroupIdValue((int) (id - 600));
        device.setDeviceType(1001);
        device.setSerialNumber(name);
        device.setUuid(uuid);
        device.setModelId("2.3.0");
        // Lock state 3 for a top-level device (parent 0) and 0 for a child; GATEWAY gets 3 and 611
        // gets 0.
        device.setLockState(parent == 0 ? 3 : 0);
        return device;
    }
}
