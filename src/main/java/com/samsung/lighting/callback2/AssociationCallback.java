/*
 * Declares association requests, made by group and association ids or with a whole
 * WiSeGroupAssociation, and in AssociationListCallback the results sent back. That listener
 * extends ErrorCallback, so it also takes the shared message, dialog and error calls. The request
 * methods take no listener, leaving delivery of results to the implementing class.
 */
package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;

import java.util.ArrayList;

public interface AssociationCallback extends BaseCallback {

    void associateGroup(int groupType, int deviceType, long groupId);

    void dissociateGroup(int groupType, long groupId);

    void updateAssociation(long groupId, long associationId);

    void createAssociation(WiSeGroupAssociation association);

    void removeAssociation(long groupId, long associationId);

    void deleteAssociation(WiSeGroupAssociation association);

    interface AssociationListCallback extends ErrorCallback {
        void onAssociationDeleted(WiSeGroupAssociation groupAssociation);
        void onAssociationCreated(WiSeGroupAssociation groupAssociation);
        void onAssociationError(WiSeGroupAssociation gAssociation, UseCaseError error);
        /**
         * Receives the associations a query loaded, reported apart from general
         * errors.
         */
        void onAssociationsLoaded(ArrayList<WiSeGroupAssociation> failedResults);
    }

}
