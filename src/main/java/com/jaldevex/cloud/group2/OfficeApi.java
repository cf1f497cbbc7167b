/*
 * Contract for the floor operations: each method takes a request and a CloudCallback, returns an
 * ErrorInfo at once, and reports the server's answer later through the callback; OfficeManager
 * implements it.
 */
package com.jaldevex.cloud.group2;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.group.fallback.GroupListFallbackResponse;
import com.jaldevex.cloud.group.list.GroupListResponse;
import com.jaldevex.cloud.group.page.PageInfoResponse;
import com.jaldevex.cloud.group.scene.SceneResponse;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface OfficeApi {

    ErrorInfo addFloors(GroupListResponse request, CloudCallback callback);

    ErrorInfo bulkUpdateFloors(SceneResponse request, CloudCallback callback);

    ErrorInfo addFallbackFloors(GroupListFallbackResponse request, CloudCallback callback);

    ErrorInfo getFloors(PageInfoResponse request, CloudCallback callback);


}
