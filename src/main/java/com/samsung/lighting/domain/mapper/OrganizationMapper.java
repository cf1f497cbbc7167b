/*
 * Builds a WiSeCloudUser.UserStats from an organisation, carrying the organisation's cloud id as
 * the start time, with sessions fixed at 10.
 */
package com.samsung.lighting.domain.mapper;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;

public class OrganizationMapper {
  public static WiSeCloudUser.UserStats toCloudOrganization(@NonNull WiSeOrganization organization) {
    WiSeCloudUser.UserStats userStats = new WiSeCloudUser.UserStats();
    userStats.setStartTime(organization.getCloudId());
    userStats.setSessions(10);
    return userStats;
  }
}
