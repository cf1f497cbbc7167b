/*
 * Builds beacon-related cloud requests and hands them to CloudManager's beacon service, or to a
 * new ArchiveManager for archive queries. Every request first gets session credentials from
 * attachSession in CloudServiceBase, except the bulk delete in syncBeaconIds. The paged fetch
 * methods take a decimal string cursor and an int limit, and return the extra code of the
 * handler's result as an operation id. Only sendBeaconValue, sendBeaconStatus and fetchBeacons
 * check the network and return -1 when it is down. The other fetch methods, and the list senders,
 * always issue their request.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.samsung.lighting.storage.device2.KeyValueStore;
import com.samsung.lighting.storage.dao.SyncTimeStore;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.util.NetworkUtil;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.archive.ArchiveManager;
import com.jaldevex.cloud.archive.beacon.BeaconListRequest;
import com.jaldevex.cloud.archive.beacon.request.AllArchivedBeaconsRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.addlibrary.AddLibraryRequest;
import com.jaldevex.cloud.beacon.configure.ConfigureRequest;
import com.jaldevex.cloud.beacon.configure.GetConfigureRequest;
import com.jaldevex.cloud.beacon.delete.BulkDeleteBeaconRequest;
import com.jaldevex.cloud.beacon.library.GetBeaconFromLibraryRequest;
import com.jaldevex.cloud.beacon.listen.get.GetBeaconDeviceListenRequest;
import com.jaldevex.cloud.beacon.listen.set.SetBeaconAlreadyAddedListenRequest;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CloudBeaconService extends CloudServiceBase {
    /*------ Constants -----------------*/

    private static final String LOG_TAG = "CloudBeaconManagement";
    /*------ Objects -----------------*/
    WiSeBeaconRepository beaconDao;
    KeyValueStore storage;
    Context appContext;

    /*------ Constructors -----------------*/

    public CloudBeaconService(Context context) {
        // The base constructor keeps the same context and builds the PreferenceStore read by
        // syncBeaconIds. This class also stores the context in appContext for its own network
        // checks.
        super(context);
        appContext = context;
        beaconDao = new WiSeBeaconRepository(appContext);
        storage = new SyncTimeStore(context);
    }

    /*------ Other Members-----------------*/

    public int sendBeaconValue(String beaconId, int requestId, CloudCallback callBack) {
        // A return of -1 tells the caller that no request was issued because the device is
        // offline.
        int operationId = -1;
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            return operationId;
        }
        GetBeaconFromLibraryRequest request = new GetBeaconFromLibraryRequest();
        request = attachSession(request);
        // The cursor string is parsed exactly by BigDecimal and then converted to a double, so
        // "1500" is sent as 1500.0. A non-numeric string throws NumberFormatException, which is
        // not caught here, so it reaches the caller before anything is sent.
        BigDecimal startId = new BigDecimal(beaconId);
        double start = startId.doubleValue();
        request.setStart(start);
        // The second argument, despite its name, is sent as the page size of the library query.
        request.setLimit(requestId);
        // The id returned to the caller is the extra code carried by the handler's result, not a
        // value created here.
        operationId = CloudManager.getInstance().getBeaconService().handle(request, callBack).getExtraCode();
        return operationId;
    }

    public void syncBeaconIds(ArrayList<Integer> cloudBeacons, CloudCallback callback) {
        // Nothing is sent when the user skipped login or the network is down. The session fields
        // are copied by hand from prefs instead of through attachSession, so the request id keeps
        // its default value.
        if (!prefs.getBoolean("is_skipped_log_in") &&
                NetworkUtil.isNetworkAvailable(appContext)) {
            BulkDeleteBeaconRequest request = new BulkDeleteBeaconRequest();
            request.setToken(prefs.getString("web_token"));
            request.setPhoneId(prefs.getLong("phone_long_id"));
            request.setBeaconIds(cloudBeacons);
            request.setOrganizationId(prefs.getLong("root_org"));
            CloudManager.getInstance().getBeaconService().handle(request, callback);
        }
    }

    /**
     * Same pattern as sendBeaconValue, but for the configuration query. The parsed cursor becomes
     * the start limit and the int argument becomes the end limit.
     */
    public int sendBeaconStatus(String beaconId, int requestId, CloudCallback callBack) {
        int operationId = -1;
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            GetConfigureRequest request = new GetConfigureRequest();
            request = attachSession(request);
            BigDecimal startId = new BigDecimal(beaconId);
            double end = startId.doubleValue();
            request.setStartLimit(end);
            request.setEndLimit(requestId);
            operationId = CloudManager.getInstance().getBeaconService().handle(request, callBack).getExtraCode();
        }
        return operationId;
    }

    /**
     * No network or login check is made. The ConfigureRequest is handed to the beacon service
     * whatever the connection state.
     */
    public void sendBeaconList(ArrayList<WiseCloudBeacon> cloudBeaconList, CloudCallback callback) {
        ConfigureRequest request = new ConfigureRequest();
        request = attachSession(request);
        request.setBeacons(cloudBeaconList);
        CloudManager.getInstance().getBeaconService().handle(request, callback);
    }

    public int fetchBeacons(String beaconId, int requestId, CloudCallback callBack) {
        int operationId = -1;
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            GetBeaconDeviceListenRequest request = new GetBeaconDeviceListenRequest();
            request = attachSession(request);
            BigDecimal startId = new BigDecimal(beaconId);
            double start = startId.doubleValue();
            request.setStart(start);
            request.setLimit(requestId);
            operationId = CloudManager.getInstance().getBeaconService().handle(request, callBack).getExtraCode();
        }
        return operationId;
    }

    /**
     * Adds the given beacons to the library with handle. updateBeaconList builds an identical
     * request but submits it through dispatch instead.
     */
    public void sendBeaconBatch(ArrayList<WiseCloudBeacon> beacons, CloudCallback callBack) {
        AddLibraryRequest request = new AddLibraryRequest();
        request = attachSession(request);
        request.setBeacons(beacons);
        CloudManager.getInstance().getBeaconService().handle(request, callBack);
    }

    /**
     * Unlike the beacon-service fetches, this method has no network check and uses a fresh
     * ArchiveManager on each call. The parsed string becomes the cursor and the int becomes the
     * limit.
     */
    public int fetchArchivedBeacon(String beaconId, int requestId, CloudCallback callBack) {

        BeaconListRequest request = new BeaconListRequest();
        request = attachSession(request);
        BigDecimal startId = new BigDecimal(beaconId);
        double end = startId.doubleValue();
        request.setCursor(end);
        request.setLimit(requestId);
        ArchiveManager archiveManager = new ArchiveManager();
        return archiveManager.handle(request, callBack).getExtraCode();
    }

    public void updateBeaconList(ArrayList<WiseCloudBeacon> beacons, CloudCallback callBack) {
        AddLibraryRequest request = new AddLibraryRequest();
        request = attachSession(request);
        request.setBeacons(beacons);
        // The same AddLibraryRequest as sendBeaconBatch is submitted here, but through dispatch
        // rather than handle.
        CloudManager.getInstance().getBeaconService().dispatch(request, callBack);

    }

    /**
     * Archive query for all archived beacons. The parsed string is sent as the start index and the
     * int as the limit, through a fresh ArchiveManager with no network check.
     */
    public int fetchArchivedBeaconLevel(String beaconId, int requestId, CloudCallback callBack) {

        AllArchivedBeaconsRequest request = new AllArchivedBeaconsRequest();
        request = attachSession(request);
        BigDecimal end = new BigDecimal(beaconId);
        double endBookmarkValue = end.doubleValue();
        request.setStartIndex(endBookmarkValue);
        request.setLimit(requestId);
        ArchiveManager archiveManager = new ArchiveManager();
        return archiveManager.handle(request, callBack).getExtraCode();
    }

    public void sendBeaconSettings(ArrayList<WiseCloudBeacon> addedCloudBeacons, CloudCallback callback) {
        // Sends the beacons already added on this device, with session credentials attached, to
        // the beacon service.
        SetBeaconAlreadyAddedListenRequest request = new SetBeaconAlreadyAddedListenRequest();
        request = attachSession(request);
        request.setBeacons(addedCloudBeacons);
        CloudManager.getInstance().getBeaconService().handle(request, callback);

    }
}
