/*
 * Declares the three zone operations that ZoneManager implements. There, each one returns an
 * ErrorInfo as soon as the request is queued or refused, and the server's outcome arrives later
 * through the CloudCallback.
 */
package com.jaldevex.cloud.zone_loc;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.zone_loc.addedit.ZoneAddOrEditRequest;
import com.jaldevex.cloud.zone_loc.delete.ZoneDeleteRequest;
import com.jaldevex.cloud.zone_loc.rule.ZoneRuleRequest;

public interface ZoneService {

    ErrorInfo addOrEditZone(ZoneAddOrEditRequest addRequest, CloudCallback callback);

    ErrorInfo deleteZone(ZoneDeleteRequest deleteRequest, CloudCallback callback);

    ErrorInfo createZoneRule(ZoneRuleRequest createRuleRequest, CloudCallback callback);
}
