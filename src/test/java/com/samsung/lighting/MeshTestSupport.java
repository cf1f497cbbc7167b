/*
 * Builds the shared mesh fixture for tests: it switches on Bluetooth LE in Robolectric's shadows,
 * writes user, location and mesh network values into PreferenceStore, starts the SDK or the cloud,
 * and stores or pushes groups and lights. storeMesh must run before initMesh, because initMesh
 * builds the SDK's network info from what the preferences hold. startMeshApp combines the
 * Bluetooth, permission, preference and cloud steps for screen tests, and the group and light
 * helpers then write into the database it registered. Each helper that starts the SDK or the cloud
 * ends with StateHandler.setState(0), so the SDK state is 0 when the test begins.
 */
package com.samsung.lighting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.group.add.AddGroupResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.cloud.CloudGroupService;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.multi_account.AccountCloud;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;

import org.robolectric.Robolectric;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/** The mesh setup app tests share: user 5 in location 3, mesh network 0x0123 under KEY. */
public final class MeshTestSupport {

    /**
     * Sixteen bytes that storeMesh stores as Base64 under network_key; tests that read mesh
     * traffic pass this same array as the network key.
     */
    public static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private MeshTestSupport() {
    }

    /** The phone has Bluetooth LE, switched on. */
    public static void bluetoothOn(Context context) {
        // The feature flag and the adapter state are both set, since the package manager and the
        // default adapter are separate shadows.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Bluetooth on, the SDK started on the stored network (as the app builds it) and idle. */
    public static OperationResult initMesh(Context context) {
        bluetoothOn(context);
        OperationResult result = WiSeConnect.initialize(context, Utility.buildNetworkInfo(context));
        // Set after initialize, so whatever state initialization left behind is replaced with 0.
        StateHandler.setState(0);
        return result;
    }

    /** Stores user 5, location 3 and the mesh network (id 0x0123, KEY) as the app does. */
    public static PreferenceStore storeMesh(Context context) {
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
        prefs.putLong("network_id1", 0x0123);
        // NO_WRAP keeps the encoded key on one line, with no trailing newline in the stored
        // string.
        prefs.putString("network_key", Base64.encodeToString(KEY, Base64.NO_WRAP));
        return prefs;
    }

    /**
     * Bluetooth on, location granted, the mesh stored with source id 0x23, the cloud stand-in
     * started and the SDK idle; returns the stand-in (stop it after the test).
     */
    public static CloudStandIn startMeshApp(Application app) {
        // The database of this test's application: Robolectric makes the provider on first use, and
        // a thread an earlier test left running can have made it on that test's application.
        Robolectric.setupContentProvider(AppContentProvider.class, AppInfo.DATABASE_PROVIDER_AUTHORITY);
        bluetoothOn(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // storeMesh returns the store it wrote, so the source id lands in the same preferences as
        // the mesh.
        storeMesh(app).putInt("source_id", 0x23);
        CloudStandIn cloud = CloudTestSupport.startCloud(app);
        // Set last, so the SDK state is 0 after the cloud has started.
        StateHandler.setState(0);
        return cloud;
    }

    /** A group of location 3 (not stored yet). */
    public static WiSeGroup group(long meshId, int index, int type, String name) {
        WiSeGroup group = new WiSeGroup();
        group.setMeshId(meshId);
        group.setMeshGroupId(index);
        // The scene id carries the location: 3, as in storeMesh.
        group.setSceneId(3L);
        group.setGroupType(type);
        group.setGroupName(name);
        return group;
    }

    /** The same group, stored as the app stores it. */
    public static WiSeGroup storeGroup(Context context, long meshId, int index, int type, String name) {
        WiSeGroup group = group(meshId, index, type, name);
        new GroupStorage(context).insert(group);
        return group;
    }

    /** Pushes the group to the cloud as the offline sync does (CloudGroupService); returns the cloud's id for it. */
    public static long pushGroup(Context context, WiSeGroup group) throws Exception {
        ArrayList<WiSeGroup> groups = new ArrayList<>();
        groups.add(group);
        // A one-element array lets the anonymous callback write the id that the wait below reads.
        final long[] cloudId = {0};
        new CloudGroupService(context).sendGroupCreate(groups, new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                // The response's first group carries the value this helper returns as the cloud
                // id, read through getLastSeen.
                cloudId[0] = ((AddGroupResponse) response).getGroups().get(0).getLastSeen();
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
            }
        });
        // Waits until the callback has stored a positive value; onFailure writes nothing, so only
        // a success makes the condition true.
        AccountCloud.waitFor(() -> cloudId[0] > 0);
        return cloudId[0];
    }

    /** Stores light -21 ("Lamp", type 1001) linked to the group, priority 1, in location 3. */
    public static WiSeDevice storeLightIn(Context context, WiSeGroup group) {
        WiSeDevice light = new WiSeDevice();
        light.setAddedTime(-21);
        light.setUuid("0A0B0C0D0E0F");
        light.setSerialNumber("Lamp");
        light.setDeviceType(1001);
        new DeviceRepositoryImpl(context).insert(light);
        // The link is built after insert, from ids read off the light object and the group, with
        // location 3 and a final 0.
        WiSeDeviceGroupAssociation link = new WiSeDeviceGroupAssociation(light.getDeviceId(), light.getAddedTime(),
                light.getMeshId(), group.getMeshId(), group.getMeshGroupId(), 3L, 0);
        link.setPriority(1);
        new DeviceGroupAssociationDaoImpl(context).insertOrUpdate(link);
        return light;
    }
}
