/*
 * Plain mutable holder for what one revoke needs: the user id, the reference id, the privilege
 * type and the privilege object itself. Fields start as 0 and null until their setters are called,
 * and nothing ties the ids to the privilege that is held.
 */
package com.samsung.lighting.user.model;

import com.samsung.lighting.domain.model.WiSeUserPrivilege;

/**
 * One privilege of a user to take away: the user, the privilege type and the reference it is
 * held on.
 */
public class PrivilegeRevokeRequest {
    private long userId;
    private long referenceId;
    private int privilegeType;
    private WiSeUserPrivilege privilege;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public WiSeUserPrivilege getPrivilege() {
        return privilege;
    }

    public void setPrivilege(WiSeUserPrivilege privilege) {
        this.privilege = privilege;
    }
}
