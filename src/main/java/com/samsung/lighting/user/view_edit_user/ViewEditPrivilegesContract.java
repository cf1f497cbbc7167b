package com.samsung.lighting.user.view_edit_user;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.user.Task;
import com.samsung.lighting.user.TaskCallback;

import java.util.List;

/**
 * Contract to show privileges of user.
 */
public interface ViewEditPrivilegesContract {
    /**
     * View side for listing the organizations in which privileges can be edited.
     */
    interface ViewEditPrivilegesView extends TaskCallback<ViewEditPrivilegesPresenter> {
        /**
         * Show or hide the progress dialog while loading the organizations.
         *
         * @param loading if true show the progress, all other times dismiss it.
         */
        void showProgress(boolean loading);

        /**
         * Show the organization list available in spinner.
         * @see com.samsung.lighting.domain.model.WiSeOrganization for organizations.
         *
         * @param organizations list of organizations.
         */
        void showOrganizations(List<WiSeOrganization> organizations);

        /**
         * Clear the organizations list.
         */
        void clearOrganizations();
    }

    /**
     * Presenter side. Its results are delivered through showProgress and showOrganizations, or
     * through clearOrganizations.
     */
    interface ViewEditPrivilegesPresenter extends Task {
        /**
         * Load the organizations to show in spinner.
         */
        void loadOrganizations();
    }
}
