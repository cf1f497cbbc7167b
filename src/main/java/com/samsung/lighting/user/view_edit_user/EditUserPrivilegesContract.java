package com.samsung.lighting.user.view_edit_user;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.user.Task;
import com.samsung.lighting.user.TaskCallback;
import com.samsung.lighting.user.model.PrivilegeRevokeRequest;

import java.util.List;

/**
 * Specifies contract between view and presenter.
 */
public interface EditUserPrivilegesContract {

    /**
     * View interface for privileges list view.
     */
    interface PrivilegesView extends TaskCallback<PrivilegesPresenter> {

        /**
         * Show privileges list.
         *
         * @param privileges List of privileges done to the User.
         */
        void showPrivileges(List<WiSeUserPrivilege> privileges);

        /**
         * Show loading indicator.
         */
        void showProgress(boolean active);

        /**
         * Show no privileges are found indicator.
         */
        void showNoPrivileges();

        /**
         * Notify privilege revoke failed.
         */
        void showRevokeFailed(@NonNull PrivilegeRevokeRequest request);

        /**
         * Show Load error.
         */
        void showLoadError();

        /**
         * Remove the privilege.
         */
        void showPrivilegeRemoved(@NonNull PrivilegeRevokeRequest request);

    }

    /**
     * Presenter interface for privileges list view.
     */
    interface PrivilegesPresenter extends Task {

        /**
         * Load privileges.
         *
         * @param organization Organization selected in the spinner.
         * @param user         WiSe User object.
         */
        void loadPrivileges(@NonNull WiSeUser user, @NonNull WiSeOrganization organization);

        /**
         * Revokes a privilege and notifies view
         */
        void revokePrivilege(@NonNull PrivilegeRevokeRequest request);
    }
}
