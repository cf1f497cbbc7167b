package com.jaldevex.cloud.schedule.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of schedules.
 */
public class GetSchedulesRequest extends CloudRequest {
}
