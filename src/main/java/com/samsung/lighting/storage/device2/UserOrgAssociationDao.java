/*
 * Declares storage access for WiSeUserOrgAssociation records that pair a user id with an
 * organization id. It offers lookups by that pair, a full list, and a user's organizations as
 * WiSeOrganization. Every write and delete returns long.
 */
package com.samsung.lighting.storage.device2;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;

import java.util.ArrayList;
import java.util.List;

public interface UserOrgAssociationDao {
    /** Deletes that association. */
    long removeAssociation(long userId, long orgId);

    long insert(WiSeUserOrgAssociation userOrgAssociation);

    ArrayList<WiSeUserOrgAssociation> getAllUserOrgs();

    /** Deletes the associations of a user. */
    long deleteUserAssociations(long ref);

    long update(WiSeUserOrgAssociation userOrgAssociation);

    WiSeUserOrgAssociation getUserOrgByPair(long userId, long orgId);

    /**
     * Takes a single id, unlike removeAssociation, which takes the user and organization pair.
     */
    long deleteUserOrg(long autoId);

    List<WiSeOrganization> getOrganizationsForUser(long userId);

    /** Callers also call it deleteAssociation. */
    long delete(WiSeUserOrgAssociation userOrgAssociation);
}
