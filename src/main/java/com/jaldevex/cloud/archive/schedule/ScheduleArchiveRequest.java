package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived schedules.
 */
public class ScheduleArchiveRequest extends CloudRequest {
}
