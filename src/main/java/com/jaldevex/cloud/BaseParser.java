/*
 * Shared helpers for parsers that turn a server JSON reply into ApiResponse or StatusModel values,
 * and that build the query parameters sent with a request. A reply is read as one object holding a
 * "Status" object and a "Data" object or array. Subclasses fetch those parts with the getters and
 * pass the status part to parseStatus or parseStatusModel. The auth maps carry token, phoneId and
 * organizationId as strings.
 */
package com.jaldevex.cloud;

import com.jaldevex.cloud.model.StatusModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseParser {

    /**
     * getClass() is resolved at run time, so this holds the concrete subclass's simple name, not
     * BaseParser.
     */
    public final String className = getClass().getSimpleName();


    /**
     * Copies statusCode (0 when absent), statusMessage (empty string when absent) and apiId into
     * the given response, then returns that same instance. A null object leaves the response
     * untouched, but a null response with a non-null object throws NullPointerException.
     */
    protected ApiResponse parseStatus(JSONObject object, ApiResponse response) {

        if (object != null) {
            int code = object.optInt("statusCode", 0);

            String message = object.optString("statusMessage");

            response.setApiId(object.optInt("apiId"));

            response.setStatusCode(code);

            response.setStatusMessage(message);

        }

        return response;
    }

    /**
     * Missing keys fall back to status 0, a fixed message and the text "0.00000"; the timestamp is
     * kept as a string and is not parsed.
     */
    protected StatusModel parseStatusModel(JSONObject object, StatusModel model) {
        if (object != null) {
            int status = object.optInt("status", 0);
            String message = object.optString("message", "No Status from Server");
            String time = object.optString("timestamp", "0.00000");

            model.setStatus(status);
            model.setMessage(message);
            model.setTimestamp(time);
        }

        return model;
    }

    protected HashMap<String, String> buildAuthParams(CloudRequest request) {
        HashMap<String, String> queryMap = new HashMap<String, String>();

        queryMap.put("token", request.getToken());
        // Numbers become text by concatenation; for example, phone id 42 and organization id 7
        // give "42" and "7".
        queryMap.put("phoneId", request.getPhoneId() + "");

        queryMap.put("organizationId", request.getOrganizationId() + "");

        return queryMap;
    }

    /**
     * Same map as buildAuthParams, except that organizationId holds the passed sub-organization id
     * instead of the request's own organization id.
     */
    protected HashMap<String, String> buildAuthParamsWithOrg(CloudRequest request, long subOrganizationId) {
        HashMap<String, String> queryMap = new HashMap<String, String>();

        queryMap.put("token", request.getToken());
        queryMap.put("phoneId", request.getPhoneId() + "");

        queryMap.put("organizationId", subOrganizationId + "");

        return queryMap;
    }

    /**
     * optJSONObject returns null when "Data" is missing or is not an object, so callers must check
     * the result; the response itself must not be null.
     */
    protected JSONObject getDataObject(JSONObject response) {
        return response.optJSONObject("Data");
    }

    protected JSONObject getStatusObject(JSONObject response) {

        return response.optJSONObject("Status");
    }

    /**
     * Returns null when "Data" is missing or is an object rather than an array.
     */
    protected JSONArray getDataArray(JSONObject response) {
        return response.optJSONArray("Data");
    }

}
