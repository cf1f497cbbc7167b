package com.jaldevex.cloud.schedule.scene.geo;

import com.jaldevex.cloud.scene.geo.GeoPointRequest;

/**
 * Geo points of a scene schedule: the geo point request (latitude, precision, accuracy) under the
 * name CloudScheduleService uses, sent through ScheduleService.submit(GeoPointRequest).
 */
public class ScheduleGeoPointRequest extends GeoPointRequest {
}
