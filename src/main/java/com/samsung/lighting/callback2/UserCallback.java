/*
 * User requests create, load, update, delete and assign roles. Loading can cover all users, one
 * id, an organisation with a page range, or a page range alone. UserEditCallback extends
 * UserListCallback, which extends ErrorCallback, so an edit screen's listener must also implement
 * the load and shared error methods.
 */
package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;

import java.util.ArrayList;

public interface UserCallback {
    void createUser(WiSeUser user);
    void loadUsers();
    void loadUsersByOrg(int orgId, int pageStart, int pageEnd);
    void loadUser(long userId);
    void loadUsersPage(int pageStart, int pageEnd);
    void updateUser(WiSeUser user);
    void deleteUser(WiSeUser user);
    void assignUserRole(WiSeUser user);

    interface UserEditCallback extends UserListCallback {
        void onUserDeleted(WiSeUser deletedUser);
        void onUserUpdated(WiSeUser updatedUser);
        void onUserRoleAssigned(WiSeUser updatedUser);
    }

    interface UserListCallback extends ErrorCallback {
        void onUserLoaded(WiSeUser loadedUser);
        /**
         * Loaded results are users, or user-organisation associations.
         */
        void onUsersLoaded(ArrayList<WiSeUser> failedResults);
        void onUserOrgAssociationsLoaded(ArrayList<WiSeUserOrgAssociation> failedResults);
    }
}
