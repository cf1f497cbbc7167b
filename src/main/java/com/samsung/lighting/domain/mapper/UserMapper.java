/*
 * Converts the app's WiSeUser into the cloud's WiSeCloudUser, and builds organisation-association
 * and privilege-revoke objects from a user. toCloudUser maps each string field across with
 * trimming, hashes the password, and turns each organisation into a UserStats through
 * OrganizationMapper. All methods are static and return new objects.
 */
package com.samsung.lighting.domain.mapper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.user.model.PrivilegeRevokeRequest;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

public class UserMapper {

  /**
   * Null strings become "" and other strings are trimmed. The field pairings are as written; for
   * example, the email goes into bio and the phone into signature.
   */
  public static WiSeCloudUser toCloudUser(@NonNull WiSeUser user) {
    WiSeCloudUser cloudUser = new WiSeCloudUser();
    cloudUser.setBio(user.getEmail() != null ? user.getEmail().trim() : "");
    cloudUser.setSessionToken(user.getAddress() != null ? user.getAddress().trim() : "");
    cloudUser.setSignature(user.getPhone() != null ? user.getPhone().trim() : "");
    cloudUser.setNickname(user.getUsername() != null ? user.getUsername().trim() : "");
    // A null or empty password becomes "", and any other password is hashed with Utility.sha512Of
    // without trimming.
    cloudUser.setEmail(TextUtils.isEmpty(user.getPassword())? "" : Utility.sha512Of(user.getPassword()));
    cloudUser.setPhone(user.getToken() != null ? user.getToken().trim() : "");
    cloudUser.setLevel(user.getRole());
    cloudUser.setUserId(user.getUserId());
    ArrayList<WiSeCloudUser.UserStats> statsList = new ArrayList<>();

    // Null entries are skipped, but a null organisation list itself would throw
    // NullPointerException from the loop.
    for (WiSeOrganization organization : user.getOrganizations()) {
      if (organization != null) {
        statsList.add(OrganizationMapper.toCloudOrganization(organization));
      }
    }

    cloudUser.setStatList(statsList);
    return cloudUser;
  }

  /**
   * The association takes the user's id as organisationId, the organisation's cloud id as
   * assignedTime, and the organisation's role as access level.
   */
  public static WiSeUserOrgAssociation createAssociation(@NonNull WiSeUser user, @NonNull WiSeOrganization organization) {
    WiSeUserOrgAssociation association = new WiSeUserOrgAssociation();
    association.setOrganizationId(user.getUserId());
    association.setAssignedTime(organization.getCloudId());
    association.setAccessLevel(organization.getRole());
    return association;
  }

  public static PrivilegeRevokeRequest createPrivilege(@NonNull WiSeUser user, @NonNull WiSeUserPrivilege privilege) {
    PrivilegeRevokeRequest revokeRequest = new PrivilegeRevokeRequest();
    revokeRequest.setUserId(user.getUserId());
    // the reference the privilege is held on: its organisation
    revokeRequest.setReferenceId(privilege.getPrivilegeId());
    // The whole privilege object is attached as well as its id and type.
    revokeRequest.setPrivilegeType(privilege.getType3());
    revokeRequest.setPrivilege(privilege);
    return revokeRequest;
  }
}
