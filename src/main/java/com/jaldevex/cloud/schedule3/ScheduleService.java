/*
 * Declares the schedule operations of the SDK as methods that take a request object and a
 * CloudCallback and return an ErrorInfo. submit and fetch are overloaded by request type, so the
 * compiler picks the method from the declared type of the argument. addSchedule and editSchedule
 * give named entry points for the add-or-edit request.
 */
package com.jaldevex.cloud.schedule3;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.schedule.request2.AddOrEditScheduleRequest;
import com.jaldevex.cloud.schedule.request2.ScheduleItemRequest;
import com.jaldevex.cloud.schedule.request2.ScheduleListRequest;
import com.jaldevex.cloud.schedule.cancel.ScheduleCancelRequest;
import com.jaldevex.cloud.schedule4.GetScheduleRequest;
import com.jaldevex.cloud.schedule4.GetScheduleRequestAlt;
import com.jaldevex.cloud.scene.association.SceneScheduleAssociationRequest;
import com.jaldevex.cloud.scene.geo.GeoPointRequest;

/**
 * Interface for the Schedule service functionality of the SDK
 */
public interface ScheduleService {

    ErrorInfo submit(AddOrEditScheduleRequest request, CloudCallback callback);

    /**
     * ScheduleListRequest and GetScheduleRequestAlt have a submit overload but no fetch overload
     * in this interface.
     */
    ErrorInfo submit(ScheduleListRequest request, CloudCallback callback);

    ErrorInfo submit(ScheduleItemRequest request, CloudCallback callback);

    ErrorInfo submit(ScheduleCancelRequest request, CloudCallback callback);

    ErrorInfo submit(GetScheduleRequest request, CloudCallback callback);

    ErrorInfo submit(GetScheduleRequestAlt request, CloudCallback callback);

    ErrorInfo submit(SceneScheduleAssociationRequest request, CloudCallback callback);

    ErrorInfo submit(GeoPointRequest request, CloudCallback callback);

    /**
     * Takes the same request type as the first submit overload; in this interface the two differ
     * only by method name.
     */
    ErrorInfo fetch(AddOrEditScheduleRequest request, CloudCallback callback);

    ErrorInfo fetch(ScheduleItemRequest request, CloudCallback callback);

    ErrorInfo fetch(ScheduleCancelRequest request, CloudCallback callback);

    ErrorInfo fetch(GetScheduleRequest request, CloudCallback callback);

    ErrorInfo fetch(SceneScheduleAssociationRequest request, CloudCallback callback);

    /** One page of the schedule associations (a GetScheduleAssociationsResponse). */
    ErrorInfo fetch(com.jaldevex.cloud.schedule.association.get.GetScheduleAssociationsRequest request, CloudCallback callback);

    /** The geo points of a schedule; sent as the GeoPointRequest it is. */
    ErrorInfo getGeoPoints(com.jaldevex.cloud.schedule.scene.geo.ScheduleGeoPointRequest request, CloudCallback callback);


    /**
     * addSchedule and editSchedule both take AddOrEditScheduleRequest, whose group id falls back
     * to 182, so add and edit are told apart here only by the method name.
     */
    ErrorInfo addSchedule(AddOrEditScheduleRequest request, CloudCallback callback);

    ErrorInfo editSchedule(AddOrEditScheduleRequest request, CloudCallback callback);
}
