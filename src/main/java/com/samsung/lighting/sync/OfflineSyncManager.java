/*
 * Pushes locally pending organization, preference, group, device, sensor, beacon and schedule
 * changes and unsynced icons to the cloud as one chain of steps, and writes the cloud's answers
 * back into local tables. Each step asks a DAO for pending rows and, if there are any, sends them
 * through a cloud service with this object as callback; otherwise it calls the next step itself.
 * Each answer reaches onSuccess or onFailure, which update local data by type and then normally
 * restart the chain from startOfflineSync. startSync or sync must run first, since they set the
 * context and preference store that every step uses.
 */
package com.samsung.lighting.sync;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.samsung.lighting.cloud.AccountStatusApi;
import com.samsung.lighting.cloud.CloudBeaconService;
import com.samsung.lighting.cloud.CloudDeviceService;
import com.samsung.lighting.cloud.CloudGroupService;
import com.samsung.lighting.cloud.AppPreferenceService;
import com.samsung.lighting.cloud.CloudScheduleService;
import com.samsung.lighting.cloud.CloudSensorAssociationService;
import com.samsung.lighting.data.IconUpdateCallback;
import com.samsung.lighting.data.IconUploader;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.model.BeaconModel;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.dao.GroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.IconDao;
import com.samsung.lighting.storage.device2.OrganizationDao;
import com.samsung.lighting.storage.device2.ScheduleAssociationDao;
import com.samsung.lighting.storage.device2.ScheduleDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.device2.dao.ScheduleAssociationDaoImpl;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.util.AppConstants;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.ErrorInfo;
import com.jaldevex.cloud.RequestMeta;
import com.jaldevex.cloud.apppreference.SyncPageInfo;
import com.jaldevex.cloud.appprefs.add.AddAppPreferenceResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.configure.ConfigureResponse;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.request.AddDeviceRequest;
import com.jaldevex.cloud.device.request.AddDeviceResponse;
import com.jaldevex.cloud.device.delete.DeleteDeviceRequest;
import com.jaldevex.cloud.device.delete.DeleteDeviceResponse;
import com.jaldevex.cloud.device.edit.EditDeviceRequest;
import com.jaldevex.cloud.device.edit.EditDeviceResponse;
import com.jaldevex.cloud.device.state.DeviceSession;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.group.GroupSettings;
import com.jaldevex.cloud.group.add.AddGroupRequest;
import com.jaldevex.cloud.group.add.AddGroupResponse;
import com.jaldevex.cloud.group.association.edit.GroupListResponse;
import com.jaldevex.cloud.group.delete.DeleteGroupRequest;
import com.jaldevex.cloud.group.delete.DeleteGroupResponse;
import com.jaldevex.cloud.group.edit.EditGroupRequest;
import com.jaldevex.cloud.group.edit.EditGroupResponse;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.model.Token;
import com.jaldevex.cloud.organization.add.AddOrganizationRequest;
import com.jaldevex.cloud.organization.add.AddOrganizationResponse;
import com.jaldevex.cloud.organization.delete.DeleteOrganizationRequest;
import com.jaldevex.cloud.organization.delete.DeleteOrganizationResponse;
import com.jaldevex.cloud.organization.edit.EditOrganizationRequest;
import com.jaldevex.cloud.organization.edit.EditOrganizationResponse;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.scene.SceneInfo;
import com.jaldevex.cloud.scene.add.AddSceneRequest;
import com.jaldevex.cloud.scene.add.AddSceneResponse;
import com.jaldevex.cloud.scene.delete.DeleteSceneRequest;
import com.jaldevex.cloud.scene.delete.DeleteSceneResponse;
import com.jaldevex.cloud.scene.edit.EditSceneRequest;
import com.jaldevex.cloud.scene.edit.EditSceneResponse;
import com.jaldevex.cloud.schedule3.ScheduleParams;
import com.jaldevex.cloud.schedule.request2.ScheduleItemRequest;
import com.jaldevex.cloud.schedule.request2.ScheduleItemResponse;
import com.jaldevex.cloud.schedule.request2.SchedulerResponse;
import com.jaldevex.cloud.schedule3.ScheduleDetails;
import com.jaldevex.cloud.scene3.SchedulerInfo;
import com.jaldevex.cloud.scene.association.SceneScheduleAssociationRequest;
import com.jaldevex.cloud.scene.association.SceneScheduleAssociationResponse;
import com.jaldevex.cloud.schedule.cancel.ScheduleCancelRequest;
import com.jaldevex.cloud.schedule.cancel.ScheduleReference;
import com.jaldevex.cloud.schedule.cancel.ScheduleReferenceResponse;
import com.jaldevex.cloud.sensor.link.SensorLinkModel;
import com.jaldevex.cloud.sensor.link.SensorLinkRequest;
import com.jaldevex.cloud.sensor.link.SensorLinkResponse;
import com.jaldevex.cloud.utils.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 *  Class to handle the sequential synchronization of local & cloud data in the
 *  following order :
 *  <ol>
 *    <li>ICON UPLOAD</li>
 *    <li>ORGANIZATIONS</li>
 *    <li>PREFERENCES</li>
 *    <li>GROUPS</li>
 *    <li>GROUP ASSOCIATIONS</li>
 *    <li>DEVICES</li>
 *    <li>SENSOR LINKING</li>
 *    <li>SENSOR DE-LINKING</li>
 *    <li>BEACONS</li>
 *    <li>SCHEDULES</li>
 *  </ol>
 */
public class OfflineSyncManager implements IconUpdateCallback, CloudCallback {

    /**
     * Used as the log tag for the AppLogger and android.util.Log calls in this class, both
     * directly and through LOG_TAG.
     */
    private static final String CLASS_NAME = "com.samsung.lighting.i.b";
    private static final String LOG_TAG = CLASS_NAME;

    /**
     * Passed as the type argument to every listener callback and as EXTRA_ERROR_SYNC_TYPE in every
     * broadcast, whether the event is progress, completion or an error.
     */
    public static final short SYNC_FAILED_TYPE = -2;
    private static final Object LOCK = new Object();
    /**
     * Single shared instance, created lazily by getInstance. LOCK guards only its creation, and
     * the second null check inside the synchronized block keeps two racing first callers from
     * building two managers.
     */
    private static OfflineSyncManager instance;
    /**
     * Set on every startSync or sync call and read by every step and response handler. Until one
     * of those calls runs it is null, so no step may be reached before a start.
     */
    private Context context;
    /**
     * Rebuilt from the context on each start. Its "sub_org" value is stamped into device-group
     * links and selects schedule associations, and its log-in and skip flags gate
     * startOfflineSync.
     */
    private PreferenceStore preferences;
    /**
     * Receives progress, error and completion events. addListener rejects null and duplicates, and
     * while the list is empty the notify methods send nothing at all, the local broadcast
     * included.
     */
    private ArrayList<BeaconEventListener> listeners = null;

    /**
     * When true, a refused start in startOfflineSync stays silent instead of reporting error 101.
     * startSync clears it, sync and setQueuePending set it, and restarts from response handlers
     * keep whatever value was last set.
     */
    private boolean queuePending = false;
    /**
     * Checked only in startOfflineSync, so pausing stops the next restart of the chain but not a
     * request already in flight.
     */
    private boolean paused = false;
    /**
     * Set by updateDevices when it jumps ahead to syncNewDevices, then read and cleared later in
     * the same onSuccess call, so the chain is not started a second time from that answer.
     */
    private boolean devicesChained = false;

    private OfflineSyncManager() {
        listeners = new ArrayList<>();
    }

    /**
     * Method to retrieve an instance of the OfflineSyncManager class.
     *
     * @return The existing or newly created singleton instance of this component.
     */
    public static OfflineSyncManager getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new OfflineSyncManager();
                }
            }
        }
        return instance;
    }


    /**
     * Reports the outcome of one cloud request: every listener gets onDetected with the request's
     * group id as the operation and code 1 for success or 0 for failure. An exception thrown by a
     * listener stops the loop, skips the broadcast and is only logged.
     */
    private synchronized void notifyListenersProgress(int operationId, int code) {
        if ((listeners != null) && (listeners.size() > 0)) {
            try {
                for (BeaconEventListener listener : listeners) {
                    if (null != listener) {
                        listener.onDetected(SYNC_FAILED_TYPE, operationId, code);
                    }
                }
                // Sent once per call, after all listeners, and always with error code 0, so a
                // receiver of the broadcast cannot tell success from failure here.
                broadcastSyncStatus(operationId, 0, null);
            } catch (Exception e) {
                Log.e(LOG_TAG, " " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Packs the sync type, operation id, error code and message into a local broadcast for UI
     * receivers. Example: a refused start with error 101 gives operation -35, code 101 and the
     * message "Que is pending".
     */
    private synchronized void broadcastSyncStatus(int operationId, int status, String desc) {
        Intent intent = new Intent("ACTION_UI_UPDATE");
        intent.putExtra("EXTRA_ERROR_SYNC_TYPE", SYNC_FAILED_TYPE);
        intent.putExtra("EXTRA_OPERATION_ID", operationId);
        intent.putExtra("EXTRA_OPERATION_ID", operationId);
        intent.putExtra("EXTRA_ERROR_CODE", status);
        intent.putExtra("EXTRA_ERROR_MESSAGE", desc);
        AppLogger.logDebug(LOG_TAG, "TRIGGER BROADCAST : OFFLINE MANAGEr");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Called by startOfflineSync each time a pass is admitted, not on a failure: listeners get
     * onDetected with operation -50 and code 0, and the broadcast carries the same operation.
     */
    private synchronized void notifyListenersSyncError() {
        if ((listeners != null) && (listeners.size() > 0)) {
            try {
                for (BeaconEventListener listener : listeners) {
                    if (null != listener) {
                        listener.onDetected(SYNC_FAILED_TYPE, -50, 0);
                    }
                }
                broadcastSyncStatus(-50, 0, null);
            } catch (Exception e) {
                Log.e(LOG_TAG, " " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Sent when the last step, syncOfflineSchedules, finds nothing pending. Listeners get
     * onComplete, but the broadcast carries operation -50 with code 0, the same as at the start of
     * a pass, so only the listener callback marks completion.
     */
    private synchronized void notifyListenersSyncComplete() {
        if ((listeners != null) && (listeners.size() > 0)) {
            try {
                for (BeaconEventListener listener : listeners) {
                    if (null != listener) {
                        listener.onComplete(SYNC_FAILED_TYPE);
                    }
                }
                broadcastSyncStatus(-50, 0, null);
            } catch (Exception e) {
                Log.e(LOG_TAG, " " + e.getLocalizedMessage());
            }
        }
    }


    /**
     * Delivers an ApiError to listeners through onResult and broadcasts it with operation -35 plus
     * the error's own code and message. It is used for the refused-start error 101 and for a 502
     * failure from the cloud.
     */
    private synchronized void notifyListenersWithError(ApiError error) {
        if ((listeners != null) && (listeners.size() > 0)) {
            try {
                for (BeaconEventListener listener : listeners) {
                    if (null != listener) {
                        listener.onResult(SYNC_FAILED_TYPE, error);
                    }
                }
                broadcastSyncStatus(-35, error.getCode(), error.getMessage());
            } catch (Exception e) {
                Log.e(LOG_TAG, " " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Method to add a new event listener to the component.
     *
     * @param listener The new listener to be added to the pool of existing listeners.
     * @return The collection of existing event listeners including the newly added object.
     */
    public ArrayList<BeaconEventListener> addListener(BeaconEventListener listener) {
        // A null listener, such as the one passed by startSync(Context), is ignored, and one
        // already present is not added again, so repeated starts with the same listener keep a
        // single entry. The live field is returned, so changes a caller makes to it change who is
        // notified.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return listeners;
    }

    /**
     * Method to remove an event listener from the components' collection.
     *
     * @param listener The listener to be removed from the collection.
     * @return The modified collection of event listeners.
     */
    public ArrayList<BeaconEventListener> removeListener(BeaconEventListener listener) {
        // Removing a null or absent listener leaves the list unchanged.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
        return listeners;
    }


    /**
     * Takes effect at the next startOfflineSync, which nearly every response handler calls, so the
     * chain halts after the request in flight returns.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Only clears the flag; nothing restarts until startSync, sync or a pending cloud answer calls
     * startOfflineSync.
     */
    public void resume() {
        paused = false;
    }

    /**
     * Clears a pause before starting, unlike sync and the two-argument form, which leave the
     * paused flag as it is.
     */
    public void startSync(Context context) {
        paused = false;
        startSync(context, null);
    }

    /**
     * Clears queuePending so that a refused start reports the 101 error, unlike sync.
     */
    public void startSync(Context context, BeaconEventListener listener) {
        queuePending = false;
        addListener(listener);
        this.context = context;
        preferences = new PreferenceStore(context);
        startOfflineSync();
    }

    /**
     * Starts the sync without reporting the "queue pending" error when it cannot start.
     */
    public void sync(Context context, BeaconEventListener listener) {
        addListener(listener);
        this.context = context;
        preferences = new PreferenceStore(context);
        // Set before startOfflineSync runs, so a refusal during this very call is not reported,
        // and it stays set for every later restart until startSync or setQueuePending clears it.
        queuePending = true;
        startOfflineSync();
    }

    /**
     * Lets a caller silence or re-enable the 101 report for refused starts without starting a
     * sync.
     */
    public void setQueuePending(boolean queuePending) {
        this.queuePending = queuePending;
    }


    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void updateGroupDetails(ApiResponse response) {
        // Only AddGroupResponse is handled; any other type leaves local data unchanged. The stores
        // are built once and reused for every group in the response.
        if (response instanceof AddGroupResponse) {
            GroupDao groupDao = new GroupStorage(context);
            DeviceDao deviceDao = new DeviceRepositoryImpl(context);
            ScheduleDao scheduleStorage = new ScheduleRepository(context);
            DeviceGroupAssociationDao groupLinkStorage = new DeviceGroupAssociationDaoImpl(context);
            GroupAssociationDao groupAssociationStorage = new GroupAssociationDao(context);
            SensorAssociationDao sensorLinkStorage = new SensorAssociationDbStore(context);
            List<GroupInfo> groups = ((AddGroupResponse) response).getGroups();
            ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
            for (GroupInfo group : groups) {
                int status = group.getReadState();
                // Status 1 means the cloud accepted the group, so its new ids are written into
                // every table that refers to it. Any other value is stored as the group's status
                // code in those tables.
                if (status == 1) {
                    groupDao.getGroupIdTriple(group.getGroupId(), group.getLastSeen(), group.getOrder());
                    deviceDao.getDeviceIdByGroup(group.getGroupId(), group.getLastSeen());
                    scheduleStorage.getScheduleIdPair(group.getGroupId(), group.getLastSeen());
                    scheduleAssociationDao.countAssociations(group.getGroupId(), group.getLastSeen());
                    groupLinkStorage.updateGroupCloudId(group.getGroupId(), group.getLastSeen());
                    sensorLinkStorage.updateGroupCloudId(group.getGroupId(), group.getLastSeen());
                    // The order value picks the group-association action: 2 calls setLinkState, 0
                    // calls removeLinks, and any other value, for example 1, leaves group
                    // associations as they are.
                    if (group.getOrder() == 2) {
                        groupAssociationStorage.setLinkState(group.getGroupId(), group.getLastSeen());
                    } else if (group.getOrder() == 0) {
                        groupAssociationStorage.removeLinks(group.getGroupId(), group.getLastSeen());
                    }
                } else {
                    // A rejected group is matched by getGroupId alone, and group associations get
                    // no status here, unlike the accepted branch.
                    groupDao.setGroupEnabled(group.getGroupId(), status);
                    deviceDao.setDeviceStatus(group.getGroupId(), status);
                    scheduleStorage.setScheduleEnabled(group.getGroupId(), status);
                    groupLinkStorage.setLinkEnabled(group.getGroupId(), status);
                    sensorLinkStorage.setSensorMode(group.getGroupId(), status);
                }
            }
        }
    }

    /**
     * First group step, reached from syncPreferenceDetails. The query is asynchronous; its
     * callback either sends the rows through sendGroupCreate, whose answer later arrives in
     * onSuccess or onFailure, or calls syncEditedGroups to continue.
     */
    private void syncAddedGroups() {
        GroupDao groupDao = new GroupStorage(context);
        final CloudGroupService groupService = new CloudGroupService(context);
        Callback<ArrayList<WiSeGroup>> callback = new Callback<ArrayList<WiSeGroup>>() {
            @Override
            public void onSuccess(ArrayList<WiSeGroup> models) {
                if (null != models && models.size() > 0) {
                    groupService.sendGroupCreate(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No newly added groups to sync to cloud so calling syncEditedGroupDetails");
                    syncEditedGroups();
                }
            }

            // Nothing starts the next step here, so an error from the query leaves the chain
            // stopped until another start.
            @Override
            public void onError(UseCaseError error) {
            }
        };
        groupDao.queryGroupsByKind(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Second group step: rows from queryGroupsAsync go out through updateGroups; with none pending
     * it moves on to syncDeletedGroups.
     */
    private void syncEditedGroups() {
        AppLogger.logInfo(CLASS_NAME, "syncEditedGroupDetails function called");
        GroupDao groupDao = new GroupStorage(context);
        final CloudGroupService groupService = new CloudGroupService(context);
        Callback<ArrayList<WiSeGroup>> callback = new Callback<ArrayList<WiSeGroup>>() {
            @Override
            public void onSuccess(ArrayList<WiSeGroup> models) {
                if (null != models && models.size() > 0) {
                    groupService.updateGroups(models, OfflineSyncManager.this);

                } else {
                    AppLogger.logInfo(CLASS_NAME, "No edited group details to sync to cloud so calling syncEditedGroupDetails");
                    syncDeletedGroups();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        groupDao.queryGroupsAsync(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Third group step: rows from queryGroupsSorted go out through sendGroupBatch; with none
     * pending it moves on to syncDeletedGroupAssociations.
     */
    private void syncDeletedGroups() {
        AppLogger.logInfo(CLASS_NAME, "syncDeletedGroupDetails function called");
        GroupDao groupDao = new GroupStorage(context);
        final CloudGroupService groupService = new CloudGroupService(context);
        Callback<ArrayList<WiSeGroup>> callback = new Callback<ArrayList<WiSeGroup>>() {
            @Override
            public void onSuccess(ArrayList<WiSeGroup> models) {
                if (null != models && models.size() > 0) {
                    groupService.sendGroupBatch(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No delete group details to sync to cloud so calling syncDeletedOrganizationDetails");
                    syncDeletedGroupAssociations();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        groupDao.queryGroupsSorted(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Last group step: pending group associations go out through sendAssociations; with none
     * pending the chain moves to the device steps at syncAddedDevices.
     */
    private void syncDeletedGroupAssociations() {
        AppLogger.logInfo(CLASS_NAME, "syncDeletedGroupDetails function called");
        GroupAssociationDao groupAssociation = new GroupAssociationDao(context);
        final CloudGroupService groupService = new CloudGroupService(context);
        Callback<ArrayList<WiSeGroupAssociation>> callback = new Callback<ArrayList<WiSeGroupAssociation>>() {
            @Override
            public void onSuccess(ArrayList<WiSeGroupAssociation> models) {
                if (null != models && models.size() > 0) {
                    groupService.sendAssociations(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No delete group details to sync to cloud so calling syncDeletedOrganizationDetails");
                    syncAddedDevices();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        groupAssociation.queryLinks(AppConstants.Sentinels.ANY_KIND, callback);
    }


    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void saveGroups(ApiResponse response) {
        // Handles EditGroupResponse: an accepted group is rebuilt from its GroupInfo and saved
        // whole, while a rejected one only gets its status code, matched by getLastSeen.
        if (response instanceof EditGroupResponse) {
            GroupDao groupsStorage = new GroupStorage(context);
            List<GroupInfo> groups = ((EditGroupResponse) response).getGroups();
            for (GroupInfo group : groups) {
                int status = group.getReadState();
                if (status == 1) {
                    groupsStorage.save(new WiSeGroup(context, group));
                } else {
                    groupsStorage.setGroupEnabled(group.getLastSeen(), status);
                }
            }
        }
    }

    /**
     * Method to update local group from cloud
     *
     * @param response- Api response
     */
    private void updateEditedGroups(ApiResponse response) {
        // Handles AddSceneResponse. An accepted item gets the same id propagation as an accepted
        // group in updateGroupDetails, except that getGroupIdTriple always receives 3 as its third
        // value and group associations are left alone.
        if (response instanceof AddSceneResponse) {
            GroupDao groupsStorage = new GroupStorage(context);
            DeviceDao deviceStorage = new DeviceRepositoryImpl(context);
            ScheduleDao scheduleStorage = new ScheduleRepository(context);
            DeviceGroupAssociationDao groupLinkStorage = new DeviceGroupAssociationDaoImpl(context);
            SensorAssociationDao sensorLinkStorage = new SensorAssociationDbStore(context);
            List<SceneInfo> groups = ((AddSceneResponse) response).getItems();
            ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
            for (SceneInfo group : groups) {
                int status = group.getStatus();
                if (status == 1) {
                    groupsStorage.getGroupIdTriple(group.getLocalId(), group.getCloudId(), 3);
                    deviceStorage.getDeviceIdByGroup(group.getLocalId(), group.getCloudId());
                    scheduleStorage.getScheduleIdPair(group.getLocalId(), group.getCloudId());
                    scheduleAssociationDao.countAssociations(group.getLocalId(), group.getCloudId());
                    groupLinkStorage.updateGroupCloudId(group.getLocalId(), group.getCloudId());
                    sensorLinkStorage.updateGroupCloudId(group.getLocalId(), group.getCloudId());
                } else {
                    // A rejected item's group is matched by getCreatedTime while its devices and
                    // schedules are matched by getLocalId; device-group links and sensor links
                    // keep their status.
                    groupsStorage.setGroupEnabled(group.getCreatedTime(), status);
                    deviceStorage.setDeviceStatus(group.getLocalId(), status);
                    scheduleStorage.setScheduleEnabled(group.getLocalId(), status);
                }
            }
        }
    }

    /**
     * Method to update local schedules from cloud
     *
     * @param response- Api response
     */
    private void updateDeletedSchedules(ApiResponse response) {
        AppLogger.logInfo(CLASS_NAME, "updateDeleteWiSeScheduleDetails function called");
        // Only null is checked before the cast, so this relies on onSuccess calling it just for a
        // ScheduleReferenceResponse. Each reference deletes its schedule row and passes the same
        // id and timestamp pair to the schedule-association store.
        if (null != response) {
            ArrayList<ScheduleReference> schedules = ((ScheduleReferenceResponse) response).getScheduleReferences();
            ScheduleDao scheduleStorage = new ScheduleRepository(context);
            ScheduleAssociationDao sceneNotificationStorage = new ScheduleAssociationDaoImpl(context);
            for (ScheduleReference scheduleReference : schedules) {
                scheduleStorage.deleteScheduleByPair(scheduleReference.getScheduleId(), scheduleReference.getTimestamp());
                sceneNotificationStorage.linkSchedule(scheduleReference.getScheduleId(), scheduleReference.getTimestamp());
            }
        }
    }


    /**
     * Handles both schedule answer types; any other response changes nothing.
     */
    private void updateScheduleIds(ApiResponse response) {
        AppLogger.logInfo(CLASS_NAME, "updateLocalScheduleIds function called");
        if (response instanceof ScheduleItemResponse) {
            ArrayList<ScheduleParams> schedules = ((ScheduleItemResponse) response).getScheduleItems();
            if ((null != schedules) && (schedules.size() > 0)) {
                ScheduleDao scheduleStorage = new ScheduleRepository(context);
                ScheduleAssociationDao sceneNotificationStorage = new ScheduleAssociationDaoImpl(context);
                for (ScheduleParams schedule : schedules) {
                    // Items with a phone id of 0 or less are skipped, so an item with phone id 0
                    // leaves both tables alone. The category is widened to long to form the pair
                    // with the phone id.
                    if (schedule.getPhoneId() > 0) {
                        scheduleStorage.countSchedulePair((long) schedule.getCategory(), schedule.getPhoneId());
                        sceneNotificationStorage.getAssociationIdPair((long) schedule.getCategory(), schedule.getPhoneId());
                    }
                }
            }
        } else if (response instanceof SchedulerResponse) {
            // an added or edited schedule: its phone id (tempId) takes the cloud's id
            ArrayList<ScheduleDetails> schedules = ((SchedulerResponse) response).getScheduleDetailsList();
            ScheduleDao scheduleStorage = new ScheduleRepository(context);
            ScheduleAssociationDao sceneNotificationStorage = new ScheduleAssociationDaoImpl(context);
            for (ScheduleDetails schedule : schedules) {
                // The same rule for SchedulerResponse, keyed by getCreatedTime and getScheduleId:
                // a schedule id of 0 or less is skipped.
                if (schedule.getScheduleId() > 0) {
                    scheduleStorage.countSchedulePair(schedule.getCreatedTime(), schedule.getScheduleId());
                    sceneNotificationStorage.getAssociationIdPair(schedule.getCreatedTime(), schedule.getScheduleId());
                }
            }
        }
    }

    /**
     * Last step of the chain, reached from syncScheduleDelinking. Pending rows go out through
     * sendOfflineSchedules and their answer restarts the chain from the beginning, so completion
     * is only reported once the chain reaches this step with nothing pending here.
     */
    private void syncOfflineSchedules() {

        ScheduleDao scheduleDao = new ScheduleRepository(context);

        Callback<ArrayList<WiSeSchedule>> callback = new Callback<ArrayList<WiSeSchedule>>() {
            @Override
            public void onSuccess(ArrayList<WiSeSchedule> models) {
                if (null != models && models.size() > 0) {

                    CloudScheduleService scheduleService = new CloudScheduleService(context);
                    scheduleService.sendOfflineSchedules(models, OfflineSyncManager.this);

                } else {
                    notifyListenersSyncComplete();
                    AppLogger.logDebug(LOG_TAG, "LAST METHOD FROM OFFLINE SYNC : NO MORE OFFLINE METHODS ARE HERE ");
                }
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        scheduleDao.querySchedulesSorted(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void updateScheduleAssociations(ApiResponse response) {
        // The cast is unchecked, so this may only receive a SceneScheduleAssociationResponse, as
        // onSuccess ensures. Each scheduler becomes a new association with priority 0, status 1
        // and type 0, written through setState; the setters take values from the getters paired as
        // shown, not by matching names.
        ArrayList<SchedulerInfo> schedulerDetails = ((SceneScheduleAssociationResponse) response).getSchedulers();
        if ((null != schedulerDetails) && (schedulerDetails.size() > 0)) {

            ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);

            for (SchedulerInfo scheduler : schedulerDetails) {

                WiSeScheduleAssociation association = new WiSeScheduleAssociation();
                // read back as BaseScheduleManager parses the answer: schedule, scene, device, location
                association.setScheduleId(scheduler.getEndTime());
                association.setTargetId(scheduler.getStartTime());
                association.setStartTime(scheduler.getSchedulerId());
                association.setDelay(scheduler.getUpdatedTime());
                association.setDescription(scheduler.getDescription());
                association.setPriority(0);
                association.setStatus(1);
                association.setRepeatType(scheduler.getRepeatType());
                association.setType(0);
                association.setEnabled(scheduler.getEnabled());
                association.setRepeatType(scheduler.getRepeatType());
                scheduleAssociationDao.setState(association);
            }
        }
    }


    /**
     * Method to upload pending beacon configurations to cloud
     */
    private void syncBeaconConfigurations() {
        AppLogger.logInfo(CLASS_NAME, "syncBeaconConfigurationData function called");
        WiSeBeaconRepository beaconStorage = new WiSeBeaconRepository(context);
        // The pending beacons are read synchronously, unlike the callback-based queries of most
        // other steps, so this step either sends or moves on within this call.
        ArrayList<BeaconModel> beaconModels = beaconStorage.getPendingConfiguredBeacons();
        // A null or empty list skips the beacon call and goes on to the schedule steps.
        if ((null != beaconModels) && (beaconModels.size() > 0)) {
            ArrayList<WiseCloudBeacon> beacons = new ArrayList<>();
            for (BeaconModel beaconModel : beaconModels) {
                WiseCloudBeacon beacon = new WiseCloudBeacon();
                beacon.setRegionId(beaconModel.getRegionId());
                beacon.setBeaconName(beaconModel.getBeaconName());
                beacon.setUuid(beaconModel.getUuid());
                beacon.setTxPower(beaconModel.getTxPower());
                beacon.setLastSeen(beaconModel.getLastSeen());
                beacon.setRegion(beaconModel.getRegion());
                beacon.setPrefix(beaconModel.getPrefix());
                // major and minor go out from the interval and rssi fields (beaconMajor, beaconMinor)
                beacon.setInterval(beaconModel.getPulse());
                beacon.setRssi(beaconModel.getGain());
                beacon.setCount(beaconModel.getCount());
                beacon.setMaxCount(beaconModel.getMaxCount());
                beacon.setTimeout(beaconModel.getTimeout());
                beacon.setDelay(beaconModel.getDelay());
                beacon.setRetry(beaconModel.getRetry());
                beacon.setTagName(beaconModel.getTagName());
                beacon.setExtra1(beaconModel.getExtra1());
                beacon.setExtra2(beaconModel.getExtra2());
                beacon.setExtra3(beaconModel.getExtra3());
                beacon.setExtra4(beaconModel.getExtra4());
                beacon.setExtra7(beaconModel.getExtra7());
                beacon.setExtra6(beaconModel.getExtra6());
                beacon.setExtra8(beaconModel.getExtra8());
                beacon.setExtra9(beaconModel.getExtra9());
                beacon.setExtra10(beaconModel.getExtra10());
                beacon.setExtra11(beaconModel.getExtra11());
                beacon.setExtra12(beaconModel.getExtra12());
                beacon.setWeight(beaconModel.getWeight());
                // the fields the configure request requires: advertising interval, status, the
                // beacon's mesh id (short id) and its slot
                beacon.setChannel(beaconModel.getInterval());
                beacon.setPriority(beaconModel.getStatus());
                beacon.setOffset(beaconModel.getMeshId());
                beacon.setMajor(beaconModel.getSlot());
                // an AltBeacon's id (bcnAid)
                beacon.setType(beaconModel.getAltBeaconId());
                beacons.add(beacon);
            }

            // The answer is handled in onSuccess and the chain restarts, so the schedule steps are
            // reached only on a pass where no beacon is pending.
            CloudBeaconService beaconService = new CloudBeaconService(context);
            beaconService.sendBeaconList(beacons, OfflineSyncManager.this);
            AppLogger.logInfo(CLASS_NAME, "De-linking sensor API success");
        } else {
            syncAddedSchedules();
        }

    }


    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void updateDevices(ApiResponse response) {
        // Ends as true only if the last accepted device in the response gets a positive id from
        // getDeviceIdByType; each accepted device overwrites it and rejected devices leave it
        // unchanged. Example: accepted devices giving ids 7 then 0 leave it false, so onSuccess
        // restarts the chain normally.
        boolean isDeviceAdded = false;
        if (response instanceof AddDeviceResponse) {
            DeviceDao deviceTable = new DeviceRepositoryImpl(context);
            new DeviceGroupAssociationDaoImpl(context);
            DeviceGroupAssociationDao groupLinkStorage = new DeviceGroupAssociationDaoImpl(context);
            SensorAssociationDao sensorLinkDao = new SensorAssociationDbStore(context);
            GroupDao groupStorage = new GroupStorage(context);
            ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
            List<CloudDevice> devices = ((AddDeviceResponse) response).getDevices();
            for (CloudDevice device : devices) {
                int addStatus = device.getHopCount();
                AppLogger.logDebug(LOG_TAG, "Device add status :" + addStatus);

                // Status 1, 20096 and 0 are all handled as accepted; any other value is stored as
                // the device's mode and as its sensor enabled and active state.
                if (addStatus == 1 || addStatus == 20096 || addStatus == 0) {
                    deviceTable.countByPair(device.getLastSeen(), device.getLongId());
                    // Read right after countByPair has run with the same getLastSeen value, and
                    // looked up with type 0.
                    long deviceId = deviceTable.getDeviceIdByType(device.getLastSeen(), 0);
                    Log.e("Sync update debug", "updatedCount" + deviceId);
                    isDeviceAdded = deviceId > 0;
                    deviceTable.getDeviceIdPair(device.getLastSeen(), device.getLongId());
                    groupLinkStorage.updateDeviceCloudId(device.getLastSeen(), device.getLongId());
                    sensorLinkDao.updateDeviceCloudId(device.getLastSeen(), device.getLongId());
                    scheduleAssociationDao.getAssociationTotal(device.getLastSeen(), device.getLongId());
                    // Each attribute entry names a group by session id and by getStartedAt
                    // narrowed to int; entries whose group is not found locally are skipped.
                    if ((null != device.getAttributes()) && (device.getAttributes().size() > 0)) {
                        List<DeviceSession> groups = device.getAttributes();
                        for (DeviceSession group : groups) {
                            WiSeGroup groupEntity = groupStorage.getGroupByIndex(group.getSessionId(), (int) group.getStartedAt());
                            if (null != groupEntity) {
                                // The link takes the group's local mesh group id and the "sub_org"
                                // preference, so preferences must have been set by a start call.
                                WiSeDeviceGroupAssociation groupLinkEntity = new WiSeDeviceGroupAssociation(device.getLongId(), device.getShortId(), group.getSessionId(), groupEntity.getMeshGroupId(), preferences.getLong("sub_org"), (int) group.getStartedAt());
                                groupLinkEntity.setStatus(1);
                                groupLinkEntity.setIndex(group.getAttemptCount());
                                groupLinkEntity.setPriority(group.getRetryCount());
                                // A retry count of 1 inserts the link as a new row; any other
                                // value goes through save.
                                if (group.getRetryCount() == 1) {
                                    groupLinkStorage.insert(groupLinkEntity);
                                } else {
                                    groupLinkStorage.save(groupLinkEntity);
                                }
                            }
                        }
                    }
                } else {
                    deviceTable.setDeviceMode(device.getLastSeen(), addStatus);
                    sensorLinkDao.setSensorEnabled(device.getLastSeen(), addStatus);
                    sensorLinkDao.setSensorActive(device.getLastSeen(), addStatus);
                }
            }
        }
        // When a device was added, the chain jumps straight to syncNewDevices from inside this
        // handler, and onSuccess then does not restart it.
        if (isDeviceAdded) {
            Log.e("Sync update debug", "Going to sync child device details");
            devicesChained = true;
            syncNewDevices();
        }
    }


    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void deleteDevices(ApiResponse response) {
        // Handles DeleteDeviceResponse: each record's cloud id from getRequestId deletes its
        // device, whatever the record's type value.
        if (response instanceof DeleteDeviceResponse) {
            DeviceDao deviceTable = new DeviceRepositoryImpl(context);
            List<RequestMeta> devices = ((DeleteDeviceResponse) response).getRecords();
            for (RequestMeta device : devices) {
                int status = device.getType();
                deviceTable.deleteDeviceByCloudId(device.getRequestId().longValue());
            }
        }
    }


    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void updateDevicesFromResponse(ApiResponse response) {
        // Handles EditDeviceResponse: each device is rebuilt from the cloud data and saved,
        // keeping the value getKindByName returns for its uuid as scene id, and its group links
        // are then written as in updateDevices.
        if (response instanceof EditDeviceResponse) {
            DeviceDao deviceTable = new DeviceRepositoryImpl(context);

            List<CloudDevice> devices = ((EditDeviceResponse) response).getDevices();
            DeviceGroupAssociationDao groupLinkStorage = new DeviceGroupAssociationDaoImpl(context);
            GroupDao groupsStorage = new GroupStorage(context);
            for (CloudDevice device : devices) {
                device.getStatus();
                WiSeDevice deviceEntity = new WiSeDevice(context, device);
                deviceEntity.setSceneIdValue(deviceTable.getKindByName(deviceEntity.getUuid()));
                deviceTable.save(deviceEntity);
                List<DeviceSession> groups = device.getAttributes();
                // As in updateDevices, a device with no attribute list has no links to store.
                if (null == groups) {
                    continue;
                }
                for (DeviceSession group : groups) {
                    WiSeGroup groupEntity = groupsStorage.getGroupByIndex(group.getSessionId(), (int) group.getStartedAt());
                    if (null != groupEntity) {

                        WiSeDeviceGroupAssociation groupLinkEntity = new WiSeDeviceGroupAssociation(device.getLongId(), device.getShortId(), group.getSessionId(), groupEntity.getMeshGroupId(), preferences.getLong("sub_org"), (int) group.getStartedAt());
                        groupLinkEntity.setStatus(1);
                        groupLinkEntity.setType(0);
                        groupLinkEntity.setIndex(group.getAttemptCount());
                        groupLinkEntity.setPriority(group.getRetryCount());
                        // Beyond what updateDevices stores, links here also carry type 0, the
                        // session port as temperature and the session channel as offset.
                        groupLinkEntity.setTemperature(group.getPort());
                        groupLinkEntity.setOffset(group.getChannel());
                        if (group.getRetryCount() == 1) {
                            groupLinkStorage.insert(groupLinkEntity);
                        } else {
                            groupLinkStorage.save(groupLinkEntity);
                        }
                    }
                }
            }
        }
    }


    /**
     * First device step, reached from syncDeletedGroupAssociations: rows from queryDevicesByType
     * go out through sendDeviceList; with none pending it moves on to syncNewDevices.
     */
    private void syncAddedDevices() {
        AppLogger.logInfo(CLASS_NAME, "syncAddedDeviceDetails function called");
        DeviceDao deviceDao = new DeviceRepositoryImpl(context);
        final CloudDeviceService deviceService = new CloudDeviceService(context);
        Callback<ArrayList<WiSeDevice>> callback = new Callback<ArrayList<WiSeDevice>>() {
            @Override
            public void onSuccess(ArrayList<WiSeDevice> models) {
                if (null != models && models.size() > 0) {
                    deviceService.sendDeviceList(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No newly added devices to sync to cloud so calling nothing syncEditedDeviceDetails");
                    syncNewDevices();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        deviceDao.queryDevicesByType(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Third device step, after syncNewDevices: rows from queryDevicesByKind go out through
     * sendDeviceStates; with none pending it moves on to syncDeletedDevices.
     */
    private void syncEditedDevices() {
        AppLogger.logInfo(CLASS_NAME, "syncEditedDeviceDetails function called");
        DeviceDao deviceDao = new DeviceRepositoryImpl(context);
        final CloudDeviceService deviceService = new CloudDeviceService(context);
        Callback<ArrayList<WiSeDevice>> callback = new Callback<ArrayList<WiSeDevice>>() {
            @Override
            public void onSuccess(ArrayList<WiSeDevice> models) {
                if (null != models && models.size() > 0) {
                    deviceService.sendDeviceStates(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No edited devices to sync to cloud so calling syncGroupLinkingData");
                    syncDeletedDevices();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        deviceDao.queryDevicesByKind(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Second device step, also entered directly from updateDevices after an accepted add. Rows
     * from queryDevicesAsync go out through sendDeviceList, as in the first step; with none
     * pending it moves on to syncEditedDevices.
     */
    private void syncNewDevices() {
        AppLogger.logInfo(CLASS_NAME, "ff function called");
        DeviceDao deviceDao = new DeviceRepositoryImpl(context);
        final CloudDeviceService deviceService = new CloudDeviceService(context);
        Callback<ArrayList<WiSeDevice>> callback = new Callback<ArrayList<WiSeDevice>>() {
            @Override
            public void onSuccess(ArrayList<WiSeDevice> models) {
                if (null != models && models.size() > 0) {
                    deviceService.sendDeviceList(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No newly added devices to sync to cloud so calling nothing syncEditedDeviceDetails");
                    syncEditedDevices();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        deviceDao.queryDevicesAsync(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Last device step: rows from queryDevicesSorted go out through sendDeviceGroup; with none
     * pending it moves on to syncSensorLinkingData.
     */
    private void syncDeletedDevices() {
        AppLogger.logInfo(CLASS_NAME, "syncDeletedDeviceDetails function called");
        DeviceDao deviceDao = new DeviceRepositoryImpl(context);
        final CloudDeviceService deviceService = new CloudDeviceService(context);
        Callback<ArrayList<WiSeDevice>> callback = new Callback<ArrayList<WiSeDevice>>() {
            @Override
            public void onSuccess(ArrayList<WiSeDevice> models) {
                if (null != models && models.size() > 0) {
                    deviceService.sendDeviceGroup(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No delete device details to sync to cloud so calling syncDeletedSceneDetails");
                    syncSensorLinkingData();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        deviceDao.queryDevicesSorted(AppConstants.Sentinels.ANY_KIND, callback);
    }


    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void updateBeaconSlots(ApiResponse response) {
        // Only null is checked before the cast to ConfigureResponse. For each entry, config code 1
        // marks the beacon synced using its timestamp, timeout and slot; any other code is stored
        // against the timeout and slot.
        AppLogger.logInfo(CLASS_NAME, "editLocalConfiguredBeaconsLongIds function called");
        if (null != response) {
            ArrayList<ConfigureResponse.BeaconEntry> beaconEntries = ((ConfigureResponse) response).getEntries();
            WiSeBeaconRepository beaconStorage = new WiSeBeaconRepository(context);
            for (int itr = 0; itr < beaconEntries.size(); itr++) {
                ConfigureResponse.BeaconEntry beaconEntry = beaconEntries.get(itr);
                WiseCloudBeacon cloudBeacon = beaconEntry.getBeacon();
                ErrorInfo errorResponse = beaconEntry.getConfig();
                if (errorResponse.getCode() == 1) {
                    AppLogger.logInfo(CLASS_NAME, "Beacon slot cloud API response====>" + cloudBeacon.getSlot());
                    beaconStorage.markMeshSynced(cloudBeacon.getTimestamp(), cloudBeacon.getTimeout(), cloudBeacon.getSlot());
                } else {
                    beaconStorage.updateSlotErrorCode(cloudBeacon.getTimeout(), cloudBeacon.getSlot(), errorResponse.getCode());
                }
            }
        }
    }


    /**
     * Method to sync sensor linking data
     */
    private void syncSensorLinkingData() {
        AppLogger.logInfo(CLASS_NAME, "syncSensorLinkingData function called");
        // Pending links are read synchronously through getAllLinks; with none pending the chain
        // moves on to syncSensorDelinkingData.
        SensorAssociationDao sensorTable = new SensorAssociationDbStore(context);
        CloudSensorAssociationService sensorService = new CloudSensorAssociationService(context);
        ArrayList<WiSeSensorAssociation> sensorLinks = sensorTable.getAllLinks();
        if ((null != sensorLinks) && (sensorLinks.size() > 0)) {
            sensorService.sendSensorLinks(sensorLinks, OfflineSyncManager.this);
        } else {
            AppLogger.logInfo(CLASS_NAME, "No sensor linking data to sync to cloud so calling nothing syncSensorDelinkingData");
            syncSensorDelinkingData();
        }
    }


    /**
     * Method to sync sensor De-linking data
     */
    private void syncSensorDelinkingData() {
        AppLogger.logInfo(CLASS_NAME, "syncSensorDeLinkingData function called");
        // Declared with the concrete store class, on which getAllSensors is called; with nothing
        // pending the chain moves on to syncBeaconConfigurations.
        SensorAssociationDbStore sensorTable = new SensorAssociationDbStore(context);
        ArrayList<WiSeSensorAssociation> sensorLinks = sensorTable.getAllSensors();
        CloudSensorAssociationService sensorService = new CloudSensorAssociationService(context);
        if ((null != sensorLinks) && (sensorLinks.size() > 0)) {
            sensorService.sendSensorDelinks(sensorLinks, OfflineSyncManager.this);
        } else {
            AppLogger.logInfo(CLASS_NAME, "No sensor de-linking data to sync to cloud so calling syncBeaconConfigurationData");
            syncBeaconConfigurations();
        }
    }


    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void updateSensorAssociations(ApiResponse response) {
        // For each model, mode 1 calls setSensorPair with the device and sensor ids; any other
        // mode calls setSensorStatus with the target group or device id, the status and the
        // retries.
        if (response instanceof SensorLinkResponse) {
            ArrayList<SensorLinkModel> sensorLists = ((SensorLinkResponse) response).getModels();
            SensorAssociationDao sensorTable = new SensorAssociationDbStore(context);
            for (SensorLinkModel sensorLink : sensorLists) {
                WiSeSensorAssociation sensorEntity = new WiSeSensorAssociation(context, sensorLink);
                sensorEntity.setStatus(1);
                if (sensorLink.getMode() == 1) {
                    sensorEntity.setType(1);
                    sensorTable.setSensorPair(sensorLink.getDeviceId(), sensorLink.getSensorId());
                } else {
                    sensorEntity.setType(2);
                    sensorTable.setSensorStatus(sensorLink.getDeviceId(), sensorLink.getSensorId(), sensorLink.getGroupOrDeviceId(), sensorLink.getStatus(), sensorLink.getRetries());
                }
            }
        }
    }


    /**
     * Method to update local DB from cloud
     *
     * @param response- Api response
     */
    private void deleteLinkedGroups(ApiResponse response) {
        // Handles DeleteSceneResponse: each item's cloud id from getRequestId is passed with 3 to
        // getGroupStatus, whatever the item's type value.
        if (response instanceof DeleteSceneResponse) {
            GroupDao groupsStorage = new GroupStorage(context);
            List<RequestMeta> groups = ((DeleteSceneResponse) response).getItems();
            for (RequestMeta group : groups) {
                int status = group.getType();
                groupsStorage.getGroupStatus(group.getRequestId().longValue(), 3);
            }
        }
    }


    /**
     * Method to sync newly added schedules
     */
    private void syncAddedSchedules() {
        // First schedule step, reached from syncBeaconConfigurations: rows from
        // querySchedulesByKind go out through sendScheduleAdds; with none pending it moves on to
        // syncEditedSchedules.
        ScheduleDao scheduleStorage = new ScheduleRepository(context);
        AppLogger.logInfo(CLASS_NAME, "syncAddedScheduleDetails function called");

        Callback<ArrayList<WiSeSchedule>> callback = new Callback<ArrayList<WiSeSchedule>>() {
            @Override
            public void onSuccess(ArrayList<WiSeSchedule> models) {
                if (null != models && models.size() > 0) {
                    CloudScheduleService scheduleService = new CloudScheduleService(context);
                    scheduleService.sendScheduleAdds(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No add schedule data to sync to cloud so calling syncEditedScheduleDetails");
                    syncEditedSchedules();
                }
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        scheduleStorage.querySchedulesByKind(AppConstants.Sentinels.ANY_KIND, callback);

    }

    /**
     * Method to sync edited schedules
     */
    private void syncEditedSchedules() {

        // Rows from querySchedulesAsync go out through sendScheduleEdits; with none pending the
        // chain moves on to syncScheduleLinking.
        ScheduleDao scheduleDao = new ScheduleRepository(context);

        Callback<ArrayList<WiSeSchedule>> callback = new Callback<ArrayList<WiSeSchedule>>() {
            @Override
            public void onSuccess(ArrayList<WiSeSchedule> models) {
                if (null != models && models.size() > 0) {

                    CloudScheduleService scheduleService = new CloudScheduleService(context);
                    scheduleService.sendScheduleEdits(models, OfflineSyncManager.this);

                } else {
                    syncScheduleLinking();
                }
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        scheduleDao.querySchedulesAsync(AppConstants.Sentinels.ANY_KIND, callback);
    }


    /**
     * Reads associations of kind 51 for the current "sub_org" synchronously and sends them through
     * sendScheduleLinks; with none it moves on to syncScheduleDelinking.
     */
    private void syncScheduleLinking() {
        ScheduleAssociationDaoImpl scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
        ArrayList<WiSeScheduleAssociation> linkedSchedules
                = scheduleAssociationDao.getAssociationsOfKind(51,
                preferences.getLong("sub_org"));
        if ((null != linkedSchedules) && (linkedSchedules.size() > 0)) {
            CloudScheduleService scheduleService = new CloudScheduleService(context);
            scheduleService.sendScheduleLinks(linkedSchedules, OfflineSyncManager.this);
        } else {
            syncScheduleDelinking();
        }
    }


    /**
     * Works like syncScheduleLinking but for kind 53 and sendScheduleDelinks; with none it moves
     * on to the final step, syncOfflineSchedules.
     */
    private void syncScheduleDelinking() {
        ScheduleAssociationDaoImpl scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
        ArrayList<WiSeScheduleAssociation> delinkedSchedules
                = scheduleAssociationDao.getAssociationsOfKind(53,
                preferences.getLong("sub_org"));
        if ((null != delinkedSchedules) && (delinkedSchedules.size() > 0)) {
            CloudScheduleService scheduleService = new CloudScheduleService(context);
            scheduleService.sendScheduleDelinks(delinkedSchedules, OfflineSyncManager.this);
        } else {
            syncOfflineSchedules();
        }
    }


    /**
     * First organization step, right after the icon step: rows from queryOrgsByKind go out through
     * sendOrganizations; with none pending it moves on to syncEditedOrganizations.
     */
    private void syncAddedOrganizations() {
        final OrganizationDao organizationRepository = new OrganizationStorage(context);
        final AccountStatusApi organizationService = new AccountStatusApi(context);
        Callback<ArrayList<WiSeOrganization>> callback = new Callback<ArrayList<WiSeOrganization>>() {
            @Override
            public void onSuccess(ArrayList<WiSeOrganization> models) {
                if (null != models && models.size() > 0) {
                    organizationService.sendOrganizations(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No newly added organisations to sync to cloud so calling syncEditedOrganizationDetails");
                    syncEditedOrganizations();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        organizationRepository.queryOrgsByKind(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Rows from queryOrgsAsync go out through the service's updateOrganizations; with none pending
     * it moves on to syncDeletedOrganizations.
     */
    private void syncEditedOrganizations() {
        AppLogger.logInfo(CLASS_NAME, "syncEditedOrganizationDetails function called");
        OrganizationDao organizationRepository = new OrganizationStorage(context);
        Callback<ArrayList<WiSeOrganization>> callback = new Callback<ArrayList<WiSeOrganization>>() {
            @Override
            public void onSuccess(ArrayList<WiSeOrganization> models) {
                if (null != models && models.size() > 0) {
                    AccountStatusApi organizationService = new AccountStatusApi(context);
                    organizationService.updateOrganizations(models, OfflineSyncManager.this);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No edited organisation details to sync to cloud so calling syncAddedGroupDetails");
                    syncDeletedOrganizations();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        organizationRepository.queryOrgsAsync(AppConstants.Sentinels.ANY_KIND, callback);
    }


    /**
     * Last organization step: rows from queryOrgsSorted go out through deleteOrganizations with a
     * null third argument; with none pending it moves on to syncPreferenceDetails.
     */
    private void syncDeletedOrganizations() {
        AppLogger.logInfo(CLASS_NAME, "syncDeletedGroupDetails function called");
        OrganizationDao organizationRepository = new OrganizationStorage(context);
        Callback<ArrayList<WiSeOrganization>> callback = new Callback<ArrayList<WiSeOrganization>>() {
            @Override
            public void onSuccess(ArrayList<WiSeOrganization> models) {
                if (null != models && models.size() > 0) {
                    AccountStatusApi organizationService = new AccountStatusApi(context);
                    organizationService.deleteOrganizations(models, OfflineSyncManager.this, null);
                } else {
                    AppLogger.logInfo(CLASS_NAME, "No delete organization details to sync to cloud so stopping offline sync");
                    syncPreferenceDetails();
                }
            }

            @Override
            public void onError(UseCaseError error) {
            }
        };
        organizationRepository.queryOrgsSorted(AppConstants.Sentinels.ANY_KIND, callback);
    }

    /**
     * Clears the pending local data of the kind that the failed request carried.
     */
    private void clearRequestData(CloudRequest request) {
        // The request's class picks the store to reset: organization requests reset organizations,
        // scene and group requests both reset groups, device requests reset devices, sensor link
        // requests reset sensor links, schedule item and cancel requests reset schedules, and
        // scene-schedule association requests reset schedule associations. Any other request class
        // resets nothing.
        if (request instanceof EditOrganizationRequest
                || request instanceof AddOrganizationRequest
                || request instanceof DeleteOrganizationRequest) {
            OrganizationStorage organizationRepository = new OrganizationStorage(context);
            organizationRepository.resetSyncStatus();
        } else if (request instanceof EditSceneRequest
                || request instanceof AddSceneRequest
                || request instanceof DeleteSceneRequest
                || request instanceof EditGroupRequest
                || request instanceof AddGroupRequest
                || request instanceof DeleteGroupRequest) {
            GroupStorage groupStorage = new GroupStorage(context);
            groupStorage.resetSyncStatus();
        } else if (request instanceof EditDeviceRequest
                || request instanceof AddDeviceRequest
                || request instanceof DeleteDeviceRequest) {
            DeviceRepositoryImpl deviceStorage = new DeviceRepositoryImpl(context);
            deviceStorage.resetSyncStatus();
        } else if (request instanceof SensorLinkRequest) {
            SensorAssociationDbStore sensorLinkStorage = new SensorAssociationDbStore(context);
            sensorLinkStorage.reset();
        } else if (request instanceof ScheduleItemRequest
                || request instanceof ScheduleCancelRequest) {
            ScheduleRepository scheduleStorage = new ScheduleRepository(context);
            scheduleStorage.resetSyncStatus();
        } else if (request instanceof SceneScheduleAssociationRequest) {
            ScheduleAssociationDaoImpl scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
            scheduleAssociationDao.resetSyncStatus();
        }
    }


    /**
     * Method to update the local preference sync flag from cloud
     */
    private void updateSyncPreference(ApiResponse response) {
        // Handles AddAppPreferenceResponse: for each item with status 1 whose JSON
        // "selectedOrganization" equals the stored "sub_org", the IS_SYNCED_PREFERENCE_API flag is
        // cleared, so syncPreferenceDetails skips the preference step on the next pass.
        if (response instanceof AddAppPreferenceResponse) {
            PreferenceStore preferences = new PreferenceStore(context);
            List<SyncPageInfo> userPreferences = ((AddAppPreferenceResponse) response).getAppPreferences();
            for (SyncPageInfo userConfiguration : userPreferences) {
                if (userConfiguration.getStatusCode() == 1) {
                    long selectedOrg = userConfiguration.getJson().optLong("selectedOrganization");
                    if (selectedOrg == preferences.getLong("sub_org")) {
                        preferences.putBoolean("IS_SYNCED_PREFERENCE_API", false);
                    }
                }
            }
        }
    }

    /**
     * The IS_SYNCED_PREFERENCE_API flag marks preferences as pending: true sends them for the
     * current "sub_org" and waits for the answer, false goes straight to syncAddedGroups. Example:
     * flag true, answer status 1 for the same org, flag cleared, next pass skips to groups; if the
     * org differs the flag stays true and the next pass sends again.
     */
    private void syncPreferenceDetails() {
        PreferenceStore preference = new PreferenceStore(context);
        if (preference.getBoolean("IS_SYNCED_PREFERENCE_API")) {
            long material_id = preference.getLong("sub_org");
            AppPreferenceService deviceService = new AppPreferenceService(context);
            deviceService.sendPreferenceDetails(material_id, OfflineSyncManager.this);
        } else {
            AppLogger.logInfo(CLASS_NAME, "No preference to details to sync to cloud so stopping offline sync");

            syncAddedGroups();
        }
    }


    /**
     * Entry point of every sync step: each finished cloud call, except an add-device call that
     * moves on to syncNewDevices, comes back here and the chain restarts from the icon upload.
     */
    private void startOfflineSync() {
        AppLogger.logVerbose(CLASS_NAME, "OFFLINE SYNC STARTED .....");
        boolean isSkip = preferences.getBoolean("is_skipped_log_in");
        boolean isLogin = preferences.getBoolean("is_logged_in");
        boolean isNetwork = NetworkUtil.isOnline(context);
        // Size of the shared cloud request queue, read fresh on every start and restart.
        int count = RequestQueue.getInstance().size();
        // Any one of these refuses the pass: skipped log-in, more than 30 queued requests, not
        // logged in, no network or paused. Example: 31 queued requests refuse it, 30 let it run.
        if (isSkip || count > 30 || !isLogin || !isNetwork || paused) {
            if (!queuePending) {
                notifyListenersWithError(new ApiError(101, "Que is pending"));
            }
            AppLogger.logVerbose(CLASS_NAME, "OFFLINE SYNC No Started ..... isSkip" + isSkip + " count" + count + " isLogin" + isLogin + " isNetwork" + isNetwork);
        } else {
            // Each admitted pass first reports operation -50 to listeners and then begins with the
            // icon step.
            notifyListenersSyncError();
            uploadIcons();
        }
    }


    /**
     * First step of each pass: one icon from getDefaultIcon is uploaded at a time, and its result
     * arrives in onSaved or onFailed, each of which may restart the chain, so several icons are
     * handled over several passes. With no icon pending the chain moves on to
     * syncAddedOrganizations.
     */
    private void uploadIcons() {
        GalleryIconStore iconDao = new GalleryIconStore(context);
        WiSeIcon unSynchedIcon = iconDao.getDefaultIcon();
        if (unSynchedIcon != null) {
            AppLogger.logInfo(CLASS_NAME, "UPLOADING ICONS : " + unSynchedIcon.getIconUrl());
            try {
                // If starting the uploader throws, the exception is only logged and no further
                // step runs in this pass.
                new IconUploader(context, unSynchedIcon, this).start();
            } catch (Exception e) {
                AppLogger.logDebug(LOG_TAG, "THREAD POOLL EXCPETIon called more than 10 times" + e.getMessage());
            }

        } else {
            AppLogger.logInfo(CLASS_NAME, "No newly added Icons to sync to cloud so calling syncAddedOrganizationDetails");
            syncAddedOrganizations();
        }
    }

    @Override
    public void onSaved(WiSeIcon icon) {
        AppLogger.logInfo(LOG_TAG, "Upload success : \t" + icon.getIconUrl());
        IconDao iconStorage = new GalleryIconStore(context);
        GroupDao groupTable = new GroupStorage(context);
        OrganizationDao organizationTable = new OrganizationStorage(context);
        // The icon's version is written into the group and organization rows matched by the icon's
        // creation value, before the icon itself is saved.
        groupTable.setGroupMode(icon.getIconCreated(), icon.getVersion());
        organizationTable.setOrgEnabled(icon.getIconCreated(), icon.getVersion());
        iconStorage.save(icon);
        // Restarts so that the next pending icon, or the organization steps, follow.
        startOfflineSync();
    }

    @Override
    public void onStatusChanged(WiSeIcon icon, int status) {
        AppLogger.logDebug(LOG_TAG, "UPLOAD Progress : " + icon.getIconPath() + "\t" + status);
    }

    @Override
    public void onFailed(WiSeIcon icon, UseCaseError error) {
        AppLogger.logInfo(LOG_TAG, "Upload failed : \t" + icon.getIconUrl());
        // Error codes 2006 and 2007 end the chain here without storing the error or restarting.
        // Any other error stores its code on the icon, group and organization rows matched by
        // version, then restarts.
        if ((null != error) && ((error.getCode() == 2006) || (error.getCode() == 2007))) {
            return;
        }
        IconDao iconStorage = new GalleryIconStore(context);
        GroupDao groupTable = new GroupStorage(context);
        OrganizationDao organizationTable = new OrganizationStorage(context);
        iconStorage.setIconFlag(icon.getVersion(), error.getCode());
        groupTable.setGroupFlag(icon.getVersion(), error.getCode());
        organizationTable.setOrgStatus(icon.getVersion(), error.getCode());
        startOfflineSync();
    }

    /**
     * Dispatches on the response's runtime type to one local-update method, checked in the order
     * written; a type not listed updates nothing but still reports progress and restarts the
     * chain.
     */
    @Override
    public void onSuccess(CloudRequest request, ApiResponse apiResponse) {
        if (apiResponse instanceof EditOrganizationResponse) {
            updateOrganizations(apiResponse);
        } else if (apiResponse instanceof AddOrganizationResponse) {
            updateLocalDevices(apiResponse);
        } else if (apiResponse instanceof DeleteOrganizationResponse) {
            deleteOrganizations(apiResponse);
        } else if (apiResponse instanceof EditSceneResponse) {
            saveGroupsFromResponse(apiResponse);
        } else if (apiResponse instanceof AddAppPreferenceResponse) {
            updateSyncPreference(apiResponse);
        } else if (apiResponse instanceof AddSceneResponse) {
            updateEditedGroups(apiResponse);
        } else if (apiResponse instanceof DeleteSceneResponse) {
            deleteLinkedGroups(apiResponse);
        } else if (apiResponse instanceof AddGroupResponse) {
            updateGroupDetails(apiResponse);
        } else if (apiResponse instanceof EditGroupResponse) {
            saveGroups(apiResponse);
        } else if (apiResponse instanceof DeleteGroupResponse) {
            deleteGroups(apiResponse);
        } else if (apiResponse instanceof GroupListResponse) {
            updateGroupAssociations(apiResponse);
        } else if (apiResponse instanceof EditDeviceResponse) {
            updateDevicesFromResponse(apiResponse);
        } else if (apiResponse instanceof AddDeviceResponse) {
            updateDevices(apiResponse);
        } else if (apiResponse instanceof DeleteDeviceResponse) {
            deleteDevices(apiResponse);
        } else if (apiResponse instanceof SensorLinkResponse) {
            updateSensorAssociations(apiResponse);
        } else if (apiResponse instanceof ScheduleItemResponse || apiResponse instanceof SchedulerResponse) {
            updateScheduleIds(apiResponse);
        } else if (apiResponse instanceof ScheduleReferenceResponse) {
            updateDeletedSchedules(apiResponse);
        } else if (apiResponse instanceof ConfigureResponse) {
            updateBeaconSlots(apiResponse);
        } else if (apiResponse instanceof SceneScheduleAssociationResponse) {
            updateScheduleAssociations(apiResponse);
        }

        // Reports code 1 with the request's group id after the local update has run.
        notifyListenersProgress(request.getGroupId(), 1);
        // A success re-enters the chain from the start, unless updateDevices already moved it on.
        // The step just sent should no longer return
        // pending rows, so the chain moves on; if the local update left rows pending, the same
        // step is sent again.
        if (devicesChained) {
            devicesChained = false;
            return;
        }
        startOfflineSync();
    }

    @Override
    public void onFailure(CloudRequest request, ApiError error) {
        // Reports code 0 for this request first, so listeners hear of the failure even when the
        // chain stops below.
        notifyListenersProgress(request.getGroupId(), 0);
        // A failed request puts the rows of that request's kind that were being sent back to
        // pending, so a later pass sends them again.
        clearRequestData(request);
        // A 502 error is sent to listeners and broadcast, and the chain stops until started from
        // outside; any other error, including a null one, restarts it at once.
        if (error != null && error.getCode() == 502) {
            notifyListenersWithError(error);
            return;
        }
        startOfflineSync();
    }

    /**
     * Handles DeleteOrganizationResponse: each returned token's serial deletes its organization,
     * whatever the token's status.
     */
    private void deleteOrganizations(ApiResponse response) {
        if (response instanceof DeleteOrganizationResponse) {

            OrganizationDao organizationTable = new OrganizationStorage(context);
            List<Token> organizations = ((DeleteOrganizationResponse) response).getModels();
            for (Token organization : organizations) {
                int status = organization.getStatus();
                organizationTable.deleteOrganization(organization.getSerial());
            }
        }
    }


    /**
     * Handles DeleteGroupResponse: each primary item's cloud id from getRequestId deletes its
     * group, whatever the item's type value.
     */
    private void deleteGroups(ApiResponse response) {
        if (response instanceof DeleteGroupResponse) {
            GroupDao groupsStorage = new GroupStorage(context);
            List<RequestMeta> groups = ((DeleteGroupResponse) response).getPrimaryItems();
            for (RequestMeta group : groups) {
                int status = group.getType();
                groupsStorage.deleteGroupByCloudId(group.getRequestId().longValue());
            }
        }
    }

    /**
     * Synchronized on this manager like the notify methods. An attempts value of 1 calls
     * getLinkState with the end, last update and last sync values; any other value deletes the
     * link matched by the same three values, whatever the status code.
     */
    private synchronized void updateGroupAssociations(ApiResponse response) {
        if (response instanceof GroupListResponse) {
            GroupAssociationDao groupsStorage = new GroupAssociationDao(context);
            List<GroupSettings> groups = ((GroupListResponse) response).getGroups();
            for (GroupSettings group : groups) {
                int status = group.getStatusCode();
                int groupLinkingState = group.getAttempts();
                if (groupLinkingState == 1) {
                    groupsStorage.getLinkState(group.getEnd(), group.getLastUpdate(), group.getLastSync());
                } else {
                    groupsStorage.deleteLink(group.getEnd(), group.getLastUpdate(), group.getLastSync());
                }
            }
        }
    }

    /**
     * Handles AddOrganizationResponse, keyed by getTempId with getDuration. Status 1 passes that
     * pair to organizations and to every table that carries an organization id, so groups,
     * devices, schedules, schedule links, device-group links and sensor links follow the new id.
     */
    private void updateLocalDevices(ApiResponse response) {
        if (response instanceof AddOrganizationResponse) {
            OrganizationDao organizationTable = new OrganizationStorage(context);
            GroupDao groupTable = new GroupStorage(context);
            DeviceDao deviceTable = new DeviceRepositoryImpl(context);
            ScheduleDao scheduleStorage = new ScheduleRepository(context);
            DeviceGroupAssociationDao groupLinkStorage = new DeviceGroupAssociationDaoImpl(context);
            SensorAssociationDao sensorLinkStorage = new SensorAssociationDbStore(context);
            List<Segment> items = ((AddOrganizationResponse) response).getModels();
            ScheduleAssociationDao scheduleAssociationDao = new ScheduleAssociationDaoImpl(context);
            for (Segment item : items) {
                int status = item.getStatus();
                if (status == 1) {
                    organizationTable.getOrgIdPair(item.getTempId(), item.getDuration());
                    groupTable.updateOrganizationId(item.getTempId(), item.getDuration());
                    deviceTable.updateOrganizationId(item.getTempId(), item.getDuration());
                    scheduleStorage.getScheduleRevision(item.getTempId(), item.getDuration());
                    scheduleAssociationDao.getAssociationRevision(item.getTempId(), item.getDuration());
                    groupLinkStorage.updateOrganizationId(item.getTempId(), item.getDuration());
                    sensorLinkStorage.updateOrganizationId(item.getTempId(), item.getDuration());
                } else {
                    organizationTable.setOrgStatus(item.getTempId(), status);
                    groupTable.setGroupStatus(item.getTempId(), status);
                    deviceTable.setDeviceEnabled(item.getTempId(), status);
                    scheduleStorage.setScheduleFlag(item.getTempId(), status);
                    groupLinkStorage.setLinkState(item.getTempId(), status);
                    sensorLinkStorage.setSensorFlag(item.getTempId(), status);
                }
            }
        }
    }

    /**
     * Handles EditOrganizationResponse: an accepted item is inserted as a fresh organization built
     * from its duration as created time, note as name and rows as account id, stamped with the
     * current time and status 1; a rejected item stores its status matched by duration.
     */
    private void updateOrganizations(ApiResponse response) {
        if (response instanceof EditOrganizationResponse) {
            OrganizationDao organizationTable = new OrganizationStorage(context);
            List<Segment> items = ((EditOrganizationResponse) response).getItems();
            for (Segment item : items) {
                int status = item.getStatus();
                if (status == 1) {
                    WiSeOrganization organization = new WiSeOrganization();
                    organization.setCreatedTime(item.getDuration());
                    organization.setOrgName(item.getNote());
                    organization.setAccountId(item.getRows());
                    organization.setUpdatedTime(System.currentTimeMillis());
                    organization.setStatus(1);
                    organizationTable.insert(organization);
                } else {
                    organizationTable.setOrgStatus(item.getDuration(), status);
                }
            }
        }
    }

    /**
     * Handles EditSceneResponse: accepted items are inserted as groups, each SceneInfo cast to
     * GroupInfo, so an item of any other runtime class throws ClassCastException; rejected items
     * store their status matched by getCreatedTime.
     */
    private void saveGroupsFromResponse(ApiResponse response) {
        if (response instanceof EditSceneResponse) {
            GroupDao groups = new GroupStorage(context);
            List<SceneInfo> items = ((EditSceneResponse) response).getItems();
            for (SceneInfo item : items) {
                int status = item.getStatus();
                if (status == 1) {
                    groups.insert(new WiSeGroup(context, (GroupInfo) item));
                } else {
                    groups.setGroupEnabled(item.getCreatedTime(), status);
                }
            }
        }
    }
}
