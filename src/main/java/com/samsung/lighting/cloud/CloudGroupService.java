/*
 * Converts local groups and group associations into cloud models through their toCloudModel
 * methods. It sends add, edit, delete and association-edit requests through the
 * GroupRequestHandler that CloudManager supplies. Group, space and scene listings all go through
 * sendGroupValue with categories 0, 2 and 3, and archive listings go through an archive service.
 * In sendGroupValue, fetchGroupAssociations and sendArchiveGroupLevel, a bad bookmark or a failing
 * call is caught and reported as onFailure with a null ApiError. In the other fetch methods, parse
 * errors propagate to the caller.
 */
package com.samsung.lighting.cloud;

import android.content.Context;
import android.support.annotation.IntRange;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.util.AppLogger;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.archive.ArchiveManager;
import com.jaldevex.cloud.archive.ArchiveVisitor;
import com.jaldevex.cloud.archive.grouprange.GroupsRangeRequest;
import com.jaldevex.cloud.archive.groups.AllArchivedGroupsRequest;
import com.jaldevex.cloud.archive.k.GetAllArchivedScenesRequest;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.group.GroupRequestHandler;
import com.jaldevex.cloud.group.GroupSettings;
import com.jaldevex.cloud.group.add.AddGroupRequest;
import com.jaldevex.cloud.group.association.edit.GroupListRequest;
import com.jaldevex.cloud.group.delete.DeleteGroupRequest;
import com.jaldevex.cloud.group.edit.EditGroupRequest;
import com.jaldevex.cloud.group.fetch.GetAllGroupsRequest;
import com.jaldevex.cloud.group.association.get.GetGroupsSinceRequest;
import com.jaldevex.cloud.utils.ApiError;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CloudGroupService extends CloudServiceBase {
    /*------  Constants ----------------*/
    private static final String LOG_TAG = "com.samsung.lighting.a.e";
    /*------  Objects  ----------------*/
    private GroupRequestHandler groupApi;

    /*------ Constructors -----------------*/

    public CloudGroupService(Context context) {
        super(context);
        // The handler is fetched once from the CloudManager singleton, and every group call made
        // by this instance uses it.
        groupApi = CloudManager.getInstance().getGroupRequestHandler();
    }

    /**
     * Converts each group, in order, into a cloud model using this service's context. An empty
     * input gives an empty list.
     */
    public ArrayList<GroupInfo> buildGroupList(ArrayList<WiSeGroup> simpleGroup) {
        ArrayList<GroupInfo> deviceList = new ArrayList<>();
        for (WiSeGroup group : simpleGroup) {
            deviceList.add(group.toCloudModel(context));
        }
        return deviceList;
    }

    /**
     * rangeOperation is sent as the offset, which getAllGroupsAsync sends as the category; the
     * wrappers below pass 0 (groups), 2 (spaces) or 3 (scenes). If parsing
     * startTime fails, the callback receives onFailure with a null ApiError. Resetting the start
     * time to 0.0 afterwards has no effect because the request is never sent again.
     */
    public void sendGroupValue(int rangeOperation, String startTime, int limit, CloudCallback callBack) {
        GetAllGroupsRequest request = new GetAllGroupsRequest();
        request = attachSession(request);
        request.setLimit(limit);
        request.setOffset(rangeOperation);
        try {
            BigDecimal start = new BigDecimal(startTime);
            double bookMarkValue = start.doubleValue();
            request.setStartTime(bookMarkValue);
            groupApi.getAllGroupsAsync(request, callBack);
        } catch (Exception e) {
            callBack.onFailure(request, (ApiError) null);
            AppLogger.logError(LOG_TAG, e.getMessage());
            request.setStartTime(0.0);
            AppLogger.logError(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * This is the groups listing, category 0. The level string is the bookmark that sendGroupValue
     * parses.
     */
    public void fetchGroups(String level, int limit, CloudCallback callBack) {
        sendGroupValue(0, level, limit, callBack);
    }

    public void sendGroupCreate(ArrayList<WiSeGroup> groupDeviceList, CloudCallback callback) {
        AddGroupRequest request = new AddGroupRequest();
        request = attachSession(request);
        // Sends the converted groups as one add request with session credentials attached.
        request.sendGroups(buildGroupList(groupDeviceList));
        groupApi.addGroupAsync(request, callback);
    }

    public int fetchGroupArchive(int level, String startIndex, int limit, CloudCallback callBack) {
        // the request the sync reads the group type back from (GroupArchiveRequest)
        AllArchivedGroupsRequest request = new com.jaldevex.cloud.archive.group.GroupArchiveRequest();
        // The int level is sent as the page size. The decimal startIndex string is parsed into the
        // bookmark, and limit is sent as the limit. A non-numeric startIndex throws
        // NumberFormatException to the caller.
        request = attachSession(request);
        BigDecimal bookMarkObject = new BigDecimal(startIndex);
        double bookmark = bookMarkObject.doubleValue();
        request.setStartIndex(bookmark);
        request.setLimit(limit);
        request.setPageSize(level);
        ArchiveVisitor archiveManager = CloudManager.getInstance().getArchiveService();
        // The returned int is the extra code from the archive service's result.
        return archiveManager.handle(request, callBack).getExtraCode();
    }

    /**
     * Converts each association into its cloud settings model, in input order.
     */
    public ArrayList<GroupSettings> buildAssociationList(ArrayList<WiSeGroupAssociation> groupDeviceList) {
        ArrayList<GroupSettings> deviceList = new ArrayList<>();
        for (WiSeGroupAssociation eachObject : groupDeviceList) {
            deviceList.add(eachObject.toCloudModel());
        }
        return deviceList;
    }

    public void fetchScenes(String startTime, int limit, CloudCallback callBack) {
        sendGroupValue(3, startTime, limit, callBack);
    }

    /**
     * Same conversion as sendGroupCreate, but sent as an edit request.
     */
    public void updateGroups(ArrayList<WiSeGroup> groupDeviceList, CloudCallback callback) {
        EditGroupRequest request = new EditGroupRequest();
        request = attachSession(request);
        request.sendGroups(buildGroupList(groupDeviceList));
        groupApi.editGroupAsync(request, callback);
    }

    public void fetchLocations(String startTime, int limit, CloudCallback callBack) {
        sendGroupValue(2, startTime, limit, callBack);
    }

    /**
     * Despite the name, the converted groups are sent as a delete request.
     */
    public void sendGroupBatch(ArrayList<WiSeGroup> groupDeviceList, CloudCallback callback) {
        DeleteGroupRequest request = new DeleteGroupRequest();
        request = attachSession(request);
        request.setGroups(buildGroupList(groupDeviceList));
        groupApi.deleteGroup(request, callback);
    }

    public void fetchGroupAssociations(String level, int limit, CloudCallback callBack) {
        GetGroupsSinceRequest request = new GetGroupsSinceRequest();
        request = attachSession(request);
        request.setLimit(limit);
        try {
            // The start time is passed on as a string, without the BigDecimal parsing the other
            // fetches use. The catch therefore only handles exceptions thrown by the setter or by
            // the handler call. Resetting the start time to "0.0" afterwards has no effect,
            // because the request is not sent again.
            request.setStartTime(level);
            groupApi.getGroupsSince(request, callBack);
        } catch (Exception e) {
            callBack.onFailure(request, (ApiError) null);
            AppLogger.logError(LOG_TAG, e.getMessage());
            request.setStartTime("0.0");
            AppLogger.logError(LOG_TAG, e.getLocalizedMessage());
        }
    }

    public void sendAssociations(ArrayList<WiSeGroupAssociation> groupRanges, CloudCallback callback) {

        GroupListRequest request = new GroupListRequest();
        request = attachSession(request);
        request.setGroups(buildAssociationList(groupRanges));
        groupApi.editGroupAssociations(request, callback);
    }

    public int fetchGroupAssociationArchive(String level, int limit, CloudCallback callBack) {
        GroupsRangeRequest request = new GroupsRangeRequest();
        request = attachSession(request);
        // The upper bound is fixed at 0, and the level string is sent unparsed as the start index.
        request.setUntil(0L);
        request.setStartIndex(level);
        request.setLimit(limit);
        ArchiveVisitor archiveManager = CloudManager.getInstance().getArchiveService();
        return archiveManager.handle(request, callBack).getExtraCode();
    }

    /**
     * The limit is annotated as 0 to 100. When parsing fails, the callback receives onFailure
     * with a null ApiError and nothing is sent.
     */
    public void sendArchiveGroupLevel(String level, @IntRange(from = 0, to = 100) int limit, CloudCallback callBack) {
        // A new ArchiveManager is created for each call here, instead of using the archive service
        // from CloudManager as the other archive fetches do.
        ArchiveVisitor archiveManager = new ArchiveManager();
        GetAllArchivedScenesRequest request = new GetAllArchivedScenesRequest();
        request = attachSession(request);
        request.setLimit(limit);
        try {
            BigDecimal bookMarkObject = new BigDecimal(level);
            double bookmark = bookMarkObject.doubleValue();
            request.setStartIndex(bookmark);
            archiveManager.handle(request, callBack);

        } catch (Exception e) {
            callBack.onFailure(request, (ApiError) null);
            AppLogger.logError(LOG_TAG, e.getMessage());
            request.setStartIndex(0.0);
            AppLogger.logError(LOG_TAG, e.getLocalizedMessage());

        }
    }


}
