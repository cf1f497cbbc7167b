package com.jaldevex.cloud.schedule.association.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of schedule associations.
 */
public class GetScheduleAssociationsRequest extends CloudRequest {
}
