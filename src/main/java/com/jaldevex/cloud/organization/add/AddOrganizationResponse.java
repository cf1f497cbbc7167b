/*
 * Only forwards the JSON answer to ModelListResponse; it adds no fields, so all parsing and
 * accessors come from that class.
 */
package com.jaldevex.cloud.organization.add;

import com.jaldevex.cloud.dispatch.model.ModelListResponse;

import org.json.JSONObject;

/**
 * The organizations the server added: the answer of OrganizationManager to a ModelListRequest
 * (its models carry each organization's temp id and new id).
 */
public class AddOrganizationResponse extends ModelListResponse {

    public AddOrganizationResponse(JSONObject response) {
        super(response);
    }
}
