/*
 * Converts local schedules and schedule associations into cloud request models and sends them, and
 * pages schedules, associations and their archives back from the cloud. Four private builders map
 * WiSeSchedule or WiSeScheduleAssociation lists field by field into ScheduleReference,
 * ScheduleDetails, ScheduleParams or SchedulerInfo lists. The public methods wrap a list in a
 * request passed through attachSession and send it. Fetches use the scheduleService made in the
 * constructor, most sends create a new ScheduleManager each time, and archive fetches go through
 * CloudManager.getInstance() with the stored root_org and sub_org preferences.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.archive.l.SchedulePagedRequest;
import com.jaldevex.cloud.archive.l.ScheduleSinceRequest;
import com.jaldevex.cloud.schedule3.ScheduleDetails;
import com.jaldevex.cloud.schedule3.ScheduleManager;
import com.jaldevex.cloud.schedule3.ScheduleParams;
import com.jaldevex.cloud.schedule3.ScheduleService;
import com.jaldevex.cloud.schedule.association.get.GetScheduleAssociationsRequest;
import com.jaldevex.cloud.schedule.cancel.ScheduleCancelRequest;
import com.jaldevex.cloud.schedule.cancel.ScheduleReference;
import com.jaldevex.cloud.schedule4.GetScheduleRequest;
import com.jaldevex.cloud.schedule.request2.AddOrEditScheduleRequest;
import com.jaldevex.cloud.schedule.request2.ScheduleItemRequest;
import com.jaldevex.cloud.scene3.SchedulerInfo;
import com.jaldevex.cloud.scene.association.SceneScheduleAssociationRequest;
import com.jaldevex.cloud.schedule.scene.geo.ScheduleGeoPointRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CloudScheduleService extends CloudServiceBase {

    /**
     * Created once in the constructor; fetchSchedules, sendGeoPoint and fetchScheduleAssociations
     * go through it.
     */
    private ScheduleService scheduleService;

    public CloudScheduleService(Context context) {
        super(context);
        scheduleService = new ScheduleManager();
    }

    /**
     * Gives one reference per schedule, in list order: the last trigger time serves as the
     * schedule id and the timestamp is passed through. sendOfflineSchedules sends these to
     * deleteSchedule.
     */
    private ArrayList<ScheduleReference> buildScheduleReferences(final ArrayList<WiSeSchedule> schedules) {

        ArrayList<ScheduleReference> scheduleReferences = new ArrayList<>();

        for (final WiSeSchedule wiSeSchedule : schedules) {

            ScheduleReference reference = new ScheduleReference();
            reference.setScheduleId(wiSeSchedule.getLastTriggerTime());
            reference.setTimestamp(wiSeSchedule.getTimestamp());

            scheduleReferences.add(reference);
        }
        return scheduleReferences;
    }

    /**
     * Used by both sendScheduleAdds and sendScheduleEdits, so adds and edits carry identical
     * payloads and differ only in the ScheduleManager call. Recurrence is fixed at 1 for every
     * entry.
     */
    private ArrayList<ScheduleDetails> buildScheduleDetails(final ArrayList<WiSeSchedule> schedules) {

        ArrayList<ScheduleDetails> scheduleDetails = new ArrayList<>();

        for (final WiSeSchedule wiSeSchedule : schedules) {

            ScheduleDetails schedule = new ScheduleDetails();

            // Start and stop times are divided by 1000 before sending; with whole-number getters
            // the remainder is dropped, so 90500 becomes 90.
            schedule.setStartTime(wiSeSchedule.getStartTime() / 1000);
            schedule.setEndTime(wiSeSchedule.getStopTime() / 1000);
            // The target id (the stored week-day recurrence) is sent as "days".
            schedule.setDays(wiSeSchedule.getTargetId());
            // Several fields come from differently named sources. The schedule id becomes the
            // recurrence end time, the last trigger time fills both created time and schedule id,
            // brightness becomes priority, colour temperature becomes the operation type, and mode
            // becomes the legacy status.
            schedule.setRecurrenceEndTime(wiSeSchedule.getScheduleId());
            schedule.setName(wiSeSchedule.getScheduleName());
            schedule.setNextRunTime(wiSeSchedule.getTimestamp());
            schedule.setCreatedTime(wiSeSchedule.getLastTriggerTime());
            // The trigger time is passed as a long, so values above Integer.MAX_VALUE keep their range.
            schedule.setScheduleId(wiSeSchedule.getLastTriggerTime());
            schedule.setPriority(wiSeSchedule.getBrightness());
            schedule.setRecurrence(1);
            schedule.setOperationType(wiSeSchedule.getColorTemp());
            schedule.setLegacyStatus(wiSeSchedule.getMode());

            scheduleDetails.add(schedule);
        }
        return scheduleDetails;
    }

    /**
     * Builds the per-item list for sendScheduleItems. Status code 0 and scheduler count 5 are
     * fixed for every item. The last trigger time goes in twice: whole as the phone id and cast to
     * int as the category.
     */
    private ArrayList<ScheduleParams> buildScheduleParams(final ArrayList<WiSeSchedule> schedules) {

        ArrayList<ScheduleParams> scheduleParams = new ArrayList<>();

        for (final WiSeSchedule wiSeSchedule : schedules) {

            ScheduleParams scheduleParam = new ScheduleParams();
            scheduleParam.setRequestId(wiSeSchedule.getScheduleId());
            scheduleParam.setStatusCode(0);
            scheduleParam.setSchedulerCount(5);
            scheduleParam.setPhoneId(wiSeSchedule.getLastTriggerTime());
            // Brightness becomes recurrence and the name becomes the token. The start and stop
            // times, divided by 1000, fill the last-updated and timestamp fields, and the
            // schedule's own timestamp becomes the end time.
            scheduleParam.setRecurrence(wiSeSchedule.getBrightness());
            scheduleParam.setToken(wiSeSchedule.getScheduleName());
            scheduleParam.setLastUpdated(wiSeSchedule.getStartTime() / 1000);
            scheduleParam.setTimestamp(wiSeSchedule.getStopTime() / 1000);
            // The target id (the stored week-day recurrence) is sent as "days".
            scheduleParam.setIntensity(wiSeSchedule.getTargetId());
            scheduleParam.setOperationId(wiSeSchedule.getColorTemp());
            scheduleParam.setSchedulerStatus(wiSeSchedule.getActionType());
            scheduleParam.setErrorCode(wiSeSchedule.getMode());
            scheduleParam.setEndTime(wiSeSchedule.getTimestamp());
            // The narrowing cast to int wraps large trigger times.
            scheduleParam.setCategory((int) wiSeSchedule.getLastTriggerTime());

            scheduleParams.add(scheduleParam);
        }
        return scheduleParams;
    }

    /**
     * Maps each association to a SchedulerInfo: start time moves to scheduler id, schedule id to
     * end time, target id to start time and delay to updated time, while description and enabled
     * keep their names.
     */
    private ArrayList<SchedulerInfo> buildSchedulerInfos(final ArrayList<WiSeScheduleAssociation> associations) {

        ArrayList<SchedulerInfo> schedulerInfos = new ArrayList<>();

        for (final WiSeScheduleAssociation scheduleAssociation : associations) {

            SchedulerInfo info = new SchedulerInfo();

            // sent as BaseScheduleManager writes them: deviceId, sceneId, schedulerId, organizationId
            info.setSchedulerId(scheduleAssociation.getStartTime());
            info.setDescription(scheduleAssociation.getDescription());
            info.setEndTime(scheduleAssociation.getScheduleId());
            info.setStartTime(scheduleAssociation.getTargetId());
            info.setEnabled(scheduleAssociation.getEnabled());
            info.setUpdatedTime(scheduleAssociation.getDelay());

            schedulerInfos.add(info);
        }
        return schedulerInfos;
    }

    /**
     * Shared by addScheduleItems and editScheduleItems, so both send the same ScheduleItemRequest
     * through submit on a new ScheduleManager. Nothing in the request tells an add from an edit.
     */
    private void sendScheduleItems(final ArrayList<WiSeSchedule> schedules, CloudCallback callback) {

        ScheduleItemRequest scheduleItemRequest = attachSession(new ScheduleItemRequest());
        scheduleItemRequest.setScheduleItems(buildScheduleParams(schedules));
        new ScheduleManager().submit(scheduleItemRequest, callback);

    }

    /**
     * Asks for one page of schedules starting from the caller's startTime string, passed on
     * unparsed; device id and end time are fixed at 0. Nothing is sent if scheduleService is null.
     */
    public void fetchSchedules(String startTime, int limit, CloudCallback callback) {
        GetScheduleRequest getScheduleRequest = attachSession(new GetScheduleRequest());
        getScheduleRequest.setLimit(limit);
        getScheduleRequest.setStartTime(startTime);
        getScheduleRequest.setDeviceId(0L);
        getScheduleRequest.setEndTime(0L);
        if (scheduleService != null) {
            scheduleService.fetch(getScheduleRequest, callback);
        }
    }

    public void sendScheduleAdds(final ArrayList<WiSeSchedule> schedules, CloudCallback callback) {
        AddOrEditScheduleRequest request = attachSession(new AddOrEditScheduleRequest());
        request.setScheduleDetailsList(buildScheduleDetails(schedules));
        new ScheduleManager().addSchedule(request, callback);
    }

    /**
     * The int argument is sent as the request's precision, and accuracy is fixed at 0. The
     * latitude string is parsed through BigDecimal with no catch, so a null or non-numeric value
     * throws before anything is sent.
     */
    public void sendGeoPoint(String latitude, int longitude, CloudCallback callback) {
        ScheduleGeoPointRequest geoPointRequest = attachSession(new ScheduleGeoPointRequest());
        geoPointRequest.setPrecision(longitude);
        geoPointRequest.setLatitude(new BigDecimal(latitude).doubleValue());
        geoPointRequest.setAccuracy(0);
        if (scheduleService != null) {
            scheduleService.submit(geoPointRequest, callback);
        }
    }

    public void sendScheduleEdits(ArrayList<WiSeSchedule> schedules, CloudCallback callback) {
        AddOrEditScheduleRequest request = attachSession(new AddOrEditScheduleRequest());
        request.setScheduleDetailsList(buildScheduleDetails(schedules));
        new ScheduleManager().editSchedule(request, callback);
    }

    /**
     * Whatever prefs.getLong returns for root_org and sub_org becomes the organisation and
     * sub-organisation ids of the page request. A start index of "20" becomes 20.0; a non-numeric
     * one throws NumberFormatException out of this method. The archive service's ErrorInfo is
     * returned.
     */
    public ErrorInfo fetchScheduleArchive(String startIndex, int limit, CloudCallback callback) {
        SchedulePagedRequest request = new SchedulePagedRequest();
        long rootOrgId = prefs.getLong("root_org");
        long subOrgId = prefs.getLong("sub_org");
        SchedulePagedRequest schedulePagedRequest = attachSession(request);
        BigDecimal startIndexDecimal = new BigDecimal(startIndex);
        schedulePagedRequest.setOrganizationId(rootOrgId);
        schedulePagedRequest.setStartIndex(startIndexDecimal.doubleValue());
        schedulePagedRequest.setLimit(limit);
        schedulePagedRequest.setSubOrganizationId(subOrgId);
        return CloudManager.getInstance().getArchiveService().handle(schedulePagedRequest, callback);
    }

    /**
     * One page of the schedule associations, for the sync.
     */
    public ErrorInfo fetchScheduleAssociations(String startIndex, int limit, CloudCallback callback) {
        GetScheduleAssociationsRequest request = attachSession(new GetScheduleAssociationsRequest());
        // Unlike the archive variant, the start index goes through as the raw string and is not
        // parsed to a number.
        request.setStartTime(startIndex);
        request.setLimit(limit);
        return scheduleService.fetch(request, callback);
    }

    /**
     * Has the same shape as fetchScheduleArchive but uses a ScheduleSinceRequest: root_org becomes
     * the organisation id, sub_org the sub-organisation id, and the parsed start index a double.
     */
    public ErrorInfo fetchScheduleAssociationArchive(String startIndex, int limit, CloudCallback callback) {
        ScheduleSinceRequest request = new ScheduleSinceRequest();
        long rootOrgId = prefs.getLong("root_org");
        long subOrgId = prefs.getLong("sub_org");
        ScheduleSinceRequest scheduleSinceRequest = attachSession(request);
        BigDecimal startIndexDecimal = new BigDecimal(startIndex);
        scheduleSinceRequest.setOrganizationId(rootOrgId);
        scheduleSinceRequest.setStartIndex(startIndexDecimal.doubleValue());
        scheduleSinceRequest.setLimit(limit);
        scheduleSinceRequest.setSubOrganizationId(subOrgId);
        return CloudManager.getInstance().getArchiveService().handle(scheduleSinceRequest, callback);
    }

    public void addScheduleItems(final ArrayList<WiSeSchedule> schedules, CloudCallback callback) {
        sendScheduleItems(schedules, callback);
    }

    public void editScheduleItems(final ArrayList<WiSeSchedule> schedules, CloudCallback callback) {
        sendScheduleItems(schedules, callback);
    }

    /**
     * Builds SchedulerInfos and sends them with submit on a new ScheduleManager.
     * sendScheduleDelinks builds the same request from the same list and differs only by calling
     * fetch.
     */
    public void sendScheduleLinks(final ArrayList<WiSeScheduleAssociation> associations, CloudCallback callback) {

        SceneScheduleAssociationRequest request = attachSession(new SceneScheduleAssociationRequest());
        request.setSchedulers(buildSchedulerInfos(associations));
        new ScheduleManager().submit(request, callback);
    }

    public void sendScheduleDelinks(final ArrayList<WiSeScheduleAssociation> associations, CloudCallback callback) {
        SceneScheduleAssociationRequest request = attachSession(new SceneScheduleAssociationRequest());
        request.setSchedulers(buildSchedulerInfos(associations));
        new ScheduleManager().fetch(request, callback);
    }

    /**
     * Passes the references from buildScheduleReferences to deleteSchedule in a
     * ScheduleCancelRequest.
     */
    public void sendOfflineSchedules(final ArrayList<WiSeSchedule> schedules, CloudCallback callback) {
        ScheduleCancelRequest request = attachSession(new ScheduleCancelRequest());
        request.setScheduleReferences(buildScheduleReferences(schedules));
        new ScheduleManager().deleteSchedule(request, callback);
    }

}
