/*
 * Adds nothing to GroupDetailResponse: it only passes the JSON response to the parent constructor,
 * as a separate type.
 */
package com.jaldevex.cloud.group.fallback;

import com.jaldevex.cloud.group.list.GroupDetailResponse;

import org.json.JSONObject;

public class GroupDetailFallbackResponse extends GroupDetailResponse {

    public GroupDetailFallbackResponse(JSONObject json) {
        super(json);
    }

}
