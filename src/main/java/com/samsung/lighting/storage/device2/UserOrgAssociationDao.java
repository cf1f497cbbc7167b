package com.samsung.lighting.storage.device2;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage access for WiSeUserOrgAssociation records linking users to organizations.
 */
public interface UserOrgAssociationDao {
    /** Callers also call it removeAssociation(userId, orgId): deletes that association. */
    long getUserOrgId(long userId, long orgId);

    long insert(WiSeUserOrgAssociation userOrgAssociation);

    ArrayList<WiSeUserOrgAssociation> getAllUserOrgs();

    /** Callers also call it deleteUserAssociations(userId): deletes the associations of a user. */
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

    /** Callers also call it deleteAssociation. */
    long delete(WiSeUserOrgAssociation userOrgAssociation);
}
