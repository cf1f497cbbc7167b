/*
 * Serves each archive request type of the visitor by sending one paged GET and choosing the model
 * its records become. Each handle method builds its path with query and picks a validation code,
 * then goes through the private fetch, which checks the arguments, the connection and that code
 * before handing over to PagedFetch.fetch for queueing. The anonymous Page in each method runs
 * when the reply arrives, with the records array and count PagedFetch has already split out, and
 * fills that request's response type. Several request types share one kind ("beacon", "group",
 * "scheduler") and differ only in validator, start field and model. The static Gson with its
 * JSONObject adapter is the only state and is shared by every call.
 */
package com.jaldevex.cloud.archive;

import com.jaldevex.cloud.PagedFetch;


import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.archive.allgroups.AllArchivedGroupsResponse;
import com.jaldevex.cloud.archive.allgroups.ArchivedGroupEntry;
import com.jaldevex.cloud.archive.beacon.BeaconListRequest;
import com.jaldevex.cloud.archive.beacon.BeaconListResponse;
import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;
import com.jaldevex.cloud.archive.beacon.request.AllArchivedBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.request.BeaconsResponse;
import com.jaldevex.cloud.archive.devices.AllArchivedDevicesRequest;
import com.jaldevex.cloud.archive.devices.DevicesResponse;
import com.jaldevex.cloud.archive.group.ArchiveGroupInfo;
import com.jaldevex.cloud.archive.group.ArchiveGroupListResponse;
import com.jaldevex.cloud.archive.grouprange.GroupDetailsResponse;
import com.jaldevex.cloud.archive.grouprange.GroupsRangeRequest;
import com.jaldevex.cloud.archive.group.GroupArchiveResponse;
import com.jaldevex.cloud.archive.i.ArchiveListRequest;
import com.jaldevex.cloud.archive.i.ArchiveListResponse;
import com.jaldevex.cloud.archive.infant.InfantListResponse;
import com.jaldevex.cloud.archive.infant.InfantRequest;
import com.jaldevex.cloud.archive.item.ArchiveItemListResponse;
import com.jaldevex.cloud.archive.item.ArchiveItemRequest;
import com.jaldevex.cloud.archive.items.ItemsResponse;
import com.jaldevex.cloud.archive.items.NamedItemRequest;
import com.jaldevex.cloud.archive.j.ArchivedGroupsResponse;
import com.jaldevex.cloud.archive.j.GetAllArchivedGroupsRequest;
import com.jaldevex.cloud.archive.k.ArchivedScenesResponse;
import com.jaldevex.cloud.archive.k.GetAllArchivedScenesRequest;
import com.jaldevex.cloud.archive.l.ScheduleCountRequest;
import com.jaldevex.cloud.archive.l.ScheduleDetailResponse;
import com.jaldevex.cloud.archive.l.ScheduleEntryListResponse;
import com.jaldevex.cloud.archive.l.ScheduleEntryModel;
import com.jaldevex.cloud.archive.l.ScheduleEntryPageResponse;
import com.jaldevex.cloud.archive.l.ScheduleOffsetRequest;
import com.jaldevex.cloud.archive.l.SchedulePagedRequest;
import com.jaldevex.cloud.archive.l.ScheduleSinceRequest;
import com.jaldevex.cloud.archive.l.ScheduleTimeWindowRequest;
import com.jaldevex.cloud.archive.m.SensorArchiveRequest;
import com.jaldevex.cloud.archive.maps.ArchiveStatusRequest;
import com.jaldevex.cloud.archive.maps.MapsResponse;
import com.jaldevex.cloud.archive.records.ArchivedRecordsRequest;
import com.jaldevex.cloud.archive.schedule.ScheduleArchiveResponse;
import com.jaldevex.cloud.archive.schedule.ScheduleAssociationArchiveResponse;
import com.jaldevex.cloud.archive.sensor.ArchivedSensorAssociation;
import com.jaldevex.cloud.archive.sensor.SensorAssociationArchiveResponse;
import com.jaldevex.cloud.archive.statistics.StatisticsListResponse;
import com.jaldevex.cloud.archive.summary.SummaryResponse;
import com.jaldevex.cloud.archive.user.ArchiveUserInfo;
import com.jaldevex.cloud.archive.user.ArchiveUserListResponse;
import com.jaldevex.cloud.archive.zone.ArchiveZoneListResponse;
import com.jaldevex.cloud.archive.zone.ArchiveZoneRequest;
import com.jaldevex.cloud.archive.zonelocation.ArchiveZoneLocationListResponse;
import com.jaldevex.cloud.archive.zonelocation.ArchiveZoneLocationRequest;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.state.DeviceSession;
import com.jaldevex.cloud.export.ExportOptions;
import com.jaldevex.cloud.group.CloudGroup;
import com.jaldevex.cloud.group.GroupSettings;
import com.jaldevex.cloud.group2.ExportRequest;
import com.jaldevex.cloud.model.Invoice;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.model.WiSeCloudMap;
import com.jaldevex.cloud.model.WiSeCloudZone;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.scene2.SceneResponse;
import com.jaldevex.cloud.schedule.CloudSchedule;
import com.jaldevex.cloud.schedule.Schedule;
import com.jaldevex.cloud.schedule.association.CloudScheduleAssociation;
import com.jaldevex.cloud.schedule3.ScheduleDetails;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.jaldevex.cloud.workspace.Workspace;
import com.jaldevex.cloud.zone_loc.WiSeCloudZoneLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The archive calls: each asks for one page of archived (deleted) records of one kind,
 * GET "&lt;kind&gt;-archive/1?start=..&amp;limit=..&amp;orgId=..", and hands the page to the
 * callback in that kind's response. Data is either the array of records or an object holding a
 * count ("...Count") and the array ("...Details"); records are read by their field names (Gson),
 * as the models name them. The calls check the network and the request and go through the
 * RequestQueue as the other managers' calls do.
 */
public class ArchiveManager implements ArchiveVisitor {

    /**
     * Prefix for this manager's own log lines and argument exceptions; once PagedFetch takes over,
     * its own tag is used.
     */
    public static final String TAG = "WiSeCloudArchiveManager";

    /**
     * Lets Gson map model fields typed as JSONObject through their JSON text rather than by
     * reflection over JSONObject's own internal fields.
     */
    private static final TypeAdapter<JSONObject> JSON_OBJECT = new TypeAdapter<JSONObject>() {
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            // A null field is written as JSON null; otherwise the object's text is inserted as raw
            // JSON.
            if (value == null) {
                out.nullValue();
            } else {
                out.jsonValue(value.toString());
            }
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            // Reads whatever value comes next as a tree and re-parses its text. JSON null becomes
            // Java null, and a value that is not an object (an array, number or string, e.g.
            // [1,2]) makes the JSONObject constructor fail. That field is then set to null rather
            // than failing the whole page.
            String text = JsonParser.parseReader(in).toString();
            try {
                return "null".equals(text) ? null : new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }
    };

    /**
     * Default field-name mapping plus the JSONObject adapter; read uses it for every archive
     * model, whereas PagedFetch.read uses a plain Gson.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, JSON_OBJECT)
            .create();

    /** Fills the typed response from the page's records and total count. */
    private interface Page extends PagedFetch.Page {
    }

    /**
     * Same as PagedFetch.read but with this class's Gson. It never returns null, and a record that
     * does not fit the type throws, which PagedFetch reports as 105.
     */
    private static <T> ArrayList<T> read(JSONArray records, Type type) {
        ArrayList<T> list = GSON.fromJson(records.toString(), type);
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Builds the page path for one kind; e.g. query("device", 0, 50, 12) gives
     * "device-archive/1?start=0&limit=50&orgId=12". start is an Object because callers pass
     * indexes, cursors, names and timestamps. Every value is added as its string text without
     * encoding, and a null start becomes "null".
     */
    private static String query(String kind, Object start, int limit, long orgId) {
        return kind + "-archive/1?start=" + start + "&limit=" + limit + "&orgId=" + orgId;
    }

    /**
     * Gate before the shared fetch: validation is the request's own check result, computed by the
     * caller, and only 0 lets the call go on. The order matters: a null callback or request throws
     * first, no connection returns 406 next, and only then is a non-zero validation code returned.
     * So an invalid request made while offline still reports 406.
     */
    private ErrorInfo fetch(final CloudRequest request, int validation, String path, final Page page,
                            final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(TAG + " : request is Null");
        }
        ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        // Logs the path and connection type for every call, including the ones that stop here.
        LogBridge.log(TAG, "INTERNET CONNECTION || " + path + " " + networkStatus);
        if (networkStatus == ApiConstants.noConnection) {
            return error;
        }
        // A non-zero validator result is returned unchanged as the error code, and nothing is
        // queued.
        if (validation != 0) {
            error.setCode(validation);
            return error;
        }
        // PagedFetch.fetch repeats the argument and connection checks, then queues the call and
        // returns the queue's code and index.
        return PagedFetch.fetch(request, path, page, callback);
    }

    /**
     * Shared by handleLegacy and handle for AllArchivedDevicesRequest, so both entry points send
     * the same "device" page and answer with DevicesResponse.
     */
    private ErrorInfo devices(final AllArchivedDevicesRequest request, CloudCallback callback) {
        // The request == null guards only keep the arguments from throwing while they are built;
        // fetch itself then throws for the null request before validation or path are used. Every
        // handler below follows the same pattern.
        return fetch(request, request == null ? 0 : request.validateDevicesRequest(),
                request == null ? "" : query("device", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        DevicesResponse result = new DevicesResponse(response);
                        ArrayList<CloudDevice> devices = read(records, new TypeToken<ArrayList<CloudDevice>>() {
                        }.getType());
                        result.setDevices(devices);
                        // count is the number PagedFetch found (a ...Count value, or the length of
                        // a bare array), so it can differ from the size of the device list.
                        result.setCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handleLegacy(AllArchivedDevicesRequest request, CloudCallback callback) {
        return devices(request, callback);
    }

    @Override
    public ErrorInfo handle(AllArchivedDevicesRequest request, CloudCallback callback) {
        return devices(request, callback);
    }

    /**
     * Plain archive requests read archived device sessions; the groups archive request
     * (archive.groups), which has no handler of its own, reads archived groups, answered as the
     * group archive page the sync reads.
     */
    @Override
    public ErrorInfo handle(final ArchiveRequest request, CloudCallback callback) {
        // The groups subtype must be tested before the general path below, or it would be sent to
        // "device-group" and read as device sessions. A null request fails instanceof and falls
        // through to the guarded call.
        if (request instanceof com.jaldevex.cloud.archive.groups.AllArchivedGroupsRequest) {
            // Same "group" path as GetAllArchivedGroupsRequest, but here the records are read as
            // CloudGroup into GroupArchiveResponse instead of Segment.
            return fetch(request, request.validateArchiveRequest(),
                    query("group", request.getStartIndex(), request.getLimit(), request.getOrganizationId()),
                    new Page() {
                        @Override
                        public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                            GroupArchiveResponse result = new GroupArchiveResponse(response);
                            ArrayList<CloudGroup> groups = read(records, new TypeToken<ArrayList<CloudGroup>>() {
                            }.getType());
                            result.setGroups(groups);
                            // totalCount takes the derived count, e.g. 12 when Data is
                            // {"groupCount":12, ...} with a group array.
                            result.setTotalCount(count);
                            return result;
                        }
                    }, callback);
        }
        // Every other ArchiveRequest reads "device-group" records as DeviceSession into
        // SummaryResponse.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("device-group", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        SummaryResponse result = new SummaryResponse(response);
                        ArrayList<DeviceSession> items = read(records, new TypeToken<ArrayList<DeviceSession>>() {
                        }.getType());
                        result.setItems(items);
                        // The response classes name their count setter differently (setTotal,
                        // setCount, setTotalCount, setInfantCount); each handler calls the one its
                        // class has, always with the same derived count.
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(AllArchivedBeaconsRequest request, CloudCallback callback) {
        // Uses the start index and validateSubOrganization; the BeaconListRequest handler below
        // sends the same "beacon" path with a cursor and validateBeaconRequest, and fills a
        // different response.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("beacon", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        BeaconsResponse result = new BeaconsResponse(response);
                        ArrayList<WiSeCloudArchiveBeacon> beacons = read(records,
                                new TypeToken<ArrayList<WiSeCloudArchiveBeacon>>() {
                                }.getType());
                        result.setBeacons(beacons);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(InfantRequest request, CloudCallback callback) {
        // The infant start index fills the start parameter; validated with
        // validateSubOrganization.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("infant", request.getInfantStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        InfantListResponse result = new InfantListResponse(response);
                        ArrayList<WiSeCloudInfant> infants = read(records,
                                new TypeToken<ArrayList<WiSeCloudInfant>>() {
                                }.getType());
                        result.setInfants(infants);
                        result.setInfantCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(BeaconListRequest request, CloudCallback callback) {
        // getCursor fills start, and the count goes to setCount rather than setTotal.
        return fetch(request, request == null ? 0 : request.validateBeaconRequest(),
                request == null ? "" : query("beacon", request.getCursor(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        BeaconListResponse result = new BeaconListResponse(response);
                        ArrayList<WiSeCloudArchiveBeacon> beacons = read(records,
                                new TypeToken<ArrayList<WiSeCloudArchiveBeacon>>() {
                                }.getType());
                        result.setBeacons(beacons);
                        result.setCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(NamedItemRequest request, CloudCallback callback) {
        // For "floor", getOffset fills start and getIndex fills limit; records are read as
        // ExportRequest.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("floor", request.getOffset(), request.getIndex(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ItemsResponse result = new ItemsResponse(response);
                        ArrayList<ExportRequest> items = read(records, new TypeToken<ArrayList<ExportRequest>>() {
                        }.getType());
                        result.setItems(items);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ArchivedRecordsRequest request, CloudCallback callback) {
        // "scheduler" records read as Schedule. The schedule handlers below read the same kind as
        // ScheduleDetails, CloudSchedule and ScheduleEntryModel, so the request type alone decides
        // the model.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("scheduler", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        StatisticsListResponse result = new StatisticsListResponse(response);
                        ArrayList<Schedule> items = read(records, new TypeToken<ArrayList<Schedule>>() {
                        }.getType());
                        result.setItems(items);
                        result.setCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(GroupsRangeRequest request, CloudCallback callback) {
        // "logical-group-association" records read as GroupSettings into GroupDetailsResponse.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("logical-group-association", request.getStartIndex(),
                        request.getLimit(), request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        GroupDetailsResponse result = new GroupDetailsResponse(response);
                        ArrayList<GroupSettings> groups = read(records, new TypeToken<ArrayList<GroupSettings>>() {
                        }.getType());
                        result.setGroups(groups);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ArchiveStatusRequest request, CloudCallback callback) {
        // "map" records read as WiSeCloudMap into MapsResponse.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("map", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        MapsResponse result = new MapsResponse(response);
                        ArrayList<WiSeCloudMap> maps = read(records, new TypeToken<ArrayList<WiSeCloudMap>>() {
                        }.getType());
                        result.setMaps(maps);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ArchiveListRequest request, CloudCallback callback) {
        // For "office", getCursor fills start and getPageSize fills limit; validated with
        // validateSubOrganization.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("office", request.getCursor(), request.getPageSize(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArchiveListResponse result = new ArchiveListResponse(response);
                        ArrayList<ExportOptions> items = read(records, new TypeToken<ArrayList<ExportOptions>>() {
                        }.getType());
                        result.setItems(items);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(GetAllArchivedGroupsRequest request, CloudCallback callback) {
        // "group" records read as Segment into ArchivedGroupsResponse.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("group", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArchivedGroupsResponse result = new ArchivedGroupsResponse(response);
                        ArrayList<Segment> groups = read(records, new TypeToken<ArrayList<Segment>>() {
                        }.getType());
                        result.setGroups(groups);
                        result.setTotalCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(GetAllArchivedScenesRequest request, CloudCallback callback) {
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("scene", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArchivedScenesResponse result = new ArchivedScenesResponse(response);
                        // Scenes are built field by field instead of through Gson, so only these
                        // four fields are kept and any other field in a record is dropped.
                        ArrayList<SceneResponse> scenes = new ArrayList<>();
                        // Entries that are not objects are skipped, and missing fields default to
                        // 0 or the empty string. E.g. [{"sceneId":7}, 5] gives one scene with id
                        // 7, an empty name and zeros, and the 5 is dropped. A bare-array Data
                        // still counts it, so count is 2.
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.optJSONObject(i);
                            if (record == null) continue;
                            SceneResponse scene = new SceneResponse();
                            scene.setSceneId(record.optLong("sceneId"));
                            scene.setSceneName(record.optString("sceneName"));
                            scene.setOrganizationId(record.optLong("organizationId"));
                            scene.setUpdatedTime(record.optLong("updatedTime"));
                            scenes.add(scene);
                        }
                        result.setScenes(scenes);
                        result.setTotalCount(count);
                        return result;
                    }
                }, callback);
    }

    /**
     * Shared by the offset and time-window schedule requests: both send the same "scheduler" page
     * and read ScheduleDetails. paged only picks the response class: ScheduleEntryPageResponse for
     * true and ScheduleEntryListResponse for false.
     */
    private ErrorInfo scheduleEntries(ArchiveRequest request, final boolean paged, CloudCallback callback) {
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("scheduler", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArrayList<ScheduleDetails> entries = read(records,
                                new TypeToken<ArrayList<ScheduleDetails>>() {
                                }.getType());
                        // paged is captured by the anonymous Page and read only when the reply
                        // arrives, after scheduleEntries has returned.
                        if (paged) {
                            ScheduleEntryPageResponse result = new ScheduleEntryPageResponse(response);
                            result.setEntries(entries);
                            result.setTotalCount(count);
                            return result;
                        }
                        ScheduleEntryListResponse result = new ScheduleEntryListResponse(response);
                        result.setEntries(entries);
                        result.setTotalCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ScheduleOffsetRequest request, CloudCallback callback) {
        return scheduleEntries(request, true, callback);
    }

    /** The archived links of schedules to scenes and devices, as the sync reads them. */
    @Override
    public ErrorInfo handle(ScheduleSinceRequest request, CloudCallback callback) {
        // "device-scheduler-association" records read as CloudScheduleAssociation; validated with
        // validateArchiveRequest.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("device-scheduler-association", request.getStartIndex(),
                        request.getLimit(), request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ScheduleAssociationArchiveResponse result = new ScheduleAssociationArchiveResponse(response);
                        ArrayList<CloudScheduleAssociation> associations = read(records,
                                new TypeToken<ArrayList<CloudScheduleAssociation>>() {
                                }.getType());
                        result.setAssociations(associations);
                        result.setTotalCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(SchedulePagedRequest request, CloudCallback callback) {
        // Same "scheduler" page as the entry handlers, read as CloudSchedule into
        // ScheduleArchiveResponse.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("scheduler", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ScheduleArchiveResponse result = new ScheduleArchiveResponse(response);
                        ArrayList<CloudSchedule> schedules = read(records,
                                new TypeToken<ArrayList<CloudSchedule>>() {
                                }.getType());
                        result.setSchedules(schedules);
                        result.setTotalCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ScheduleTimeWindowRequest request, CloudCallback callback) {
        return scheduleEntries(request, false, callback);
    }

    /** Reads the first archived schedule entry of the page. */
    @Override
    public ErrorInfo handle(ScheduleCountRequest request, CloudCallback callback) {
        // Sends the usual start/limit page; only the first record is used, and count is not
        // stored.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("scheduler", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ScheduleDetailResponse result = new ScheduleDetailResponse(response);
                        // optJSONObject(0) gives null for an empty page or a non-object first
                        // entry; the call then still succeeds, with no entry set.
                        JSONObject first = records.optJSONObject(0);
                        if (first != null) {
                            // The entry is built from the raw JSONObject rather than through Gson,
                            // so the JSONObject adapter plays no part here.
                            result.setEntry(new ScheduleEntryModel(first));
                        }
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(SensorArchiveRequest request, CloudCallback callback) {
        // "sensor" records read as ArchivedSensorAssociation into
        // SensorAssociationArchiveResponse.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("sensor", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        SensorAssociationArchiveResponse result = new SensorAssociationArchiveResponse(response);
                        ArrayList<ArchivedSensorAssociation> links = read(records,
                                new TypeToken<ArrayList<ArchivedSensorAssociation>>() {
                                }.getType());
                        result.setAssociations(links);
                        result.setTotalCount(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ArchiveGroupInfo request, CloudCallback callback) {
        // "organization" records read as Invoice items into ArchiveGroupListResponse.
        return fetch(request, request == null ? 0 : request.validateArchiveRequest(),
                request == null ? "" : query("organization", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArchiveGroupListResponse result = new ArchiveGroupListResponse(response);
                        ArrayList<Invoice> items = read(records, new TypeToken<ArrayList<Invoice>>() {
                        }.getType());
                        result.setItems(items);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ArchiveUserInfo request, CloudCallback callback) {
        // For "user-organization", getName fills start and getCount fills limit; entries use the
        // response's nested ArchiveUserEntry type.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("user-organization", request.getName(), request.getCount(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArchiveUserListResponse result = new ArchiveUserListResponse(response);
                        ArrayList<ArchiveUserListResponse.ArchiveUserEntry> users = read(records,
                                new TypeToken<ArrayList<ArchiveUserListResponse.ArchiveUserEntry>>() {
                                }.getType());
                        result.setUsers(users);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(com.jaldevex.cloud.archive.allgroups.AllArchivedGroupsRequest request,
                            CloudCallback callback) {
        // Unlike the groups subtype handled in handle(ArchiveRequest), this request is checked
        // with validateRequest and sent to "wise-group"; its records are read as
        // ArchivedGroupEntry.
        return fetch(request, request == null ? 0 : request.validateRequest(),
                request == null ? "" : query("wise-group", request.getStartIndex(), request.getLimit(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        AllArchivedGroupsResponse result = new AllArchivedGroupsResponse(response);
                        ArrayList<ArchivedGroupEntry> groups = read(records,
                                new TypeToken<ArrayList<ArchivedGroupEntry>>() {
                                }.getType());
                        result.setGroups(groups);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ArchiveItemRequest request, CloudCallback callback) {
        // For "workstation", getTimestamp fills start and getSize fills limit; records are read as
        // Workspace.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("workstation", request.getTimestamp(), request.getSize(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArchiveItemListResponse result = new ArchiveItemListResponse(response);
                        ArrayList<Workspace> items = read(records, new TypeToken<ArrayList<Workspace>>() {
                        }.getType());
                        result.setItems(items);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ArchiveZoneRequest request, CloudCallback callback) {
        // getZoneName fills start and getZoneCount fills limit; the zone-location handler below
        // uses the same two values with the "zonelocation" kind.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("zone", request.getZoneName(), request.getZoneCount(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArchiveZoneListResponse result = new ArchiveZoneListResponse(response);
                        ArrayList<WiSeCloudZone> zones = read(records, new TypeToken<ArrayList<WiSeCloudZone>>() {
                        }.getType());
                        result.setZones(zones);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    @Override
    public ErrorInfo handle(ArchiveZoneLocationRequest request, CloudCallback callback) {
        // Same start and limit sources as the zone handler; records are read as
        // WiSeCloudZoneLocation.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("zonelocation", request.getZoneName(), request.getZoneCount(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        ArchiveZoneLocationListResponse result = new ArchiveZoneLocationListResponse(response);
                        ArrayList<WiSeCloudZoneLocation> locations = read(records,
                                new TypeToken<ArrayList<WiSeCloudZoneLocation>>() {
                                }.getType());
                        result.setLocations(locations);
                        result.setTotal(count);
                        return result;
                    }
                }, callback);
    }

    /** The archived user-organization associations of the organization. */
    @Override
    public ErrorInfo handle(com.jaldevex.cloud.archive.userorg.UserOrgArchiveRequest request, CloudCallback callback) {
        // getSinceTime fills start and getPageSize fills limit for
        // "user-organization-association"; validated with validateSubOrganization.
        return fetch(request, request == null ? 0 : request.validateSubOrganization(),
                request == null ? "" : query("user-organization-association", request.getSinceTime(), request.getPageSize(),
                        request.getOrganizationId()),
                new Page() {
                    @Override
                    public ApiResponse fill(JSONObject response, JSONArray records, int count) {
                        com.jaldevex.cloud.archive.userorg.UserOrgArchiveResponse result =
                                new com.jaldevex.cloud.archive.userorg.UserOrgArchiveResponse(response);
                        ArrayList<com.jaldevex.cloud.archive.userorg.ArchivedUserOrgAssociation> associations = read(records,
                                new TypeToken<ArrayList<com.jaldevex.cloud.archive.userorg.ArchivedUserOrgAssociation>>() {
                                }.getType());
                        result.setAssociations(associations);
                        result.setTotalCount(count);
                        return result;
                    }
                }, callback);
    }
}
