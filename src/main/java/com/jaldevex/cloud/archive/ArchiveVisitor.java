/*
 * Declares one handler per archive request type. Each takes the request and a callback and returns
 * an ErrorInfo. Java picks the overload from the argument's static type at compile time. So a
 * BeaconListRequest held in an ArchiveRequest variable reaches handle(ArchiveRequest), and callers
 * must pass the concrete type to reach the specific handler. Implementers must supply every method
 * listed, including the legacy variant.
 */
package com.jaldevex.cloud.archive;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.archive.infant.InfantRequest;
import com.jaldevex.cloud.archive.beacon.BeaconListRequest;
import com.jaldevex.cloud.archive.beacon.request.AllArchivedBeaconsRequest;
import com.jaldevex.cloud.archive.devices.AllArchivedDevicesRequest;
import com.jaldevex.cloud.archive.group.ArchiveGroupInfo;
import com.jaldevex.cloud.archive.grouprange.GroupsRangeRequest;
import com.jaldevex.cloud.archive.i.ArchiveListRequest;
import com.jaldevex.cloud.archive.item.ArchiveItemRequest;
import com.jaldevex.cloud.archive.items.NamedItemRequest;
import com.jaldevex.cloud.archive.j.GetAllArchivedGroupsRequest;
import com.jaldevex.cloud.archive.records.ArchivedRecordsRequest;
import com.jaldevex.cloud.archive.k.GetAllArchivedScenesRequest;
import com.jaldevex.cloud.archive.l.ScheduleCountRequest;
import com.jaldevex.cloud.archive.l.ScheduleOffsetRequest;
import com.jaldevex.cloud.archive.l.SchedulePagedRequest;
import com.jaldevex.cloud.archive.l.ScheduleSinceRequest;
import com.jaldevex.cloud.archive.l.ScheduleTimeWindowRequest;
import com.jaldevex.cloud.archive.m.SensorArchiveRequest;
import com.jaldevex.cloud.archive.maps.ArchiveStatusRequest;
import com.jaldevex.cloud.archive.user.ArchiveUserInfo;
import com.jaldevex.cloud.archive.zone.ArchiveZoneRequest;
import com.jaldevex.cloud.archive.zonelocation.ArchiveZoneLocationRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface ArchiveVisitor
{
    /**
     * AllArchivedDevicesRequest has both this separately named method and an ordinary handle
     * overload, so callers choose between the two paths by name.
     */
    ErrorInfo handleLegacy(AllArchivedDevicesRequest request, CloudCallback callback);
    /**
     * This catches any request whose static type is ArchiveRequest, including subclasses that were
     * not cast, such as InfantRequest or a plain StatisticsRequest.
     */
    public ErrorInfo handle(ArchiveRequest request, CloudCallback callback);
    public ErrorInfo handle(AllArchivedBeaconsRequest request, CloudCallback callback);
    /**
     * Written with its full package because it is not imported.
     */
    ErrorInfo handle(com.jaldevex.cloud.archive.userorg.UserOrgArchiveRequest request, CloudCallback callback);


    public ErrorInfo handle(InfantRequest request, CloudCallback callback);
    ErrorInfo handle(BeaconListRequest request, CloudCallback callback);

    ErrorInfo handle(AllArchivedDevicesRequest request, CloudCallback callback);

    ErrorInfo handle(NamedItemRequest request, CloudCallback callback);

    ErrorInfo handle(ArchivedRecordsRequest request, CloudCallback callback);

    ErrorInfo handle(GroupsRangeRequest request, CloudCallback callback);

    ErrorInfo handle(ArchiveStatusRequest request, CloudCallback callback);

    ErrorInfo handle(ArchiveListRequest request, CloudCallback callback);

    /**
     * GetAllArchivedGroupsRequest here and allgroups.AllArchivedGroupsRequest further down are
     * distinct types with separate overloads.
     */
    ErrorInfo handle(GetAllArchivedGroupsRequest request, CloudCallback callback);

    ErrorInfo handle(GetAllArchivedScenesRequest request, CloudCallback callback);

    ErrorInfo handle(ScheduleOffsetRequest request, CloudCallback callback);

    ErrorInfo handle(ScheduleSinceRequest request, CloudCallback callback);

    ErrorInfo handle(SchedulePagedRequest request, CloudCallback callback);

    ErrorInfo handle(ScheduleTimeWindowRequest request, CloudCallback callback);

    ErrorInfo handle(ScheduleCountRequest request, CloudCallback callback);

    ErrorInfo handle(SensorArchiveRequest request, CloudCallback callback);

    ErrorInfo handle(ArchiveGroupInfo request, CloudCallback callback);

    ErrorInfo handle(ArchiveUserInfo request, CloudCallback callback);

    /**
     * Fully qualified because it is not imported, which keeps it apart from the similarly named
     * GetAllArchivedGroupsRequest.
     */
    ErrorInfo handle(com.jaldevex.cloud.archive.allgroups.AllArchivedGroupsRequest request, CloudCallback callback);

    ErrorInfo handle(ArchiveItemRequest request, CloudCallback callback);

    ErrorInfo handle(ArchiveZoneRequest request, CloudCallback callback);

    ErrorInfo handle(ArchiveZoneLocationRequest request, CloudCallback callback);
}
