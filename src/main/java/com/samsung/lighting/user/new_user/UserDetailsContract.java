/*
 * Defines the view and presenter pair for entering a user's details and privileges. The view
 * receives its presenter through TaskCallback. It is told to show the user, organizations,
 * permission folders and privileges, to toggle editing, and to report loading, general errors and
 * per-field errors for name, email, phone, username and password. The presenter, a Task, creates
 * or updates a user together with organizations and privileges, and validates a user. It also
 * groups privileges into a map, tests that map for a privilege id, and loads, sets and submits the
 * user.
 */
package com.samsung.lighting.user.new_user;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.user.Task;
import com.samsung.lighting.user.TaskCallback;
import com.samsung.lighting.user.model.Folder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface UserDetailsContract {
    interface UserDetailsView extends TaskCallback<UserDetailsPresenter> {
        void showUser(WiSeUser user);

        void showOrganizations(ArrayList<WiSeOrganization> orgs);

        void showPermissionItems(List<Folder> permissionItems);

        void setEditable(boolean enable);

        void showLoading();

        void showError();

        void showPrivileges(List<WiSeUserPrivilege> wiSeUserPrivileges);

        void showNameError(String message);

        void showEmailError(String message);

        void showPhoneError(String message);

        void showUsernameError(String message);

        void showPasswordError(String message);

        void showMessage(String message);

        void showUserPrivileges(WiSeUser user, ArrayList<WiSeUserPrivilege> wiSeUserPrivileges);
    }

    interface UserDetailsPresenter extends Task {
        /**
         * createUser and updateUser take the same three arguments: the user, its organizations and
         * its privileges.
         */
        void createUser(@NonNull WiSeUser user, ArrayList<WiSeOrganization> wiseOrgs, ArrayList<WiSeUserPrivilege> wiseOrgPrivileges);

        /**
         * Returns the privileges grouped in a map from a long key to a collection; hasPrivilege
         * takes a map of this shape and a privilege id.
         */
        Map<Long, Collection<WiSeUserPrivilege>> groupPrivileges(@NonNull ArrayList<WiSeUserPrivilege> privileges);

        void selectOrganization(long orgId);

        void setUserPrivileges(WiSeUser wiSeUser, List<WiSeUserPrivilege> assignedPrivileges);

        boolean hasPrivilege(@NonNull Map<Long, Collection<WiSeUserPrivilege>> items, long privilegeId);

        void bindNameView(TextView titleView);

        void loadUser();

        void setPrivileges(@NonNull List<WiSeUserPrivilege> wiSeUserPrivileges);

        void addUserPrivileges(WiSeUser wiSeUser, List<WiSeUserPrivilege> assignedPrivileges);

        void updateUser(@NonNull WiSeUser user, ArrayList<WiSeOrganization> wiseOrgs, ArrayList<WiSeUserPrivilege> wiseOrgPrivileges);

        boolean isValidUser(@NonNull WiSeUser useralias);

        void setUser(@NonNull WiSeUser user);

        void submit();
    }
}
