/*
 * Declares the four schedule-related cloud operations: archive statistics, adding or editing
 * schedules, bulk deletion of schedules, and reports. Each takes its request object and a
 * CloudCallback that receives the asynchronous result, and returns an ErrorInfo for the immediate
 * outcome of the call.
 */
package com.jaldevex.cloud.schedule;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.archive.statistics.StatisticsRequest;
import com.jaldevex.cloud.schedule.add.AddOrEditScheduleRequest;
import com.jaldevex.cloud.schedule.delete.DeleteScheduleResponse;
import com.jaldevex.cloud.report.ReportSummaryResponse;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface CloudScheduleApi {

    ErrorInfo getStatistics(StatisticsRequest wiSeCloudGetCloudStaticticsRequest, CloudCallback callback);

    ErrorInfo addSchedule(AddOrEditScheduleRequest addCloudScheduleRequest, CloudCallback callback);

    ErrorInfo deleteSchedules(DeleteScheduleResponse request, CloudCallback callback);

    ErrorInfo getReports(ReportSummaryResponse getCloudReportsRequest, CloudCallback callback);
}
