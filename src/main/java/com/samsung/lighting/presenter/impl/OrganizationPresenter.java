/*
 * Handles organization records: two paged queries through asynchronous OrganizationDao callbacks,
 * a lookup by id, and create, update, delete and select operations on WiSeOrganization objects.
 * Writes set status 0 and a type picked from the org id: 11 when it is not positive, 12 when it is
 * positive. Create gives the organization a random negated id checked against storage. Update
 * first copies the id of the stored organization with the same name and writes nothing if no name
 * matches.
 */
package com.samsung.lighting.presenter.impl;

import android.content.Context;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.callback2.BasePresenter;
import com.samsung.lighting.callback2.OrganizationCallback;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.OrganizationDao;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.util.Utility;

import java.util.ArrayList;

public class OrganizationPresenter extends BasePresenter implements OrganizationCallback {

    private OrganizationListCallback view;
    private OrganizationDao storage;

    public OrganizationPresenter(Context context, OrganizationListCallback view) {
        super(context);
        this.view = view;
        storage = new OrganizationStorage(context);
    }

    @Override
    public void moveOrganization(int OFFSET_FROM, int PAGE_SIZE_OFFSET) {

        // Failures are ignored, so the view is only called on success.
        storage.queryOrgs(OFFSET_FROM, PAGE_SIZE_OFFSET, new Callback<ArrayList<WiSeOrganization>>() {
            @Override
            public void onSuccess(ArrayList<WiSeOrganization> wiSeOrganizations) {
                view.onOrganizationsLoaded(wiSeOrganizations);
            }

            @Override
            public void onError(UseCaseError error) {

            }
        });
    }

    @Override
    public void loadOrganization(long KEY_ORG) {
        WiSeOrganization orgObj = storage.getOrganization(KEY_ORG);
        // Whatever getOrganization returns is passed to the view without a null check.
        view.onOrganizationUpdated(orgObj);
    }

    @Override
    public void createOrganization(WiSeOrganization orgContext) {

        // Id, status, timestamps and type 11 are set before the insert so the stored row has them.
        orgContext.setOrgId(generateId());
        orgContext.setStatus(0);
        orgContext.setCreatedTime(System.currentTimeMillis());

        orgContext.setUpdatedTime(System.currentTimeMillis());
        orgContext.setType(11);

        storage.insert(orgContext);
        view.onOrganizationCreated(orgContext);
    }

    @Override
    public void reorderOrganization(int OFFSET_FROM, int PAGE_SIZE_OFFSET) {

        storage.queryOrgsRange(OFFSET_FROM,
                PAGE_SIZE_OFFSET, new Callback<ArrayList<WiSeOrganization>>() {

                    @Override
                    public void onSuccess(ArrayList<WiSeOrganization> wiSeOrganizations) {
                        view.onOrganizationsLoaded(wiSeOrganizations);
                    }

                    @Override
                    public void onError(UseCaseError error) {

                    }
                });
    }

    @Override
    public void deleteOrganization(WiSeOrganization orgContext) {
        if (orgContext == null) {
            return;
        }
        // Delete is written as an update, with type 12 for a positive id and 11 otherwise; no view
        // callback follows.
        int type;
        if (orgContext.getOrgId() > 0) {
            type = 12;
        } else {
            // new organization: set created time
            orgContext.setCreatedTime(System.currentTimeMillis());
            type = 11;
        }
        orgContext.setType(type);
        orgContext.setStatus(0);

        this.storage.update(orgContext);
    }

    private long generateId() {
        // get a unique subOrganization id
        long orgId = Utility.randomSmallId() * -1;
        // Recursion draws again until isOrgPresent reports the id unused.
        return storage.isOrgPresent(orgId) ? generateId() : orgId;
    }

    @Override
    public void updateOrganization(WiSeOrganization orgObj) {
        if (orgObj == null) {
            return;
        }
        orgObj.setStatus(0);
        orgObj.setUpdatedTime(System.currentTimeMillis());
        // Matching is by name, and the stored id replaces the caller's id: an object holding id 0
        // whose name matches a row with id 42 is saved with id 42 and type 12.
        WiSeOrganization temp = storage.getOrganizationByName(orgObj.getOrgName());
        if (temp != null) {
            orgObj.setOrgId(temp.getOrgId());

            int type;
            if (orgObj.getOrgId() > 0) {
                type = 12;
            } else {
                // new organization: set created time
                orgObj.setCreatedTime(System.currentTimeMillis());
                type = 11;
            }
            orgObj.setType(type);
            this.storage.update(orgObj);
        }
    }

    @Override
    public void selectOrganization(WiSeOrganization orgContext) {
        if (orgContext == null) {
            return;
        }
        // the stored organization (the sync may have given it its network since the list was read)
        WiSeOrganization stored = this.storage.getOrganization(
                orgContext.getOrgId()
        );
        // Falls back to the passed object when storage has no row for its id.
        view.onOrganizationSelected(stored != null ? stored : orgContext);
    }
}
