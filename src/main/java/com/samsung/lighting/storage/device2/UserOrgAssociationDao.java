package com.samsung.lighting.storage.device2;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage access for WiSeUserOrgAssociation records linking users to organizations.
 */
public interface UserOrgAssociationDao {
    long getUserOrgId(long userId, long orgId);

    long insert(WiSeUserOrgAssociation userOrgAssociation);

    ArrayList<WiSeUserOrgAssociation> getAllUserOrgs();

    long getUserOrgIdByRef(long ref);

    long update(WiSeUserOrgAssociation userOrgAssociation);

    WiSeUserOrgAssociation getUserOrgByPair(long userId, long orgId);

    /**
     * Deletes by an autoId, unlike delete, which takes the whole record.
     */
    long deleteUserOrg(long autoId);

    /**
     * Returns the organizations linked to one user.
     */
    List<WiSeOrganization> getOrganizationsForUser(long userId);

    long delete(WiSeUserOrgAssociation userOrgAssociation);
}
