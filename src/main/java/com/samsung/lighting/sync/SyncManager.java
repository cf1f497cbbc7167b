/*
 * Runs a periodic, paged pull of cloud data into local storage and reports progress to listeners
 * and by local broadcast. startWithListener sets the context, cursor store and sync state, then
 * starts a timer whose ticks post runSyncStep to the main thread. Most request methods claim a
 * numeric operation id in pendingRequests and send the cursor saved under their own key. Answers
 * come to onSuccess or onFailure, where completeRequest frees the id and a handler saves the page,
 * moves the cursor to the page's largest time and asks again while the total exceeds PAGE_SIZE.
 * When no id is left pending, listeners get onComplete.
 */
package com.samsung.lighting.sync;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.samsung.lighting.util.AppConstants;
import com.samsung.lighting.cloud.CloudBeaconService;
import com.samsung.lighting.cloud.CloudDeviceService;
import com.samsung.lighting.cloud.CloudGroupService;
import com.samsung.lighting.cloud.CloudSensorService;
import com.samsung.lighting.cloud.AccountStatusApi;
import com.samsung.lighting.cloud.AppPreferenceService;
import com.samsung.lighting.cloud.CloudScheduleService;
import com.samsung.lighting.cloud.CloudSensorAssociationService;
import com.samsung.lighting.cloud.CloudUserService;
import com.samsung.lighting.data.IconCallback;
import com.samsung.lighting.data.IconDownloader;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeBaseModel;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.dao.GroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.IconDao;
import com.samsung.lighting.storage.device2.KeyValueStore;
import com.samsung.lighting.storage.device2.OrganizationDao;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.device2.ScheduleDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;
import com.samsung.lighting.storage.device2.UserDao;
import com.samsung.lighting.storage.device2.UserOrgAssociationDao;
import com.samsung.lighting.storage.device2.UserPrivilegeDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.storage.dao.SqliteUserStore;
import com.samsung.lighting.storage.dao.SyncTimeStore;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.archive.DeviceGroupAssociationArchiveRequest;
import com.jaldevex.cloud.archive.beacon.BeaconArchiveRequest;
import com.jaldevex.cloud.archive.devices.AllArchivedDevicesRequest;
import com.jaldevex.cloud.archive.devices.DevicesResponse;
import com.jaldevex.cloud.archive.devicegroup.DeviceGroupAssociationArchiveResponse;
import com.jaldevex.cloud.archive.group.GroupArchiveRequest;
import com.jaldevex.cloud.archive.group.GroupArchiveResponse;
import com.jaldevex.cloud.archive.groupassociation.GroupAssociationArchiveRequest;
import com.jaldevex.cloud.archive.groupassociation.GroupAssociationArchiveResponse;
import com.jaldevex.cloud.archive.organization.OrganizationArchiveRequest;
import com.jaldevex.cloud.archive.organization.OrganizationArchiveResponse;
import com.jaldevex.cloud.archive.scene.SceneArchiveRequest;
import com.jaldevex.cloud.archive.scene.SceneArchiveResponse;
import com.jaldevex.cloud.archive.l.SchedulePagedRequest;
import com.jaldevex.cloud.archive.schedule.ScheduleArchiveResponse;
import com.jaldevex.cloud.archive.l.ScheduleSinceRequest;
import com.jaldevex.cloud.archive.schedule.ScheduleAssociationArchiveResponse;
import com.jaldevex.cloud.archive.sensor.ArchivedSensorAssociation;
import com.jaldevex.cloud.archive.m.SensorArchiveRequest;
import com.jaldevex.cloud.archive.sensor.SensorAssociationArchiveResponse;
import com.jaldevex.cloud.archive.userorg.ArchivedUserOrgAssociation;
import com.jaldevex.cloud.archive.userorg.UserOrgArchiveRequest;
import com.jaldevex.cloud.archive.userorg.UserOrgArchiveResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.listen.get.GetBeaconDeviceListenRequest;
import com.jaldevex.cloud.beacon.listen.get.GetBeaconDeviceListenResponse;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.association.CloudDeviceGroupAssociation;
import com.jaldevex.cloud.device.query.GetAllDevicesRequest;
import com.jaldevex.cloud.device.query.GetAllDevicesResponse;
import com.jaldevex.cloud.group.CloudGroup;
import com.jaldevex.cloud.group.CloudGroupAssociation;
import com.jaldevex.cloud.group.GroupSettings;
import com.jaldevex.cloud.group.association.get.GetGroupsSinceRequest;
import com.jaldevex.cloud.group.association.get.GetGroupsSinceResponse;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.group.fetch.GetAllGroupsRequest;
import com.jaldevex.cloud.group.fetch.GetAllGroupsResponse;
import com.jaldevex.cloud.icon.IconInfo;
import com.jaldevex.cloud.icon.details.IconDetailsRequest;
import com.jaldevex.cloud.icon.details.IconDetailsResponse;
import com.jaldevex.cloud.model.CloudOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.response.rate.RateDataResponse;
import com.jaldevex.cloud.response.rate.RateResponse;
import com.jaldevex.cloud.apppreference.SyncPageInfo;
import com.jaldevex.cloud.appprefs.get.GetAppPreferenceDetailsRequest;
import com.jaldevex.cloud.appprefs.get.GetAppPreferenceDetailsResponse;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.scene.CloudScene;
import com.jaldevex.cloud.scene.get.GetScenesRequest;
import com.jaldevex.cloud.scene.get.GetScenesResponse;
import com.jaldevex.cloud.schedule.CloudSchedule;
import com.jaldevex.cloud.schedule.association.CloudScheduleAssociation;
import com.jaldevex.cloud.schedule.association.get.GetScheduleAssociationsRequest;
import com.jaldevex.cloud.schedule.association.get.GetScheduleAssociationsResponse;
import com.jaldevex.cloud.schedule4.GetScheduleRequest;
import com.jaldevex.cloud.schedule4.ScheduleListResponse;
import com.jaldevex.cloud.sensor.association.SensorAssociationRequest;
import com.jaldevex.cloud.sensor.association.SensorAssociationResponse;
import com.jaldevex.cloud.sensor.link.SensorLinkModel;
import com.jaldevex.cloud.users.GetUsersRequest;
import com.jaldevex.cloud.users.UsersResponse;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.timed.TimedCommandResponse;
import com.jaldevex.cloud.api.records.timed.TimedListResult;
import com.jaldevex.cloud.utils.ApiError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * This class is responsible for api sync. Each request is checked whether it
 * is already added to the pending requests; if not, the request is made and its
 * operation id is added to the pending queue. After each response from the api
 * the operation id is removed from the pending queue, and once the pending
 * queue is empty the listeners are notified that the sync is finished.
 * A response whose total count exceeds the page size triggers the next page of
 * the same request.
 */
public class SyncManager implements IconCallback, CloudCallback {

    private static final String TAG = "com.samsung.lighting.i.a";

    /**
     * The single instance, created lazily by getInstance and reused for every later start and
     * stop.
     */
    private static SyncManager instance;
    /**
     * This flag is used to determine sync state
     */
    public static final short SYNC_STATE_NONE = -1;
    /**
     * Both the page size sent with each request and the limit for paging: a handler asks again
     * when the reported total minus this value is positive.
     */
    static final int PAGE_SIZE = AppConstants.SYNC_PAGE_SIZE;
    private static final Object LOCK = new Object();
    /**
     * Set by startWithListener and used by every store, service and broadcast. It is null before
     * the first start, so no request or notification should run before then.
     */
    Context context;
    /**
     * Cursor store keyed by small numbers. Each request reads its own key as the "since" value,
     * and each handler writes the page's largest time back under the same key, e.g. 85 for
     * schedules and 30 for the group archive.
     */
    KeyValueStore store;
    /**
     * Listeners told of start, progress, errors and finish. Duplicates and nulls are kept out by
     * addListener.
     */
    private ArrayList<BeaconEventListener> listeners = null;
    /**
     * Chooses which requests runSyncStep sends. It is replaced on every startWithListener, and
     * start() passes SYNC_STATE_NONE (-1), the full archive-then-list run.
     */
    private int syncState = 0;
    private PreferenceStore prefs = null;
    /**
     * Operation ids of requests sent and not yet answered. markPending adds, completeRequest
     * removes, stop clears. An empty list after an answer is taken as the end of the sync.
     */
    private ArrayList<Integer> pendingRequests = new ArrayList<>();
    /**
     * The user id of the most recent privilege request, which is whichever call ran last.
     */
    private long privilegeUserId = 0L;

    /**
     * Read on each timer tick. While true, ticks send nothing but the timer keeps running, and
     * answers already in flight still save and page.
     */
    private boolean paused = false;
    /**
     * Non-null only between startWithListener and stop. markPending reads null as a stopped sync
     * and refuses every request.
     */
    private Timer timer = null;

    /**
     * Only the listener list is made here; context, stores and the timer wait for
     * startWithListener.
     */
    private SyncManager() {
        listeners = new ArrayList<>();
    }

    /**
     * The null check is repeated inside LOCK, so two callers that both saw null before the lock
     * still create just one instance.
     */
    public static SyncManager getInstance() {

        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }

        return instance;
    }

    /**
     * This method start the sync without any listener
     *
     * @param context
     */
    public void start(Context context) {
        // Clears any pause, so start() also undoes pause(); startWithListener itself leaves the
        // paused flag as it is.
        paused = false;
        startWithListener(context, SYNC_STATE_NONE, null);
    }

    public void pause() {
        // Takes effect at the next tick. Requests already queued still answer and may ask for
        // their next pages.
        paused = true;
    }

    public void resume() {
        // The next tick checks the other conditions and sends again if they hold.
        paused = false;
    }

    public void startWithListener(final Context context, int contextState, BeaconEventListener beaconListener) {

        // Stored for all later calls, including those made from answer handlers and background
        // save tasks.
        this.context = context;

        AppLogger.logVerbose(TAG, "BACK GROUND SYNC STARTED .....");

        // A null listener is ignored, as start() passes one.
        addListener(beaconListener);
        // Both stores are rebuilt on every start, from this context.
        store = new SyncTimeStore(context);
        prefs = new PreferenceStore(context);
        // The state picked here holds for every later tick until the next start.
        syncState = contextState;
        // Cancelling the earlier timer keeps a single timer per instance; without this, repeated
        // starts would each tick on their own schedule.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        final TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {

                AppLogger.logInfo(TAG, ">> Timer tick catch! TIME : " + System.currentTimeMillis());
                // Only logged below; it does not affect whether the tick sends.
                boolean isSkipped = prefs.getBoolean("is_skipped_log_in");
                boolean isLoggedIn = prefs.getBoolean("is_logged_in");
                boolean isNetwork = NetworkUtil.isOnline(context);
                // Size of the cloud request queue at this moment; above 20 entries the tick sends
                // nothing, so a backlog is not added to.
                int count = RequestQueue.getInstance().size();
                // For example, 21 queued entries, or a paused sync, make this false even when
                // logged in and online.
                boolean isContinue = count <= 20 && isLoggedIn && isNetwork && !paused;
                if (isContinue) {
                    // The cloud queue is run from the main thread, where its answers arrive; adding
                    // to it from this timer thread could run two requests at once and hand one
                    // request's answer to another.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            runSyncStep();
                        }
                    });
                } else {
                    // A full queue or a pause is silent. Only a missing login or network reports
                    // error code 10 to listeners and the UI, once per tick.
                    if (!isLoggedIn || !isNetwork) {
                        notifyError(new ApiError(10, "No network or not logged in"));
                    }
                    AppLogger.logVerbose(TAG, "SYNC MANAGER SYNC No Started ..... isSkip" + isSkipped + " count" + count + " isLogin" + isLoggedIn + " isNetwork" + isNetwork);
                }
            }
        };
        // First tick after 1 s, then every 240 s. Each tick posts runSyncStep again, and
        // markPending drops repeats of requests still pending.
        timer.schedule(timerTask, 1000, (240) * 1000);
        // Listeners get onDetected(-1, -30, 0) and the UI a -30 broadcast as soon as the timer is
        // set, before the first tick runs.
        notifyAllListenersDone();
    }

    /**
     * Runs on the main thread, posted by a tick. States -2 and -1 break out of the switch into the
     * full request list below. Every other listed state sends only its own subset and returns, and
     * an unlisted state sends nothing.
     */
    private void runSyncStep() {

        switch (syncState) {

            // Icon, organization and preference go first. The full list then asks for icon and
            // organization again, and markPending refuses those while 195 and 200 are pending.
            case -2:
                requestIconSync();
                requestOrganizationSync();
                requestPreferenceSync();
                break;

            // Every archive pull is queued before the list requests that follow the switch, so the
            // full list sends only what these did not already claim.
            case -1:
                requestOrganizationArchiveSync();
                requestUserOrgArchiveSync();
                requestLocationArchiveSync();
                requestGroupArchiveSync();
                requestSceneArchiveSync();
                requestGroupAssociationArchiveSync();
                requestDeviceArchiveSync();
                requestSensorArchiveSync();
                requestScheduleArchiveSync();
                requestScheduleAssociationArchiveSync();
                break;

            // State 190 fetches only the icons (operation id 195); 190 is the group-association
            // archive's operation id.
            case 190:
                requestIconSync();
                return;

            // Organization state: archived organizations, icons and the organization list.
            case 200:
                requestOrganizationArchiveSync();
                requestIconSync();
                requestOrganizationSync();
                return;

            // Group state: archive pulls for groups, devices and sensor links, then icons, groups,
            // devices, group links and sensor links.
            case 210:
                requestGroupArchiveSync();
                requestDeviceArchiveSync();
                requestSensorArchiveSync();
                requestIconSync();
                requestGroupSync();
                requestDeviceSync();
                requestGroupAssociationSync();
                requestSensorAssociationSync();
                return;

            // Scene state: like the group state, but with the scene archive and scene list and
            // without group links.
            case 220:
                requestSceneArchiveSync();
                requestDeviceArchiveSync();
                requestSensorArchiveSync();
                requestIconSync();
                requestSceneSync();
                requestDeviceSync();
                requestSensorAssociationSync();
                return;

            // Device state: device, device-group and sensor archives, then devices, beacons and
            // sensor links.
            case 230:
                requestDeviceArchiveSync();
                requestDeviceGroupAssociationArchiveSync();
                requestSensorArchiveSync();
                requestDeviceSync();
                requestBeaconSync();
                requestSensorAssociationSync();
                return;

            // Sensor state: only the sensor archive and sensor links.
            case 240:
                requestSensorArchiveSync();
                requestSensorAssociationSync();
                return;

            // Schedule state: both schedule archives, then schedules and schedule links; these
            // cover ops 170, 160, 250 and 260.
            case 250:
                requestScheduleAssociationArchiveSync();
                requestScheduleArchiveSync();
                requestScheduleSync();
                requestScheduleAssociationSync();
                return;

            // Privileges are asked twice, for the saved user id (op 301, key 117) and for 0 (op
            // 300, key 116). privilegeUserId ends at 0.
            case 270:
                requestUserOrgArchiveSync();
                requestUserSync();
                requestPrivilegeSync(prefs.getLong("user_id"));
                requestPrivilegeSync(0L);
                return;

            // Location state: location and group-link archives, then icons, locations and group
            // links.
            case 280:
                requestLocationArchiveSync();
                requestGroupAssociationArchiveSync();
                requestIconSync();
                requestLocationSync();
                requestGroupAssociationSync();
                return;

            // Beacon state: only the beacon list, op 296.
            case 296:
                requestBeaconSync();
                return;

            default:
                return;
        }

        // the full sync runs after the archive (-1) and initial (-2) steps
        requestIconSync();
        requestOrganizationSync();
        requestPreferenceSync();
        requestUserSync();
        // As in the 270 state, the saved user's privileges and then the user-0 privileges; the
        // second call leaves privilegeUserId at 0.
        requestPrivilegeSync(prefs.getLong("user_id"));
        requestPrivilegeSync(0L);
        requestLocationSync();
        requestGroupSync();
        requestSceneSync();
        requestGroupAssociationSync();
        requestDeviceSync();
        requestBeaconSync();
        requestSensorAssociationSync();
        requestScheduleSync();
        requestScheduleAssociationSync();
        // Starts the icon download chain after every request is queued. It goes on through onSaved
        // and onFailed, not through the timer.
        downloadNextIcon();

    }

    /**
     * Downloads one icon at a time. The first icon getUnusedIcons returns goes to IconDownloader
     * with this as callback, and onSaved or onFailed calls back here for the next. An empty or
     * null list ends the chain.
     */
    private void downloadNextIcon() {
        ArrayList<WiSeIcon> icons = new GalleryIconStore(context).getUnusedIcons();
        if (icons != null && icons.size() > 0) {
            WiSeIcon cloudIcon = icons.get(0);
            AppLogger.logDebug(TAG, "DOWNLOADING FILE : \t" + cloudIcon.getIconUrl());
            try {
                // An exception from starting the download is logged, and this call starts nothing
                // more; a later call begins again from the list.
                new IconDownloader(context, cloudIcon, this).start();
            } catch (Exception e) {

                AppLogger.logDebug(TAG, "THREAD POOLL EXCPETIon called more than 10 times" + e.getMessage());

            }
        } else
            AppLogger.logDebug(TAG, "NO FILES TO DOWNLOAD ||" +
                    "NO FILES TO DOWNLOAD ||" +
                    "NO FILES TO DOWNLOAD ||");
    }

    /**
     * Takes no pending id, so it is not de-duplicated and does not hold off the finish check. It
     * is sent on each full step while IS_SYNCED_PREFERENCE_API is false, with the cursor under key
     * 7.
     */
    private void requestPreferenceSync() {
        AppPreferenceService cloudPreferenceService = new AppPreferenceService(context);
        if (!prefs.getBoolean("IS_SYNCED_PREFERENCE_API"))
            cloudPreferenceService.fetchAppPreferenceDetails(store.getString(7), PAGE_SIZE, this);
    }

    /**
     * Op 240, cursor key 45, which handleSensorAssociationResponse writes.
     */
    private void requestSensorAssociationSync() {
        CloudSensorAssociationService sensorService = new CloudSensorAssociationService(context);
        if (store != null && markPending(240))
            sensorService.fetchSensorAssociations(store.getString(45), PAGE_SIZE, this);
    }

    /**
     * Package-private so ScheduleSyncTask can ask for the next page. Op 250, cursor key 85,
     * written by that task.
     */
    final void requestScheduleSync() {
        CloudScheduleService scheduleService = new CloudScheduleService(context);
        if (store != null && markPending(250))
            scheduleService.fetchSchedules(store.getString(85), PAGE_SIZE, this);
    }

    /**
     * Op 260, cursor key 95, written by the schedule-link save task.
     */
    private void requestScheduleAssociationSync() {
        CloudScheduleService scheduleService = new CloudScheduleService(context);
        if (store != null && markPending(260))
            scheduleService.fetchScheduleAssociations(store.getString(95), PAGE_SIZE, this);
    }

    /**
     * Op 305, cursor key 65.
     */
    private void requestBeaconArchiveSync() {
        CloudBeaconService beaconService = new CloudBeaconService(context);
        if (store != null && markPending(305))
            beaconService.fetchArchivedBeacon(store.getString(65), PAGE_SIZE, this);
    }

    /**
     * Op 296, cursor key 118, which the beacon save task writes after each beacon.
     */
    private void requestBeaconSync() {
        CloudBeaconService beaconService = new CloudBeaconService(context);
        if (store != null && markPending(296))
            beaconService.fetchBeacons(store.getString(118), PAGE_SIZE, this);
    }

    /**
     * Op 180, cursor key 80, written by handleSensorArchiveResponse.
     */
    private void requestSensorArchiveSync() {
        CloudSensorAssociationService sensorService = new CloudSensorAssociationService(context);
        if (store != null && markPending(180))
            sensorService.fetchSensorAssociationArchive(store.getString(80), PAGE_SIZE, this);
    }

    /**
     * Op 150, cursor key 36. completeRequest clears 150 for this request type itself.
     */
    private void requestDeviceGroupAssociationArchiveSync() {
        CloudDeviceService deviceService = new CloudDeviceService(context);
        if (store != null && markPending(150))
            deviceService.fetchDeviceGroupAssociationArchive(store.getString(36), PAGE_SIZE, this);
    }

    /**
     * Op 190, cursor key 31.
     */
    private void requestGroupAssociationArchiveSync() {
        CloudGroupService groupService = new CloudGroupService(context);
        if (store != null && markPending(190))
            groupService.fetchGroupAssociationArchive(store.getString(31), PAGE_SIZE, this);
    }

    /**
     * Op 110, cursor key 4.
     */
    private void requestOrganizationArchiveSync() {
        AccountStatusApi organizationService = new AccountStatusApi(context);
        if (store != null && markPending(110))
            organizationService.fetchOrganizationArchive(store.getString(4), PAGE_SIZE, this);
    }

    /**
     * Op 295, cursor key 115.
     */
    private void requestUserOrgArchiveSync() {
        CloudUserService userService = new CloudUserService(context);
        if (store != null && markPending(295))
            userService.fetchUserOrgAssociationArchive(store.getString(115), PAGE_SIZE, this);
    }

    /**
     * Op 120, cursor key 35.
     */
    private void requestDeviceArchiveSync() {
        CloudDeviceService deviceService = new CloudDeviceService(context);
        if (store != null && markPending(120))
            deviceService.fetchDeviceArchive(store.getString(35), PAGE_SIZE, this);
    }

    /**
     * Group type 2 with op 290 and key 21. completeRequest maps a type-2 archive request back to
     * 290.
     */
    private void requestLocationArchiveSync() {
        CloudGroupService groupService = new CloudGroupService(context);
        if (store != null && markPending(290))
            groupService.fetchGroupArchive(2, store.getString(21), PAGE_SIZE, this);
    }

    /**
     * Group type 0 with op 130 and key 30. Any type other than 2 or 3 maps back to 130.
     */
    private void requestGroupArchiveSync() {
        CloudGroupService groupService = new CloudGroupService(context);
        if (store != null && markPending(130))
            groupService.fetchGroupArchive(0, store.getString(30), PAGE_SIZE, this);
    }

    /**
     * Group type 3 with op 140 and key 110, the same key handleSceneArchiveResponse writes.
     */
    private void requestSceneArchiveSync() {
        CloudGroupService groupService = new CloudGroupService(context);
        if (store != null && markPending(140))
            groupService.fetchGroupArchive(3, store.getString(110), PAGE_SIZE, this);
    }

    private void requestScheduleArchiveSync() {
        CloudScheduleService scheduleService = new CloudScheduleService(context);
        if (store != null && markPending(160))
            scheduleService.fetchScheduleArchive(store.getString(100), PAGE_SIZE, this);
    }

    private void requestScheduleAssociationArchiveSync() {
        CloudScheduleService scheduleService = new CloudScheduleService(context);
        if (store != null && markPending(170))
            scheduleService.fetchScheduleAssociationArchive(store.getString(105), PAGE_SIZE, this);
    }

    /**
     * Op 200, cursor key 5. The answer comes back as a RateDataResponse.
     */
    private void requestOrganizationSync() {
        AccountStatusApi organizationService = new AccountStatusApi(context);
        if (store != null && markPending(200))
            organizationService.fetchOrganizations(store.getString(5), PAGE_SIZE, this);
    }

    /**
     * Icon cursor is key 90, written by the icon save task. The 0 argument is passed as it stands.
     */
    private void requestIconSync() {
        // Operation id 195, its own: the group-association archive, asked for first in state -1,
        // holds 190. Unlike the others, this method does not check the store for null.
        if (markPending(195))
            new CloudSensorService(context).fetchIcons(store.getString(90), PAGE_SIZE, 0, this);
    }

    /**
     * Op 270, cursor key 1. The 2 argument is passed to fetchUsers as it stands.
     */
    private void requestUserSync() {
        CloudUserService userService = new CloudUserService(context);
        if (store != null && markPending(270))
            userService.fetchUsers(store.getString(1), 2, PAGE_SIZE, this);
    }

    /**
     * Op 280, cursor key 6, written by handleGroupResponse for group type 2.
     */
    private void requestLocationSync() {
        CloudGroupService groupService = new CloudGroupService(context);
        if (store != null && markPending(280))
            groupService.fetchLocations(store.getString(6), PAGE_SIZE, this);
    }

    /**
     * Op 210, cursor key 10, written by handleGroupResponse for group type 0.
     */
    private void requestGroupSync() {
        CloudGroupService groupService = new CloudGroupService(context);
        if (store != null && markPending(210))
            groupService.fetchGroups(store.getString(10), PAGE_SIZE, this);
    }

    /**
     * Op 220, cursor key 15, shared by the type-3 group save and handleSceneResponse.
     */
    private void requestSceneSync() {
        CloudGroupService groupService = new CloudGroupService(context);
        if (store != null && markPending(220))
            groupService.fetchScenes(store.getString(15), PAGE_SIZE, this);
    }

    /**
     * Op 225, cursor key 16, written by the group-link save task.
     */
    private void requestGroupAssociationSync() {
        CloudGroupService groupService = new CloudGroupService(context);
        if (store != null && markPending(225))
            groupService.fetchGroupAssociations(store.getString(16), PAGE_SIZE, this);
    }

    /**
     * Op 230, cursor key 20. handleDeviceResponse pages but writes no cursor itself.
     */
    private void requestDeviceSync() {
        CloudDeviceService deviceService = new CloudDeviceService(context);
        if (store != null && markPending(230))
            deviceService.fetchDevices(store.getString(20), PAGE_SIZE, this);
    }

    /**
     * Records the user id before checking pending, even if that request is refused.
     */
    private void requestPrivilegeSync(long userId) {
        CloudUserService userService = new CloudUserService(context);
        privilegeUserId = userId;
        // User id 0 uses op 300 and key 116, any other id op 301 and key 117, so both can be
        // pending at once. A second non-zero id is refused while 301 is pending.
        if (store != null) {
            if (userId == 0L && markPending(300))
                userService.fetchUserPrivileges(store.getString(116), PAGE_SIZE, userId, this);
            else if (userId != 0L && markPending(301))
                userService.fetchUserPrivileges(store.getString(117), PAGE_SIZE, userId, this);
        }
    }

    /**
     * This method stop the sync service which was running in the background
     */
    public void stop() {
        // Listeners, stores and context stay in place, so a later start can run with the same
        // listeners.
        paused = false;
        // Cleared so that after a later start, ids left from unanswered requests do not block
        // their requests.
        pendingRequests.clear();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * This method marking the operation code as provided in pending queue
     *
     * @param operationId
     * @return true if the operation was not pending yet and has been added
     */
    private synchronized boolean markPending(int operationId) {

        // a stopped sync (log out) sends nothing more: a tick posted before stop() or a page
        // saved after it would otherwise ask with the session that is gone
        if (timer != null && !pendingRequests.contains(operationId)) {
            // For example, two requestGroupSync calls before an answer: the first adds 210 and
            // returns true, the second finds 210 and returns false.
            pendingRequests.add(operationId);
            return true;
        }
        return false;

    }

    /**
     * This method will remove the operation id from the pending queue after
     * response for that module
     *
     * @param operationId operation id of the request to the api server
     */
    private synchronized boolean removePending(int operationId) {
        // Integer.valueOf makes this remove(Object); a bare int would remove by index. The result
        // is false for an id that is not pending, such as -1.
        return pendingRequests.remove(Integer.valueOf(operationId));
    }

    /**
     * This method will add any listeners to the sync this will be used to notify
     * with some start of and ending the sync
     *
     * @param eventListener
     * @return all the listeners this will be used to add in outer class side
     * also provide the clarity with total number of listener been added
     */
    public ArrayList<BeaconEventListener> addListener(BeaconEventListener eventListener) {

        // Null and an already added listener are ignored, so one listener gets each event once.
        if (eventListener != null) {
            if (!listeners.contains(eventListener)) {
                listeners.add(eventListener);
            }
        }

        // The live list is returned, not a copy, so changes by the caller reach later
        // notifications.
        return listeners;
    }

    /**
     * This method will remove any listeners from the sync this will be used to notify
     * with some start of sync and ending the sync
     *
     * @param eventListener
     * @return all the listeners this will be used to remove in outer class side
     */
    public ArrayList<BeaconEventListener> removeListener(BeaconEventListener eventListener) {

        // Removing a listener not in the list, or null, leaves it unchanged.
        if ((eventListener != null) && listeners.contains(eventListener)) {
            listeners.remove(eventListener);
        }

        return listeners;
    }

    /**
     * This method will notify the listeners when the sync is started
     */
    private synchronized void notifyAllListenersDone() {
        // Sent once per startWithListener: onDetected with op -30 and progress 0, then the same
        // -30 broadcast that notifyFinished sends.
        for (BeaconEventListener listener : listeners) {
            if (listener != null) {
                listener.onDetected(-1, -30, 0);
            }
        }
        broadcastUiUpdate(-30, 0, null);
    }

    /**
     * This method will notify when sync process is finished, after
     * all pending queue is finished
     */
    private synchronized void notifyFinished() {
        try {
            // Each listener gets onComplete(-1). An exception from one listener is logged and the
            // listeners after it are skipped.
            for (BeaconEventListener listener : listeners) {
                if (listener != null) {
                    listener.onComplete(-1);
                }
            }
            broadcastUiUpdate(-30, 0, null);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getLocalizedMessage());
        }
    }

    /**
     * This method will notify which module is currently synchronizing from server
     */
    private synchronized void notifyListenersProgress(int op, int progress) {
        // Listeners get the op and progress, but the broadcast carries the op with error code 0
        // and no progress value.
        for (BeaconEventListener listener : listeners) {
            if (listener != null) {
                listener.onDetected(-1, op, progress);
            }
        }
        broadcastUiUpdate(op, 0, null);
    }

    /**
     * This method notify only error occurred while sync operation been going on
     * Details of error
     *
     * @param error
     */
    private synchronized void notifyError(ApiError error) {
        try {

            // Also locks the list itself while calling listeners, on top of the method lock.
            synchronized (listeners) {

                for (BeaconEventListener listener : listeners) {
                    if (listener != null) {
                        listener.onResult(-1, error);
                    }
                }
            }

            // The UI sees op -35 with the error's code and message. An exception here, such as
            // from a listener, is only logged.
            broadcastUiUpdate(-35, error.getCode(), error.getMessage());
        } catch (Exception e) {
            AppLogger.logError(TAG, "Exception " + e.getMessage());
        }

    }

    /**
     * Uses the local broadcast manager of the stored context, so it needs startWithListener to
     * have run. Receivers of ACTION_UI_UPDATE read the op, code and message extras.
     */
    private synchronized void broadcastUiUpdate(int op, int err, String msg) {
        Intent intent = new Intent("ACTION_UI_UPDATE");
        // The sync-type extra is SYNC_STATE_NONE whatever syncState is.
        intent.putExtra("EXTRA_ERROR_SYNC_TYPE", SYNC_STATE_NONE);
        intent.putExtra("EXTRA_OPERATION_ID", op);
        intent.putExtra("EXTRA_OPERATION_ID", op);
        intent.putExtra("EXTRA_ERROR_CODE", err);
        intent.putExtra("EXTRA_ERROR_MESSAGE", msg);
        AppLogger.logDebug(TAG, "TRIGGER BROADCAST : OFFLINE MANAGEr");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*=================================================================
            COMPLETE THE CALL BACK
    =================================================================*/

    @Override
    public void onSuccess(CloudRequest request, ApiResponse response) {

        // The id is freed before the handler runs, so a handler that finds more pages can claim it
        // again at once; in the other order its re-request would be refused as still pending.
        completeRequest(request);
        if (response instanceof SensorAssociationArchiveResponse) {
            handleSensorArchiveResponse(response);
        } else if (response instanceof DeviceGroupAssociationArchiveResponse) {
            handleDeviceGroupAssociationArchiveResponse(response);
        } else if (response instanceof GroupAssociationArchiveResponse) {
            handleGroupAssociationArchiveResponse(response);
        } else if (response instanceof OrganizationArchiveResponse) {
            handleOrganizationArchiveResponse(response);
        } else if (response instanceof UserOrgArchiveResponse) {
            handleUserOrgArchiveResponse(response);
        } else if (response instanceof DevicesResponse) {
            handleDeviceArchiveResponse(response);
        } else if (response instanceof GroupArchiveResponse) {
            // The request's group type picks the cursor key and paging, since one response type
            // serves locations, groups and scenes.
            int groupType = ((GroupArchiveRequest) request).getGroupType();
            handleGroupArchiveResponse(groupType, response);
        } else if (response instanceof ScheduleArchiveResponse) {
            handleScheduleArchiveResponse(response);
        } else if (response instanceof GetBeaconDeviceListenResponse) {
            handleBeaconResponse(response);
        } else if (response instanceof ScheduleAssociationArchiveResponse) {
            handleScheduleAssociationArchiveResponse(response);
        } else if (response instanceof RateDataResponse) {
            handleOrganizationResponse(response);
        } else if (response instanceof GetAppPreferenceDetailsResponse) {
            handlePreferenceResponse(response);
        } else if (response instanceof IconDetailsResponse) {
            handleIconResponse(response);
        } else if (response instanceof UsersResponse) {
            // A user page feeds two handlers: the save task for users and links, and a direct
            // rewrite of user-organization links on this thread.
            handleUserResponse(response);
            handleUserLocationResponse(response);
        } else if (response instanceof TimedListResult) {
            // The request's own user id is used when it carries one; otherwise privilegeUserId,
            // the id of the last requestPrivilegeSync call, which is 0 after a full step.
            handlePrivilegeResponse(response, request instanceof TimedCommandResponse
                    ? ((TimedCommandResponse) request).getUserId() : privilegeUserId);
        } else if (response instanceof GetAllGroupsResponse) {
            // getOffset() of the request is used as the group type: 0 groups, 2 locations, 3
            // scenes.
            int groupType = ((GetAllGroupsRequest) request).getOffset();
            handleGroupResponse(groupType, response);
        } else if (response instanceof GetGroupsSinceResponse) {
            handleGroupAssociationResponse(response);
        } else if (response instanceof GetAllDevicesResponse) {
            handleDeviceResponse(response);
        } else if (response instanceof SensorAssociationResponse) {
            handleSensorAssociationResponse(response);
        } else if (response instanceof ScheduleListResponse) {
            handleScheduleResponse(response);
        } else if (response instanceof GetScheduleAssociationsResponse) {
            handleScheduleAssociationResponse(response);
        }

        // Checked right after dispatch. Handlers that save on an AsyncTask may still be writing,
        // and may yet ask for a next page, when onComplete goes out.
        if (null == pendingRequests || pendingRequests.size() <= 0) {
            notifyFinished();
        }
    }

    /**
     * This method finds the operation id of the finished request, notifies the
     * listeners and removes the operation from the pending queue
     *
     * @param request the finished request
     */
    private void completeRequest(CloudRequest request) {
        // Maps the request type back to the op id its request method claimed, reports progress -20
        // for it and frees it. For example, a GetAllDevicesRequest maps to 230, as claimed by
        // requestDeviceSync.
        int op;
        // Follows the types used by the three archive requests: 3 to 140 (scenes), 2 to 290
        // (locations), anything else to 130 (groups).
        if (request instanceof GroupArchiveRequest) {
            int groupType = ((GroupArchiveRequest) request).getGroupType();
            if (groupType == 3) {
                op = 140;
            } else if (groupType == 2) {
                op = 290;
            } else {
                op = 130;
            }
        } else if (request instanceof GroupAssociationArchiveRequest) {
            op = 190;
        } else if (request instanceof SceneArchiveRequest) {
            op = 140;
        } else if (request instanceof BeaconArchiveRequest) {
            op = 305;
        } else if (request instanceof AllArchivedDevicesRequest) {
            op = 120;
        } else if (request instanceof SchedulePagedRequest) {
            op = 160;
        } else if (request instanceof OrganizationArchiveRequest) {
            op = 110;
        } else if (request instanceof SensorArchiveRequest) {
            op = 180;
        } else if (request instanceof ScheduleSinceRequest) {
            op = 170;
        } else if (request instanceof UserOrgArchiveRequest) {
            op = 295;
        } else if (request instanceof DeviceGroupAssociationArchiveRequest) {
            // Progress for 150 is reported and 150 freed here; the shared tail below then runs for
            // 105.
            notifyListenersProgress(150, -20);
            removePending(150);
            op = 105;
        } else if (request instanceof RateResponse) {
            // The organization list request, claimed as 200 by requestOrganizationSync.
            op = 200;
        } else if (request instanceof GetAppPreferenceDetailsRequest) {
            // The preference request never claims 205, so removing it finds nothing.
            op = 205;
        } else if (request instanceof IconDetailsRequest) {
            op = 195;
        } else if (request instanceof GetUsersRequest) {
            op = 270;
        } else if (request instanceof TimedCommandResponse) {
            // Same split as requestPrivilegeSync: user id 0 frees 300, any other id 301.
            if (((TimedCommandResponse) request).getUserId() == 0L)
                op = 300;
            else
                op = 301;
        } else if (request instanceof GetAllGroupsRequest) {
            // Same types as handleGroupResponse. A type outside 0, 2 and 3 maps to -1 and frees
            // nothing.
            int groupType = ((GetAllGroupsRequest) request).getOffset();
            if (groupType == 0) {
                op = 210;
            } else if (groupType == 3) {
                op = 220;
            } else if (groupType == 2) {
                op = 280;
            } else {
                op = -1;
            }
        } else if (request instanceof GetScenesRequest) {
            op = 220;
        } else if (request instanceof GetAllDevicesRequest) {
            op = 230;
        } else if (request instanceof SensorAssociationRequest) {
            op = 240;
        } else if (request instanceof GetBeaconDeviceListenRequest) {
            op = 296;
        } else if (request instanceof GetScheduleRequest) {
            op = 250;
        } else if (request instanceof GetScheduleAssociationsRequest) {
            op = 260;
        } else if (request instanceof GetGroupsSinceRequest) {
            op = 225;
        } else {
            // An unmapped request reports progress for -1, and removal finds nothing because -1 is
            // never claimed.
            op = -1;
        }

        // Every answered request reports progress -20 to listeners and the UI before its data is
        // saved.
        notifyListenersProgress(op, -20);
        removePending(op);
    }

    /**
     * Saves one type-3 device-group link per device of the scene, with its colour-temperature
     * setting and status 1. A null device list saves nothing.
     */
    private void saveDeviceGroupAssociations(CloudScene scene, DeviceGroupAssociationDao associationDao) {
        ArrayList<CloudDevice> sceneDevices = scene.getDevices();
        if (null != sceneDevices) {
            DeviceDao deviceDao = new DeviceRepositoryImpl(context);
            for (CloudDevice sceneDevice : sceneDevices) {

                WiSeDevice device = deviceDao.getDeviceById(sceneDevice.getDeviceId());
                // A scene device not stored locally still gets a link, with mesh id 0.
                int meshId = device == null ? 0 : device.getMeshId();

                WiSeDeviceGroupAssociation deviceGroup = new WiSeDeviceGroupAssociation(sceneDevice.getDeviceId(), meshId, scene.getSceneId(), scene.getMeshGroupId(), scene.getOrganizationId(), 3);
                deviceGroup.setTemperature(sceneDevice.getCtSetting());
                deviceGroup.setStatus(1);
                associationDao.insert(deviceGroup);
            }

        }
    }

    @Override
    public void onFailure(CloudRequest request, ApiError error) {
        AppLogger.logDebug(TAG, "FAILED FAILED FAILED");
        completeRequest(request);
        handleAuthError(error);
        if (null == pendingRequests || pendingRequests.size() <= 0) {
            notifyFinished();
        }
    }

    private void handleAuthError(ApiError error) {
        if (null == error) return;

        // Only these two codes raise ACTION_INVALID_AUTH; every other error just frees its id, and
        // a null error is ignored.
        if (error.getCode() == 20038 || error.getCode() == 20005) {
            Intent invalidAuthIntent = new Intent("ACTION_INVALID_AUTH");
            LocalBroadcastManager.getInstance(context).sendBroadcast(invalidAuthIntent);
        }
    }

    /**
     * Runs on the answering thread without a try/catch. Each archived group's id and type go to
     * getGroupStatus while the largest updated time is tracked. The cursor and paging then follow
     * the group type: 2 uses key 21, 0 key 30, 3 key 110, and any other type writes nothing.
     */
    private void handleGroupArchiveResponse(int groupType, ApiResponse response) {
        GroupArchiveResponse archiveResponse = (GroupArchiveResponse) response;
        ArrayList<CloudGroup> groups = archiveResponse.getGroups();
        // Starts at 0, so any positive time replaces it. Times 1500, 1800 and 1700 leave 1800 as
        // the stored cursor.
        BigDecimal mx = new BigDecimal(0.0);
        if (groups != null && groups.size() > 0) {
            GroupDao groupDao = new GroupStorage(context);
            for (CloudGroup group : groups) {
                mx = mx.max(new BigDecimal(group.getUpdatedTime()));
                groupDao.getGroupStatus(group.getGroupId(), group.getGroupType());
            }

            if (groupType == 2) {
                store.putString(21, mx.toPlainString());
                // Pages only for a non-empty page. For a total of 120 and a page size of 50, 70 >
                // 0 asks for the type-2 archive again from key 21.
                if (archiveResponse.getTotalCount() - PAGE_SIZE > 0) {
                    requestLocationArchiveSync();
                }
            } else if (groupType == 0) {
                store.putString(30, mx.toPlainString());
                if (archiveResponse.getTotalCount() - PAGE_SIZE > 0) {
                    requestGroupArchiveSync();
                }
            } else if (groupType == 3) {
                store.putString(110, mx.toPlainString());
                if (archiveResponse.getTotalCount() - PAGE_SIZE > 0) {
                    requestSceneArchiveSync();
                }
            }
        }

    }

    private void handleSensorArchiveResponse(ApiResponse response) {
        // Any exception, such as from parsing a time, is logged, and the rest of the page, its
        // cursor write and the next-page request are skipped.
        try {
            SensorAssociationDao sensorDao = new SensorAssociationDbStore(context);
            SensorAssociationArchiveResponse archiveResponse = (SensorAssociationArchiveResponse) response;
            ArrayList<ArchivedSensorAssociation> archivedList = archiveResponse.getAssociations();
            if (archivedList != null && archivedList.size() > 0) {
                BigDecimal mx = new BigDecimal(0.0);
                for (ArchivedSensorAssociation archived : archivedList) {
                    mx = mx.max(new BigDecimal(archived.getUpdatedTime()));
                    WiSeSensorAssociation association = new WiSeSensorAssociation();
                    association.setAssociationId(archived.getAssociationId());
                    association.setSensorDeviceId(archived.getSensorDeviceId());
                    association.setGroupId(archived.getGroupId());
                    association.setTargetDeviceId(archived.getTargetDeviceId());
                    association.setGroupId(archived.getTargetGroupId());
                    association.setAssociationId(archived.getAssociationId());
                    association.setTargetType(2);
                    association.setSensorType(archived.getSensorType());
                    // The lookup below uses the values left by the last setters: the target group
                    // id as group, the sensor id as association id (cast to int) and target type
                    // 2.
                    association.setAssociationId(archived.getSensorId());
                    association.setStatus(1);
                    // This sets this item's own archived time.
                    association.setUpdatedTime(new BigDecimal(archived.getUpdatedTime()).longValue());
                    WiSeSensorAssociation existing = sensorDao.findSensorLink(association.getSensorDeviceId(), association.getTargetDeviceId(), association.getGroupId(),
                            association.getSensorType(), (int) association.getAssociationId(), association.getTargetType());
                    if (existing != null) {
                        // The stored time is divided by 1000 before comparing, e.g.
                        // 1,700,000,000,000 becomes 1,700,000,000.
                        long associatedTime = existing.getUpdatedTime() / 1000L;
                        // An archive time of 1,700,000,100 beats that converted time, so
                        // setSensorStatus is called. An equal or older archive time leaves the
                        // link as it is.
                        if (association.getUpdatedTime() > associatedTime) {
                            AppLogger.logDebug(TAG, "Deleting Sensor association");
                            AppLogger.logDebug(TAG, "Sensor Association Archived Time:->" + association.getUpdatedTime());
                            AppLogger.logDebug(TAG, "Sensor Associated time:->" + existing.getUpdatedTime());
                            sensorDao.setSensorStatus(association.getSensorDeviceId(), association.getTargetDeviceId(), association.getGroupId(), (int) association.getAssociationId(), association.getTargetType());
                        } else {
                            AppLogger.logDebug(TAG, "Not deleting the sensor association");
                            AppLogger.logDebug(TAG, "Sensor Association Archived Time:->" + association.getUpdatedTime());
                            AppLogger.logDebug(TAG, "Sensor Associated time:->" + existing.getUpdatedTime());
                        }
                    }
                }
                store.putString(80, mx.toPlainString());
                // Pages only after a non-empty page, once key 80 holds the new cursor.
                if (archiveResponse.getTotalCount() - PAGE_SIZE > 0) {
                    requestSensorArchiveSync();
                }
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e.getLocalizedMessage());
        }
    }

    private void handleUserOrgArchiveResponse(final ApiResponse response) {
        // Any exception is logged, and the rest of the page, its cursor and paging are skipped.
        try {

            UserOrgAssociationDao mAssociationDao = new UserOrgAssociationStore(context);
            UserOrgArchiveResponse archiveResponse = (UserOrgArchiveResponse) response;
            ArrayList<ArchivedUserOrgAssociation> archivedList = archiveResponse.getAssociations();
            if (archivedList != null && archivedList.size() > 0) {
                BigDecimal mx = new BigDecimal(0.0);
                for (ArchivedUserOrgAssociation archived : archivedList) {
                    mx = mx.max(new BigDecimal(archived.getUpdatedTime()));
                    // Each archived user-organization pair is removed without a time check.
                    mAssociationDao.removeAssociation(archived.getUserId(), archived.getOrganizationId());
                }
                store.putString(115, mx.toPlainString());
                if (archiveResponse.getTotalCount() - PAGE_SIZE > 0) {
                    requestUserOrgArchiveSync();
                }
            }

        } catch (Exception e) {

            AppLogger.logError(TAG, e.getLocalizedMessage());

        }
    }

    private void handleOrganizationArchiveResponse(final ApiResponse response) {
        try {
            OrganizationDao organizationDao = new OrganizationStorage(context);
            OrganizationArchiveResponse archiveResponse = (OrganizationArchiveResponse) response;
            ArrayList<CloudOrganization> organizations = archiveResponse.getOrganizations();
            if (organizations != null && organizations.size() > 0) {

                BigDecimal mx = new BigDecimal(0.0);
                PreferenceStore mPrefs = new PreferenceStore(context);
                // The selected organization is read once per page, before deletions start.
                long organizationId = mPrefs.getLong("sub_org");
                for (CloudOrganization organization : organizations) {

                    mx = mx.max(new BigDecimal(organization.getUpdatedTime()));
                    // Each archived organization is deleted without a time check. If it was the
                    // selected one, the selection is reset to -1.
                    organizationDao.deleteOrganization(organization.getId());
                    if (organizationId == organization.getId()) {
                        mPrefs.putLong("sub_org", -1L);
                    }
                }
                // Cursor key 4 holds the page's largest time, then paging repeats while the total
                // exceeds PAGE_SIZE.
                store.putString(4, mx.toPlainString());
                if (archiveResponse.getTotalCount() - PAGE_SIZE > 0) {
                    requestOrganizationArchiveSync();
                }
            }

        } catch (Exception e) {
            AppLogger.logError(TAG, e.getLocalizedMessage());
        }
    }

    private void handleGroupAssociationArchiveResponse(final ApiResponse response) {
        try {

            GroupAssociationDao dbStore = new GroupAssociationDao(context);
            GroupAssociationArchiveResponse archiveResponse = (GroupAssociationArchiveResponse) response;
            ArrayList<CloudGroupAssociation> archivedList = archiveResponse.getAssociations();
            if (archivedList != null && archivedList.size() > 0) {
                BigDecimal mx = new BigDecimal(0.0);
                for (CloudGroupAssociation archived : archivedList) {
                    mx = mx.max(new BigDecimal(archived.getUpdatedTime()));

                    if (null != archived) {
                        // Stored links are looked up by parent group, child group and association
                        // id; only the first one found is compared.
                        ArrayList<WiSeGroupAssociation> groupAssociations = dbStore.getLinkPage(archived.getParentGroupId(), archived.getChildGroupId(), archived.getAssociationId());
                        if ((null != groupAssociations) && groupAssociations.size() > 0) {
                            WiSeGroupAssociation groupAssociation = groupAssociations.get(0);
                            if (null != groupAssociation) {
                                // The leading number of the archive's time string is compared with
                                // the stored link's time. Only a strictly newer archive deletes
                                // the link.
                                long date = Utility.parseLeadingLong(archived.getUpdatedTime());
                                if (date > groupAssociation.getUpdatedTime()) {
                                    AppLogger.logDebug(TAG, "Deleting Group Association");
                                    AppLogger.logDebug(TAG, "Group Association Archived Time:->" + date);
                                    AppLogger.logDebug(TAG, "Group Associated time:->" + groupAssociation.getUpdatedTime());
                                    dbStore.deleteLink(archived.getParentGroupId(), archived.getChildGroupId(), archived.getAssociationId());
                                } else {
                                    AppLogger.logDebug(TAG, "Not deleting Group Association");
                                    AppLogger.logDebug(TAG, "Group Association Archived Time:->" + date);
                                    AppLogger.logDebug(TAG, "Group Associated time:->" + groupAssociation.getUpdatedTime());
                                }
                            }
                        }
                    }
                }
                store.putString(31, mx.toPlainString());
                if (archiveResponse.getTotalCount() - PAGE_SIZE > 0) {
                    requestGroupAssociationArchiveSync();
                }
            }

        } catch (Exception e) {
            AppLogger.logError(TAG, e.getLocalizedMessage());
        }
    }

    private void handleDeviceGroupAssociationArchiveResponse(ApiResponse response) {
        try {

            // Any exception is logged, and the rest of the page, cursor key 36 and paging are
            // skipped.
            DeviceGroupAssociationDao dbStore = new DeviceGroupAssociationDaoImpl(context);
            DeviceGroupAssociationArchiveResponse responseArchive = (DeviceGroupAssociationArchiveResponse) response;
            ArrayList<CloudDeviceGroupAssociation> archivedList = responseArchive.getAssociations();
            if ((null != archivedList) && archivedList.size() > 0) {
                BigDecimal mx = new BigDecimal(0.0);
                for (CloudDeviceGroupAssociation archived : archivedList) {
                    BigDecimal bigDecimal = new BigDecimal(archived.getUpdatedTime());
                    mx = mx.max(bigDecimal);
                    // A model built from the archived record; its device and group ids drive the
                    // lookup and its time the comparison.
                    WiSeDeviceGroupAssociation groupAssociation = new WiSeDeviceGroupAssociation();
                    groupAssociation.setGroupId(archived.getGroupId());
                    groupAssociation.setDeviceId(archived.getDeviceId());
                    groupAssociation.setDeviceType(archived.getDeviceType());
                    groupAssociation.setOffset(archived.getOffset());
                    groupAssociation.setStatus(1);
                    groupAssociation.setGroupType(archived.getGroupType());
                    groupAssociation.setUpdatedTime(bigDecimal.longValue());

                    // Looked up by device id, group id, index and mode as the model now holds
                    // them.
                    WiSeDeviceGroupAssociation deviceGroupAssociation = dbStore.getAssociation(groupAssociation.getDeviceId(), groupAssociation.getGroupId(), groupAssociation.getIndex(), groupAssociation.getMode());

                    // Deleted only when the stored link is strictly older than the archive record;
                    // an equal time keeps it.
                    if (deviceGroupAssociation != null && deviceGroupAssociation.getUpdatedTime() < groupAssociation.getUpdatedTime()) {
                        dbStore.delete(groupAssociation);
                        AppLogger.logError(TAG, "GROUP ASSOCIATION NOT DELETED  FROM ARCHIVE " +
                                "because some MISMATCH \tTIME STAMP =" + deviceGroupAssociation.getUpdatedTime() + " < " + groupAssociation.getUpdatedTime());
                    }

                }
                store.putString(36, mx.toPlainString());
                if (responseArchive.getTotalCount() - PAGE_SIZE > 0) {
                    requestDeviceGroupAssociationArchiveSync();
                }

            }

        } catch (Exception e) {
            AppLogger.logError(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Save schedule Associations
     *
     * @param response the schedule Association response
     */
    private void handleScheduleAssociationResponse(ApiResponse response) {
        // Saves the page on a background task. The next page, or a finish notice, is sent from
        // onPostExecute on the main thread.
        if (null != response) {

            final GetScheduleAssociationsResponse associationsResponse = (GetScheduleAssociationsResponse) response;

            // Local task class so it can read the response and the outer stores without fields of
            // its own.
            class DeviceScheduleSaveTask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... params) {
                    ArrayList<CloudScheduleAssociation> scheduleList = associationsResponse.getAssociations();
                    if (scheduleList != null && scheduleList.size() > 0) {
                        DeviceDao mDeviceDao = new DeviceRepositoryImpl(context);
                        GroupDao mGroupDao = new GroupStorage(context);
                        ScheduleDao mScheduleDao = new ScheduleRepository(context);
                        ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
                        BigDecimal mx = new BigDecimal(0.0);

                        for (CloudScheduleAssociation scheduleAssociationItem : scheduleList) {

                            mx = mx.max(new BigDecimal(scheduleAssociationItem.getUpdatedTime()));

                            WiSeDevice device = mDeviceDao.getDeviceById(scheduleAssociationItem.getDeviceId());
                            // The scene is looked up by cloud id as group type 3, and the schedule
                            // by cloud schedule id and organization id.
                            WiSeGroup group = mGroupDao.getGroupByIndex(scheduleAssociationItem.getSceneId(), 3);
                            WiSeSchedule schedule = mScheduleDao.getScheduleByPair(scheduleAssociationItem.getScheduleId(), scheduleAssociationItem.getOrganizationId());
                            // A link is saved only when device, scene and schedule are all stored
                            // locally; any other link is skipped but still counts toward the
                            // cursor.
                            if (group != null && schedule != null && device != null) {
                                // stored as SchedulePresenter stores a link: the light, the scene,
                                // the schedule and the location
                                WiSeScheduleAssociation wiSeScheduleAssociation = new WiSeScheduleAssociation();
                                wiSeScheduleAssociation.setMeshAddress(device.getMeshAddress());
                                wiSeScheduleAssociation.setAddedTime(device.getAddedTime());
                                wiSeScheduleAssociation.setDeviceLinkId(device.getDeviceId());
                                wiSeScheduleAssociation.setGroupLinkId(group.getMeshGroupId());
                                wiSeScheduleAssociation.setTargetId(group.getMeshId());
                                // getBrightness holds the cloud priority that ScheduleSyncTask
                                // saved for this schedule.
                                wiSeScheduleAssociation.setScheduleMeshId(schedule.getBrightness());
                                wiSeScheduleAssociation.setScheduleId(scheduleAssociationItem.getScheduleId());
                                wiSeScheduleAssociation.setDelay(scheduleAssociationItem.getOrganizationId());
                                wiSeScheduleAssociation.setActionState(0);
                                // stored as the cloud holds it (sync_status 1, as a sent link is marked)
                                ((WiSeBaseModel) wiSeScheduleAssociation).setSyncStatus(0);
                                ((WiSeBaseModel) wiSeScheduleAssociation).setStatus(1);
                                wiSeScheduleAssociation.setGroupType(scheduleAssociationItem.getGroupType());

                                scheduleAssociationDao.save(wiSeScheduleAssociation);
                            }
                        }

                        // Written only for a non-empty page, after every save.
                        store.putString(95, mx.toPlainString());
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (null != associationsResponse) {
                        // More pages ask again. Otherwise listeners get onComplete here, whether
                        // or not other ids are still pending.
                        if (associationsResponse.getTotalCount() - PAGE_SIZE > 0) {
                            requestScheduleAssociationSync();
                        } else {
                            notifyFinished();
                        }
                    }
                }
            }

            new DeviceScheduleSaveTask().execute();

        }
    }

    /**
     * Handle archived schedules.
     *
     * @param response the schedule archive response
     */
    private void handleScheduleArchiveResponse(ApiResponse response) {
        // Runs on the answering thread without a try/catch. A schedule is deleted only when the
        // archive time is strictly newer than the stored one.
        ScheduleArchiveResponse scheduleResponse = (ScheduleArchiveResponse) response;
        ArrayList<CloudSchedule> scheduleList = scheduleResponse.getSchedules();
        if (scheduleList != null && scheduleList.size() > 0) {
            BigDecimal mx = new BigDecimal(0.0);
            ScheduleDao scheduleDao = new ScheduleRepository(context);
            ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);

            for (CloudSchedule scheduleInfo : scheduleList) {

                if (scheduleInfo != null) {
                    // Null entries are skipped before they touch the cursor.
                    mx = mx.max(new BigDecimal(scheduleInfo.getUpdatedTime()));
                    long date = Utility.parseLeadingLong(scheduleInfo.getUpdatedTime());
                    // the schedule and its links, by (cloud id, location: the owner)
                    WiSeSchedule schedule = scheduleDao.getScheduleByPair(scheduleInfo.getScheduleId(), scheduleInfo.getOwnerId());
                    // For example, an archive time of 2000 against a stored 1500 deletes the
                    // schedule; a stored 2000 keeps it.
                    if (schedule != null && date > schedule.getUpdatedTime()) {
                        scheduleDao.deleteScheduleByPair(scheduleInfo.getScheduleId(), scheduleInfo.getOwnerId());
                    }

                    // Links are checked even when the schedule was not found or not deleted. The
                    // first link's time decides for all links of the pair.
                    ArrayList<WiSeScheduleAssociation> scheduleAssociations = scheduleAssociationDao.getAssociations(scheduleInfo.getScheduleId(), scheduleInfo.getOwnerId());

                    if ((null != scheduleAssociations) && scheduleAssociations.size() > 0) {
                        WiSeScheduleAssociation scheduleAssociation = scheduleAssociations.get(0);
                        if (null != scheduleAssociation && date > scheduleAssociation.getUpdatedTime()) {
                            scheduleAssociationDao.deleteAssociations(scheduleInfo.getScheduleId(), scheduleInfo.getOwnerId());
                        }
                    }
                }
            }

            // Cursor key 100 is written after the whole page, then paging repeats while the total
            // exceeds PAGE_SIZE.
            store.putString(100, mx.toPlainString());
            if (scheduleResponse.getTotalCount() - PAGE_SIZE > 0) {
                requestScheduleArchiveSync();
            }

        }
    }

    /**
     * Compares each archived item's own time with the stored association and deletes it only if
     * the archive is newer.
     */
    private void handleScheduleAssociationArchiveResponse(ApiResponse response) {
        ScheduleAssociationArchiveResponse archiveResponse = (ScheduleAssociationArchiveResponse) response;
        ArrayList<CloudScheduleAssociation> archivedList = archiveResponse.getAssociations();
        if (archivedList != null && archivedList.size() > 0) {
            BigDecimal mx = new BigDecimal(0.0);
            ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
            for (CloudScheduleAssociation archived : archivedList) {
                // Null entries are skipped before they touch the cursor.
                if (archived != null) {
                    mx = mx.max(new BigDecimal(archived.getUpdatedTime()));
                    WiSeScheduleAssociation association = new WiSeScheduleAssociation();
                    association.setDeviceId(archived.getDeviceId());
                    association.setGroupType(archived.getSceneId());
                    association.setMeshDeviceId(archived.getScheduleId());
                    association.setUpdatedTime(new BigDecimal(archived.getUpdatedTime()).longValue());
                    // The stored link is found by owner, scene, device and schedule ids, the same
                    // four used to delete it.
                    WiSeScheduleAssociation existing = scheduleAssociationDao.getAssociation(archived.getOwnerId(), archived.getSceneId(), archived.getDeviceId(), archived.getScheduleId());
                    if (existing != null && association.getUpdatedTime() > existing.getUpdatedTime()) {
                        scheduleAssociationDao.deleteAssociation(archived.getOwnerId(), archived.getSceneId(), archived.getDeviceId(), archived.getScheduleId());
                    }
                }
            }
            // Cursor key 105 is written only for a non-empty page.
            store.putString(105, mx.toPlainString());
            if (archiveResponse.getTotalCount() - PAGE_SIZE > 0) {
                requestScheduleAssociationArchiveSync();
            }
        }
    }

    /**
     * Save Schedules
     *
     * @param response the schedule response
     */
    private void handleScheduleResponse(final ApiResponse response) {

        // The page is saved on ScheduleSyncTask, which also asks for the next page; a null
        // response does nothing.
        if (null != response) {
            new ScheduleSyncTask(this, (ScheduleListResponse) response).execute();
        }
    }

    /**
     * Runs on the answering thread, alongside the background task started by handleUserResponse,
     * and writes the same user-organization store. Its largest time is not stored.
     */
    private void handleUserLocationResponse(@NonNull ApiResponse response) {
        final UserOrgAssociationDao mAssociationDao = new UserOrgAssociationStore(context);
        ArrayList<WiSeCloudUser> memberList = ((UsersResponse) response).getUsers();
        if ((null != memberList) && memberList.size() > 0) {

            BigDecimal mx = new BigDecimal(0.0);
            for (WiSeCloudUser wiSeCloudUser : memberList) {
                if (null != wiSeCloudUser) {
                    mx = mx.max(new BigDecimal(wiSeCloudUser.getUpdatedTime()));
                    // A user without organizations keeps its stored links here.
                    if (wiSeCloudUser.getOrganizations() == null) {
                        continue;
                    }
                    for (WiSeCloudUser.UserOrganization userOrganization : wiSeCloudUser.getOrganizations()) {

                        if (null != userOrganization) {

                            final WiSeUserOrgAssociation userOrgAssociation = new WiSeUserOrgAssociation();
                            // The user id goes into setOrganizationId and the organization id into
                            // setAssignedTime, the same mapping handleUserResponse uses.
                            userOrgAssociation.setOrganizationId(wiSeCloudUser.getUserId());
                            userOrgAssociation.setAssignedTime(userOrganization.getOrganizationId());
                            userOrgAssociation.setAccessLevel(userOrganization.getRole());
                            userOrgAssociation.setCreatedTime(userOrganization.getCreatedTime());
                            userOrgAssociation.setUpdatedTime(userOrganization.getUpdatedTime());
                            // Deleting before inserting replaces a link already stored for the
                            // pair; an insert result of 0 or less is logged.
                            mAssociationDao.delete(userOrgAssociation);
                            if (mAssociationDao.insert(userOrgAssociation) <= 0L) {
                                AppLogger.logDebug(TAG, "User Location Mapping not inserted. " +
                                        "USER ID ==> " + wiSeCloudUser.getUserId() +
                                        " ORG ID ==> " + userOrganization.getOrganizationId());
                            }
                        } else {

                            AppLogger.logDebug(TAG, "organization is null in replaceUserOrgAssociationDetails cu");
                        }
                    }


                }
            }
        }

    }

    /**
     * Saves users and their links on a background task. The next page is asked for from
     * onPostExecute on the main thread.
     */
    private void handleUserResponse(ApiResponse response) {
        if (null != response) {

            final UsersResponse usersResponse = (UsersResponse) response;

            class UserSaveTask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... params) {
                    // Any exception is logged, and the rest of the page and cursor key 1 are
                    // skipped; paging in onPostExecute still runs.
                    try {

                        UserDao userDao = new SqliteUserStore(context);
                        ArrayList<WiSeCloudUser> memberList = usersResponse
                                .getUsers();
                        UserOrgAssociationDao userOrgAssociationDao = new UserOrgAssociationStore(
                                context);
                        if (null != memberList) {
                            if (memberList.size() > 0) {
                                BigDecimal mx = new BigDecimal(0.0);

                                for (WiSeCloudUser wiSeCloudUser : memberList) {
                                    BigDecimal tempBigDecimal = new BigDecimal(
                                            wiSeCloudUser.getUpdatedTime());
                                    mx = mx.max(tempBigDecimal);
                                    WiSeUser user = new WiSeUser(context, wiSeCloudUser);
                                    userDao.insert(user);
                                    // All stored links of the user are removed before the cloud's
                                    // list is inserted, so organizations the user has left drop
                                    // out.
                                    userOrgAssociationDao.deleteUserAssociations(user.getUserId());
                                    if (wiSeCloudUser.getOrganizations() != null) {
                                        for (WiSeCloudUser.UserOrganization userOrganization : wiSeCloudUser
                                                .getOrganizations()) {
                                            WiSeUserOrgAssociation association = new WiSeUserOrgAssociation();
                                            association.setAssignedTime(userOrganization
                                                    .getOrganizationId());
                                            association.setOrganizationId(user.getUserId());
                                            association.setAccessLevel(userOrganization.getRole());
                                            association.setCreatedTime(userOrganization.getCreatedTime());
                                            association.setUpdatedTime(userOrganization.getUpdatedTime());
                                            userOrgAssociationDao.insert(association);
                                        }
                                    }
                                }
                                // Cursor key 1, written only for a non-empty page.
                                store.putString(1, mx.toPlainString());
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getLocalizedMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (null != usersResponse) {
                        // Paging here uses getTotalUsers rather than a generic total.
                        if (usersResponse.getTotalUsers() - PAGE_SIZE > 0) {
                            requestUserSync();

                        }
                    }
                }
            }

            new UserSaveTask().execute();

        }

    }

    /**
     * Saves organizations on a background task and links the current user to each one.
     */
    private void handleOrganizationResponse(final ApiResponse response) {
        if (null != response) {

            class OrganizationSaveTask extends AsyncTask<Void, Void, Void> {

                RateDataResponse organizationsResponse = (RateDataResponse) response;

                @Override
                protected Void doInBackground(Void... params) {
                    // Any exception is logged, and the rest of the page and cursor key 5 are
                    // skipped; paging still runs.
                    try {
                        OrganizationDao organizationDao = new OrganizationStorage(context);
                        UserOrgAssociationDao userOrgAssociationDao = new UserOrgAssociationStore(context);
                        ArrayList<Segment> organizations = organizationsResponse.getRates();
                        if (organizations != null && organizations.size() > 0) {
                            // The logged-in user's id, read once per page and linked to every
                            // organization on it.
                            long userId = new PreferenceStore(context).getLong("user_id");
                            BigDecimal mx = new BigDecimal(0.0);
                            for (Segment cloudOrganization : organizations) {
                                // getElevation() is read as the organization's time for the
                                // cursor.
                                mx = mx.max(new BigDecimal(cloudOrganization.getElevation()));
                                WiSeOrganization organization = new WiSeOrganization(context, cloudOrganization);
                                prefs = new PreferenceStore(context);
                                // Each saved organization gets the network key held in
                                // preferences, replacing the one built from the cloud record.
                                organization.setNetworkKey(prefs.getString("network_key"));
                                ((WiSeBaseModel) organization).setStatus(1);
                                organizationDao.insert(organization);
                                WiSeUserOrgAssociation association = new WiSeUserOrgAssociation();
                                association.setOrganizationId(userId);
                                // getDuration() supplies the value stored by setAssignedTime for
                                // the link.
                                association.setAssignedTime(cloudOrganization.getDuration());
                                userOrgAssociationDao.insert(association);
                            }
                            store.putString(5, mx.toPlainString());
                        } else {
                            AppLogger.logDebug(TAG, "NO ORGANIZATION");
                        }
                    } catch (Exception e) {
                        AppLogger.logError(TAG, e.getLocalizedMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (null != organizationsResponse && organizationsResponse.getTotal() - PAGE_SIZE > 0) {
                        requestOrganizationSync();
                    }
                }
            }

            new OrganizationSaveTask().execute();
        }
    }

    /**
     * Runs on the answering thread. Only the first preference record is read, and nothing happens
     * for a null or empty list or a null JSON.
     */
    private void handlePreferenceResponse(ApiResponse response) {

        GetAppPreferenceDetailsResponse appPrefsResponse = (GetAppPreferenceDetailsResponse) response;
        PreferenceStore preferences = new PreferenceStore(context);
        OrganizationDao organizationDao = new OrganizationStorage(context);
        final ArrayList<SyncPageInfo> appPrefs = appPrefsResponse.getAppPreferences();

        if (null != appPrefs) {

            if (appPrefs.size() > 0) {
                SyncPageInfo appPreference = appPrefs.get(0);
                JSONObject jsonObject = appPreference.getJson();
                if (null != jsonObject) {

                    // A missing selectedOrganization gives -1, which finds no organization and
                    // resets the selection to -1.
                    long selectedOrganization = jsonObject.optLong("selectedOrganization", -1L);

                    // The selected organization is applied only while the flag is false.
                    if (!preferences.getBoolean("IS_SYNCED_PREFERENCE_API")) {
                        WiSeOrganization organization = organizationDao.getOrganization(selectedOrganization);
                        if (null != organization) {
                            preferences.putLong("sub_org", selectedOrganization);
                            // The flag is written as false, so later full steps keep sending the
                            // preference request.
                            preferences.putBoolean("IS_SYNCED_PREFERENCE_API", false);
                            preferences.putLong("network_id1", organization.getNetworkId());

                        } else {
                            preferences.putLong("sub_org", -1L);
                        }
                    }

                    // AppPreferenceManager keeps the preference's time as its key
                    String lastSyncKey = appPreference.getKey();
                    // Cursor key 7 takes the record's key, not a largest time, and is written even
                    // when the flag is already true.
                    store.putString(7, lastSyncKey);

                }

            }
        }

    }

    /**
     * Saves icon records on a background task and starts the download chain. The next page is
     * asked for from onPostExecute.
     */
    private void handleIconResponse(ApiResponse response) {
        if (response != null) {

            final IconDetailsResponse iconsResponse = (IconDetailsResponse) response;

            class IconSaveTask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... params) {

                    // Any exception is logged, and the rest of the page, the download start and
                    // cursor key 90 are skipped.
                    try {

                        IconDao dbStore = new GalleryIconStore(context);
                        ArrayList<IconInfo> cloudIcons = iconsResponse
                                .getIcons();
                        if (null != cloudIcons && cloudIcons.size() > 0) {
                            BigDecimal mx = new BigDecimal(0.0);

                            for (IconInfo cloudIcon : cloudIcons) {
                                BigDecimal tempBigDecimal = new BigDecimal(
                                        cloudIcon.getTimestamp());
                                mx = mx.max(tempBigDecimal);
                                cloudIcon
                                        .setFilePath(cloudIcon.getFileName());
                                dbStore.insert(
                                        new WiSeIcon(cloudIcon));
                            }
                            // The download chain is started from this background thread, before
                            // cursor key 90 is written.
                            downloadNextIcon();
                            store.putString(90, mx.toPlainString());

                        } else {
                            AppLogger.logDebug(TAG, "NO ORGANIZATION");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getLocalizedMessage());
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {

                    super.onPostExecute(unused);
                    if (null != iconsResponse) {
                        // Paging here uses getIconsCount, and requestIconSync does not check the
                        // store for null.
                        if (iconsResponse.getIconsCount() - PAGE_SIZE > 0) {
                            requestIconSync();
                        }
                    }
                }
            }

            new IconSaveTask().execute();

        }
    }

    /**
     * Runs on the calling thread. Each archived scene's group id goes to getGroupStatus as type 3,
     * and key 110 is written only for a non-empty page.
     */
    private void handleSceneArchiveResponse(ApiResponse response) {
        SceneArchiveResponse archiveResponse = (SceneArchiveResponse) response;
        ArrayList<CloudScene> scenes = archiveResponse.getScenes();
        int totalPage = archiveResponse.getTotalCount();
        BigDecimal mx = new BigDecimal(0.0);
        if (scenes != null && scenes.size() > 0) {
            GroupDao groupDao = new GroupStorage(context);
            for (CloudScene scene : scenes) {
                mx = mx.max(new BigDecimal(scene.getUpdatedTime()));
                groupDao.getGroupStatus(scene.getGroupId(), 3);
            }
            store.putString(110, mx.toPlainString());
        }
        // Paging is checked even for an empty page, unlike the other archive handlers.
        if ((totalPage - PAGE_SIZE) > 0) {
            requestSceneArchiveSync();
        }
    }

    /**
     * Saves each cloud scene as a type-3 group with status 1, then one link per scene device.
     */
    private void handleSceneResponse(ApiResponse response) {
        GroupDao dbStore = new GroupStorage(context);
        GetScenesResponse scenesResponse = (GetScenesResponse) response;

        ArrayList<CloudScene> cloudScenes = scenesResponse.getScenes();
        if (null != cloudScenes && cloudScenes.size() > 0) {

            DeviceGroupAssociationDaoImpl groupAssociationStore = new DeviceGroupAssociationDaoImpl(context);
            BigDecimal mx = new BigDecimal(0.0);

            for (CloudScene cloudScene : cloudScenes) {
                mx = mx.max(new BigDecimal(cloudScene.getUpdatedTime()));

                WiSeGroup scene = new WiSeGroup(context, cloudScene);
                scene.setGroupType(3);
                ((WiSeBaseModel) scene).setStatus(1);
                // The scene row is inserted before its device links are saved.
                dbStore.insert(scene);

                saveDeviceGroupAssociations(cloudScene, groupAssociationStore);

            }

            // Key 15 is the same cursor the type-3 group save writes.
            store.putString(15, mx.toPlainString());
            if (scenesResponse.getTotalCount() - PAGE_SIZE > 0) {
                requestSceneSync();
            }
        }
    }

    /**
     * Each privilege page writes key 116 for user id 0 and key 117 for a user; paging repeats for
     * the user id of the answered request.
     */
    private void handlePrivilegeResponse(ApiResponse response, final long responseUserId) {
        // Saves privileges on a background task. Paging repeats for the user id of the answered
        // request.
        if (null != response) {

            final TimedListResult privilegesResponse = (TimedListResult) response;

            class PrivilegeSaveTask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... params) {

                    ArrayList<ScheduleRecord> privileges = privilegesResponse.getItems();
                    UserPrivilegeDao privilegeDao = new UserPrivilegeStore(context);
                    if (null != privileges && privileges.size() > 0) {
                        BigDecimal mx = new BigDecimal(0.0);
                        for (ScheduleRecord privilege : privileges) {
                            mx = mx.max(new BigDecimal(privilege.getUpdatedTime()));
                            // Each cloud record becomes one stored privilege, with no time check.
                            privilegeDao.insert(new WiSeUserPrivilege(privilege));
                        }
                        // Written through a new SyncTimeStore on this worker thread, and only for
                        // a non-empty page.
                        new SyncTimeStore(context).putString(responseUserId == 0L ? 116 : 117, mx.toPlainString());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (null != privilegesResponse) {
                        if (privilegesResponse.getCount() - PAGE_SIZE > 0) {
                            // Re-asks for the same user id, so with user id 0 another op-300
                            // request is sent.
                            requestPrivilegeSync(responseUserId);
                        }
                    }
                }
            }

            new PrivilegeSaveTask().execute();
        }
    }

    /**
     * The lock is held only while the task is created and started, not while it saves.
     */
    private synchronized void handleGroupResponse(final int groupType, ApiResponse response) {
        if (null != response) {

            final GetAllGroupsResponse groupsResponse = (GetAllGroupsResponse) response;

            class GroupSaveTask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... params) {
                    // Any exception here is not caught inside the task.
                    if (null != groupsResponse) {

                        final GroupDao groupDao = new GroupStorage(context);

                        ArrayList<GroupInfo> cloudGroups = groupsResponse
                                .getGroups();
                        if (null != cloudGroups && cloudGroups.size() > 0) {
                            BigDecimal mx = new BigDecimal(0.0);

                            for (GroupInfo cloudGroup : cloudGroups) {
                                BigDecimal tempBigDecimal = new BigDecimal(
                                        cloudGroup.getSyncedAt());
                                mx = mx.max(tempBigDecimal);
                                WiSeGroup group = new WiSeGroup(
                                        context, cloudGroup);
                                // the type of the page asked for (its category)
                                group.setGroupType(groupType);
                                // A group whose status is 0 after being built from the cloud
                                // record is skipped but still counts toward the cursor.
                                if (group.getStatus() != 0) {
                                    ((WiSeBaseModel) group).setStatus(1);
                                    groupDao.insert(group);
                                }
                            }
                            // Types 2, 0 and 3 write keys 6, 10 and 15. Any other type writes no
                            // cursor and, below, never pages.
                            if (groupType == 2) {
                                store.putString(6, mx.toPlainString());
                            } else if (groupType == 0) {
                                store.putString(10, mx.toPlainString());
                            } else if (groupType == 3) {
                                store.putString(15, mx.toPlainString());
                            }
                        }

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (null != groupsResponse) {
                        // The same three types choose which list asks for its next page.
                        if (groupType == 2) {
                            if (groupsResponse.getTotal() - PAGE_SIZE > 0) {
                                requestLocationSync();
                            }
                        } else if (groupType == 0) {
                            if (groupsResponse.getTotal() - PAGE_SIZE > 0) {
                                requestGroupSync();
                            }
                        } else if (groupType == 3) {
                            if (groupsResponse.getTotal() - PAGE_SIZE > 0) {
                                requestSceneSync();
                            }
                        }
                    }
                }
            }

            new GroupSaveTask().execute();
        }
    }

    /**
     * Saves group links on a background task. Paging is decided in onPostExecute on the main
     * thread.
     */
    private void handleGroupAssociationResponse(ApiResponse response) {
        if (null != response) {

            final GetGroupsSinceResponse associationsResponse = (GetGroupsSinceResponse) response;

            class GroupAssociationSaveTask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... params) {
                    // Any exception is logged, and the rest of the page and cursor key 16 are
                    // skipped; paging still runs.
                    try {
                        ArrayList<GroupSettings> associations = associationsResponse.getGroups();
                        if (associations != null && associations.size() > 0) {
                            GroupAssociationDao groupAssociationDao = new GroupAssociationDao(context);
                            GroupDao groupDao = new GroupStorage(context);
                            BigDecimal mx = new BigDecimal(0.0);
                            for (GroupSettings cloudAssociation : associations) {
                                // the link as GroupManager reads it: organization (lastSync), parent
                                // (end) and child (lastUpdate) cloud ids, its time (statusText)
                                mx = mx.max(new BigDecimal(cloudAssociation.getStatusText()));
                                WiSeGroupAssociation association = new WiSeGroupAssociation();
                                association.setTimestamp(cloudAssociation.getLastSync());
                                association.setGroupId(cloudAssociation.getEnd());
                                association.setDeviceId(cloudAssociation.getLastUpdate());
                                association.setParentGroupId(cloudAssociation.getEnd());
                                association.setChildGroupId(cloudAssociation.getLastUpdate());
                                // The parent is looked up as a location (type 2) and the child as
                                // a group (type 0), both by cloud id.
                                WiSeGroup parentGroup = groupDao.getGroupByIndex(cloudAssociation.getEnd(), 2);
                                WiSeGroup childGroup = groupDao.getGroupByIndex(cloudAssociation.getLastUpdate(), 0);
                                // A parent or child found locally replaces its cloud id with its
                                // mesh group id; one not found keeps the cloud id.
                                if (parentGroup != null) {
                                    association.setParentGroupId(parentGroup.getMeshGroupId());
                                }
                                if (childGroup != null) {
                                    association.setChildGroupId(childGroup.getMeshGroupId());
                                }
                                association.setStatus(1);
                                // Saved with status 1 and association type 1 after the ids are
                                // settled.
                                association.setAssociationType(1);
                                groupAssociationDao.insert(association);
                            }
                            store.putString(16, mx.toPlainString());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getLocalizedMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (null != associationsResponse && associationsResponse.getTotal() - PAGE_SIZE > 0) {
                        requestGroupAssociationSync();
                    }
                }
            }

            new GroupAssociationSaveTask().execute();
        }
    }

    /**
     * Each link is built by the model from the cloud record, looking up its devices and group.
     */
    private void handleSensorAssociationResponse(ApiResponse response) {

        // Saves sensor links on a background task, asking for the next page from onPostExecute.
        if (null != response) {

            final SensorAssociationResponse sensorAssocResponse = (SensorAssociationResponse) response;

            class SensorAssociationSaveTask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... params) {

                    // Any exception is logged, and the rest of the page and cursor key 45 are
                    // skipped; paging still runs.
                    try {
                        ArrayList<SensorLinkModel> sensorAssocList = sensorAssocResponse
                                .getAssociations();
                        if ((null != sensorAssocList) && sensorAssocList.size() > 0) {
                            SensorAssociationDao sensorDao = new SensorAssociationDbStore(context);
                            GroupDao mGroupDao = new GroupStorage(context);
                            BigDecimal mx = new BigDecimal(0.0);

                            for (SensorLinkModel association : sensorAssocList) {
                                // SensorLinkManager keeps the link's time as the label
                                mx = mx.max(new BigDecimal(association.getLabel()));
                                // The group is looked up by getGroupOrDeviceId as group type 0; a
                                // device id finds no group unless a group shares that cloud id.
                                WiSeGroup group = mGroupDao.getGroupByIndex(association.getGroupOrDeviceId(), 0);

                                // the model's own reading of a cloud link (device, sensor, group,
                                // organization, elements), with the device's cloud id and the
                                // group's mesh id the link pages read it by
                                WiSeSensorAssociation sensorLink = new WiSeSensorAssociation(context, association);
                                sensorLink.setExpireTime(association.getDeviceId());
                                if (group != null) {
                                    // When no group is found, the mesh group id stays as the model
                                    // set it.
                                    sensorLink.setMeshGroupId(group.getMeshGroupId());
                                }
                                sensorLink.setOperationType(1);
                                sensorLink.setStatus(1);

                                sensorDao.insert(sensorLink);

                            }

                            store.putString(45, mx.toPlainString());
                        }

                    } catch (Exception ex) {
                        Log.e(TAG, ex.getLocalizedMessage());
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (null != sensorAssocResponse) {
                        if (sensorAssocResponse.getTotal() - PAGE_SIZE > 0) {
                            requestSensorAssociationSync();

                        }
                    }
                }
            }

            new SensorAssociationSaveTask().execute();

        }
    }

    /**
     * Hands the whole page to saveCloudDevices and writes no cursor itself. Paging waits for that
     * save's completion callback.
     */
    private void handleDeviceResponse(final ApiResponse response) {
        try {

            final GetAllDevicesResponse resp = (GetAllDevicesResponse) response;
            final ArrayList deviceArrayList = resp.getDevices();
            if ((null != deviceArrayList) && deviceArrayList.size() > 0) {

                final DeviceDao deviceRepo = new DeviceRepositoryImpl(context);
                AppLogger.logDebug(TAG, "Device get api success 2 :" + deviceArrayList.size());
                // The next page is asked for only once the repository reports the page saved; an
                // empty page never pages.
                deviceRepo.saveCloudDevices(deviceArrayList, new DeviceRepositoryImpl.Completion() {
                    @Override
                    public void onComplete() {

                        if (resp.getCount() - PAGE_SIZE > 0) {
                            AppLogger.logDebug(TAG, "Device get api response count : " + resp.getCount());
                            requestDeviceSync();
                        }

                    }
                });
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * Runs on the answering thread. Any exception is logged, and the rest of the page, key 35 and
     * paging are skipped.
     */
    private void handleDeviceArchiveResponse(ApiResponse response) {
        try {
            DevicesResponse archiveResponse = (DevicesResponse) response;
            ArrayList<CloudDevice> archivedDevices = archiveResponse.getDevices();
            BigDecimal mx = new BigDecimal(0.0);
            if (archivedDevices != null && archivedDevices.size() > 0) {
                DeviceDao deviceDao = new DeviceRepositoryImpl(context);
                for (CloudDevice archivedDevice : archivedDevices) {
                    mx = mx.max(new BigDecimal(archivedDevice.getUpdatedTime()));
                    // Looked up by its key before the delete, so its MAC address is still at hand
                    // for the duplicate check below.
                    WiSeDevice device = deviceDao.getDeviceByKey(archivedDevice.getDeviceUuid());
                    deviceDao.deleteDeviceByCloudId(archivedDevice.getDeviceId());
                    if (device != null) {
                        // When getTypeByName for that MAC returns 1, setDeviceField(mac, 0) runs
                        // and its count is logged.
                        int devices = deviceDao.getTypeByName(device.getMacAddress());
                        if (devices == 1) {
                            int removed = deviceDao.setDeviceField(device.getMacAddress(), 0);
                            AppLogger.logDebug(TAG, "Removed duplicates in archive :" + removed);
                        }
                    }
                }
                // Written only for a non-empty page, before paging.
                store.putString(35, mx.toPlainString());
                if (archiveResponse.getCount() - PAGE_SIZE > 0) {
                    requestDeviceArchiveSync();
                }
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Saves beacons on a background task. Paging, on the main thread, uses getCount.
     */
    private void handleBeaconResponse(ApiResponse response) {
        if (null != response) {

            final GetBeaconDeviceListenResponse beaconsResponse = (GetBeaconDeviceListenResponse) response;

            class BeaconSaveTask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... params) {
                    WiSeBeaconRepository beaconStore = new WiSeBeaconRepository(context);
                    BigDecimal mx = new BigDecimal(0.0);
                    // A null beacon list is skipped. The key is written after every beacon, not
                    // once per page.
                    if (beaconsResponse != null && beaconsResponse.getBeacons() != null && beaconsResponse.getBeacons().size() > 0) {
                        for (WiseCloudBeacon beacon : beaconsResponse.getBeacons()) {
                            // BeaconManager keeps the record's time as the value
                            mx = mx.max(new BigDecimal(beacon.getValue()));
                            // Each beacon is stored with status 1 and sync status 0 before
                            // insertion.
                            beacon.setStatus(1);
                            beacon.setSyncStatus(0);
                            beaconStore.insertConfiguredBeacon(beacon);
                            store.putString(118, mx.toPlainString());
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (null != beaconsResponse && beaconsResponse.getCount() - PAGE_SIZE > 0) {
                        requestBeaconSync();
                    }
                }
            }

            new BeaconSaveTask().execute();
        }
    }

    /*=================================================================
            IMPLEMENT THE ICON DOWNLOAD CALL BACK
    =================================================================*/

    @Override
    public void onSaved(WiSeIcon icon) {
        // A downloaded icon is saved, then the next unused icon starts, one download at a time.
        AppLogger.logDebug(TAG, "DOWNLOD SUCCESS || \t" + icon.getIconUrl());
        new GalleryIconStore(context).save(icon);
        downloadNextIcon();
        // Reported under op 270 with progress 0.
        notifyListenersProgress(270, 0);
    }

    @Override
    public void onStatusChanged(WiSeIcon cloudIcon, int status) {
        // Progress is only logged; the chain moves on only in onSaved or onFailed.
        AppLogger.logDebug(TAG, "DOWNLOD PROGRESS || \t" + status);
    }

    @Override
    public void onFailed(WiSeIcon cloudIcon, UseCaseError error) {
        AppLogger.logDebug(TAG, "DOWNLOD FAILED || \t" + cloudIcon.getIconUrl());
        if (null != error) {
            // These two error codes end the chain; the next downloadNextIcon call, from a full
            // step or an icon page, starts it again.
            if (error.getCode() == 2008 || error.getCode() == 2005) {
                return;
            }
        }
        // Any other failure, or a null error, goes on to the next icon and reports op 270 progress
        // like a success.
        downloadNextIcon();
        notifyListenersProgress(270, 0);
    }
}
