/*
 * Declares storage access for WiSeOrganization records. Single lookups return a WiSeOrganization
 * by id or by name. The query methods return nothing and pass their results to an untyped
 * Callback, selected either by kind or by limit and offset. Writes return long, while the status,
 * flag and sync-reset setters return nothing.
 */
package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeOrganization;

public interface OrganizationDao {
    void queryOrgsAsync(int kind, Callback callback);

    void queryOrgsByKind(int kind, Callback callback);

    void setOrgStatus(long id, int status);

    boolean isOrgNamed(String name);

    boolean isOrgPresent(long id);

    void setErrorCodeByIconId(int type, int flag);

    /** Callers also call it getOrgIdByRef: deletes the organization with this cloud id and its rows. */
    long deleteOrganization(long ref);

    void resetSyncStatus();

    void queryOrgsSorted(int kind, Callback callback);

    long deleteAll();

    WiSeOrganization getOrganizationByName(String orgName);

    void setOrgEnabled(long id, int enabled);

    void queryOrgsRange(int limit, int offset, Callback callback);

    long getOrgIdPair(long id, long otherId);

    void queryOrgs(int limit, int offset, Callback callback);

    long updateWithoutNetworkId(@NonNull WiSeOrganization organization);

    long insert(@NonNull WiSeOrganization organization);

    long update(@NonNull WiSeOrganization organization);

    WiSeOrganization getOrganization(long id);
}
