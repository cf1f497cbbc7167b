/*
 * Every method has a default, and the defaults call one another in chains that end in empty
 * methods. An object body runs onSuccess, onResponse, onObjectResponse. An array body runs
 * onSuccess, onResponse, onArrayResponse, onResponseArray. A failure runs onFailure, onError.
 * Overriding any link stops the chain there, so a listener that overrides onSuccess(JSONObject)
 * never reaches its own onObjectResponse unless it calls it.
 */
package com.evrabex.network.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the outcome of an {@link HttpRequest}: the parsed JSON body of a 2xx answer, or a
 * failure with the HTTP status (or -1 when no answer came, e.g. the server is down) and a message.
 *
 * HttpRequest calls {@link #onSuccess(JSONObject)}, {@link #onSuccess(JSONArray)} and
 * {@link #onFailure(int, String)}. The callers override these under several names, so each of
 * those hands on to the other names of the same event: override whichever one you use.
 */
public interface HttpResponseListener {

    /** A JSON object body arrived. */
    default void onSuccess(JSONObject response) {
        onResponse(response);
    }

    /** A JSON array body arrived. */
    default void onSuccess(JSONArray response) {
        onResponse(response);
    }

    /** The request failed: HTTP status other than 2xx, no answer, or a body that is not JSON. */
    default void onFailure(int statusCode, String message) {
        onError(statusCode, message);
    }

    default void onResponse(JSONObject response) {
        onObjectResponse(response);
    }

    default void onResponse(JSONArray response) {
        onArrayResponse(response);
    }

    default void onObjectResponse(JSONObject response) {
    }

    default void onArrayResponse(JSONArray response) {
        onResponseArray(response);
    }

    default void onResponseArray(JSONArray response) {
    }

    default void onError(int statusCode, String message) {
    }
}
