/*
 * Declares storage access for WiSeUserPrivilege records, looked up by privilege id, by user, or by
 * a user and organization pair. The delete methods take one record, a user id or an organization
 * id. insert and update return long, and save reports a boolean.
 */
package com.samsung.lighting.storage.device2;

import com.samsung.lighting.domain.model.WiSeUserPrivilege;

import java.util.ArrayList;
import java.util.List;

public interface UserPrivilegeDao {

    long delete(WiSeUserPrivilege privilege);

    long deletePrivilegesForOrganization(long id);

    boolean hasPrivilege(long userId, long orgId);

    long deletePrivilegesForUser(long id);

    ArrayList<WiSeUserPrivilege> getPrivileges(long id);

    WiSeUserPrivilege getPrivilegeById(long id);

    void setPrivilege(long userId, long orgId, long privilegeId);

    ArrayList<WiSeUserPrivilege> getPrivilegesForUser(long userId);

    List<WiSeUserPrivilege> getPrivilegeList(long userId, long orgId);

    boolean save(WiSeUserPrivilege privilege);

    long insert(WiSeUserPrivilege privilege);

    long update(WiSeUserPrivilege privilege);

    ArrayList<WiSeUserPrivilege> getPrivilegesPair(long userId, long orgId);

    ArrayList<WiSeUserPrivilege> getAllPrivileges();
}
