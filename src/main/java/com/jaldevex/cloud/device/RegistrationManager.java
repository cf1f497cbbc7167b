/*
 * Turns device requests into queued HTTP calls through one private send method: each public
 * handler picks a path, a validation code, an optional JSON body and a Parser, and send checks the
 * network and the validation code, builds headers, URL and timeouts, and adds the call to the
 * RequestQueue. When the answer arrives, send's listener unwraps Response, Status and Data and
 * hands Data to that Parser, which builds the typed response given to the callback. A static Gson
 * instance, taught to keep org.json objects as raw JSON, converts device lists both ways, and
 * baseUrl is read once per instance.
 */
package com.jaldevex.cloud.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.JsonParser;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.RequestMeta;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.device.delete.DeleteDeviceRequest;
import com.jaldevex.cloud.device.delete.DeleteDeviceResponse;
import com.jaldevex.cloud.device.edit.EditDeviceRequest;
import com.jaldevex.cloud.device.edit.EditDeviceResponse;
import com.jaldevex.cloud.device.firmware.DeviceDetail;
import com.jaldevex.cloud.device.firmware.FirmwareUpdateViaBridgeRequest;
import com.jaldevex.cloud.device.firmware.ItemListPageRequest;
import com.jaldevex.cloud.device.firmware.ItemListRequest;
import com.jaldevex.cloud.device.firmware.ItemListResponse;
import com.jaldevex.cloud.device.firmware.ListItem;
import com.jaldevex.cloud.device.query.GetAllDevicesRequest;
import com.jaldevex.cloud.device.query.GetAllDevicesResponse;
import com.jaldevex.cloud.device.query.details.GetDeviceDetailsRequest;
import com.jaldevex.cloud.device.request.AddDeviceRequest;
import com.jaldevex.cloud.device.request.AddDeviceResponse;
import com.jaldevex.cloud.device.status.DeviceIdRequest;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The device calls of the cloud, in the form of the other managers (GroupManager): each call
 * checks the network and the request, queues one HTTP call on the RequestQueue and returns the
 * queue result; the answer ({"Response":{"Status":..,"Data":..}}) reaches the callback.
 * Devices travel as JSON objects whose keys are CloudDevice's field names (Gson), as CloudDevice's
 * own annotation implies: add POST "device", edit POST "device/1", delete POST "bulkdevice",
 * list GET "device/1?start=..&limit=..&orgId=..", one device GET "device/1?deviceId=..",
 * firmware items POST "device-firmware", a light's pairing key POST "device-key".
 */
public class RegistrationManager implements DeviceRequestHandler {

    public static final String TAG = "WiSeCloudDeviceManager";

    /** Keeps org.json objects (metadata, properties, payloads) as plain JSON. */
    private static final TypeAdapter<JSONObject> JSON_OBJECT = new TypeAdapter<JSONObject>() {
        // Writes the object's text as a raw JSON value, so it is embedded as JSON and not as an
        // escaped string; null becomes a JSON null.
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.jsonValue(value.toString());
            }
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            // Parses whatever element comes next back to text, so objects, arrays and scalars all
            // pass through; a JSON null yields the text "null".
            String text = JsonParser.parseReader(in).toString();
            if ("null".equals(text)) {
                return null;
            }
            // Anything but an object, such as [1] or a quoted string, makes the JSONObject
            // constructor throw, and the field is left null instead of failing the whole parse.
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }
    };

    /**
     * Shared by toJson, toDevices and the firmware list parser; the adapter applies to fields
     * declared exactly as JSONObject.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, JSON_OBJECT)
            .create();

    /**
     * A type token keeps the element type, so Gson builds CloudDevice objects instead of generic
     * maps.
     */
    private static final Type DEVICE_LIST = new TypeToken<ArrayList<CloudDevice>>() {
    }.getType();

    /** Builds the typed response for one answer and fills it from the Data part. */
    private interface Parser {
        /**
         * Receives the whole answer for the response constructor and the Data value, already known
         * to be non-null; any JSONException or RuntimeException it throws becomes error 105.
         */
        ApiResponse parse(JSONObject response, Object data) throws JSONException;
    }

    String baseUrl;

    /**
     * The server URL is resolved once here; a manager built before the URL changes keeps using the
     * old one.
     */
    public RegistrationManager() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    static String toJson(List<CloudDevice> devices) {
        return GSON.toJson(devices, DEVICE_LIST);
    }

    static ArrayList<CloudDevice> toDevices(JSONArray array) {
        ArrayList<CloudDevice> devices = GSON.fromJson(array.toString(), DEVICE_LIST);
        // Gson can return null for its input; an empty list is returned instead, so parsers can
        // loop without a check.
        return devices == null ? new ArrayList<CloudDevice>() : devices;
    }

    /**
     * Returns an ErrorInfo in every case: 406 without a network, the validation code when it is
     * non-zero, and otherwise the queue's result for add with the item's queue index as extra
     * code; the HTTP answer itself arrives later through the callback.
     */
    private ErrorInfo send(final CloudRequest request, int validation, String path, String body,
                           final Parser parser, final CloudCallback callback) {
        // A null callback or request is thrown, not returned, and this happens before the network
        // check.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(TAG + " : request is Null");
        }
        ErrorInfo error = new ErrorInfo();
        // Preset to 406 so the no-network branch can return it unchanged.
        error.setCode(406);
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || " + path + " " + networkStatus);
        if (networkStatus == ApiConstants.noConnection) {
            return error;
        }
        // Checked after the network, so with no connection a failed validation still reports 406.
        if (validation != 0) {
            error.setCode(validation);
            return error;
        }
        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                callback.onFailure(request, new ApiError(code, message));
            }

            @Override
            public void onObjectResponse(JSONObject response) {
                LogBridge.log(TAG, "DEVICES >> " + response);
                JSONObject wrapper = response.optJSONObject("Response");
                JSONObject status = wrapper == null ? null : wrapper.optJSONObject("Status");
                // Without Response or Status the answer is not in the expected envelope and fails
                // as 105.
                if (status == null) {
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    return;
                }
                // Only 20001 counts as success; any other status is forwarded with the server's
                // own code and message.
                if (status.optInt("statusCode") != 20001) {
                    callback.onFailure(request, new ApiError(status.optInt("statusCode"),
                            status.optString("statusMessage")));
                    return;
                }
                Object data = wrapper.opt("Data");
                // Both a missing Data key and an explicit JSON null count as empty, so parsers
                // never see null; for example "Data":null fails as 101.
                if (data == null || data == JSONObject.NULL) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                    return;
                }
                try {
                    // Status fields and a request id taken from the current time are set after
                    // parsing, so parsers need not fill them.
                    ApiResponse apiResponse = parser.parse(response, data);
                    apiResponse.setStatusCode(status.optInt("statusCode"));
                    apiResponse.setStatusMessage(status.optString("statusMessage"));
                    apiResponse.setRequestId(System.currentTimeMillis());
                    callback.onSuccess(request, apiResponse);
                } catch (JSONException | RuntimeException e) {
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }
        };
        HashMap<String, String> headers = new HashMap<>();
        // Identity travels as headers on every call, taken from the request.
        headers.put("token", request.getToken());
        headers.put("phoneId", String.valueOf(request.getPhoneId()));
        headers.put("organizationId", String.valueOf(request.getOrganizationId()));
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        // The helper returns the builder to use, so its result replaces the local one before the
        // listener, URL and body are set.
        builder = RequestUtils.applyRequestOptions(builder, request);
        builder.setListener(listener);
        // A non-empty base URL on the request replaces the whole path, query included: with
        // "device/2" the URL is baseUrl + "device/2" and the handler's path is dropped.
        builder.setUrl(baseUrl + (TextUtils.isEmpty(request.getBaseUrl()) ? path : request.getBaseUrl()));
        // Handlers that read lists pass null, and then no body is set.
        if (body != null) {
            builder.setBody(body);
        }
        // Timeouts under 10000 are ignored and the builder's defaults kept: 5000 is dropped, 15000
        // is applied.
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode is not passed on, leaving the builder's
        // default.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        }
        RequestQueue queue = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(new HttpRequest(builder));
        // The request's operation id doubles as the queue priority.
        item.setPriority(request.getOperationId());
        error.setCode(queue.add(item));
        error.setExtraCode(queue.indexOf(item));
        return error;
    }

    /**
     * Throws for an object or scalar Data, which send turns into error 105.
     */
    private static JSONArray dataArray(Object data) throws JSONException {
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        throw new JSONException("Data is not an array");
    }

    private ErrorInfo addOrEdit(final AddDeviceRequest request, String path, final boolean edit,
                                CloudCallback callback) {
        // Runs the sub-organization check, whose non-zero code stops the call in send before
        // anything is queued.
        return addOrEdit(request, request == null ? 0 : request.validateSubOrganization(), path, edit, callback);
    }

    private ErrorInfo addOrEdit(final AddDeviceRequest request, int validation, String path, final boolean edit,
                                CloudCallback callback) {
        // Without devices no body is sent; otherwise the whole list goes as one JSON array.
        String body = request.getDevices() == null ? null : toJson(request.getDevices());
        return send(request, validation, path, body,
                new Parser() {
                    @Override
                    public ApiResponse parse(JSONObject response, Object data) throws JSONException {
                        // The edit flag only picks the response class; both are filled the same
                        // way.
                        AddDeviceResponse result = edit ? new EditDeviceResponse(response)
                                : new AddDeviceResponse(response);
                        ArrayList<CloudDevice> devices = toDevices(dataArray(data));
                        // Ids keep the order of the returned devices: Data
                        // [{"deviceId":7},{"deviceId":9}] gives [7, 9].
                        ArrayList<Long> ids = new ArrayList<>();
                        for (CloudDevice device : devices) {
                            ids.add(device.deviceId);
                        }
                        result.setDevices(devices);
                        result.setDeviceIds(ids);
                        return result;
                    }
                }, callback);
    }

    private ErrorInfo deviceList(CloudRequest request, int validation, String path, String body,
                                 CloudCallback callback) {
        return send(request, validation, path, body, new Parser() {
            @Override
            public ApiResponse parse(JSONObject response, Object data) throws JSONException {
                GetAllDevicesResponse result = new GetAllDevicesResponse(response);
                // Data may come as an object with deviceCount and deviceDetails or as a bare array
                // of devices; both end in the same response type.
                if (data instanceof JSONObject) {
                    JSONObject object = (JSONObject) data;
                    int count = object.optInt("deviceCount", 0);
                    JSONArray details = object.optJSONArray("deviceDetails");
                    result.setCount(count);
                    // The count is set even when no list is, so
                    // {"deviceCount":0,"deviceDetails":[]} reports 0 and leaves the devices unset.
                    if (count > 0 && details != null) {
                        result.setDevices(toDevices(details));
                    }
                } else {
                    ArrayList<CloudDevice> devices = toDevices(dataArray(data));
                    // For the bare array the count is simply its length.
                    result.setCount(devices.size());
                    result.setDevices(devices);
                }
                return result;
            }
        }, callback);
    }

    @Override
    public ErrorInfo handleAddDevice(AddDeviceRequest request, CloudCallback listener) {
        // POSTs the request's devices to "device"; the validate, execute, commit and rollback
        // steps below all land here too.
        return addOrEdit(request, "device", false, listener);
    }

    @Override
    public ErrorInfo handleEditDevice(EditDeviceRequest request, CloudCallback listener) {
        // Same as adding but on "device/1", with an EditDeviceResponse as result.
        return addOrEdit(request, "device/1", true, listener);
    }

    @Override
    public ErrorInfo handleGetDeviceDetails(GetDeviceDetailsRequest request, CloudCallback listener) {
        // Reads a single device through the list parser, so the result is a GetAllDevicesResponse
        // whose count is the number of devices returned.
        return deviceList(request, request == null ? 0 : request.validateSubOrganization(),
                "device/1?deviceId=" + (request == null ? "" : request.getDeviceLongId()), null, listener);
    }

    @Override
    public ErrorInfo handleGetAllDevices(GetAllDevicesRequest request, CloudCallback listener) {
        // The start value is the request's location; for location 20, page size 10 and
        // organization 3 the path is "device/1?start=20&limit=10&orgId=3".
        String path = request == null ? "" : "device/1?start=" + request.getLocation()
                + "&limit=" + request.getPageSize() + "&orgId=" + request.getOrganizationId();
        // Uses validate(true) rather than the sub-organization check the single-device calls use.
        return deviceList(request, request == null ? 0 : request.validate(true), path, null, listener);
    }

    private ErrorInfo firmwareItem(CloudRequest request, CloudDevice device, CloudCallback listener) {
        // Zero or one device is sent as a JSON array, so a missing device still posts "[]".
        ArrayList<CloudDevice> devices = new ArrayList<>();
        if (device != null) {
            devices.add(device);
        }
        // The answer is read by the device list parser, in object or array form.
        return deviceList(request, request == null ? 0 : request.validate(), "device-firmware",
                toJson(devices), listener);
    }

    @Override
    public ErrorInfo handleTagGroup(ItemListRequest request, CloudCallback listener) {
        // handleTagGroup, handleTagInfo and handleTagResponse differ only in request type; all
        // three post the request's item to "device-firmware".
        return firmwareItem(request, request == null ? null : request.getItemList(), listener);
    }

    @Override
    public ErrorInfo handleTagInfo(FirmwareUpdateViaBridgeRequest request, CloudCallback listener) {
        return firmwareItem(request, request == null ? null : request.getItemList(), listener);
    }

    @Override
    public ErrorInfo handleTagResponse(ItemListPageRequest request, CloudCallback listener) {
        return firmwareItem(request, request == null ? null : request.getItemList(), listener);
    }

    @Override
    public ErrorInfo handleDeviceId(DeviceIdRequest request, CloudCallback listener) {
        // Same lookup as handleGetDeviceDetails, but the id comes from getDeviceId2.
        return deviceList(request, request == null ? 0 : request.validateSubOrganization(),
                "device/1?deviceId=" + (request == null ? "" : request.getDeviceId2()), null, listener);
    }

    @Override
    @Deprecated
    public int handleAddDeviceLegacy(AddDeviceRequest request, CloudCallback listener) {
        // Keeps only the code, dropping the queue index held as extra code.
        return handleAddDevice(request, listener).getCode();
    }

    @Override
    @Deprecated
    public int handleEditDeviceLegacy(EditDeviceRequest request, CloudCallback listener) {
        return handleEditDevice(request, listener).getCode();
    }

    @Override
    public ErrorInfo handleTagGroupResult(ItemListRequest request, CloudCallback listener) {
        return handleTagGroup(request, listener);
    }

    @Override
    public ErrorInfo handleTagResponseResult(ItemListPageRequest request, CloudCallback listener) {
        return handleTagResponse(request, listener);
    }

    /**
     * The step before a light is paired: its record (only uuid and type are known yet) asks for
     * the light's pairing key and a mesh id, POST "device-key"; each device comes back with
     * encryptionKey, shortId and statusCode (20011: the cloud does not know the uuid).
     */
    @Override
    public ErrorInfo prepareAddDevice(AddDeviceRequest request, CloudCallback listener) {
        // Uses validate() instead of the sub-organization check, and the answer is read like an
        // add: devices from Data with their ids.
        return addOrEdit(request, request == null ? 0 : request.validate(), "device-key", false, listener);
    }

    @Override
    public ErrorInfo validateAddDevice(AddDeviceRequest request, CloudCallback listener) {
        // Validate, execute, commit and rollback each send the same POST "device" as
        // handleAddDevice; nothing here tells the steps apart.
        return handleAddDevice(request, listener);
    }

    @Override
    public ErrorInfo executeAddDevice(AddDeviceRequest request, CloudCallback listener) {
        return handleAddDevice(request, listener);
    }

    @Override
    public ErrorInfo commitAddDevice(AddDeviceRequest request, CloudCallback listener) {
        return handleAddDevice(request, listener);
    }

    @Override
    public ErrorInfo rollbackAddDevice(AddDeviceRequest request, CloudCallback listener) {
        return handleAddDevice(request, listener);
    }

    /**
     * Each deleted device comes back as one record: its device id as the request id and its
     * status as the type.
     */
    @Override
    public ErrorInfo handleDeleteDevice(DeleteDeviceRequest request, CloudCallback listener) {
        // With no request or no device list the POST carries no body.
        String body = request == null || request.getDevices() == null ? null : toJson(request.getDevices());
        return send(request, request == null ? 0 : request.validateSubOrganization(), "bulkdevice", body,
                new Parser() {
                    @Override
                    public ApiResponse parse(JSONObject response, Object data) throws JSONException {
                        DeleteDeviceResponse result = new DeleteDeviceResponse(response);
                        JSONArray array = dataArray(data);
                        ArrayList<RequestMeta> records = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            // Entries that are not objects are skipped; missing keys give 0 for id
                            // and status and an empty name:
                            // [{"deviceId":4,"status":1,"message":"ok"}, 5] yields one record.
                            if (item == null) continue;
                            RequestMeta record = new RequestMeta();
                            record.setRequestId(item.optLong("deviceId"));
                            record.setType(item.optInt("status"));
                            record.setName(item.optString("message"));
                            records.add(record);
                        }
                        result.setRecords(records);
                        return result;
                    }
                }, listener);
    }

    @Override
    public ErrorInfo addUser(ItemListPageRequest request, CloudCallback listener) {
        // Both user calls route to the firmware item call, so they send the same POST
        // "device-firmware".
        return handleTagResponse(request, listener);
    }

    @Override
    public ErrorInfo removeUser(ItemListPageRequest request, CloudCallback listener) {
        return handleTagResponseResult(request, listener);
    }

    /**
     * The firmware check (ChildDeviceListFragment, DeviceAdditionalSettingsActivity and
     * FirmwareUpdater read its answer as a DeviceDetail): POST "device-firmware" with the device;
     * the firmware record in Data is read by DeviceDetail's field names, as devices are by
     * CloudDevice's.
     */
    @Override
    public ErrorInfo updateDevice(ItemListRequest request, CloudCallback listener) {
        ArrayList<CloudDevice> devices = new ArrayList<>();
        // Without an item the body is "[]", as in firmwareItem.
        if (request != null && request.getItemList() != null) {
            devices.add(request.getItemList());
        }
        return send(request, request == null ? 0 : request.validate(), "device-firmware", toJson(devices),
                new Parser() {
                    @Override
                    public ApiResponse parse(JSONObject response, Object data) throws JSONException {
                        // Data must be an object here; an array makes the cast fail, which send
                        // reports as 105.
                        JSONObject record = (JSONObject) data;
                        DeviceDetail detail = new DeviceDetail(response);
                        detail.setCount(record.optInt("count"));
                        // Missing text keys stay null and missing numbers become 0, since each
                        // lookup passes or uses those defaults.
                        detail.setCode(record.optString("code", null));
                        detail.setName(record.optString("name", null));
                        detail.setType(record.optString("type", null));
                        detail.setLocation(record.optString("location", null));
                        detail.setOwner(record.optString("owner", null));
                        detail.setPriority(record.optInt("priority"));
                        detail.setTimestamp(record.optLong("timestamp"));
                        detail.setQuantity(record.optInt("quantity"));
                        return detail;
                    }
                }, listener);
    }

    /**
     * The firmware list (DeviceListPresenter's list call, sent without device data): GET
     * "device-firmware", the records read as the ListItems of an ItemListResponse.
     */
    @Override
    public ErrorInfo removeDevice(ItemListRequest request, CloudCallback listener) {
        // No body is passed; Data must be an array, otherwise dataArray's exception ends as error
        // 105.
        return send(request, request == null ? 0 : request.validate(), "device-firmware", null, new Parser() {
            @Override
            public ApiResponse parse(JSONObject response, Object data) throws JSONException {
                ItemListResponse result = new ItemListResponse(response);
                result.setItems(GSON.<ArrayList<ListItem>>fromJson(dataArray(data).toString(),
                        new TypeToken<ArrayList<ListItem>>() {
                        }.getType()));
                return result;
            }
        }, listener);
    }

    @Override
    public ErrorInfo addDevice(FirmwareUpdateViaBridgeRequest request, CloudCallback listener) {
        // Delegates to handleTagInfo, posting the request's item to "device-firmware".
        return handleTagInfo(request, listener);
    }
}
