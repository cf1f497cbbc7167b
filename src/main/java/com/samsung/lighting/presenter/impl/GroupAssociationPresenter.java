/*
 * Reads and writes group association records through a GroupAssociationDao built from the same
 * Context, and passes the results to a list view callback. The four query methods each use a
 * different DAO lookup and hand the returned list to onAssociationsLoaded when a view is set. The
 * create and delete methods first set status 0 and a type (1 for create, 0 for delete) on the
 * record, then store it and report it to onAssociationCreated.
 */
package com.samsung.lighting.presenter.impl;

import android.content.Context;

import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.callback2.AssociationCallback;
import com.samsung.lighting.callback2.BasePresenter;
import com.samsung.lighting.storage.dao.GroupAssociationDao;

import java.util.ArrayList;

public class GroupAssociationPresenter extends BasePresenter implements AssociationCallback {

    /**
     * Receives the results; the four query methods skip the callback when this is null.
     */
    private AssociationCallback.AssociationListCallback view = null;

    private GroupAssociationDao storage = null;

    public GroupAssociationPresenter(Context context, AssociationListCallback view) {
        super(context);
        this.view = view;
        this.storage = new GroupAssociationDao(context);
    }

    @Override
    public void associateGroup(int OPERATION, int GROUP_PAGE_ASC_IN_GROUP, long GROUP_PAGE) {
        ArrayList<WiSeGroupAssociation> assGrps = storage
                .getLinkPage(OPERATION, GROUP_PAGE_ASC_IN_GROUP,
                        GROUP_PAGE);
        if (view != null) {
            view.onAssociationsLoaded(assGrps);

        }
    }

    @Override
    public void dissociateGroup(int OPERATION, long mGroupId) {
        ArrayList<WiSeGroupAssociation> assGrps = storage
                .getLinksByKind(OPERATION,
                        mGroupId);
        if (view != null) {
            view.onAssociationsLoaded(assGrps);
        }
    }

    @Override
    public void createAssociation(WiSeGroupAssociation assGrps) {
        // Status and type are set before the insert so the stored row carries them.
        assGrps.setStatus(0);
        assGrps.setType(1);
        storage.insert(assGrps);
        view.onAssociationCreated(assGrps);
    }

    @Override
    public void removeAssociation(long mGroupId, long GROUP_PAGE_SIZE_IN_GROUP) {
        ArrayList<WiSeGroupAssociation> assGrps = storage
                .getLinksByPair(mGroupId,
                        GROUP_PAGE_SIZE_IN_GROUP);
        if (view != null) {
            view.onAssociationsLoaded(assGrps);
        }
    }

    @Override
    public void updateAssociation(long mGroupId, long GROUP_PAGE_SIZE_IN_GROUP) {
        ArrayList<WiSeGroupAssociation> assGrps = storage
                .getLinksForGroup(mGroupId,
                        GROUP_PAGE_SIZE_IN_GROUP);
        if (view != null) {
            view.onAssociationsLoaded(assGrps);
        }
    }

    @Override
    public void deleteAssociation(WiSeGroupAssociation association) {
        // The same fields are reset before the delete, with type 0 instead of the 1 used by
        // createAssociation; the record is then reported through onAssociationCreated.
        association.setStatus(0);
        association.setType(0);
        storage.delete(association);
        view.onAssociationCreated(association);
    }
}
