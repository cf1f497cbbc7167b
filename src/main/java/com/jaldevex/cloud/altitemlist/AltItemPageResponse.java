/*
 * Page response that adds nothing to ItemPageResponse; it passes the JSON straight to the parent
 * constructor.
 */
package com.jaldevex.cloud.altitemlist;

import org.json.JSONObject;

public class AltItemPageResponse extends com.jaldevex.cloud.itemlist.ItemPageResponse {
    public AltItemPageResponse(JSONObject response) {
        super(response);
    }
}
