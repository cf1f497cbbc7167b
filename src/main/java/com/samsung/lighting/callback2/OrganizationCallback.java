/*
 * Organization requests select, load, move, reorder, create, update or delete a WiSeOrganization,
 * and OrganizationListCallback reports each outcome. Besides the inherited onError, which takes a
 * tag and a UseCaseError, that listener has onOrganizationError, which takes only a message
 * string. Callers must implement both, because they are separate methods.
 */
package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.WiSeOrganization;

import java.util.ArrayList;

public interface OrganizationCallback extends BaseCallback {
    void moveOrganization(int groupIdToMove, int orgPosition);
    void selectOrganization(WiSeOrganization organization);
    void loadOrganization(long groupId);
    void reorderOrganization(int i, int newPosition);

    void deleteOrganization(WiSeOrganization currentOrg);
    void updateOrganization(WiSeOrganization currentOrg);
    void createOrganization(WiSeOrganization currentOrg);

    interface OrganizationListCallback extends ErrorCallback {
        void onOrganizationDeleted(WiSeOrganization existingOrg);
        void onOrganizationCreated(WiSeOrganization newOrganization);
        void onOrganizationSelected(WiSeOrganization existingOrganization);
        void onOrganizationsLoaded(ArrayList<WiSeOrganization> validResults);
        void onOrganizationUpdated(WiSeOrganization updatedOrganization);
        void onOrganizationError(String s);
    }
}
