package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived schedule associations.
 */
public class ScheduleAssociationArchiveRequest extends CloudRequest {
}
